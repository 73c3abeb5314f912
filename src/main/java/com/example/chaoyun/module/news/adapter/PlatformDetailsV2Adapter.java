/*
 * Shows label/value pairs in rows built in code rather than inflated. onCreateDefViewHolder makes
 * a horizontal LinearLayout holding a grey title TextView of fixed width and a dark-grey value
 * TextView that takes the rest, with all sizes passed through DimenUtils.scaleWidth. convert then
 * finds the two views again by child index.
 */
package com.example.chaoyun.module.news.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.news.vo.PlatformDetailsV2Vo;
import com.example.chaoyun.util.DimenUtils;

/**
 * The enterprise info rows of PlatformDetailsActivityV2: a label and its value.
 */
public class PlatformDetailsV2Adapter extends BaseQuickAdapter<PlatformDetailsV2Vo.Content, BaseRecyclerHolder> {

    public PlatformDetailsV2Adapter() {
        // Layout id 0 because no layout is inflated; onCreateDefViewHolder builds the row itself.
        super(0);
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(DimenUtils.scaleWidth(30), DimenUtils.scaleWidth(24), DimenUtils.scaleWidth(30), DimenUtils.scaleWidth(24));
        TextView title = new TextView(getContext());
        title.setTextColor(Color.GRAY);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(28));
        // A fixed title width of scaleWidth(220) makes every value start at the same x, whatever
        // the length of its label.
        row.addView(title, new LinearLayout.LayoutParams(DimenUtils.scaleWidth(220), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView value = new TextView(getContext());
        value.setTextColor(Color.DKGRAY);
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(28));
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return createBaseViewHolder(row);
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, PlatformDetailsV2Vo.Content item) {
        // Children are read by index, so the addView order in onCreateDefViewHolder is a contract:
        // title at 0, value at 1.
        LinearLayout row = (LinearLayout) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(item.title);
        ((TextView) row.getChildAt(1)).setText(item.value);
    }
}
