/*
 * Adds no behaviour: the constructor passes the context and drawable resource id straight to
 * CenterImageDraw.
 */
package common.widget.progress;

import android.content.Context;

import app.widget.progress.CenterImageDraw;

/**
 * The reward arc's centre icon (see CenterImageDraw), under the name VideoDetailsFragmentV1 uses.
 */
public class CenterIconDrawer extends CenterImageDraw {

    public CenterIconDrawer(Context context, int drawableRes) {
        super(context, drawableRes);
    }
}
