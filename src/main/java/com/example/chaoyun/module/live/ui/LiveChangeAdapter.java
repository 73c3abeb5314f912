/*
 * Fills one item_change row per change record: the image goes through ImageLoader with the
 * redpacket mipmap passed as the default, and the title, signed amount, time and brief fill the
 * text views; load-more support comes through LoadMoreModule.
 */
package com.example.chaoyun.module.live.ui;

import com.example.chaoyun.util.ImageLoader;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.LiveChangeDetailsVo;
import com.joooonho.SelectableRoundedImageView;

public class LiveChangeAdapter extends BaseQuickAdapter<LiveChangeDetailsVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    public LiveChangeAdapter() {
        super(R.layout.item_change);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, LiveChangeDetailsVo.ListDTO item) {
        SelectableRoundedImageView changeIcon = helper.getView(R.id.iv_change);
        ImageLoader.loadImageWithDefault(getContext(), changeIcon, item.image, R.mipmap.redpacket);
        helper.setText(R.id.tv_change_name, item.title);
        TextView ivChangeNumber = helper.getView(R.id.tv_change_num);
        // A change_mode of 1 shows a plus sign and selects the view, which state-list resources
        // can react to; every other value, including 0, shows a minus sign unselected. Example:
        // amount 5 reads "+5" with mode 1 and "-5" with mode 2.
        if (item.change_mode == 1) {
            ivChangeNumber.setSelected(true);
            ivChangeNumber.setText(String.format("+%1$s", item.amount));
        } else {
            ivChangeNumber.setSelected(false);
            ivChangeNumber.setText(String.format("-%1$s", item.amount));
        }

        helper.setText(R.id.tv_date, item.create_time);
        helper.setText(R.id.tv_c_status, item.brief);
    }
}
