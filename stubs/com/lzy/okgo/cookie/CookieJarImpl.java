// Stand-in for OkGo's CookieJarImpl (com.lzy.okgo.cookie): an okhttp3 CookieJar that keeps cookies in the app's
// java.net.CookieStore, converting between okhttp3.Cookie and java.net.HttpCookie.
package com.lzy.okgo.cookie;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

    private final CookieStore cookieStore;

    /**
     * Takes a java.net.CookieStore, unlike OkGo's CookieJarImpl, which wraps OkGo's own cookie
     * store and keeps okhttp Cookie objects as they are.
     */
    public CookieJarImpl(CookieStore cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null!");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            HttpCookie httpCookie = toHttpCookie(cookie);
            if (httpCookie != null) {
                cookieStore.add(url.uri(), httpCookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (HttpCookie httpCookie : cookieStore.get(url.uri())) {
            if (httpCookie.hasExpired()) {
                continue;
            }
            Cookie cookie = toCookie(httpCookie, url);
            if (cookie != null && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * The cookies the store holds for the url, as sent with a request to it.
     */
    public List<Cookie> loadCookies(HttpUrl url) {
        return loadForRequest(url);
    }

    /**
     * Passing through java.net.HttpCookie loses detail: okhttp's host-only flag is dropped, so a
     * host-only cookie comes back from toCookie as a domain cookie that also matches subdomains.
     */
    private static HttpCookie toHttpCookie(Cookie cookie) {
        HttpCookie httpCookie;
        try {
            httpCookie = new HttpCookie(cookie.name(), cookie.value());
        } catch (IllegalArgumentException e) {
            return null;
        }
        httpCookie.setDomain(cookie.domain());
        httpCookie.setPath(cookie.path());
        httpCookie.setSecure(cookie.secure());
        httpCookie.setHttpOnly(cookie.httpOnly());
        if (cookie.persistent()) {
            // Expiry survives only to whole seconds, for example 90 500 ms left becomes a max age
            // of 90 s.
            long seconds = (cookie.expiresAt() - System.currentTimeMillis()) / 1000L;
            httpCookie.setMaxAge(Math.max(0L, seconds));
        } else {
            httpCookie.setMaxAge(-1L);
        }
        return httpCookie;
    }

    private static Cookie toCookie(HttpCookie httpCookie, HttpUrl url) {
        try {
            Cookie.Builder builder = new Cookie.Builder()
                    .name(httpCookie.getName())
                    .value(httpCookie.getValue());
            String domain = httpCookie.getDomain();
            if (domain == null || domain.isEmpty()) {
                builder.hostOnlyDomain(url.host());
            } else {
                builder.domain(domain.startsWith(".") ? domain.substring(1) : domain);
            }
            String path = httpCookie.getPath();
            builder.path(path != null && path.startsWith("/") ? path : "/");
            if (httpCookie.getMaxAge() >= 0) {
                builder.expiresAt(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000L);
            }
            if (httpCookie.getSecure()) {
                builder.secure();
            }
            if (httpCookie.isHttpOnly()) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
