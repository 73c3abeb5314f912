// Stand-in for the WeBank face SDK's request for the live-check actions (not served): asks the
// verification server which actions this order's check is to ask for.
package com.webank.facelight.Request;

import app.http.request.WeHttp;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.mbank.wehttp2.WeReq;

public class GetFaceActiveCompareType {

    public static void OooO00o(WeHttp client, String uri, String compareType, boolean videoUpload, boolean productOnline,
            String askAgain, WeReq.OooO00o<GetFaceCompareTypeResponse> callback) {
        client.post(uri)
                .addParam("orderNo", WbCloudFaceVerifySdk.o000oOoO().OoooooO())
                .addParam("compareType", compareType)
                .addParam("videoUpload", String.valueOf(videoUpload))
                .addParam("productOnline", String.valueOf(productOnline))
                .addParam("again", askAgain)
                .OooO00o(callback);
    }

    /** The server's answer: code "0" with the actions, or its error code and message. */
    public static class GetFaceCompareTypeResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static class Result {
        /** The actions, one character each ('1' blink, '2' open the mouth, '3' shake the head). */
        public String activeType;
    }
}
