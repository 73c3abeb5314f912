/*
 * Shows filter choices as centered text rows built in code, with the selection kept on each item's
 * isSelected flag. setSelectedPosition rewrites those flags, convert turns them into the selected
 * state and text color, and getSelectedType reads the selection back as the index of the first
 * selected item. An index of 0 also means "all" when nothing is selected.
 */
package com.example.chaoyun.module.me.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.ScreeningTypeVo;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import app.media.cache.ResourceUtils;

/**
 * The filter choices of the wallet lists (all / income / spending, or the ledger categories), in a
 * grid; one is selected. Each row is a text view built in code.
 */
public class ScreeningTypeAdapter extends BaseQuickAdapter<ScreeningTypeVo, BaseRecyclerHolder> {

    public ScreeningTypeAdapter() {
        // Layout id 0 is never inflated, because onCreateDefViewHolder builds the text view
        // itself.
        super(0);
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        // The vertical padding is 24 passed through DimenUtils.scaleHeight, and there is no
        // horizontal padding.
        textView.setPadding(0, DimenUtils.scaleHeight(24), 0, DimenUtils.scaleHeight(24));
        // RecyclerView.LayoutParams are used because the view is added directly to the
        // RecyclerView, which may be laid out as a grid.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(textView);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, ScreeningTypeVo item) {
        TextView textView = (TextView) helper.itemView;
        textView.setText(item.name);
        textView.setSelected(item.isSelected);
        // Selected rows use the theme color parsed from its string, and the others use textMain.
        // Both are set on every bind because views are recycled.
        textView.setTextColor(item.isSelected ? Color.parseColor(ColorUtil.getThemeColor()) : ResourceUtils.getColor(R.color.textMain));
    }

    public void setSelectedPosition(int position) {
        // Every item is rewritten, so at most one stays selected. A position outside the data
        // clears them all.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = i == position;
        }
        notifyDataSetChanged();
    }

    /** The index of the selected choice, sent as the list's type (0 = all). */
    public int getSelectedType() {
        // The list index itself is the type value. For example, with all, income and spending and
        // income selected, the result is 1.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelected) {
                return i;
            }
        }
        // When nothing is selected, 0 is returned, the same value as the first choice.
        return 0;
    }
}
