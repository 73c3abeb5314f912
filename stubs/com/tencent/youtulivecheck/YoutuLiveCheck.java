// Stand-in for the Youtu liveness-check native library: no native code here, so no face is detected by
// looking at a frame. A face is there only when a test puts one before the camera (showFace): every
// frame then reports it. The best image of a live check is the last frame seen during it, in grey.
package com.tencent.youtulivecheck;

import android.graphics.Bitmap;
import android.graphics.Color;

public class YoutuLiveCheck {

    private static int safetyLevel;
    private static FaceStatus shownFace;

    private byte[] lastFrame;
    private int lastWidth;
    private int lastHeight;
    private boolean checking;
    private Bitmap bestImage;

    /** Puts a face before the camera (null takes it away); for tests. */
    public static void showFace(FaceStatus face) {
        shownFace = face;
    }

    public static void setSafetyLevel(int level) {
        safetyLevel = level;
    }

    public static int getSafetyLevel() {
        return safetyLevel;
    }

    /**
     * Always true here; the native library's set-up can fail.
     */
    public boolean DoDetectionInit() {
        return true;
    }

    /** The face in the frame, or null when there is none. */
    public FaceStatus DoDetectionProcessWithRotation(byte[] frame, int width, int height, boolean isFront,
            int rotation, float[] lightScore) {
        FaceStatus face = shownFace;
        if (face != null && checking) {
            lastFrame = frame;
            lastWidth = width;
            lastHeight = height;
        }
        return face;
    }

    public void StartLiveCheck() {
        checking = true;
        lastFrame = null;
    }

    public void EndLiveCheck() {
        if (checking && lastFrame != null) {
            bestImage = grey(lastFrame, lastWidth, lastHeight);
        }
        checking = false;
    }

    public Bitmap GetResultLiveCheckImage() {
        return bestImage;
    }

    /** The luminance plane of an NV21 frame as a picture. */
    private static Bitmap grey(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = nv21[i] & 0xff;
            pixels[i] = Color.rgb(y, y, y);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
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
