package com.example.chaoyun.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen adaptation. Sizes in the code are pixels of the 750 x 1334 portrait design the layouts
 * were drawn on (a dialog 620 wide, a 30 px tab title, an 88 px list header); they are scaled to
 * the display, e.g. 620 becomes 893 px on a 1080 px wide screen.
 */
public class DimenUtils {

    public static final int DESIGN_WIDTH = 750;
    public static final int DESIGN_HEIGHT = 1334;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Design pixels to screen pixels by the width of the portrait screen (the shorter side, so a
     * landscape screen scales the same way).
     */
    public static int scaleWidth(float designPx) {
        DisplayMetrics dm = metrics();
        return Math.round(designPx * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    /**
     * Design pixels to screen pixels by the height of the portrait screen (the longer side).
     */
    public static int scaleHeight(float designPx) {
        DisplayMetrics dm = metrics();
        return Math.round(designPx * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT);
    }

    /**
     * Scales a view built with design pixels: its layout size (fixed sizes only, not
     * MATCH_PARENT or WRAP_CONTENT), margins and padding, all by width so squares stay square.
     */
    public static void adapt(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) params.width = scaleWidth(params.width);
            if (params.height > 0) params.height = scaleWidth(params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(scaleWidth(margins.leftMargin), scaleWidth(margins.topMargin),
                        scaleWidth(margins.rightMargin), scaleWidth(margins.bottomMargin));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleWidth(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleWidth(view.getPaddingBottom()));
    }

    /**
     * The user's system font scale (1.0 by default).
     */
    public static float getFontScale() {
        return Resources.getSystem().getConfiguration().fontScale;
    }

    /**
     * Screen pixels to dp by the display's density, e.g. 300 px is 100 dp at density 3.
     */
    public static int px2dp(int px) {
        return Math.round(px / metrics().density);
    }

    /**
     * dp to screen pixels by the context's density.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
