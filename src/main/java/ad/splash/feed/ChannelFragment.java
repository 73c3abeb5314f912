/*
 * One static helper giving the display size in pixels as a Rect anchored at the origin.
 */
package ad.splash.feed;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class ChannelFragment {

    /**
     * The screen's size in pixels, as a rect from (0, 0).
     */
    public static Rect getScreenRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 1920 display gives Rect(0, 0, 1080, 1920): right and bottom equal the size.
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
