// Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor): an okhttp3 Interceptor that logs each
// request and response through java.util.logging, as much as the print level asks for.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Caps a logged text response body at 64 KiB and reads it with peekBody, so the caller's body
     * stays unread; OkGo's interceptor reads the whole body into memory and passes on a rebuilt
     * response.
     */
    private static final long MAX_BODY = 64 * 1024L;

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("printLevel == null");
        }
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean body = level == Level.BODY;

        StringBuilder out = new StringBuilder();
        out.append("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) {
            appendHeaders(out, request.headers());
        }
        RequestBody requestBody = request.body();
        if (body && requestBody != null) {
            if (requestBody instanceof MultipartBody || !isText(requestBody.contentType())) {
                out.append("\n\tbody: (binary or multipart, ").append(requestBody.contentLength()).append(" bytes)");
            } else {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                out.append("\n\tbody:").append(buffer.readString(UTF8));
            }
        }
        log(out.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        out = new StringBuilder();
        out.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (headers) {
            appendHeaders(out, response.headers());
        }
        ResponseBody responseBody = response.body();
        if (body && responseBody != null) {
            if (isText(responseBody.contentType())) {
                out.append("\n\tbody:").append(response.peekBody(MAX_BODY).string());
            } else {
                out.append("\n\tbody: (binary)");
            }
        }
        log(out.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder out, Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            out.append("\n\t").append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype() == null ? "" : type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
