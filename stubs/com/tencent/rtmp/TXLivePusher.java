// Stand-in for the LiteAV live SDK (V1 API) pusher: no camera, encoder or network. It keeps its
// settings and reports events to the push listener on the main looper: camera preview -> camera
// opened. startPusher returns -1 (no URL) or -5: no licence loads here (TXLiveBase), and the SDK
// refuses to push without a valid one.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    /** startPusher's answer when the licence is not valid ("License 校验失败"). */
    private static final int INVALID_LICENCE = -5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();

    private ITXLivePushListener pushListener;
    private TXLivePushConfig config;
    private boolean mirror;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.pushListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        report(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC);
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        return INVALID_LICENCE;
    }

    public void stopPusher() {
    }

    /**
     * Empty, unlike the SDK, so pausing and resuming change nothing and the pause image and flags
     * never take effect.
     */
    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * Always answers true and touches no flash; the SDK answers whether it could switch the flash.
     */
    public boolean turnOnFlashLight(boolean enable) {
        return true;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    private void report(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener target = pushListener;
                if (target != null) {
                    target.onPushEvent(event, new Bundle());
                }
            }
        });
    }
}
