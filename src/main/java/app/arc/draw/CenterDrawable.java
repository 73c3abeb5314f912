/*
 * Adds no behaviour: passes the context and drawable resource straight to CenterImageDraw.
 */
package app.arc.draw;

import android.content.Context;

import app.widget.progress.CenterImageDraw;

/**
 * The reward arc's centre icon (see CenterImageDraw), under the name LookLiveActivityV3 uses.
 */
public class CenterDrawable extends CenterImageDraw {

    public CenterDrawable(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
