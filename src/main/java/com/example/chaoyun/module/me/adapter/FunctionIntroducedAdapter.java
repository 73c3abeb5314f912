/*
 * Shows a list of plain strings, one per row: onCreateDefViewHolder builds each row as a bare
 * TextView in code, and convert writes the row's string into it.
 */
package com.example.chaoyun.module.me.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;

/**
 * Rows of the function introduction list: one title per row. The row is built in code (no item
 * layout ships for it).
 */
public class FunctionIntroducedAdapter extends BaseQuickAdapter<String, BaseRecyclerHolder> {

    public FunctionIntroducedAdapter() {
        // Layout id 0 is never inflated, because onCreateDefViewHolder is overridden to build the
        // row view itself.
        super(0);
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels and the text size is in scaled sp, so the spacing does not
        // follow screen density.
        row.setPadding(32, 36, 32, 36);
        row.setTextSize(15);
        return createBaseViewHolder(row);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, String item) {
        ((TextView) holder.itemView).setText(item);
    }
}
