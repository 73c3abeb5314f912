/*
 * Holds the networking setup for the OkGo library: the Application, base URL, token and user
 * agent, plus the OkHttpClient that OkGo sends requests with. setApplication must be called before
 * init, setHttpClient, getApplication or getMainHandler. Each of those throws a
 * NullPointerException with a setup message while application is null. init builds a client with
 * body-level logging, 20-second read, write and connect timeouts and a cookie jar built on the
 * Application, then hands it to setHttpClient. Setters return this, so calls can be chained on the
 * single instance that getInstance returns.
 */
package lib.core.base;

import lib.core.base.common.handler.MainLooperHandler;
import app.media.cache.CookieHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import app.net.request.PersistentCookieStore;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGoManager {

    public Application application;
    /**
     * 基本url
     */
    public String baseUrl;
    /**
     * 主线程handler
     */
    public Handler mainHandler = new MainLooperHandler(Looper.getMainLooper());
    /**
     * 全局token
     */
    public String token;

    public String userAgent;

    public OkGoManager() {
    }

    /**
     * instance is created when this nested class is first initialised, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {

        public static OkGoManager instance = new OkGoManager();

        public static OkGoManager getInstance() {
            return instance;
        }

    }

    /**
     * 获取单例对象
     */
    public static OkGoManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Init a default HttpClient
     */
    public OkGoManager init() {
        Objects.requireNonNull(application,
                "please call ManagerConfig.getInstance().init() first in application!");
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo ");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);//log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(java.util.logging.Level.INFO);//log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new PersistentCookieStore(application)));
        return setHttpClient(builder.build(), 1);
    }

    /**
     * 获取全局的上下文
     */
    public Application getApplication() {
        Objects.requireNonNull(application,
                "please call ManagerConfig.getInstance().init() first in application!");
        return application;
    }

    /**
     * 获取全局baseUrl
     */
    public String getBaseUrl() {
        // A null field reads back as an empty string here and in getToken and getUserAgent, so
        // callers can concatenate without null checks.
        return baseUrl == null ? "" : baseUrl;
    }

    /**
     * 获取全局主线程handler
     */
    public Handler getMainHandler() {
        Objects.requireNonNull(application,
                "please call ManagerConfig.getInstance().init() first in application!");
        return mainHandler;
    }

    /**
     * 获取全局统一token
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    /**
     * 获取主线程id
     */
    public long getMainThreadId() {
        // Goes through getMainHandler, so it also throws before setApplication. The handler is
        // bound to the main looper, so the result is the UI thread's id.
        return getMainHandler().getLooper().getThread().getId();
    }

    /**
     * 获取统一userAgent
     */
    public String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }

    /**
     * Init全局的上下文
     */
    public OkGoManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    /**
     * 设置请求使用的OkHttpClient
     */
    public OkGoManager setHttpClient(OkHttpClient httpClient, int retryCount) {
        Objects.requireNonNull(application,
                "please call ManagerConfig.getInstance().init() first in application!");
        // Initialises the global OkGo singleton with the stored Application and the given client,
        // so later requests through OkGo use this client.
        OkGo.getInstance().init(application).setRetryCount(1).setClient(httpClient);
        return this;
    }

    /**
     * 设置全局的baseUrl
     */
    public OkGoManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Add cookie for a url
     */
    public OkGoManager setCookie(String url, boolean httpOnly, boolean secure) {
        // Delegates to CookieHelper and does not touch the stored fields or the OkGo client.
        CookieHelper.setCookie(url, httpOnly, secure);
        return this;
    }

    /**
     * 设置全局的userAgent
     */
    public OkGoManager setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * 设置全局的token
     */
    public OkGoManager setToken(String token) {
        this.token = token;
        return this;
    }

}
