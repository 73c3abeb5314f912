/*
 * Cancelable handle over a WeReq, where subclasses decide how enqueue delivers results; localError
 * gives a handle that fails at once with a LOCAL error.
 */
package app.http.request;

import com.webank.mbank.wehttp2.WeReq;

/**
 * 封装网络请求
 */

public abstract class RequestCall<T> {

    public WeReq request;

    public RequestCall() {
    }

    public RequestCall(WeReq req) {
        this.request = req;
    }

    /**
     * The callback runs synchronously on the calling thread with a null request and no exception;
     * cancel on such a handle does nothing because it holds no WeReq.
     */
    public static <T> RequestCall<T> localError(final int code, final String message) {
        return new RequestCall<T>() {
            @Override
            public void enqueue(WeReq.OooO00o<T> callback) {
                callback.OooO00o(null, WeReq.ErrType.LOCAL, code, message, null);
            }
        };
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public abstract void enqueue(WeReq.OooO00o<T> callback);
}
