// Stand-in for the Baidu mobads SDK portrait video ad view: an empty RelativeLayout that keeps
// its settings and its ad; play/pause/resume/stop (obfuscated names) only track state.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

public class FeedPortraitVideoView extends RelativeLayout {

    private NativeResponse adData;
    private IFeedPortraitListener listener;
    private boolean useDownloadFrame;
    private boolean showProgress;
    private int progressBackgroundColor;
    private int progressBarColor;
    private int progressHeightInDp;
    private boolean playing;

    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public void setUseDownloadFrame(boolean use) {
        this.useDownloadFrame = use;
    }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
    }

    public void setProgressBarColor(int color) {
        this.progressBarColor = color;
    }

    public void setProgressHeightInDp(int heightDp) {
        this.progressHeightInDp = heightDp;
    }

    public void setFeedPortraitListener(IFeedPortraitListener listener) {
        this.listener = listener;
    }

    /** The app passes its own NativeResponse implementations (the SDK's XAdNativeResponse). */
    public void setAdData(NativeResponse adData) {
        this.adData = adData;
    }

    /** Play. */
    public void OooO() {
        playing = adData != null;
    }

    /** Pause. */
    public void OooO0oo() {
        playing = false;
    }

    /** Resume. */
    public void OooOO0() {
        playing = adData != null;
    }

    /** Stop. */
    public void OooOOO() {
        playing = false;
    }
}
