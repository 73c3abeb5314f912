// Stand-in for the WeBank OCR SDK's login request (not served): posts the device info to the login
// URL the capture code builds; the answer carries the csrf token and bizSeqNo of the session.
package com.webank.mbank.ocr.net;

import app.http.request.Http;
import app.ocr.result.OcrConfig;

import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

public class LoginRequest {

    public static class LoginResponse extends BaseResponse {
        public String csrfToken;
        public String bizSeqNo;
    }

    public static void OooO00o(String url, WeReq.OooO00o<LoginResponse> callback) {
        Http.defaultClient.post(url).addParam("deviceInfo", String.valueOf(OcrConfig.getPackageName())).OooO00o(callback);
    }
}
