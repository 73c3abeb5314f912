// Stand-in for the WeBank OCR SDK's remote scan settings file (not served): the fields the app reads.
package com.webank.mbank.ocr.net;

public class GetCdnInfoResponse {
    public SpecialPhoneControlInfo[] special_phones;
    public CommonPhoneControlInfo other_phones;
}
