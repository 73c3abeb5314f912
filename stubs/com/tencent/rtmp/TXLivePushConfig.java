// Stand-in for the LiteAV live SDK (V1 API): pusher settings, kept as set.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    private Bitmap pauseImg;
    private int pauseImgTime;
    private int pauseImgFps;
    private int pauseFlag;
    private int videoEncodeGop;

    public void setPauseImg(Bitmap image) {
        this.pauseImg = image;
    }

    public void setPauseImg(int time, int fps) {
        this.pauseImgTime = time;
        this.pauseImgFps = fps;
    }

    public void setPauseFlag(int flag) {
        this.pauseFlag = flag;
    }

    public void setVideoEncodeGop(int gop) {
        this.videoEncodeGop = gop;
    }
}
