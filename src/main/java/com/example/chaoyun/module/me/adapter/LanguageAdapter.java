/*
 * Lists languages as check rows built in code, with the selection held on each item's isSelected
 * flag. setSelectedPosition rewrites those flags and refreshes the list, and convert reads them
 * back into the check state and check mark of each CheckedTextView.
 */
package com.example.chaoyun.module.me.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.LanguageVo;

/**
 * Rows of the language screen: the language name, checked on the selected one. The row is built
 * in code (no item layout ships for it).
 */
public class LanguageAdapter extends BaseQuickAdapter<LanguageVo, BaseRecyclerHolder> {

    public LanguageAdapter() {
        // Layout id 0 is never inflated, because onCreateDefViewHolder builds the row itself.
        super(0);
    }

    /**
     * Marks the row at position as the selected language (and only that one).
     */
    public void setSelectedPosition(int position) {
        // Every item is rewritten, so at most one stays selected. With a position outside
        // 0..size-1, none is selected.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelected = i == position;
        }
        // A full refresh is used because two rows change: the one newly selected and the one that
        // lost the selection.
        notifyDataSetChanged();
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        CheckedTextView row = new CheckedTextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(32, 36, 32, 36);
        row.setTextSize(15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return createBaseViewHolder(row);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, LanguageVo item) {
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(item.name);
        row.setChecked(item.isSelected);
        // A drawable id of 0 clears the check mark, so a recycled row that was selected shows no
        // mark once it is bound to an unselected language.
        row.setCheckMarkDrawable(item.isSelected ? android.R.drawable.checkbox_on_background : 0);
    }
}
