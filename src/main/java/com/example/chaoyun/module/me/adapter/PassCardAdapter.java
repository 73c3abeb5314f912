/*
 * Shows each distribution entry as a pair of texts in item_billing_details.
 */
package com.example.chaoyun.module.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.BlockChainVo;

/**
 * The distribution of a pass card's issue (PassCardActivity): one title and value per row.
 */
public class PassCardAdapter extends BaseQuickAdapter<BlockChainVo.DistriPayoutBean, BaseRecyclerHolder> {
    public PassCardAdapter() {
        super(R.layout.item_billing_details);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, BlockChainVo.DistriPayoutBean item) {
        // The entry's title and value go into the two status texts of the billing layout.
        helper.setText(R.id.tv_this_status, item.title);
        helper.setText(R.id.tv_this_status_str, item.value);
    }
}
