/*
 * Lets app code answer requests locally. Registered as one OkHttp application interceptor, it asks
 * its own interceptors in turn and returns the first non-null Response; when all return null, it
 * sends the request on unchanged. MockInterceptor builds such a response for matching requests
 * from a full response, a body, or a mock value serialized to JSON.
 */
package app.http.request;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import app.http.core.json.ObjectFormatter;

import okhttp3.Protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器
 *
 */

public class InterceptorChain implements okhttp3.Interceptor{
    /**
     * Consulted from last to first. The contains checks in add and remove use equals, so an
     * interceptor equal to one already listed is not added again.
     */
    public List<Interceptor> interceptors = new ArrayList<>();

    public interface Interceptor {
        /**
         * 拦截顺序：倒序遍历，后添加的优先拦截。
         * 若该拦截器不处理拦截，或处理后还需继续原请求，返回null
         * 否则构建并返回一个新的Response
         */
        Response intercept(Chain chain);
    }

    /**
     * Matching tries three tests in order: matchesRequest, matchesHost, then a host suffix. The
     * default hooks return false, so only the suffix decides unless a subclass overrides them.
     */
    public static abstract class MockInterceptor<T> implements Interceptor {

        @Override
        public Response intercept(Chain chain) {
            Request request = chain.request();
            HttpUrl url = request.url();
            boolean matched = matchesRequest(url, request);
            if (!matched) {
                matched = matchesHost(request.url().host());
            }
            if(!matched) {
                // A null or empty suffix disables this test; otherwise it is a plain string suffix
                // check, e.g. "example.com" matches host "api.example.com".
                String hostName = getHostSuffix();
                if(hostName != null && !hostName.equals("") && url.host().endsWith(hostName)) {
                    matched = true;
                }
            }

            if (matched) {
                // Response priority is createResponse, then createBody, then getMockValue. A
                // String mock value is used verbatim as the body, and any other value is converted
                // with ObjectFormatter.toJson.
                Response response = createResponse(request);
                if (response == null) {
                    // A synthesized response is always HTTP/1.1 200 "ok".
                    Response.Builder b = new Response.Builder()
                            .protocol(Protocol.HTTP_1_1)
                            .code(200).message("ok")
                            .request(request);
                    ResponseBody s = createBody(request);
                    if(s == null) {
                        ObjectFormatter helper = new ObjectFormatter();
                        T mockValue = getMockValue(request);
                        String v;
                        if (mockValue instanceof String) {
                            v = (String) mockValue;
                        } else {
                            v = helper.toJson(mockValue);
                        }
                        s = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), v);
                    }
                    response = b.body(s).build();
                }
                return response;
            }
            // Null tells InterceptorChain to ask the next interceptor.
            return null;
        }

        public boolean matchesRequest(HttpUrl url, Request request) { return false; }

        public abstract String getHostSuffix();

        public boolean matchesHost(String host) {
            return false;
        }

        public ResponseBody createBody(Request request) {
            return null;
        }

        public Response createResponse(Request request) {
            return null;
        }

        public abstract T getMockValue(Request request);

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Example: a list [a, b, c] is asked c, then b, then a; if b answers, a is never asked and
        // the request never reaches the network.
        int itnSize = interceptors.size();
        if(itnSize != 0){
            for(int i = itnSize -1; i >= 0; i--){
                Response response = interceptors.get(i).intercept(chain);
                if(response != null){
                    return response;
                }
            }
        }
        return chain.proceed(chain.request());
    }


    /**
     * Null is ignored, and an interceptor already present keeps its original position.
     */
    public InterceptorChain addInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return this;
        }
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public InterceptorChain clearInterceptors() {
        interceptors.clear();
        return this;
    }

    public InterceptorChain removeInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return this;
        }
        if (interceptors.contains(interceptor)) {
            interceptors.remove(interceptor);
        }
        return this;
    }
}
