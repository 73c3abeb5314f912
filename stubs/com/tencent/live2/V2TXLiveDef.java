// Stand-in for the LiteAV live SDK (V2 API): the definitions the app uses (modes, push status,
// mix-transcoding settings and the frame/statistics types its observers name).
package com.tencent.live2;

import java.util.ArrayList;

public class V2TXLiveDef {

    public enum V2TXLiveMode {
        TXLiveMode_RTMP,
        TXLiveMode_RTC
    }

    public enum V2TXLivePushStatus {
        V2TXLivePushStatusDisconnected,
        V2TXLivePushStatusConnecting,
        V2TXLivePushStatusConnectSuccess,
        V2TXLivePushStatusReconnecting
    }

    /** Settings for mixing several streams into the pushed one (kept by the stand-in pusher). */
    public static class V2TXLiveTranscodingConfig {

        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public ArrayList<V2TXLiveMixStream> mixStreams;
    }

    /** One stream inside a mix: whose, and where on the canvas. */
    public static class V2TXLiveMixStream {

        public String userId;
        public String streamId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
    }

    /** A decoded audio frame (the stand-in has no media, so none is ever delivered). */
    public static class V2TXLiveAudioFrame {
    }

    /** A decoded video frame (the stand-in has no media, so none is ever delivered). */
    public static class V2TXLiveVideoFrame {
    }

    /** Playback statistics (the stand-in has no media, so none are ever delivered). */
    public static class V2TXLivePlayerStatistics {
    }
}
