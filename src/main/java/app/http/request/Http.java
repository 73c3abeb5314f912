/*
 * Static entry point over one process-wide WeHttp. The request methods return builders from it,
 * cancel forwards a tag to it, and init configures its shared ClientConfig. init must run before
 * the client is first built, because builder changes made after that do not reach the built
 * OkHttpClient.
 */
package app.http.request;

import okhttp3.OkHttpClient;

import android.content.Context;

import com.webank.mbank.wehttp2.WeLog;

import java.util.concurrent.TimeUnit;

/**
 * 网络请求
 *
 */

public class Http {

    public static WeHttp defaultClient = new WeHttp();

    public static RequestBuilder get(String url) {
        return defaultClient.get(url);
    }

    public static PostRequest2 post(String url) {
        return defaultClient.post(url);
    }

    public static PostRequest2 put(String url) {
        return defaultClient.put(url);
    }

    public static PostRequest2 delete(String url) {
        return defaultClient.delete(url);
    }

    public static RequestBuilder getBuilder(String url) {
        return defaultClient.get(url);
    }

    public static PostRequest2 postBuilder(String url) {
        return defaultClient.post(url);
    }
    /**
     * 取消网络请求
     */
    public static void cancel(Object tag) {
        defaultClient.cancelByTag(tag);
    }

    /**
     * Sets 20 s connect and read timeouts and pins the strings passed as certificatesAssets as
     * hashes for "*.host.example"; passing none means no pinning. It then selects BODY or NONE
     * logging and installs a WebViewCookieStore jar, the default converter and the base URL.
     */
    public static ClientConfig init(Context ctx, boolean openlogger, String baseUrl, String... certificatesAssets) {
        if (ctx == null) {
            throw new IllegalArgumentException("ctx must not be null");
        }
        getConfig().getClientBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        getConfig()
                .pinHostCertificates("*.host.example",certificatesAssets)
                .setLogLevel(openlogger ? WeLog.Level.BODY : WeLog.Level.NONE)//开启日志
                .useAndroidLogger(ctx.getApplicationContext())
                .setConverter(new DefaultJsonConverter())
                .setBaseUrl(baseUrl);
        return getConfig();
    }

    /**
     * 获取默认客户端的客户端配置
     */
    public static ClientConfig getDefaultConfig() {
        return defaultClient.getConfig();
    }

    public static OkHttpClient getOkHttpClient() {
        return defaultClient.getClient();
    }

    public static ClientConfig getConfig() {
        return defaultClient.getOrCreateConfig();
    }

}
