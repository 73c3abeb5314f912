/*
 * Network interceptor that, when the WeLog level is HEADERS or BODY, passes each Cookie header of
 * the outgoing request to weLog.OooO0OO_3.log and then proceeds unchanged. Running at the network
 * stage lets it see the Cookie header OkHttp adds from the cookie jar. Each line starts with the
 * request's TextHolder label, set by RequestBuilder, only when weLog.OooO0O0 is true.
 */
package app.http.request;

import okhttp3.Interceptor;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import com.webank.mbank.wehttp2.WeLog;

import java.io.IOException;

public class LogInterceptor implements Interceptor{

    public WeLog weLog;

    public LogInterceptor(WeLog weLog) {
        this.weLog = weLog;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if(weLog.OooO0o0 == WeLog.Level.HEADERS || weLog.OooO0o0 == WeLog.Level.BODY) {
            Request request = chain.request();
            Headers headers = request.headers();
            for(int i = 0; i < headers.size(); i++) {
                String headerName = headers.name(i);
                if("Cookie".equals(headerName)){
                    TextHolder textHolder = request.tag(TextHolder.class);
                    weLog.OooO0OO_3.log((weLog.OooO0O0 && textHolder != null ? textHolder.getValue() : "") + headerName + ":" + headers.value(i));
                }
            }
        }

        return chain.proceed(chain.request());
    }
}
