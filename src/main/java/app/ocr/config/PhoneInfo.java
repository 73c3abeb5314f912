/*
 * Plain holder of a device's model name and Android version, both public and set by the
 * constructor.
 */
package app.ocr.config;

/**
 * The device the remote control list is matched against: its model name and Android version.
 */
public class PhoneInfo {
    public String name;
    public String androidVersion;

    public PhoneInfo(String name, String androidVersion) {
        this.name = name;
        this.androidVersion = androidVersion;
    }
}
