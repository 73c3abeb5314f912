/*
 * In-memory OkHttp cookie jar that keeps cookies wrapped as RequestKey entries in a hash set.
 * Saving replaces entries equal to incoming ones. Loading returns the unexpired cookies matching
 * the URL and drops expired ones as it goes. The Iterator view unwraps the entries and removes
 * through the set's own iterator.
 */
package app.http.request;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CookieCache implements ClearableCookieJar, Iterable<Cookie> {

    public HashSet<RequestKey> cookies;

    {
        cookies = new HashSet<>();
    }

    @Override
    public void clearAllCookies() {
        cookies.clear();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        Iterator<Cookie> iterator = this.iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // Expired cookies are deleted from the set instead of being returned, so each load
            // also prunes the jar.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                iterator.remove();
            } else if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (RequestKey key : RequestKey.wrap(cookies)) {
            // HashSet.add keeps an existing equal element, so removing first makes the newer
            // cookie the one stored.
            this.cookies.remove(key);
            this.cookies.add(key);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        final Iterator<RequestKey> iterator = cookies.iterator();
        return new Iterator<Cookie>() {
            public Cookie next() {
                return iterator.next().getRequest();
            }

            public boolean hasNext() {
                return iterator.hasNext();
            }

            public void remove() {
                iterator.remove();
            }
        };
    }
}
