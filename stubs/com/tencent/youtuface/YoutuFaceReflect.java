// Stand-in for the Youtu face-pose native library: no native code here; the eye check answers 0
// (eyes open, nothing to report).
package com.tencent.youtuface;

public class YoutuFaceReflect {

    private static final YoutuFaceReflect INSTANCE = new YoutuFaceReflect();

    public static YoutuFaceReflect getInstance() {
        return INSTANCE;
    }

    /**
     * Answers 0 for every frame without reading it, where the native library judges the frame
     * itself.
     */
    public int FRPoseCheck(byte[] frame, int width, int height, int rotation) {
        return 0;
    }
}
