package app.http.request;

import app.http.core.okhttp.AdResponseParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 网络请求key
 *
 */

public class RequestKey {
    public AdResponseParser request;

    public RequestKey(AdResponseParser request) {
        this.request = request;
    }

    public static List<RequestKey> wrap(Collection<AdResponseParser> requests) {
        List<RequestKey> list = new ArrayList<>(requests.size());
        for (AdResponseParser r : requests) {
            list.add(new RequestKey(r));
        }
        return list;
    }

    public AdResponseParser getRequest() {
        return request;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RequestKey)) {
            return false;
        }
        RequestKey other = (RequestKey) o;
        // getType, getUrl and getBody must be non-null on both keys. Two keys are equal only when
        // all five fields match.
        return other.request.getType().equals(request.getType()) &&
                other.request.getUrl().equals(request.getUrl()) &&
                other.request.getBody().equals(request.getBody()) &&
                other.request.isSecure() == request.isSecure() &&
                other.request.isCached() == request.isCached();
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals with multiplier 31, so equal keys hash alike.
        // Overflow just wraps. A true flag counts as 0 and false as 1.
        int ret = 17;
        ret = ret * 31 + request.getType().hashCode();
        ret = ret * 31 + request.getUrl().hashCode();
        ret = ret * 31 + request.getBody().hashCode();
        ret = ret * 31 + (request.isSecure() ? 0 : 1);
        ret = ret * 31 + (request.isCached() ? 0 : 1);
        return ret;
    }
}
