/*
 * Collects the settings for one shared OkHttp client and builds that client lazily. Every setter
 * either stores a value here or changes the single OkHttpClient.Builder returned by
 * getClientBuilder. getClient then adds the SSL socket factory and a HostMap interceptor and
 * builds the client once. OkHttp copies the builder's state at build time, so builder changes made
 * after the first getClient call do not reach the client already returned. The config also holds
 * the JSON converter, default headers and query parameters, the base URL used by resolveUrl, and a
 * log-label formatter whose labels RequestBuilder attaches to requests for LogInterceptor.
 */
package app.http.request;

import ocr.net.auth.BasicAuth;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import okhttp3.internal.platform.Platform;

import android.content.Context;

import com.webank.mbank.wehttp2.WeLog;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 请求配置
 *
 */

public class ClientConfig {
    /**
     * Volatile so the double-checked locking in getConverter hands a fully built converter to
     * other threads.
     */
    public volatile JsonConverter converter;
    public OkHttpClient.Builder okHttpBuilder;
    public boolean clientBuilt = false;
    public volatile OkHttpClient client;
    /**
     * Cookie jar installed on the builder by setLogger, useDefaultLogger and useAndroidLogger;
     * each of these calls replaces the jar set before it.
     */
    public ClearableCookieJar logger;
    public String certAssetPath;
    public WeLog weLog;
    public Context context;
    public LogInterceptor logInterceptor;
    public String keyStoreType;
    public String keyPassword;
    public String baseUrl;
    public InterceptorChain interceptorChain;
    public KeyManagerFactory keyManagerFactory;
    /**
     * Shared by all instances and starts at -1, so the first counter label is "req0".
     */
    public static int requestCounter = -1;
    public Map<String, String> headers = new HashMap<>();
    public Map<String, String> queryParams = new HashMap<>();
    public String hostPattern = "*.host.example";
    public WeLog.OooO0O0 logFormatter = new WeLog.OooO0O0() {
        @Override
        public String OooO00o(HttpUrl url, Object tag) {
            if (tag != null) {
                return tag.toString();
            }
            List<String> segments = url.pathSegments();
            return "[" + ((segments != null && segments.size() > 0) ? segments.get(segments.size() - 1) : "req" + nextRequestId()) + "] ";
        }
    };

    /**
     * Synchronized on this config, so concurrent calls through it get distinct numbers.
     */
    private synchronized int nextRequestId() {
        return ++requestCounter;
    }

    /**
     * Builds the socket factory from OkHttp's platform SSLContext and adds client keys when they
     * are available; any exception is printed and yields null.
     */
    private SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = Platform.get().getSSLContext();
            KeyManagerFactory factory = keyManagerFactory;
            InputStream inputStream = null;
            // An explicitly set KeyManagerFactory takes precedence. The asset keystore is read
            // only when none was set and setCertificateAssets supplied a path; that call also
            // supplied the context used here.
            if (factory == null && certAssetPath != null) {
                inputStream = context.getAssets().open(certAssetPath);
                // The keystore type defaults to PKCS12, and the same password both opens the store
                // and unlocks its keys.
                KeyStore clientKS = KeyStore.getInstance(keyStoreType == null ? "PKCS12" : keyStoreType);
                clientKS.load(inputStream, keyPassword.toCharArray());

                factory = KeyManagerFactory.getInstance("X509");
                factory.init(clientKS, keyPassword.toCharArray());
            }
            // Null trust managers leave the platform's default trust in place; null key managers
            // mean no client certificate is presented.
            sslContext.init(factory == null ? null : factory.getKeyManagers(), null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ClientConfig setBaseUrl(String baseUrl) {
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Created lazily under a lock on this config, so concurrent first calls share one
     * DefaultJsonConverter; a converter set through setConverter is returned as is.
     */
    public JsonConverter getConverter() {
        if (converter == null) {
            synchronized (this) {
                if (converter == null) {
                    converter = new DefaultJsonConverter();
                }
            }
        }
        return converter;
    }

    public ClientConfig setConverter(JsonConverter converter) {
        this.converter = converter;
        return this;
    }

    /**
     * Reads hostPattern at call time, so setHostPattern must be called first to take effect here.
     */
    public ClientConfig pinCertificates(String... hashes) {
        return pinHostCertificates(hostPattern, hashes);
    }

    /**
     * Adds interceptors in reverse argument order because InterceptorChain consults its list from
     * the end: addInterceptors(a, b) stores [b, a], so a is asked first. Calling
     * getInterceptorChain first ensures the chain exists and is registered on the builder.
     */
    public ClientConfig addInterceptors(InterceptorChain.Interceptor...chains){
        getInterceptorChain();
        for(int i = chains.length -1; i >= 0; i--){
            interceptorChain.addInterceptor(chains[i]);
        }
        return this;
    }

    /**
     * A null or empty hash list leaves the config untouched. Each call installs a new
     * CertificatePinner that replaces any earlier one, so only the last host's pins stay active.
     */
    public ClientConfig pinHostCertificates(String host, String... hashes) {
        if (hashes == null || hashes.length == 0) {
            return this;
        }
        if (host == null) {
            throw new IllegalArgumentException("host cannot be null");
        }
        setEnabled(true);
        getClientBuilder().certificatePinner(new CertificatePinner.Builder()
                .add(host, hashes)
                .build());
        return this;
    }

    public ClearableCookieJar getLogger() {
        return logger;
    }

    public ClientConfig setLogger(ClearableCookieJar logger) {
        this.logger = logger;
        getClientBuilder().cookieJar(this.logger);
        return this;
    }

    public ClientConfig setKeyManagerFactory(KeyManagerFactory keyManagerFactory) {
        this.keyManagerFactory = keyManagerFactory;
        return this;
    }

    public ClientConfig useDefaultLogger() {
        this.logger = new CookieCache();
        getClientBuilder().cookieJar(this.logger);
        return this;
    }

    public ClientConfig useAndroidLogger(Context context) {
        logger = new WebViewCookieStore(context);
        getClientBuilder().cookieJar(logger);
        return this;
    }

    /**
     * Only records the keystore location, type and password; nothing is read until getClient calls
     * createSslSocketFactory. The application context is kept rather than the caller's context.
     */
    public ClientConfig setCertificateAssets(Context context,
                                             String certificateAssets,
                                             String keyStoreType,
                                             String keyPassword) {
        this.certAssetPath = certificateAssets;
        this.context = context.getApplicationContext();
        this.keyStoreType = keyStoreType;
        this.keyPassword = keyPassword;
        return this;
    }

    /**
     * Creates the builder on first use; every configuration method goes through this one instance.
     */
    public OkHttpClient.Builder getClientBuilder() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new OkHttpClient.Builder();
        }
        if (clientBuilt) {
        }
        return okHttpBuilder;
    }

    /**
     * Double-checked under a lock on the ClientConfig class, with volatile client serving the
     * unlocked first check. The SSL factory and HostMap are added only here, once, just before
     * build.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            synchronized (ClientConfig.class) {
                if (client == null) {
                    getClientBuilder().sslSocketFactory(createSslSocketFactory());
                    // last, so the app's interceptors see the host the code names
                    getClientBuilder().addInterceptor(new HostMap());
                    client = getClientBuilder().build();
                    clientBuilt = true;
                }
            }
        }
        return client;
    }

    public boolean enabled = true;

    public ClientConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * All three timeouts are in seconds, e.g. setTimeouts(10, 30, 30) gives a 10 s connect limit
     * and 30 s read and write limits.
     */
    public ClientConfig setTimeouts(long connTimeout, long readTimeout, long writeTimeout) {
        getClientBuilder()
                .connectTimeout(connTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS);
        return this;
    }

    /**
     * Null is ignored, so the default "*.host.example" pattern stays in place.
     */
    public ClientConfig setHostPattern(String hostPattern) {
        if (hostPattern == null) {
            return this;
        }
        this.hostPattern = hostPattern;
        return this;
    }

    public ClientConfig setProxy(String host, int port, String usern, String password) {
        getClientBuilder().proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
        // Proxy credentials answer the proxy's challenge (an HTTPS tunnel's CONNECT too), Basic-encoded.
        getClientBuilder().proxyAuthenticator((route, response) -> response.request().newBuilder()
                .header("Proxy-Authorization", BasicAuth.basicAuth(usern, password)).build());
        return this;
    }

    /**
     * Merges into the shared map: an existing key takes the new value, and a null or empty map is
     * ignored.
     */
    public ClientConfig addQueryParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            queryParams.putAll(params);
        }
        return this;
    }

    public ClientConfig addQueryParam(String key, String value) {
        queryParams.put(key, value);
        return this;
    }

    /**
     * Adjusts one WeLog created on the first call; later calls change its settings instead of
     * creating another. The contains check keeps WeLog from being added twice as an application
     * interceptor. Its companion LogInterceptor is added as a network interceptor, where OkHttp
     * has already attached the Cookie header from the jar.
     */
    public ClientConfig configureLog(WeLog.Level level, boolean username,
                                     boolean token, WeLog.OooO0O0 logFormatter, WeLog.OooO0OO logOutput) {
        if (weLog == null) {
            weLog = new WeLog();
        }
        if (logOutput != null) {
            weLog.OooOOO(logOutput);
        }
        if (level != null) {
            weLog.OooOOO0(level);
        }
        weLog.OooOO0(token);
        if (logFormatter != null) {
            this.logFormatter = logFormatter;
        }
        weLog.OooOO0O(username);
        if (!getClientBuilder().interceptors().contains(weLog)) {
            getClientBuilder().addInterceptor(weLog);
            if(logInterceptor == null){
                logInterceptor = new LogInterceptor(weLog);
            }
            getClientBuilder().addNetworkInterceptor(logInterceptor);
        }
        return this;
    }

    /**
     * Passes false for both flags and keeps the current formatter.
     */
    public ClientConfig configureLogLevel(WeLog.Level level, WeLog.OooO0OO logOutput) {
        return configureLog(level, false, false, null, logOutput);
    }

    /**
     * Uses WeLog.OooO0oO as the log output.
     */
    public ClientConfig setLogLevel(WeLog.Level level) {
        return configureLogLevel(level, WeLog.OooO0oO);
    }

    public ClientConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * 配置baseUrl和path生成完整URL
     */
    public String resolveUrl(String url) {
        if (url == null) {
            return baseUrl;
        }
        url = url.trim();
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            if (url.startsWith("/")) {
                url = url.substring(1);
            }
            url = baseUrl + url;
        }
        return url;
    }

    /**
     * Same merge rule as addQueryParams: new values replace existing keys.
     */
    public ClientConfig addHeaders(Map<String, String> map) {
        if (map != null && map.size() != 0) {
            headers.putAll(map);
        }
        return this;
    }

    public WeLog.OooO0O0 getLogFormatter() {
        return logFormatter;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * Creates the chain once and registers it on the builder as an application interceptor; later
     * interceptors go into the chain's own list, not the builder.
     */
    public InterceptorChain getInterceptorChain() {
        if(interceptorChain == null){
            interceptorChain = new InterceptorChain();
            getClientBuilder().addInterceptor(interceptorChain);
        }
        return interceptorChain;
    }
}
