// Stand-in for the Youtu liveness-check native library: no native code here, so no face is ever
// detected (DoDetectionProcessWithRotation returns null) and no best image is produced.
package com.tencent.youtulivecheck;

import android.graphics.Bitmap;

public class YoutuLiveCheck {

    private static int safetyLevel;

    public static void setSafetyLevel(int level) {
        safetyLevel = level;
    }

    public static int getSafetyLevel() {
        return safetyLevel;
    }

    public boolean DoDetectionInit() {
        return true;
    }

    /** Returns the detected face, or null when there is none (always, in the stand-in). */
    public FaceStatus DoDetectionProcessWithRotation(byte[] frame, int width, int height, boolean isFront,
            int rotation, float[] lightScore) {
        return null;
    }

    public void StartLiveCheck() {
    }

    public void EndLiveCheck() {
    }

    public Bitmap GetResultLiveCheckImage() {
        return null;
    }

    /** One detected face: position, pose, landmark visibility, quality and liveness flags. */
    public static class FaceStatus {

        public int x;
        public int y;
        public int w;
        public int h;
        public float pitch;
        public float yaw;
        public float roll;
        public float[] pointsVis = new float[90];
        public float illumination_score;
        public float blur_score;
        public int liveness_eye;
        public int liveness_mouth;
        public int liveness_head;
    }
}
