/*
 * Binds one gift income record per row of item_my_income. It shows the gift picture, or the red
 * packet image when there is none, the gift name, the count prefixed with "x", the sender's
 * nickname, the income and the time. Paging is done through LoadMoreModule.
 */
package com.example.chaoyun.module.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.MyIncomeVo;
import com.example.chaoyun.util.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

/**
 * The anchor's live income (MyIncomeActivity): per gift received, the gift and count, who sent
 * it, the income it gave and when.
 */
public class MyIncomeAdapter extends BaseQuickAdapter<MyIncomeVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public MyIncomeAdapter() {
        super(R.layout.item_my_income);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, MyIncomeVo.ListDTO item) {
        SelectableRoundedImageView view = holder.getView(R.id.iv_income_img);
        // The red packet image is passed as the default, for when the picture is missing or fails
        // to load.
        ImageLoader.loadImageWithDefault(getContext(), view, item.picture, R.mipmap.redpacket);
        holder.setText(R.id.tv_income_gift_name, item.gift_name);
        // A gift_qty of 3 shows as "x3".
        holder.setText(R.id.tv_tv_income_gift_num, String.format("x%1$s", item.gift_qty));
        holder.setText(R.id.tv_income_user_name, item.nick_name);
        holder.setText(R.id.tv_income_shiji, item.income);
        holder.setText(R.id.tv_income_timme, item.create_time);
    }
}
