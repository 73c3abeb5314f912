// Stand-in for the WeBank OCR SDK's driver licence answer (not served): the fields the app reads.
package com.webank.mbank.ocr.net;

public class ResultOfDriverLicense {
    public String retry;
    public String imageSrc;
}
