/*
 * Extends the adapter library's BaseViewHolder with chained setters for list items: text styling,
 * visibility, and image or background loading. Each image or background overload fills in one
 * missing argument (defImg -1, then corner -1, then a null listener) until the full form passes
 * the view to ImageLoader.loadImage or ImageLoader.loadBackground. Most setters return the holder,
 * so calls can be chained.
 */
package com.example.chaoyun.basic;

import base.image.combine.listener.ImageLoadListener;
import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseRecyclerHolder  extends BaseViewHolder {

    /**
     * Each item view goes through DimenUtils.adapt once, when the holder is created. A view that
     * is later rebound to another item is not adapted again.
     */
    public BaseRecyclerHolder(View view) {
        super(view);

        DimenUtils.adapt(view);
    }

    public BaseRecyclerHolder setBackground(Context context, int viewId, Object imgSrc) {
        return setBackground(context, viewId, imgSrc, -1);
    }

    /**
     * This returns the base type, so a chain that continues after this call can only use
     * BaseViewHolder methods, not the setters of this class.
     */
    public BaseViewHolder setBackgroundRes(int viewId, int imageResId) {
        getView(viewId).setBackgroundResource(imageResId);
        return this;
    }

    public BaseRecyclerHolder setImageManager(Context context, int viewId, String imgSrc) {
        return setImageManager(context, viewId, imgSrc, -1);
    }

    public BaseRecyclerHolder setTextDelete(int viewId, CharSequence content) {
        TextView textView = (TextView) getView(viewId);
        // setFlags replaces every paint flag rather than adding one, so any other flag already set
        // on this TextView's paint is cleared. Because holders are recycled, the strike-through
        // stays on the view for later items unless something resets it.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setText(content);
        return this;
    }

    public BaseRecyclerHolder setTextEnabled(int viewId, boolean enable) {
        TextView textView = (TextView) getView(viewId);
        textView.setEnabled(enable);
        return this;
    }

    public BaseRecyclerHolder setVisibleText(int viewId, CharSequence text) {
        TextView textView = (TextView) getView(viewId);
        // The view is forced visible before its text is set, so a view hidden by an earlier
        // binding of this recycled holder shows again.
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        return this;
    }


    /**
     * Overloads chain downward: for example, setBackground(ctx, id, src) becomes (src, -1), then
     * (src, -1, -1), then (src, null, -1, -1).
     */
    public BaseRecyclerHolder setBackground(Context context, int viewId, Object imgSrc, int defImg) {
        return setBackground(context, viewId, imgSrc, defImg, -1);
    }

    public BaseRecyclerHolder setImageManager(Context context, int viewId, String imgSrc, int defImg) {
        return setImageManager(context, viewId, imgSrc, defImg, -1);
    }

    public BaseRecyclerHolder setBackground(Context context, int viewId, Object imgSrc, int defImg, int corner) {
        return setBackground(context, viewId, imgSrc, null, defImg, corner);
    }

    public BaseRecyclerHolder setImageManager(Context context, int viewId, String imgSrc, int defImg, int corner) {
        return setImageManager(context, viewId, imgSrc, null, defImg, corner);
    }

    public BaseRecyclerHolder setBackground(Context context, int viewId, Object imgSrc, ImageLoadListener requestListener, int defImg,
                                            int corner) {
        // imgSrc is an Object, so which source types work depends on ImageLoader.loadBackground.
        // The found view is passed on without a cast.
        ImageLoader.loadBackground(context, imgSrc, defImg, corner, requestListener, getView(viewId));
        return this;
    }

    public BaseRecyclerHolder setImageManager(Context context, int viewId, String imgSrc, ImageLoadListener requestListener, int defImg,
                                              int corner) {
        // getView is generic, so assigning the result to ImageView casts the found view. A view of
        // any other type throws ClassCastException here.
        ImageView iv = getView(viewId);
        ImageLoader.loadImage(context, iv, imgSrc, requestListener, defImg, corner);
        return this;
    }

    /**
     * Takes the ImageView directly instead of a view id, returns nothing, and goes through
     * loadImage with no listener.
     */
    public void setImageManager(Context context, ImageView view, String imgSrc, int defImg, int corner) {

        ImageLoader.loadImage(context, view, imgSrc, null, defImg, corner);

    }
}
