/*
 * Adds nothing to CenterImageDraw: the constructor passes the context and drawable resource
 * straight through.
 */
package app.widget.arc;

import android.content.Context;

import app.widget.progress.CenterImageDraw;

/**
 * The reward arc's centre icon (see CenterImageDraw), under the name VideoDetailsFragment uses.
 */
public class ArcCenterDraw extends CenterImageDraw {

    public ArcCenterDraw(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
