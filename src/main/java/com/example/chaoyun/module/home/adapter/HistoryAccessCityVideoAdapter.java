/*
 * Adapter for the visited-city cells, each one a single grey-backed TextView that is built in code
 * rather than inflated and is bound to the city name.
 */
package com.example.chaoyun.module.home.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.home.vo.CityListVo;
import com.example.chaoyun.util.DimenUtils;

/**
 * The recently visited cities in the header of SelectedCityActivity, one city per cell.
 */
public class HistoryAccessCityVideoAdapter extends BaseQuickAdapter<CityListVo.ListBean, BaseRecyclerHolder> {

    public HistoryAccessCityVideoAdapter() {
        // No layout resource; onCreateDefViewHolder supplies the cell.
        super(0);
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Equal margins on all sides make the gap between neighbouring cells, and MATCH_PARENT
        // lets each cell fill the width the layout manager gives it.
        params.setMargins(DimenUtils.scaleWidth(10), DimenUtils.scaleWidth(10), DimenUtils.scaleWidth(10), DimenUtils.scaleWidth(10));
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        // One line with an end ellipsis, so long city names keep every cell the same height.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(26));
        tv.setPadding(0, DimenUtils.scaleWidth(16), 0, DimenUtils.scaleWidth(16));
        return createBaseViewHolder(tv);
    }

    /**
     * Only the name changes per city; all styling is fixed when the cell is created.
     */
    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, CityListVo.ListBean item) {
        ((TextView) holder.itemView).setText(item.city_name);
    }
}
