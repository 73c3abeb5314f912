// Stand-in for the WeBank face SDK's compare request (not served): uploads the best picture and the
// recording of the live check, with what was checked, to the verification server and hands its
// verdict to the callback.
package com.webank.facelight.Request;

import app.face.verify.param.Param;
import app.http.request.PostRequest2;
import app.http.request.WeHttp;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.mbank.wehttp2.WeReq;

import java.io.File;

public class GetFaceCompareResultMidMode {

    /** Compares with the caller's source picture (ticket, source type). */
    public static void OooO0O0(WeHttp client, String uri, boolean withPicture, String ticket, String sourceType,
            boolean localError, boolean productOnline, String compareType, String picturePath, String activeTypes,
            String extInfo, WeReq.OooO00o<GetResultMidModeResponse> callback) {
        upload(client, uri, withPicture, localError, compareType, picturePath, activeTypes, extInfo)
                .addParam("ticket", ticket)
                .addParam("sourceType", sourceType)
                .addParam("productOnline", String.valueOf(productOnline))
                .OooO00o(callback);
    }

    /** Compares with the server's own picture of the person (compare type), or checks liveness only. */
    public static void OooO00o(WeHttp client, String uri, String compareType, boolean withPicture, boolean localError,
            String compareTypeAgain, String picturePath, String activeTypes, String extInfo,
            WeReq.OooO00o<GetResultMidModeResponse> callback) {
        upload(client, uri, withPicture, localError, compareType, picturePath, activeTypes, extInfo).OooO00o(callback);
    }

    private static PostRequest2 upload(WeHttp client, String uri, boolean withPicture, boolean localError,
            String compareType, String picturePath, String activeTypes, String extInfo) {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.o000oOoO();
        PostRequest2 request = client.post(uri).setFormType()
                .addParam("orderNo", sdk.OoooooO())
                .addParam("compareType", compareType)
                .addParam("activeType", activeTypes == null ? "" : activeTypes)
                .addParam("localError", localError ? "1" : "0")
                .addParam("rotate", String.valueOf(Param.rotate))
                .addParam("extInfo", extInfo);
        if (withPicture && picturePath != null && new File(picturePath).isFile()) {
            request.addFile("bestImage", new File(picturePath));
        }
        if (sdk.videoPath() != null && new File(sdk.videoPath()).isFile()) {
            request.addFile("video", new File(sdk.videoPath()));
        }
        return request;
    }

    /** The server's verdict: code "0" passes; sign, live rate, similarity and whether to retry. */
    public static class GetResultMidModeResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static class Result {
        public String sign;
        public String liveRate;
        public String similarity;
        public String retry;
    }
}
