/*
 * Shows each billing detail row as a title and value pair. The value takes the theme color when
 * has_color is 1 and the main text color otherwise.
 */
package com.example.chaoyun.module.me.adapter;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.util.ColorUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.ChangeDetailsVo;

/**
 * @function 账单明细
 */
public class BillingDetailsAdapter extends BaseQuickAdapter<ChangeDetailsVo.TabListBean, BaseRecyclerHolder> implements LoadMoreModule {
    public BillingDetailsAdapter() {
        super(R.layout.item_billing_details);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, ChangeDetailsVo.TabListBean item) {
        // A null entry leaves the row's views as they were last bound.
        if (null != item) {
            helper.setText(R.id.tv_this_status, item.title);
            helper.setText(R.id.tv_this_status_str, item.value);
            helper.setTextColor(R.id.tv_this_status_str, item.has_color == 1 ? android.graphics.Color.parseColor(ColorUtil.getThemeColor()) : ResourceUtils.getColor(R.color.textMain));
        }
    }
}
