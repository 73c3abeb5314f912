// Stand-in for the WeBank face SDK's analytics error (wbanalytics, not served): a wrong start argument.
package com.webank.facelight.wbanalytics;

public class WBASDKException extends Exception {
    public WBASDKException(String message) {
        super(message);
    }
}
