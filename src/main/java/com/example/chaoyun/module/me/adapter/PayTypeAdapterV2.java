/*
 * Lists payment methods in item_bind_account and keeps the selected one as an index, starting at
 * -1. convert shows the mark on the row at selectedPosition, and the getters read that row's
 * pay_type, icon and name.
 */
package com.example.chaoyun.module.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.PayTypeVo;
import com.example.chaoyun.util.ImageLoader;

/**
 * The payment methods of PayTypeActivityV2, one selected at a time (icon, name, a mark on the
 * selected row).
 */
public class PayTypeAdapterV2 extends BaseQuickAdapter<PayTypeVo, BaseRecyclerHolder> {
    /** -1 while nothing is selected. */
    public int selectedPosition = -1;

    public PayTypeAdapterV2() {
        super(R.layout.item_bind_account);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, PayTypeVo item) {
        ImageLoader.load(getContext(), helper.getView(R.id.iv_b_account), item.icon);
        helper.setText(R.id.tv_b_account, item.name);
        // The mark is shown by comparing the item's position in the data with selectedPosition.
        helper.setVisible(R.id.iv_bind_selected, getItemPosition(item) == selectedPosition);
    }

    public void setSelectedPosition(int position) {
        // A full refresh is used because both the old and the new marked rows change.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The pay_type code of the selected method, "" while none is selected. */
    public String getSelectedType() {
        // Only -1 gives "". Any other value is read from the data with getItem.
        return selectedPosition == -1 ? "" : getItem(selectedPosition).pay_type;
    }

    public String getIcon() {
        // Returns "" while selectedPosition is -1.
        return selectedPosition == -1 ? "" : getItem(selectedPosition).icon;
    }

    public String getName() {
        // Returns "" while selectedPosition is -1.
        return selectedPosition == -1 ? "" : getItem(selectedPosition).name;
    }
}
