// Stand-in for the GDT (Tencent ads) SDK: the error handed to the app's failure callbacks.
// The stand-in ads only ever report code 5004, GDT's "no ad returned" (no fill).
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
