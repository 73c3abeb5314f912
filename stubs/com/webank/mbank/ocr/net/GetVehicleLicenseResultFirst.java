// Stand-in for the WeBank OCR SDK's upload request of one card type (not served): see Upload.
package com.webank.mbank.ocr.net;

import app.ocr.result.OcrConfig;

import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;

public class GetVehicleLicenseResultFirst {

    public static class GetVehicleLicenseResultResponse extends BaseResponse {
        public VehicleLicenseResult result;
    }

    public static void OooO00o(String url, File image, WeReq.OooO00o<GetVehicleLicenseResultResponse> callback) {
        Upload.post(url, image, callback, "vehicleLicenseSide", OcrConfig.getVersion());
    }
}
