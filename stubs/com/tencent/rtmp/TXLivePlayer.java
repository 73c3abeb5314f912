// Stand-in for the LiteAV live SDK (V1 API) player: no network or decoding. startLivePlay
// reports "connected" then "play begin" (2004) to the play listener on the main looper; stop,
// pause and resume only keep state. Returns 0 (ok) or -1 (no URL).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ITXLivePlayListener playListener;
    private int playType;
    private boolean playing;
    private int playSession;

    public TXLivePlayer(Context context) {
    }

    /**
     * The view is ignored, unlike the SDK, which renders the stream into it.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.playListener = listener;
    }

    public int startLivePlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.playType = playType;
        this.playing = true;
        final int session = ++playSession;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener target = playListener;
                if (target != null && isCurrent(session)) {
                    target.onPlayEvent(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, new Bundle());
                }
                if (target != null && isCurrent(session)) {
                    target.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        playSession++;
        return 0;
    }

    /**
     * Empty, unlike the SDK, which halts playback here until resume.
     */
    public void pause() {
    }

    public void resume() {
    }

    private boolean isCurrent(int session) {
        return playing && session == playSession;
    }
}
