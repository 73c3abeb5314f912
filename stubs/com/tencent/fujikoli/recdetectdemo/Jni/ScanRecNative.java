// Stand-in for the native card-scan detector (libfujikoli): no native code here, so frames are
// accepted and nothing is detected (blur score 0, no card corners written).
package com.tencent.fujikoli.recdetectdemo.Jni;

public class ScanRecNative {

    public static int nativeYUV2RGB(byte[] yuv, int width, int height, int left, int top, int right, int bottom) {
        return 0;
    }

    public static double nativeBlurDetect() {
        return 0d;
    }

    public static int nativeBankCardDetect(int[] corners, double minRatio, double maxRatio) {
        return 0;
    }

    public static int nativeIDCardDetect(int[] corners, double minRatio, double maxRatio) {
        return 0;
    }
}
