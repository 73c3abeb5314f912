/*
 * Shows beauty-effect options as icon-and-label tiles with a single highlighted choice. convert
 * reflects each item's isSel flag through the selected state of the tile and label. selectItem
 * moves that flag from the previously selected position to the new one and redraws every row.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.BeautyVo;

public class BeautyAdapter extends BaseQuickAdapter<BeautyVo, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Starts at 0, so the first item is treated as selected; the list must be non-empty before
     * selectItem runs.
     */
    public int selectedPosition = 0;

    public BeautyAdapter() {
        super(R.layout.item_beauty);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, BeautyVo item) {

        // The image comes from the item's imgId, with an empty string passed as the other source.
        ImageLoader.loadImageWithDefault(getContext(), (ImageView) holder.getView(R.id.iv_special), "", item.imgId);

        LinearLayout ll = holder.getView(R.id.ll_beauty);
        TextView tv = holder.getView(R.id.tv_beauty);

        ll.setSelected(item.isSel);
        tv.setSelected(item.isSel);
        tv.setText(item.name);
    }

    /**
     * Clears the flag at the old position before setting it at the new one, so at most one item
     * stays marked; both positions must be within the data.
     */
    public void selectItem(int position) {
        getItem(selectedPosition).isSel = false;
        selectedPosition = position;
        getItem(selectedPosition).isSel = true;
        notifyDataSetChanged();
    }
}
