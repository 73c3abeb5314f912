// Stand-in for the LiteAV live SDK (V2 API) pusher: no camera, encoder or network. It keeps its
// settings and reports state to the observer on the main looper: startPush -> Connecting then
// ConnectSuccess; stopPush -> Disconnected; setMixTranscodingConfig(config) -> result 0.
// It also stands for the live cloud's stream callback to the app server: when the push of an
// rtmp://host:port/live/<stream> URL begins or ends, it posts stream_id and event_type (1 begun,
// 0 ended) to http://host:port/live/callback/stream, off the main thread.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl extends V2TXLivePusher {

    private static final int OK = 0;
    private static final int INVALID_PARAMETER = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final V2TXLiveDef.V2TXLiveMode mode;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();

    private V2TXLivePusherObserver observer;
    private String pushUrl;
    private boolean pushing;
    private boolean frontCamera = true;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return OK;
    }

    @Override
    public int setEncoderMirror(boolean mirror) {
        return OK;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return OK;
    }

    @Override
    public int stopCamera() {
        return OK;
    }

    @Override
    public int startMicrophone() {
        return OK;
    }

    @Override
    public int startPush(String url) {
        if (TextUtils.isEmpty(url)) {
            return INVALID_PARAMETER;
        }
        boolean wasPushing = pushing;
        pushUrl = url;
        pushing = true;
        if (!wasPushing) {
            reportStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting");
            reportStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected");
            streamCallback(url, 1);
        }
        return OK;
    }

    @Override
    public int stopPush() {
        if (pushing) {
            pushing = false;
            reportStatus(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "stopped");
            streamCallback(pushUrl, 0);
        }
        return OK;
    }

    /** The cloud's callback for the stream of the push URL (nothing for other URL forms). */
    private static void streamCallback(final String url, final int eventType) {
        final URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return;
        }
        String path = uri.getPath();
        if (!"rtmp".equals(uri.getScheme()) || uri.getPort() <= 0 || path == null || !path.startsWith("/live/")) {
            return;
        }
        final String stream = path.substring(path.lastIndexOf('/') + 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://" + uri.getHost() + ":" + uri.getPort() + "/live/callback/stream").openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(("stream_id=" + URLEncoder.encode(stream, "UTF-8") + "&event_type=" + eventType).getBytes(StandardCharsets.UTF_8));
                    }
                    c.getResponseCode();
                    c.disconnect();
                } catch (java.io.IOException e) {
                    // the cloud's callback is best effort, as the real one is
                }
            }
        }, "live-stream-callback").start();
    }


    @Override
    public int pauseAudio() {
        return OK;
    }

    @Override
    public int resumeAudio() {
        return OK;
    }

    @Override
    public int pauseVideo() {
        return OK;
    }

    @Override
    public int resumeVideo() {
        return OK;
    }

    /** A config is answered with result 0 on the observer; null (cancel mixing) is only kept. */
    @Override
    public int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config) {
        if (config != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    V2TXLivePusherObserver target = observer;
                    if (target != null) {
                        target.onSetMixTranscodingConfig(OK, "");
                    }
                }
            });
        }
        return OK;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    private void reportStatus(final V2TXLiveDef.V2TXLivePushStatus status, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                V2TXLivePusherObserver target = observer;
                if (target != null) {
                    target.onPushStatusUpdate(status, msg, new Bundle());
                }
            }
        });
    }
}
