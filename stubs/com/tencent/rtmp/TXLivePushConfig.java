// Stand-in for the LiteAV live SDK (V1 API): pusher settings, kept as set.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    /**
     * Every setter here stores nothing, unlike the SDK's config, which keeps each setting for the
     * pusher.
     */
    public void setPauseImg(Bitmap image) {
    }

    public void setPauseImg(int time, int fps) {
    }

    public void setPauseFlag(int flag) {
    }

    public void setVideoEncodeGop(int gop) {
    }
}
