/*
 * Binds one wallet change record per row of item_change. The icon is always the red packet, the
 * title and time come straight from the record, and the amount gets a sign picked by change_mode.
 * The adapter does its own load-more paging through LoadMoreModule.
 */
package com.example.chaoyun.module.me.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.HostingVo;

/**
 * The records of a chain wallet, month by month (the screen groups them under sticky month
 * headers): title, "+amount" for money in (change_mode 1) or "-amount" for money out, and time.
 */
public class HostingAdapter extends BaseQuickAdapter<HostingVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule {
    public HostingAdapter() {
        super(R.layout.item_change);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, HostingVo.ListBean item) {
        helper.setImageResource(R.id.iv_change, R.mipmap.redpacket);
        helper.setText(R.id.tv_change_name, item.title);
        TextView tvNum = helper.getView(R.id.tv_change_num);
        // Rows with change_mode 1 are selected and all others are not. Both states must be set on
        // every bind because holders are recycled between rows.
        tvNum.setSelected(item.change_mode == 1);
        // The sign depends only on change_mode. For example, amount "5.00" with change_mode 1
        // shows "+5.00", and with any other mode it shows "-5.00".
        tvNum.setText(String.format(item.change_mode == 1 ? "+%1$s" : "-%1$s", item.amount));
        helper.setText(R.id.tv_date, item.createtime);
        // The status view of item_change is hidden on every row of this list.
        helper.setGone(R.id.tv_c_status, true);
    }
}
