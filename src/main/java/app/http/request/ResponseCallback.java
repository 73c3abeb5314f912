/*
 * Adapts the envelope callback to onSuccess and onError: the error path OooO00o passes straight to
 * onError, and a parsed ApiResult counts as success only when its code equals expectedCode.
 */
package app.http.request;

import com.webank.mbank.wehttp2.WeReq;

import java.io.IOException;

/**
 * 返回的回调
 *
 */

public abstract class ResponseCallback<T> extends SimpleCallback<ApiResult<T>> {
    /**
     * Read when each callback is constructed, so setDefaultExpectedCode affects only callbacks
     * created afterward.
     */
    public static int defaultExpectedCode = 0;
    public int expectedCode = defaultExpectedCode;

    public static void setDefaultExpectedCode(int code) {
        defaultExpectedCode = code;
    }

    @Override
    public void OooO00o(WeReq req,
                          WeReq.ErrType type, int code, String message, IOException e) {
        this.onError(req, type, code, message, e);
    }

    public abstract void onError(WeReq req,
                                 WeReq.ErrType type, int code, String message, IOException e);

    public abstract void onSuccess(WeReq req, T data);

    @Override
    public void OooO0O0(WeReq req, ApiResult<T> resp) {
        // With expectedCode 0, {code:0} calls onSuccess with the body and {code:1001, message:"x"}
        // calls onError(SERVER, 1001, "x"); a null envelope reports -1 and "empty response".
        if (resp != null && resp.getCode() == expectedCode) {
            this.onSuccess(req, resp.getBody());
        } else if (resp == null) {
            this.onError(req, WeReq.ErrType.SERVER, -1, "empty response", null);
        } else {
            this.onError(req, WeReq.ErrType.SERVER, resp.getCode(), resp.getMessage(), null);
        }
    }

    public ResponseCallback<T> setExpectedCode(int code) {
        expectedCode = code;
        return this;
    }
}
