/*
 * Lists received gifts, one row per record, with gift image, name, quantity, sender nickname,
 * total coin value with its unit, and creation time. Every field is copied straight from the
 * record, apart from joining the coin total and unit.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.GetGiftListVo;

public class ReceiveGiftsAdapter extends BaseQuickAdapter<GetGiftListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public ReceiveGiftsAdapter() {
        super(R.layout.item_receive_gifts);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, GetGiftListVo.ListDTO item) {
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_receive_gifts), item.picture);
        holder.setText(R.id.tv_rg_name, item.gift_name);
        // The quantity is passed to setText as it is, with no formatting.
        holder.setText(R.id.tv_rg_num, item.gift_qty);
        holder.setText(R.id.tv_rg_user_name, item.nick_name);
        // The total and unit are separated by a space, for example "50 coins".
        holder.setText(R.id.tv_rg_zs, String.format("%1$s %2$s", item.gift_total_coin, item.util));
        // The time is shown as received, with no parsing or reformatting.
        holder.setText(R.id.tv_rg_time, item.create_time);

    }

}
