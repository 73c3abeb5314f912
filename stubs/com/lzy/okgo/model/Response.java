// Stand-in for OkGo's Response (com.lzy.okgo.model): the converted body or the failure of one request, with the
// okhttp call and raw response behind it.
package com.lzy.okgo.model;

import okhttp3.Call;

/**
 * Has no code(), message(), headers() or isSuccessful(), unlike OkGo's Response; status and
 * headers come only through getRawResponse(), which is null when no response arrived.
 */
public final class Response<T> {

    private T body;
    private Throwable exception;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(Throwable exception, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    public T getBody() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public Call getCall() {
        return rawCall;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
