// Stand-in for the WeBank OCR SDK's upload request of one card type (not served): see Upload.
package com.webank.mbank.ocr.net;

import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;

public class GetBankCardResult {

    public static class GetBankCardResultResponse extends BaseResponse {
        public ResultOfBank result;
    }

    public static void OooO00o(String url, File image, WeReq.OooO00o<GetBankCardResultResponse> callback) {
        Upload.post(url, image, callback);
    }
}
