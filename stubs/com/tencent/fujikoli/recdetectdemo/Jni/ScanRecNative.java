// Stand-in for the native card-scan detector (libfujikoli): no native code here. It sees the scene set
// with showCard, as a camera would: by default nothing (blur score 0, no card corners written); with a
// card shown, each frame is that sharp and the card's corners lie inside the crop given to nativeYUV2RGB,
// filling the given share of its width and height, centred.
package com.tencent.fujikoli.recdetectdemo.Jni;

public class ScanRecNative {

    private static volatile double sharpness;
    private static volatile float share;
    private static int[] crop = new int[4];

    /** What is in front of the camera: a card at this sharpness (0..1) filling this share of the crop; share 0: none. */
    public static void showCard(double cardSharpness, float cardShare) {
        sharpness = cardSharpness;
        share = cardShare;
    }

    public static int nativeYUV2RGB(byte[] yuv, int width, int height, int left, int top, int right, int bottom) {
        crop = new int[]{left, top, right, bottom};
        return 0;
    }

    public static double nativeBlurDetect() {
        return share > 0 ? sharpness : 0d;
    }

    public static int nativeBankCardDetect(int[] corners, double minRatio, double maxRatio) {
        return detect(corners);
    }

    public static int nativeIDCardDetect(int[] corners, double minRatio, double maxRatio) {
        return detect(corners);
    }

    /** The card's corners, clockwise from the top left. */
    private static int detect(int[] corners) {
        if (share <= 0) {
            return 0;
        }
        int[] c = crop;
        int dx = Math.round((c[2] - c[0]) * (1 - share) / 2);
        int dy = Math.round((c[3] - c[1]) * (1 - share) / 2);
        int[] found = {c[0] + dx, c[1] + dy, c[2] - dx, c[1] + dy, c[2] - dx, c[3] - dy, c[0] + dx, c[3] - dy};
        System.arraycopy(found, 0, corners, 0, 8);
        return 1;
    }
}
