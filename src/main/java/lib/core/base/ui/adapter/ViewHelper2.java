/*
 * getView is the single lookup behind every setter. It checks the views cache first, searches
 * under rootView on a miss, and caches only what it finds. The setters require each id to exist
 * under rootView and to be the view type they use.
 */
package lib.core.base.ui.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wraps an inflated view (a dialog's content, a header or an empty view) and reaches its children
 * by id. Views found once are cached.
 */
public class ViewHelper2 {

    public View rootView;
    /**
     * Cache from id to view, filled lazily by getView.
     */
    public SparseArray<View> views = new SparseArray<>();

    public ViewHelper2(View rootView) {
        this.rootView = rootView;
    }

    /**
     * The child with this id (the root itself for the root's id), or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // Misses are not cached, so a view added later under the same id is still found on the
            // next call.
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setTextColor(int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
    }

    /**
     * Underlines the text of the view, keeping its other paint flags.
     */
    public void setUnderline(int id) {
        TextView view = getView(id);
        view.getPaint().setFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Anti-aliasing is switched on as well, which smooths the text and its underline.
        view.getPaint().setAntiAlias(true);
    }

    public void setImageResource(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
    }

    public void setBackground(int id, Drawable drawable) {
        getView(id).setBackground(drawable);
    }

    /**
     * VISIBLE when visible is true, otherwise GONE.
     */
    public void setVisible(int id, boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showView(int id) {
        getView(id).setVisibility(View.VISIBLE);
    }

    public void setGone(int id) {
        getView(id).setVisibility(View.GONE);
    }

    /**
     * One listener for all the given views; the listener tells them apart by View.getId().
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Applied in the order given; a repeated id just gets the same listener again.
            getView(id).setOnClickListener(listener);
        }
    }
}
