// Stand-in for the WeBank OCR SDK's upload of a card picture (not served): a multipart form posted
// through the app's HTTP client (app.http, the client the capture code configured), carrying the
// login's csrf token and bizSeqNo and the given fields.
package com.webank.mbank.ocr.net;

import app.http.request.Http;
import app.http.request.PostRequest2;
import app.ocr.result.OcrConfig;

import com.webank.mbank.wehttp2.WeReq;

import java.io.File;

final class Upload {

    private Upload() {
    }

    static <T> void post(String url, File image, WeReq.OooO00o<T> callback, String... fields) {
        PostRequest2 request = Http.defaultClient.post(url).setFormType()
                .addParam("csrfToken", String.valueOf(OcrConfig.getOcrHost()))
                .addParam("bizSeqNo", String.valueOf(OcrConfig.getUserId()));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            request.addParam(fields[i], String.valueOf(fields[i + 1]));
        }
        request.addFile("image", image).OooO00o(callback);
    }
}
