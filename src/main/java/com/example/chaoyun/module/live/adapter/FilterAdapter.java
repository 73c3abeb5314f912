/*
 * Shows filter presets as thumbnails with one highlighted choice. convert shows a translucent
 * selection overlay and a selected label only for the item whose isSel is set. selectItem moves
 * that flag from the old position to the new one and redraws the list.
 */
package com.example.chaoyun.module.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.FilterVo;

public class FilterAdapter extends BaseQuickAdapter<FilterVo, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Starts at 0, so the list must be non-empty before selectItem is called.
     */
    public int selectedPosition = 0;

    public FilterAdapter() {
        super(R.layout.item_filter);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, FilterVo item) {
        ImageLoader.loadImageWithDefault(getContext(), (ImageView) holder.getView(R.id.iv_filter), "", item.img);
        LinearLayout ll = holder.getView(R.id.ll_filter_sel);
        // Alpha 100 of 255 makes the selection overlay about 39% opaque.
        ll.getBackground().setAlpha(100);
        // GONE rather than INVISIBLE, so unselected rows take no space for the overlay.
        ll.setVisibility(item.isSel ? View.VISIBLE : View.GONE);
        TextView tv_filter = holder.getView(R.id.tv_filter);
        tv_filter.setText(item.name);
        tv_filter.setSelected(item.isSel);
    }

    /**
     * Unsets the old position before setting the new one, keeping at most one item flagged; both
     * positions must be valid.
     */
    public void selectItem(int position) {
        getItem(selectedPosition).isSel = false;
        selectedPosition = position;
        getItem(selectedPosition).isSel = true;
        notifyDataSetChanged();
    }
}
