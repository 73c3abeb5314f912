// Stand-in for the WeBank HTTP library's (wehttp2, not served) request interface, which the app's own
// copy of that library (app.http.request) implements: a request that runs asynchronously with a
// callback or synchronously into a type. Members keep the obfuscated names the app calls.
package com.webank.mbank.wehttp2;

import app.http.request.ClientConfig;
import app.http.request.RequestCall;

import java.io.IOException;

public interface WeReq {

    void cancel();

    /** Runs the request asynchronously; the callback's thread follows its OnNetThread marks. */
    <T> WeReq OooO00o(OooO00o<T> callback);

    /** The request as a call to enqueue later. */
    RequestCall OooO0OO();

    /** The client config the request was made with. */
    ClientConfig OooO0O0();

    /** Runs the request on this thread and converts the answer to the given type. */
    <T> T OooO0Oo(Class<T> classOfT) throws ReqFailException;

    /** Where a request failed: the network, an HTTP status, the app itself, or the server's answer. */
    enum ErrType {
        NETWORK, HTTP, LOCAL, SERVER
    }

    /** A request's callback: started, succeeded with the converted answer, failed, finished. */
    interface OooO00o<T> {
        void OooO0OO(WeReq request);

        void OooO0O0(WeReq request, T data);

        void OooO00o(WeReq request, ErrType type, int code, String msg, IOException e);

        void onFinish();
    }
}
