// Stand-in for the WeBank face SDK's answer to a light-reflection compare (not served): the same
// verdict as the action compare's.
package com.webank.facelight.Request;

public class GetFaceCompareResultReflectMode {

    public static class GetResultReflectModeResponse {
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
