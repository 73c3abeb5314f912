/*
 * Adds nothing of its own to CenterImageDraw; the constructor passes the context and drawable
 * resource straight on.
 */
package lib.progress.draw;

import android.content.Context;

import app.widget.progress.CenterImageDraw;

/**
 * The reward arc's centre icon (see CenterImageDraw), under the name LookLiveActivity uses.
 */
public class IconCenterDraw extends CenterImageDraw {

    public IconCenterDraw(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
