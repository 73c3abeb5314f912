/*
 * Lists incoming co-host requests by sender avatar, nickname and number. It reuses the row layout
 * of LianMaiAdapter, but reads the send_ fields and labels each row's action view with fixed text.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.im.vo.LianMaiVo;

public class LianMaiYaoQinAdapter extends BaseQuickAdapter<LianMaiVo, BaseRecyclerHolder>  {
    public LianMaiYaoQinAdapter() {
        super(R.layout.item_lian_mai);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, LianMaiVo item) {
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_dw_imge7_1), item.send_header_image);
        holder.setText(R.id.tv_lm_name, item.send_nick_name);
        holder.setText(R.id.tv_lm_no, String.format("APP号%1$s", item.send_app_number));
        // Fixed label replaces whatever the shared layout shows in this view.
        holder.setText(R.id.tv_lm_index, "接通");
    }
}
