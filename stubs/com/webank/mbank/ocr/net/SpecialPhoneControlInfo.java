// Stand-in for the WeBank OCR SDK's remote scan settings for one device model and Android version ("0": any) (not served): the fields the app reads.
package com.webank.mbank.ocr.net;

public class SpecialPhoneControlInfo {
    public String phoneModel;
    public String phoneSDK;
    public String idCardBlur;
    public String bankCardBlur;
    public String sizePercent;
    public String frameCount;
    public String timeLimit;
}
