/*
 * Gates scrolling on one flag, true by default, and otherwise leaves the list unchanged; each axis
 * still scrolls only if the list's own orientation allows it.
 */
package com.example.chaoyun.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose scrolling can be switched off, for a list nested in a scrolling
 * parent (the parent scrolls, the list shows all its rows).
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public MyLinearLayoutManager(Context context) {
        super(context);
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
