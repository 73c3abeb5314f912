/*
 * Adds nothing to CenterImageDraw: the constructor passes the context and drawable resource
 * straight through.
 */
package app.progress.center;

import android.content.Context;

import app.widget.progress.CenterImageDraw;

/**
 * The reward arc's centre icon (see CenterImageDraw), under the name LookLiveActivityV2 uses.
 */
public class CenterDrawer extends CenterImageDraw {

    public CenterDrawer(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
