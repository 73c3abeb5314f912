// Stand-in for OkGo's Callback (com.lzy.okgo.callback): what a request reports to, always on the main thread;
// convertResponse turns the raw okhttp response into the body type, on the network thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Lacks the cache-hit and upload/download progress callbacks of OkGo's Callback, so only these
 * five steps can be reported.
 */
public interface Callback<T> {

    void onStart(Request request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
