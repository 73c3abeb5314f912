// Stand-in for the WeBank OCR SDK's remote scan settings for all devices (not served): the fields the app reads.
package com.webank.mbank.ocr.net;

public class CommonPhoneControlInfo {
    public String idCardBlur;
    public String bankCardBlur;
    public String sizePercent;
    public String frameCount;
    public String timeLimit;
    public String autofocus;
}
