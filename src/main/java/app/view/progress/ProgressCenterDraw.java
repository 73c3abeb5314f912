/*
 * Adds nothing to CenterImageDraw: the constructor passes the context and drawable resource
 * straight through.
 */
package app.view.progress;

import android.content.Context;

import app.widget.progress.CenterImageDraw;

/**
 * The reward arc's centre icon (see CenterImageDraw), under the name WebViewActivity uses.
 */
public class ProgressCenterDraw extends CenterImageDraw {

    public ProgressCenterDraw(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
