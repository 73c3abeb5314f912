package app.http.request;

import ocr.net.auth.CookieJar;

/**
 * A CookieJar that can also drop every stored cookie at once.
 */
public interface ClearableCookieJar extends CookieJar {
    void clearAllCookies();
}
