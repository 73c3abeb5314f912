/*
 * Entry point for HTTP requests: it lazily holds one ClientConfig, whose OkHttpClient serves
 * cancellation, and passes itself to every request builder it creates. GET and HEAD give a
 * RequestBuilder, while DELETE, POST, PUT and PATCH give a PostRequest2. A static main-thread
 * Handler is shared for posting work to the UI thread.
 */
package app.http.request;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class WeHttp {

    public ClientConfig config;

    /**
     * Created when the class loads and bound to the main looper, so runnables posted from any
     * thread run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    public ClientConfig getConfig() {
        return getOrCreateConfig();
    }

    /**
     * Creates the config on the first call and returns the same instance afterwards.
     */
    public ClientConfig getOrCreateConfig() {
        if (config == null) {
            config = new ClientConfig();
        }
        return config;
    }

    public OkHttpClient getClient() {
        // Creates the config lazily if no accessor has run yet.
        return getOrCreateConfig().getClient();
    }

    /**
     * GET 请求
     */
    public RequestBuilder get(String url) {
        return new RequestBuilder(this, "GET", url);
    }

    public RequestBuilder head(String url) {
        return new RequestBuilder(this, "HEAD", url);
    }

    /**
     * DELETE 请求
     */
    public PostRequest2 delete(String url) {
        return new PostRequest2(this, "DELETE", url);
    }

    /**
     * POST 请求
     */
    public PostRequest2 post(String url) {
        return new PostRequest2(this, "POST", url);
    }

    public PostRequest2 put(String url) {
        return new PostRequest2(this, "PUT", url);
    }

    public PostRequest2 patch(String url) {
        return new PostRequest2(this, "PATCH", url);
    }

    private void cancelRequests(Object tag, List<Call> calls) {
        for (int i = 0; i < calls.size(); i++) {
            Call call = calls.get(i);

            // Calls are matched by equals on their request's tag; calls without a matching tag
            // keep running.
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 根据Tag取消请求
     */
    public void cancelByTag(Object tag) {
        // A null tag cancels every running and queued call rather than none.
        if (tag == null) {
            getClient().dispatcher().cancelAll();
        } else {
            cancelRequests(tag, getClient().dispatcher().runningCalls());
            cancelRequests(tag, getClient().dispatcher().queuedCalls());
        }
    }
}
