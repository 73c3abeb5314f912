package com.example.chaoyun.module.live.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.live.vo.SpecialEffectsVo;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

/**
 * The category tabs of the anchor's beauty panel (beauty, filter): one text per tab, the selected
 * one in the theme colour. The item view is built in code.
 */
public class SpecialEffectsAdapter extends BaseQuickAdapter<SpecialEffectsVo, BaseRecyclerHolder> {
    public int selectedPosition = 0;

    public SpecialEffectsAdapter() {
        super(0);
    }

    @NonNull
    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(DimenUtils.scaleWidth(30), DimenUtils.scaleHeight(20), DimenUtils.scaleWidth(30), DimenUtils.scaleHeight(20));
        return new BaseRecyclerHolder(tv);
    }

    @Override
    protected void convert(@NonNull BaseRecyclerHolder holder, SpecialEffectsVo item) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(item.name);
        tv.setSelected(item.isSel);
        tv.setTextColor(item.isSel ? Color.parseColor(ColorUtil.getThemeColor()) : Color.WHITE);
    }

    /**
     * Moves the selection to the position (reselecting the current one keeps it).
     */
    public void selectItem(int position) {
        getItem(selectedPosition).isSel = false;
        selectedPosition = position;
        getItem(selectedPosition).isSel = true;
        notifyDataSetChanged();
    }
}
