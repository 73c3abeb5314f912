/*
 * Lists withdrawal records in the item_my_income layout. Each record's image loads with
 * R.mipmap.redpacket as the default, and its title, money, create_time and status go into the
 * row's text views.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.VirtualAAWithdrawListVo;
import com.joooonho.SelectableRoundedImageView;

public class WithdrawalDetailsAdapter extends BaseQuickAdapter<VirtualAAWithdrawListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public WithdrawalDetailsAdapter() {
        super(R.layout.item_my_income);
    }
    @Override
    public void convert(BaseRecyclerHolder holder, VirtualAAWithdrawListVo.ListDTO item) {
        SelectableRoundedImageView view = holder.getView(R.id.iv_income_img);
        ImageLoader.loadImageWithDefault(getContext(),view, item.image, R.mipmap.redpacket);

        holder.setText(R.id.tv_income_gift_name, item.title);
        holder.setText(R.id.tv_income_user_name, item.money);
        holder.setText(R.id.tv_income_shiji, item.create_time);
        holder.setText(R.id.tv_income_timme, item.status);
        // The count view in this layout is always hidden for these rows.
        holder.setGone(R.id.tv_tv_income_gift_num, true);
    }
}
