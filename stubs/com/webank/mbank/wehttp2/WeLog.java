// Stand-in for the WeBank HTTP library's (wehttp2, not served) logging interceptor: at HEADERS it logs
// each request and answer line with their headers, at BODY their bodies too, through the given output.
// Members keep the obfuscated names the app calls.
package com.webank.mbank.wehttp2;

import android.util.Log;

import app.http.request.TextHolder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class WeLog implements Interceptor {

    public enum Level {
        NONE, HEADERS, BODY
    }

    /** Makes the prefix of a request's log lines from its URL and tag. */
    public interface OooO0O0 {
        String OooO00o(HttpUrl url, Object tag);
    }

    /** Where log lines go. */
    public interface OooO0OO {
        void log(String message);
    }

    /** The default output: the Android log. */
    public static final OooO0OO OooO0oO = new OooO0OO() {
        @Override
        public void log(String message) {
            Log.i("WeHttp", message);
        }
    };

    public volatile Level OooO0o0 = Level.NONE;
    /** Whether lines start with the request's tag (its TextHolder). */
    public boolean OooO0O0;
    /** Whether the answer's body is logged at BODY (else only the request's). */
    public boolean logAnswerBody;
    public OooO0OO OooO0OO_3 = OooO0oO;

    public WeLog OooOOO(OooO0OO output) {
        OooO0OO_3 = output;
        return this;
    }

    public WeLog OooOOO0(Level level) {
        OooO0o0 = level;
        return this;
    }

    public WeLog OooOO0(boolean logAnswerBody) {
        this.logAnswerBody = logAnswerBody;
        return this;
    }

    public WeLog OooOO0O(boolean tagPrefix) {
        OooO0O0 = tagPrefix;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (OooO0o0 == Level.NONE) {
            return chain.proceed(request);
        }
        TextHolder tag = request.tag(TextHolder.class);
        String prefix = OooO0O0 && tag != null ? tag.getValue() : "";
        OooO0OO_3.log(prefix + "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        if (OooO0o0 == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            OooO0OO_3.log(prefix + buffer.readUtf8());
        }
        Response response = chain.proceed(request);
        OooO0OO_3.log(prefix + "<-- " + response.code() + " " + response.message() + "\n" + response.headers());
        if (OooO0o0 == Level.BODY && logAnswerBody) {
            OooO0OO_3.log(prefix + response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
