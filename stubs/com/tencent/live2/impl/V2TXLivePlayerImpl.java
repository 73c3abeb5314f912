// Stand-in for the LiteAV live SDK (V2 API) player: no network or decoding. startLivePlay reports
// onConnected, then onVideoPlaying and onAudioPlaying (first frame) to the observer on the main
// looper; stop/pause/resume only keep state.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {

    private static final int OK = 0;
    private static final int INVALID_PARAMETER = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private V2TXLivePlayerObserver observer;
    private boolean playing;
    private int playSession;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return OK;
    }

    @Override
    public int startLivePlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return INVALID_PARAMETER;
        }
        playing = true;
        final int session = ++playSession;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                V2TXLivePlayerObserver target = observer;
                if (target != null && isCurrent(session)) {
                    target.onConnected(V2TXLivePlayerImpl.this, new Bundle());
                }
                if (target != null && isCurrent(session)) {
                    target.onVideoPlaying(V2TXLivePlayerImpl.this, true, new Bundle());
                }
                if (target != null && isCurrent(session)) {
                    target.onAudioPlaying(V2TXLivePlayerImpl.this, true, new Bundle());
                }
            }
        });
        return OK;
    }

    private boolean isCurrent(int session) {
        return playing && session == playSession;
    }

    @Override
    public int stopPlay() {
        playing = false;
        playSession++;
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
}
