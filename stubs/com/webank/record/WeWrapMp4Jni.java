// Stand-in for the WeBank recorder's native frame converter (WeWrapMp4Jni, a JNI library that is not
// served): turns an NV21 camera preview frame upright by the camera's orientation and writes it in the
// encoder's YUV 4:2:0 input layout, planar (I420) or semi-planar (NV12), in plain Java.
package com.webank.record;

import android.media.MediaCodecInfo;

public class WeWrapMp4Jni {

    /**
     * width and height are the upright (output) frame's; the NV21 input is height x width when the
     * orientation is 90 or 270. The two scratch buffers are not needed here.
     */
    public void convertPreviewFrame(byte[] nv21, byte[] out, int width, int height, int colorFormat, int orientation,
            byte[] scratch1, byte[] scratch2) {
        boolean turned = orientation % 180 != 0;
        int srcW = turned ? height : width;
        int srcH = turned ? width : height;
        boolean planar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
        int ySize = width * height;
        int quarter = ySize / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = nv21[srcIndex(x, y, srcW, srcH, orientation)];
            }
        }
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int src = srcW * srcH + 2 * srcIndex(x, y, srcW / 2, srcH / 2, orientation);
                byte v = nv21[src];
                byte u = nv21[src + 1];
                int i = y * (width / 2) + x;
                if (planar) {
                    out[ySize + i] = u;
                    out[ySize + quarter + i] = v;
                } else {
                    out[ySize + 2 * i] = u;
                    out[ySize + 2 * i + 1] = v;
                }
            }
        }
    }

    /** Index in a srcW x srcH plane of the pixel that lands at (x, y) after turning it clockwise. */
    private static int srcIndex(int x, int y, int srcW, int srcH, int orientation) {
        switch (orientation) {
            case 90:
                return (srcH - 1 - x) * srcW + y;
            case 180:
                return (srcH - 1 - y) * srcW + (srcW - 1 - x);
            case 270:
                return x * srcW + (srcW - 1 - y);
            default:
                return y * srcW + x;
        }
    }
}
