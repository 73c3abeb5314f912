/*
 * Lists who opened a red envelope, showing each person's avatar with 4-unit corner radius,
 * nickname, amount and receive time. A best-luck badge appears on entries flagged by is_max.
 * unitType is one setting for the whole adapter and decides whether the unit label after the
 * amount appears on every row.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.im.vo.RedEnvelopeDetailVo;
import com.joooonho.SelectableRoundedImageView;

public class SingleChatRedEnvelopeDetailsAdapter extends BaseQuickAdapter<RedEnvelopeDetailVo.OpenListBean, BaseRecyclerHolder> implements LoadMoreModule {
    public int unitType;

    public SingleChatRedEnvelopeDetailsAdapter() {
        super(R.layout.item_group_red_envelope_details);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, RedEnvelopeDetailVo.OpenListBean item) {
        SelectableRoundedImageView iv = helper.getView(R.id.iv_gred);
        ViewRadiusHelper.setRadius(iv, 4);
        ImageLoader.load(getContext(), iv, item.header_image);
        helper.setText(R.id.tv_gred_name, item.nick_name);
        helper.setText(R.id.tv_gred_amount, item.amount);
        helper.setText(R.id.tv_gred_time, item.receive_time);
        // is_max of 0 hides both badge views; any other value shows them.
        helper.setGone(R.id.iv_best_luck, item.is_max == 0);
        helper.setGone(R.id.tv_best_luck, item.is_max == 0);
        // unitType 0 shows the tv_yuan label, and any other value hides it. setUnitType does not
        // notify the list, so rows that are already bound keep their old state until they are
        // bound again.
        if (unitType == 0) {
            helper.setGone(R.id.tv_yuan, false);
        } else {
            helper.setGone(R.id.tv_yuan, true);
        }
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

}
