/*
 * Binds balance change records, showing for each an icon with a default image, the title, a signed
 * amount, the time and a brief note.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.ChangeListVo;
import com.joooonho.SelectableRoundedImageView;

public class ChangeAdapter extends BaseQuickAdapter<ChangeListVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule {
    public ChangeAdapter() {
        super(R.layout.item_change);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, ChangeListVo.ListBean item) {

        final SelectableRoundedImageView imageView = helper.getView(R.id.iv_change);
        // Uses the redpacket mipmap as the default image for this row.
        ImageLoader.loadImageWithDefault(getContext(), imageView, item.image, R.mipmap.redpacket);
        helper.setText(R.id.tv_change_name, item.title);
        final TextView tvNum = helper.getView(R.id.tv_change_num);
        // change_mode 1 marks the amount view selected and adds a "+" prefix, e.g. amount "5.00"
        // shows "+5.00". Any other mode clears the selected state and adds a "-" prefix. Setting
        // the state in both branches keeps a recycled row from carrying the old state.
        if (item.change_mode == 1) {
            tvNum.setSelected(true);
            tvNum.setText(String.format("+%1$s", item.amount));
        } else {
            tvNum.setSelected(false);
            tvNum.setText(String.format("-%1$s", item.amount));
        }
        helper.setText(R.id.tv_date, item.create_time);
        helper.setText(R.id.tv_c_status, item.brief);
    }
}
