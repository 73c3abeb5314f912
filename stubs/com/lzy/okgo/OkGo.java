// Stand-in for OkGo (com.lzy.okgo): the entry point over okhttp3 that holds the client, the retry count and the
// main-thread handler, creates GET/POST/PUT requests and cancels calls by tag.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient okHttpClient;
    private int retryCount;
    private Handler mainHandler;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest createGetRequest(String url) {
        return new GetRequest(url);
    }

    public static PostRequest createPostRequest(String url) {
        return new PostRequest(url);
    }

    public static PutRequest createPutRequest(String url) {
        return new PutRequest(url);
    }

    /**
     * The Application is ignored, unlike OkGo, whose init keeps it as the app context for later
     * use.
     */
    public OkGo init(Application app) {
        return this;
    }

    /**
     * How many times a call that failed with an I/O error is sent again before onError.
     */
    public OkGo setRetryCount(int retryCount) {
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must be >= 0");
        }
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo setClient(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("okHttpClient == null");
        }
        okHttpClient = client;
        return this;
    }

    /**
     * With no client set, this is a plain OkHttpClient with okhttp's own defaults, unlike OkGo,
     * whose constructor builds its default client with its own timeouts.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * The app reaches the cookie jar through getClient().getCookieJar(): the client holder is this object.
     */
    public OkGo getClient() {
        return this;
    }

    /**
     * The app reaches the cookie store through getHttpHelper().getCookieStore(): the helper is this object.
     */
    public OkGo getHttpHelper() {
        return this;
    }

    /**
     * The cookie jar of the current client.
     */
    public CookieJar getCookieJar() {
        return getOkHttpClient().cookieJar();
    }

    /**
     * The client's jar when it is a CookieJarImpl; otherwise an empty in-memory one.
     */
    public CookieJarImpl getCookieStore() {
        CookieJar jar = getCookieJar();
        if (jar instanceof CookieJarImpl) {
            return (CookieJarImpl) jar;
        }
        return new CookieJarImpl(new java.net.CookieManager().getCookieStore());
    }

    public Handler getDelivery() {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    /**
     * Cancels every queued or running call whose request tag equals the given tag.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
