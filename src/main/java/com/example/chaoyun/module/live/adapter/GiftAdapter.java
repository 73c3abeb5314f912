/*
 * Presents the gift grid with image, name and price, and a send button on the selected gift.
 * convert switches background and send-button visibility on each item's isSel flag. selectItem
 * moves the selection, and setUnit supplies the currency text appended to every price.
 */
package com.example.chaoyun.module.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.cache.ResourceUtils;
import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.GiftVo;

public class GiftAdapter extends BaseQuickAdapter<GiftVo.GiftListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * -1 means nothing selected yet, which selectItem treats as nothing to clear.
     */
    public int selectedPosition = 0;
    /**
     * Should be set before rows bind; otherwise String.format renders it as "null".
     */
    public String unit;

    public GiftAdapter() {
        super(R.layout.item_gift);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, GiftVo.GiftListDTO item) {
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_gift), item.picture);
        holder.setText(R.id.tv_gift_name, item.name);
        // Price and unit are separated by a space, for example "10 coins".
        holder.setText(R.id.tv_gift_zs, String.format("%1$s %2$s", item.price, unit));

        LinearLayout ll_gift = holder.getView(R.id.ll_gift);

        TextView tv_send = holder.getView(R.id.tv_send);
        if (item.isSel) {
            tv_send.setVisibility(View.VISIBLE);
            ll_gift.setBackground(ResourceUtils.getDrawable(R.drawable.shape_bg_hei_v7));

        } else {
            // INVISIBLE keeps the send button's space, so tile sizes do not change when selection
            // moves.
            tv_send.setVisibility(View.INVISIBLE);
            ll_gift.setBackgroundColor(ResourceUtils.getColor(R.color.colorhuis));
        }

    }

    public void selectItem(int position) {
        // The guard lets selection start from -1 without indexing the list.
        if (selectedPosition != -1)
            getItem(selectedPosition).isSel = false;
        selectedPosition = position;
        getItem(selectedPosition).isSel = true;
        notifyDataSetChanged();
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
