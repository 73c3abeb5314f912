/*
 * Chainable view-holder contract: each setter acts on the child view with the given id and returns
 * VH, so calls can be strung together on one holder. getConvertView returns the root view the
 * holder wraps.
 */
package lib.core.base.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewHelper<VH> {
    VH setText(int viewId, String text);

    VH setImageBitmap(int viewId, Bitmap bitmap);

    VH setImageUrl(int viewId, String imageUrl);

    VH setImageResource(int viewId, int resId);

    VH setBackgroundColor(int viewId, int color);

    VH setBackgroundResource(int viewId, int backgroundRes);

    VH setBackground(int viewId, Drawable resource);

    VH setTextColor(int viewId, int colorRes);

    VH setTextSize(int viewId, float size);

    VH showView(int viewId);

    VH hideView(int viewId);

    VH removeView(int viewId);

    VH setVisibility(int viewId, int visibility);

    VH setEnabled(int viewId, boolean enabled);

    VH setProgress(int viewId, int progress);

    VH setContentDescription(int viewId, String contentDesc);

    VH setTag(int viewId, Object object);

    /**
     * Keyed variant that stores the tag under the given key, alongside the plain setTag above.
     */
    VH setTag(int viewId, int key, Object tag);

    VH setTypeface(int viewId, Typeface typeface);

    View getConvertView();

    /**
     * The varargs form applies one typeface to several views in a single call.
     */
    VH setTypefaces(Typeface typeface, int... viewIds);

    VH setOnClickListener(int viewId, View.OnClickListener onClickListener);

    VH setChecked(int viewId, boolean checked);


}
