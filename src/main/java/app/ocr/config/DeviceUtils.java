/*
 * Thin wrappers over the SDK's CommonUtils for pixels, device id and network type, plus plane
 * geometry and an NV21 frame rotation that works on raw bytes without Android image classes.
 */
package app.ocr.config;

import android.content.Context;
import android.graphics.Point;

import app.face.sdk.util.CommonUtils;

/**
 * Device and geometry helpers of the card scanner. The device values come from the SDK's common
 * utilities, which the face verification uses too.
 */
public class DeviceUtils {

    public static int dipToPx(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static double distance(Point a, Point b) {
        // Straight-line distance between the two points in pixels; swapping a and b gives the same
        // result.
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    public static String getDeviceId(Context context) {
        return CommonUtils.getDeviceIdentifier(context);
    }

    public static String getNetworkTypeChecked(Context context) {
        return CommonUtils.getNetworkType(context);
    }

    /**
     * Turns an NV21 frame 90 degrees clockwise (a back camera's landscape frame upright); the result
     * is height x width.
     */
    public static byte[] rotateNv21(byte[] nv21, int width, int height) {
        // NV21 is a full luma plane of width*height bytes followed by interleaved chroma at half
        // resolution, so the frame is 1.5 times the pixel count, and width and height must both be
        // even. For a 4x2 frame, out has 12 bytes and starts with nv21[4] then nv21[0], the first
        // column read bottom-up.
        byte[] out = new byte[width * height * 3 / 2];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = nv21[y * width + x];
            }
        }
        // the V/U pairs, each column pair read bottom-up
        for (int x = 0; x < width; x += 2) {
            // There are height / 2 chroma rows, each width bytes long, starting right after the
            // luma plane at offset width * height.
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = nv21[width * height + y * width + x];
                out[i++] = nv21[width * height + y * width + x + 1];
            }
        }
        return out;
    }
}
