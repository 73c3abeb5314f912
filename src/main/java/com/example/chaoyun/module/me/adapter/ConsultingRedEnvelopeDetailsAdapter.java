/*
 * Lists who opened a red envelope, showing each person's avatar, name, time and amount, with a
 * best-luck mark on entries flagged by is_max.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.webview.vo.ClickRedEnvelopesVo;
import com.joooonho.SelectableRoundedImageView;

/**
 * @function 群红包手气
 */
public class ConsultingRedEnvelopeDetailsAdapter extends BaseQuickAdapter<ClickRedEnvelopesVo.OpenListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Chooses the amount format: 1 shows the plain amount with the tv_yuan label, and any other
     * value hides that label and prefixes the amount with "₿ ".
     */
    public int amountMode;

    public ConsultingRedEnvelopeDetailsAdapter() {
        super(R.layout.item_group_red_envelope_details);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, ClickRedEnvelopesVo.OpenListDTO item) {
        SelectableRoundedImageView view = helper.getView(R.id.iv_gred);
        // Sets a corner radius of 4 on the avatar at every bind.
        ViewRadiusHelper.setRadius(view, 4);
        ImageLoader.load(getContext(), view, item.header_image);
        helper.setText(R.id.tv_gred_name, item.nick_name);
        helper.setText(R.id.tv_gred_time, item.receive_date);
        // The best-luck icon and text are hidden when is_max is 0 and shown otherwise.
        helper.setGone(R.id.iv_best_luck, item.is_max == 0);
        helper.setGone(R.id.tv_best_luck, item.is_max == 0);
        if (amountMode == 1) {
            helper.setText(R.id.tv_gred_amount, item.amount);
            helper.setGone(R.id.tv_yuan, false);
        } else {
            helper.setGone(R.id.tv_yuan, true);
            helper.setText(R.id.tv_gred_amount, "₿ " + item.amount);
        }
    }

    /**
     * Does not redraw; set it before data is bound, or notify the adapter afterwards.
     */
    public void setAmountMode(int amountMode) {
        this.amountMode = amountMode;
    }
}
