// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback): a Callback whose body is the response text; subclasses
// implement onSuccess and may override the other steps.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import okhttp3.ResponseBody;

public abstract class AbsCallback implements Callback<String> {

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onError(Response<String> response) {
        Throwable exception = response == null ? null : response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }

    /**
     * Fixed to String, reading the whole body as text; OkGo's AbsCallback is generic and leaves
     * convertResponse to subclasses.
     */
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return body.string();
    }
}
