/*
 * Backs OkHttp's cookie handling with the WebView CookieManager, so HTTP requests and web pages
 * share one cookie store. Cookies are read per URL from the manager, written back under the
 * request URL and then synced. Clearing empties the whole WebView store.
 */
package app.http.request;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebViewCookieStore implements ClearableCookieJar {

    public Context context;

    public WebViewCookieStore(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("ctx 不能为null");
        }
        this.context = ctx;
        // CookieSyncManager must exist before saveFromResponse calls its getInstance and sync.
        CookieSyncManager.createInstance(ctx.getApplicationContext());
        CookieManager.getInstance();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        String webViewCookie = CookieManager.getInstance().getCookie(httpUrl.toString());

        List<Cookie> cookies;
        if (webViewCookie != null) {
            // The manager returns a header such as a=1; b=2, which is split on semicolons into one
            // entry per cookie; entries that Cookie.parse rejects are dropped.
            String[] strings = webViewCookie.split(";");
            cookies = new ArrayList<>();
            for (String cookieString : strings) {
                if (cookieString == null) {
                    continue;
                }
                Cookie cookie = Cookie.parse(httpUrl, cookieString);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        } else {
            // No cookies for this URL yields an empty list, never null.
            cookies = Collections.emptyList();
        }
        return cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        for (int i = 0; i < cookies.size(); i++) {
            // Each cookie is stored in its Set-Cookie text form under the URL of the request.
            CookieManager.getInstance().setCookie(
                    httpUrl.toString(),
                    cookies.get(i).toString()
            );
        }

        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void clearAllCookies() {
        // Removes every WebView cookie, including ones set by web pages, not only those saved
        // through this jar.
        CookieManager.getInstance().removeAllCookie();
    }
}
