/*
 * Wraps an OkHttp Cookie so collections compare cookies by name, domain, path, secure flag and
 * host-only flag, ignoring value and expiry. A refreshed cookie therefore equals the one it
 * replaces. wrap converts a collection into a list in iteration order, one key per cookie.
 */
package app.http.request;

import okhttp3.Cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 网络请求key
 *
 */

public class RequestKey {
    public Cookie request;

    public RequestKey(Cookie request) {
        this.request = request;
    }

    public static List<RequestKey> wrap(Collection<Cookie> requests) {
        List<RequestKey> list = new ArrayList<>(requests.size());
        for (Cookie r : requests) {
            list.add(new RequestKey(r));
        }
        return list;
    }

    public Cookie getRequest() {
        return request;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RequestKey)) {
            return false;
        }
        RequestKey other = (RequestKey) o;
        // name, domain and path are never null on a cookie. Two keys are equal only when
        // all five fields match.
        return other.request.name().equals(request.name()) &&
                other.request.domain().equals(request.domain()) &&
                other.request.path().equals(request.path()) &&
                other.request.secure() == request.secure() &&
                other.request.hostOnly() == request.hostOnly();
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal keys hash alike, e.g. two
        // "sid" cookies for one domain and path that differ only in value.
        int ret = 17;
        ret = ret * 31 + request.name().hashCode();
        ret = ret * 31 + request.domain().hashCode();
        ret = ret * 31 + request.path().hashCode();
        ret = ret * 31 + (request.secure() ? 0 : 1);
        ret = ret * 31 + (request.hostOnly() ? 0 : 1);
        return ret;
    }
}
