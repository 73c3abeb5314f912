// Stand-in for the Umeng push SDK entry point: keeps the handlers the app sets; register() reports
// success with a device token (stable per install, made locally) on the main looper, then asks the
// push server (the backend stand-in's push/pull, at the app's HOST meta-data) every POLL_MS for
// the messages it holds for the device and hands each to the message handler on the main looper (a
// custom one to its dealWithCustomMessage, any other to its dealWithNotificationMessage).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushAgent {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";
    static final long POLL_MS = 2000;

    private static PushAgent instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private ScheduledExecutorService poller;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            // a new application in the same process (a test's): the old one's device stops pulling
            if (instance != null && instance.poller != null) {
                instance.poller.shutdownNow();
            }
            instance = new PushAgent(app);
        }
        return instance;
    }

    /**
     * Ignored here; Umeng's uses the package name to find the push resources.
     */
    public void setResourcePackageName(String packageName) {
    }

    /**
     * Ignored here; Umeng's caps how many of its notifications are shown at once.
     */
    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * The handler is dropped here; Umeng's calls it when one of its notifications is tapped.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /**
     * onFailure is never called here; Umeng's token comes from its own servers and can fail, and
     * its messages arrive over its own channel rather than by polling the app's server.
     */
    public synchronized void register(final IUmengRegisterCallback callback) {
        final String token = deviceToken();
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "push-stand-in");
                t.setDaemon(true);
                return t;
            });
            final String url = host() + "push/pull?device_token=" + token;
            poller.scheduleWithFixedDelay(() -> pull(url), 0, POLL_MS, TimeUnit.MILLISECONDS);
        }
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    /** The messages the push server holds for the device: each goes to the message handler, by its display_type. */
    private void pull(String url) {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONArray messages = new JSONObject(response.body().string()).getJSONArray("data");
            for (int i = 0; i < messages.length(); i++) {
                final UMessage message = new UMessage(messages.getJSONObject(i));
                if ("custom".equals(message.getRaw().optString("display_type"))) {
                    main.post(() -> messageHandler.dealWithCustomMessage(context, message));
                } else {
                    main.post(() -> messageHandler.dealWithNotificationMessage(context, message));
                }
            }
        } catch (IOException | JSONException e) {
            // the server is away: asked again on the next poll
        }
    }

    /** The HOST meta-data of the app (its server, which stands in for the push server too). */
    private String host() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("HOST");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private String deviceToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // 44 characters, the length of a real Umeng device token.
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
