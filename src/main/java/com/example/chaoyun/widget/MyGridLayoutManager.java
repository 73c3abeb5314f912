/*
 * Gates scrolling on one flag, true by default, and otherwise leaves the grid unchanged; each axis
 * still scrolls only if the grid's own orientation allows it.
 */
package com.example.chaoyun.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager whose scrolling can be switched off, for a picture grid nested in a
 * scrolling list item.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Takes effect the next time RecyclerView asks canScrollVertically or canScrollHorizontally.
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
