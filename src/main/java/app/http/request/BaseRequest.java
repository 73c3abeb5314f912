/*
 * Base of the request types. It holds the method, the URL, a shared OkHttp Request.Builder and a
 * parameter map, and turns them lazily into one OkHttp Call through the subclass's buildCall. That
 * same Call serves cancel, the asynchronous OooO00o path and the synchronous OooO0Oo path, so all
 * configuration has to happen before the first of these runs. Both paths map outcomes alike: a raw
 * Response or Object skips status checks, a non-2xx status becomes HTTP, a body read failure
 * becomes LOCAL -2, a conversion failure becomes LOCAL -1 and a transport failure becomes NETWORK
 * 0. Asynchronous results reach the callback as a start hook, then success or failure, then
 * onFinish.
 */
package app.http.request;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import com.webank.mbank.wehttp2.ReqFailException;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.mbank.wejson.WeJsonException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<R extends BaseRequest> implements WeReq {
    public String method;
    public WeHttp client;
    public String url;
    public Call call;
    public Map<String, String> headers;
    public Request.Builder requestBuilder;

    /**
     * The config's default headers are copied into the builder now, so a later addBuilderHeader
     * with the same name replaces them, because Request.Builder.header replaces existing values.
     */
    public BaseRequest(WeHttp client, String method, String url) {
        this.client = client;
        this.method = method;
        this.url = url;
        requestBuilder = new Request.Builder();
        applyHeaders(requestBuilder, client.getOrCreateConfig().getHeaders());
    }

    public abstract Call buildCall();

    /**
     * Builds the Call on first use and reuses it afterwards, so setters called after that point do
     * not change what is sent.
     */
    private Call getCall() {
        if (call == null) call = buildCall();
        return call;
    }

    public final Request.Builder getRequestBuilder() {
        return requestBuilder;
    }

    private HttpUrl.Builder applyParams(HttpUrl.Builder newBuilder, Map<String, String> params) {
        if (params == null || params.size() == 0) return newBuilder;
        for (Map.Entry<String, String> entry : params.entrySet())
            newBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        return newBuilder;
    }

    /**
     * Resolves the relative URL through the client config, then appends the config's query
     * parameters and after them the entries added by addHeader or addHeaders. Those entries end up
     * in the query string; headers on the request itself go through addBuilderHeader. Example:
     * entries {k=v} add "?k=v" to the resolved URL.
     */
    public final HttpUrl.Builder buildRequest() {
        HttpUrl.Builder newBuilder = HttpUrl.parse(client.getOrCreateConfig().resolveUrl(url)).newBuilder();
        applyParams(newBuilder, client.getOrCreateConfig().getQueryParams());
        applyParams(newBuilder, headers);
        return newBuilder;
    }

    /**
     * The map is created even when the key is null or blank, and such a key is then ignored; a
     * repeated key overwrites the earlier value.
     */
    public final R addHeader(String key, String value) {
        if (headers == null)
            headers = new HashMap<>();
        if (key == null || key.trim().equals("")) return (R) this;
        headers.put(key, value);
        return (R) this;
    }

    public final R addBuilderHeader(String key, String value) {
        requestBuilder.header(key, value);
        return (R) this;
    }

    /**
     * A null or empty map leaves existing entries untouched; keys already present are overwritten
     * by the incoming values.
     */
    public final R addHeaders(Map<String, String> headers) {
        if (this.headers == null)
            this.headers = new HashMap<>();
        if (headers == null || headers.size() == 0) return (R) this;
        this.headers.putAll(headers);
        return (R) this;
    }

    private void applyHeaders(Request.Builder newBuilder, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) return;
        for (Map.Entry<String, String> entry : headers.entrySet())
            newBuilder.header(entry.getKey(), entry.getValue());
    }

    public final R tag(Object tag) {
        requestBuilder.tag(tag);
        return (R) this;
    }

    /**
     * Cancelling before any send builds the Call here, so a later enqueue or execute uses this
     * already cancelled Call.
     */
    @Override
    public void cancel() {
        Call call = getCall();
        call.cancel();
    }

    @Override
    public <T> WeReq OooO00o(final WeReq.OooO00o<T> callback) {
        final boolean success = TypeResolver.isSuccessOnMainThread(callback);
        final boolean fail = TypeResolver.isFailedOnMainThread(callback);
        final boolean finish = TypeResolver.isFinishOnMainThread(callback);
        Class<T> tClass = TypeResolver.resolveCallbackClass(callback);
        return enqueue(tClass, new WeReq.OooO00o<T>() {
            // Records whether the last outcome delivered was a success; onFinish uses it to check
            // the thread rules.
            public boolean successFlag = false;

            @Override
            public void OooO00o(final WeReq request, final WeReq.ErrType type, final int code, final String msg, final IOException cause) {
                successFlag = false;
                if (fail)
                    WeHttp.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.OooO00o(request, type, code, msg, cause);
                        }
                    });
                else
                    callback.OooO00o(request, type, code, msg, cause);
            }

            @Override
            public void onFinish() {
                if (finish)
                    WeHttp.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                else {
                    // If onFinish runs directly while the outcome just delivered was posted, the
                    // posted call may run after onFinish, so this combination is refused with an
                    // exception.
                    if ((successFlag && success) || (!successFlag && fail))
                        throw new IllegalStateException("不支持onFinish()在非主线程执行," +
                                "但onSuccess或onFailed在主线程执行");
                    callback.onFinish();
                }
            }

            @Override
            public void OooO0OO(WeReq request) {
                callback.OooO0OO(request);
            }

            @Override
            public void OooO0O0(final WeReq request, final T data) {
                successFlag = true;
                if (success)
                    WeHttp.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.OooO0O0(request, data);
                        }
                    });
                else
                    callback.OooO0O0(request, data);
            }
        });
    }

    @Override
    public RequestCall OooO0OO() {
        return new RequestCall(this) {
            @Override
            public void enqueue(WeReq.OooO00o callback) {
                BaseRequest.this.OooO00o(callback);
            }
        };
    }

    @Override
    public ClientConfig OooO0O0() {
        return client.getOrCreateConfig();
    }

    /**
     * Fires the callback's OooO0OO start hook on the calling thread before enqueueing. OkHttp's
     * result is then turned into one success or failure call followed by onFinish.
     */
    private <T> WeReq enqueue(final Class<T> clazz, final WeReq.OooO00o<T> callback) {
        Call okRequest = getCall();
        callback.OooO0OO(this);
        okRequest.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                int code = defaultErrorCode(e);
                String msg = getErrorMessage(e);
                deliverFailure(callback, ErrType.NETWORK, code, msg, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // For Response or Object the response is handed over unread and unclosed, whatever
                // its status, and the receiver owns closing it.
                if (clazz == Response.class || clazz == Object.class) {
                    deliverSuccess((T) response, callback);
                    return;
                }
                // A status outside 200 to 299, e.g. 404, is closed and reported as an HTTP failure
                // carrying that code and its message.
                if (response.code() < 200 || response.code() >= 300) {
                    response.close();
                    deliverFailure(callback, ErrType.HTTP, response.code(), response.message(), null);
                    return;
                }
                try {
                    String body = response.body().string();
                    if (clazz == String.class) {
                        deliverSuccess((T) body, callback);
                        return;
                    }
                    try {
                        // Any other class goes through the config's JSON converter. A
                        // WeJsonException is reported as LOCAL with code -1.
                        T t = (T) client.getOrCreateConfig().getConverter().fromJson(body, clazz);
                        deliverSuccess(t, callback);
                    } catch (WeJsonException e) {
                        deliverFailure(callback, ErrType.LOCAL, -1, e.getMessage(), e);
                    }
                } catch (IOException e) {
                    // Reading the body text failed; this is reported as LOCAL with code -2.
                    deliverFailure(callback, ErrType.LOCAL, -2, e.getMessage(), e);
                }
            }
        });
        return this;
    }

    @Override
    public <T> T OooO0Oo(Class<T> classOfT) throws ReqFailException {
        if (classOfT == null) throw new IllegalArgumentException("classOfReturn must not be null");
        Call call = getCall();
        if (classOfT == Call.class)
            return (T) call;
        try {
            Response response = call.execute();
            if (classOfT == Response.class || classOfT == Object.class)
                return (T) response;
            // isSuccessful is true for codes 200 to 299, the same range the asynchronous path
            // checks.
            if (!response.isSuccessful()) {
                response.close();
                throw new ReqFailException(ErrType.HTTP, response.code(), response.message(), null);
            }
            String body;
            try {
                body = response.body().string();

            } catch (IOException e) {
                throw new ReqFailException(ErrType.LOCAL, -2, e.getMessage(), e);
            }
            if (classOfT == String.class)
                return (T) body;
            try {
                T t = (T) client.getOrCreateConfig().getConverter().fromJson(body, classOfT);
                return t;
            } catch (Exception e) {
                throw new ReqFailException(ErrType.LOCAL, -1, "JSON", e);
            }
        } catch (IOException e) {
            // An IOException from execute means the exchange itself failed, and it gets code 0 as
            // in the asynchronous path.
            throw new ReqFailException(ErrType.NETWORK, 0, e.getMessage(), e);
        }
    }

    /**
     * Network failures therefore carry code 0 whatever the exception is.
     */
    private int defaultErrorCode(IOException e) {
        return 0;
    }

    private String getErrorMessage(IOException e) {
        return e.getMessage();
    }

    /**
     * Success and failure each end with onFinish, so onFinish follows every delivered outcome.
     */
    private <T> void deliverSuccess(final T data, final WeReq.OooO00o<T> callback) {
        callback.OooO0O0(this, data);
        callback.onFinish();
    }

    private <T> void deliverFailure(final WeReq.OooO00o<T> callback, ErrType type, int code, String msg, IOException cause) {
        callback.OooO00o(this, type, code, msg, cause);
        callback.onFinish();
    }
}
