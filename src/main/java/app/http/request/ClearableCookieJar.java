/*
 * OkHttp cookie jar that can also drop every stored cookie.
 */
package app.http.request;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clearAllCookies();
}
