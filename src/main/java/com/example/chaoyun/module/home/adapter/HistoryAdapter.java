/*
 * Adapter for search-history keywords whose cell is a single TextView made in code and bound to
 * historyName.
 */
package com.example.chaoyun.module.home.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.greendaos.entity.SearchHistoryVo;
import com.example.chaoyun.util.DimenUtils;

/**
 * The search history of the search screens (SearchActivity, SearchNewsActivity,
 * SearchSmallVideoActivity): one keyword per cell, tapping it searches again.
 */
public class HistoryAdapter extends BaseQuickAdapter<SearchHistoryVo, BaseRecyclerHolder> {

    public HistoryAdapter() {
        // 0: no inflated layout; the view comes from onCreateDefViewHolder.
        super(0);
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keywords stay on one line and are cut with an ellipsis, so a long query does not grow
        // its cell.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(28));
        tv.setPadding(DimenUtils.scaleWidth(30), DimenUtils.scaleWidth(20), DimenUtils.scaleWidth(30), DimenUtils.scaleWidth(20));
        return createBaseViewHolder(tv);
    }

    /**
     * Binding only sets the keyword text; recycled cells keep the styling made once in
     * onCreateDefViewHolder.
     */
    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, SearchHistoryVo item) {
        ((TextView) holder.itemView).setText(item.historyName);
    }
}
