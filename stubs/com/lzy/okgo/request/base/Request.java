// Stand-in for OkGo's base Request (com.lzy.okgo.request.base): url, headers and parameters of one call, built
// into an okhttp3 request and sent asynchronously; results reach the Callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * Has no tag setter, unlike OkGo's Request, so these calls carry no app tag for OkGo.cancelTag to
 * match.
 */
public abstract class Request {

    protected final String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public Request headers(String key, String value) {
        if (key != null && value != null) {
            headers.set(key, value);
        }
        return this;
    }

    public Request params(String key, String value) {
        if (key != null && value != null) {
            List<String> values = urlParams.get(key);
            if (values == null) {
                values = new ArrayList<>();
                urlParams.put(key, values);
            }
            values.add(value);
        }
        return this;
    }

    /**
     * The okhttp3 request this call sends.
     */
    protected abstract okhttp3.Request generateRequest();

    /**
     * Sends the request. onStart, then onSuccess or onError, then onFinish run on the main thread. A response
     * with code 404 or 500+ is an error; I/O failures are retried OkGo.setRetryCount times.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (final RuntimeException e) {
            deliverError(callback, Response.<T>error(e, null, null));
            return;
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        enqueue(client.newCall(request), callback, 0);
    }

    private <T> void enqueue(Call call, final Callback<T> callback, final int attempt) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && attempt < OkGo.getInstance().getRetryCount()) {
                    enqueue(call.clone(), callback, attempt + 1);
                    return;
                }
                deliverError(callback, Response.<T>error(e, call, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                handleResponse(call, response, callback);
            }
        });
    }

    private <T> void handleResponse(Call call, okhttp3.Response response, Callback<T> callback) {
        okhttp3.Response raw = response;
        try {
            // The body is read once and handed out twice, so convertResponse and the app can both read it.
            ResponseBody body = response.body();
            if (body != null) {
                MediaType contentType = body.contentType();
                byte[] bytes = body.bytes();
                raw = response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
                response = response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
            }
            int code = raw.code();
            // OkGo also treats 404 and 5xx as failures but reports them as its own HttpException;
            // here the exception is a plain IOException.
            if (code == 404 || code >= 500) {
                deliverError(callback, Response.<T>error(
                        new IOException("HTTP " + code + " " + raw.message()), call, raw));
                return;
            }
            T converted = callback.convertResponse(response);
            deliverSuccess(callback, Response.success(converted, call, raw));
        } catch (Throwable e) {
            deliverError(callback, Response.<T>error(e, call, raw));
        }
    }

    private <T> void deliverSuccess(final Callback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
                callback.onFinish();
            }
        });
    }

    private <T> void deliverError(final Callback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
                callback.onFinish();
            }
        });
    }
}
