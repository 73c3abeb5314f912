/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): screen size and dp. */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The size a picture of realWidth x realHeight takes to fit containerWidth x containerHeight
     * keeping its ratio; {width, height}. An unknown size (0) fills the container.
     */
    public static int[] scaledSize(int containerWidth, int containerHeight, int realWidth, int realHeight) {
        if (realWidth <= 0 || realHeight <= 0 || containerWidth <= 0 || containerHeight <= 0) {
            return new int[]{containerWidth, containerHeight};
        }
        float ratio = Math.min((float) containerWidth / realWidth, (float) containerHeight / realHeight);
        return new int[]{Math.round(realWidth * ratio), Math.round(realHeight * ratio)};
    }
}
