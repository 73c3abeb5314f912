// Stand-in for the WeBank OCR SDK's upload request of one card type (not served): see Upload.
package com.webank.mbank.ocr.net;

import app.ocr.result.OcrConfig;

import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;

public class GetIDCardResultSecond {

    public static class GetIDCardResultSecondResponse extends BaseResponse {
        public Result result;
    }

    public static void OooO00o(String url, File image, WeReq.OooO00o<GetIDCardResultSecondResponse> callback) {
        Upload.post(url, image, callback, "cardType", OcrConfig.getIdCardSide(), "ocrId", OcrConfig.getTimeout());
    }
}
