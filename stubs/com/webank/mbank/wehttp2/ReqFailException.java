// Stand-in for the WeBank HTTP library's (wehttp2, not served) failure of a synchronous request: where
// it failed, its code and message.
package com.webank.mbank.wehttp2;

public class ReqFailException extends Exception {
    public final WeReq.ErrType type;
    public final int code;

    public ReqFailException(WeReq.ErrType type, int code, String message, Exception cause) {
        super(message, cause);
        this.type = type;
        this.code = code;
    }
}
