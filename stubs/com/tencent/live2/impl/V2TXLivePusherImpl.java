// Stand-in for the LiteAV live SDK (V2 API) pusher: no camera, encoder or network. It keeps its
// settings and reports to the observer on the main looper: startPush is refused for want of a
// licence (-5, the observer's onError), as the SDK does; setMixTranscodingConfig(config) -> result 0.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl extends V2TXLivePusher {

    private static final int OK = 0;
    private static final int INVALID_PARAMETER = -2;
    private static final int INVALID_LICENSE = -5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final V2TXLiveDef.V2TXLiveMode mode;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();

    private V2TXLivePusherObserver observer;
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

    /**
     * Refused: no licence loads here (V2TXLivePremier), and without a valid one the SDK answers
     * V2TXLIVE_ERROR_INVALID_LICENSE and tells the observer.
     */
    @Override
    public int startPush(String url) {
        if (TextUtils.isEmpty(url)) {
            return INVALID_PARAMETER;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                V2TXLivePusherObserver target = observer;
                if (target != null) {
                    target.onError(INVALID_LICENSE, "license invalid", new Bundle());
                }
            }
        });
        return INVALID_LICENSE;
    }

    @Override
    public int stopPush() {
        return OK;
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
}
