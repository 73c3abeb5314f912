/*
 * Lists who opened a group red envelope. Each row shows the avatar with 4-unit corners, the
 * nickname, the amount and the receive time. A best-luck badge appears when is_max is non-zero,
 * and the yuan label is hidden when yuanVisible is non-zero.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.im.vo.GroupDetailsVo;
import com.joooonho.SelectableRoundedImageView;

public class GroupRedEnvelopeDetailsAdapter extends BaseQuickAdapter<GroupDetailsVo.OpenListBean, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Any non-zero value hides tv_yuan in every row. Zero leaves that label's visibility as the
     * layout or a recycled row set it.
     */
    public int yuanVisible;

    public void setYuanVisible(int yuanVisible) {
        this.yuanVisible = yuanVisible;
    }

    public GroupRedEnvelopeDetailsAdapter() {
        super(R.layout.item_group_red_envelope_details);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, GroupDetailsVo.OpenListBean item) {
        SelectableRoundedImageView imageView = holder.getView(R.id.iv_gred);
        ViewRadiusHelper.setRadius(imageView,4);
        ImageLoader.load(getContext(),imageView,item.header_image);
        holder.setText(R.id.tv_gred_name,item.nick_name);
        holder.setText(R.id.tv_gred_amount,item.amount);
        holder.setText(R.id.tv_gred_time,item.receive_time);

        // The icon and the text badge are both hidden when is_max is 0 and both shown for any
        // other value.
        holder.setGone(R.id.iv_best_luck,item.is_max==0);
        holder.setGone(R.id.tv_best_luck,item.is_max==0);
        if (yuanVisible!= 0) {
            holder.setGone(R.id.tv_yuan,true);
        }
    }
}
