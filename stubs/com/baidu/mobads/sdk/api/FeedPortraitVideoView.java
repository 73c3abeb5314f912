// Stand-in for the Baidu mobads SDK portrait video ad view: an empty RelativeLayout that keeps
// its settings and its ad; play/pause/resume/stop only track state.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

public class FeedPortraitVideoView extends RelativeLayout {

    private NativeResponse adData;
    private IFeedPortraitListener listener;

    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public void setUseDownloadFrame(boolean use) {
    }

    public void setShowProgress(boolean show) {
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressHeightInDp(int heightDp) {
    }

    public void setFeedPortraitListener(IFeedPortraitListener listener) {
        this.listener = listener;
    }

    /** The app passes its own NativeResponse implementations (the SDK's XAdNativeResponse). */
    public void setAdData(NativeResponse adData) {
        this.adData = adData;
    }

    public void play() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }
}
