/*
 * Overrides only measuring: the width spec passes through unchanged, while the height spec is
 * replaced by an AT_MOST bound so large that every item is laid out.
 */
package com.example.chaoyun.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView nested in a list row: it takes the height of all its items, so it never scrolls
 * itself and the outer list scrolls the whole row.
 */
public class NoScrollRecycler extends RecyclerView {

    public NoScrollRecycler(Context context) {
        super(context);
    }

    public NoScrollRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer.MAX_VALUE >> 2 stays inside the 30-bit size field of a MeasureSpec, whose top two
     * bits hold the mode.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Any height the items need, instead of the parent's bound.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
