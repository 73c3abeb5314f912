/*
 * Checks DimenUtils on a 360 x 640 dp screen at density 3, which is 1080 x 1920 px. Design sizes
 * from a 750 x 1334 layout are scaled to those pixels, and dp converts at a factor of 3.
 */
package com.example.chaoyun.util;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DimenUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void designPixelsScaleToA1080By1920Screen() {
        // a 620 wide dialog of the 750 design, and 320 of its 1334 height
        assertEquals(893, DimenUtils.scaleWidth(620));
        // The width is 620 × 1080 / 750 = 892.8, which rounds to 893; the height is 320 × 1920 /
        // 1334 ≈ 460.6, which rounds to 461.
        assertEquals(461, DimenUtils.scaleHeight(320));
        // the keyboard helpers compare layout heights in dp (density 3 here)
        assertEquals(100, DimenUtils.px2dp(300));
        assertEquals(135, DimenUtils.dp2px(RuntimeEnvironment.getApplication(), 45));

        // a 10 x 10 page dot with a 12 px gap, built in code, stays round
        ImageView dot = new ImageView(RuntimeEnvironment.getApplication());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
        params.rightMargin = 12;
        dot.setLayoutParams(params);
        // adapt rewrites the view's own layout params: width and height 10 become 14 (10 × 1080 /
        // 750 = 14.4), and the 12 px margin becomes 17 (17.28).
        DimenUtils.adapt(dot);
        assertEquals(14, dot.getLayoutParams().width);
        assertEquals(14, dot.getLayoutParams().height);
        assertEquals(17, ((ViewGroup.MarginLayoutParams) dot.getLayoutParams()).rightMargin);

        // MATCH_PARENT and WRAP_CONTENT are not sizes
        dot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DimenUtils.adapt(dot);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dot.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dot.getLayoutParams().height);
    }
}
