/*
 * Lists bank cards with an icon and a shortened card number, and keeps a single selection through
 * setSelected.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.BankCardListVo;

public class BindAccountAdapter extends BaseQuickAdapter<BankCardListVo.DataBean, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Index of the selected card, or -1 when none is selected.
     */
    public int selectedPosition = -1;

    public BindAccountAdapter() {
        super(R.layout.item_bind_account);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, BankCardListVo.DataBean item) {
        ImageLoader.load(getContext(), helper.getView(R.id.iv_b_account), item.icon);
        // Shows the bank name followed by the last four characters of the card number, e.g.
        // "Bank(1234)". A card number shorter than four characters makes substring throw.
        helper.setText(R.id.tv_b_account, String.format("%1$s(%2$s)", item.bank_name, item.bank_card_no.substring(item.bank_card_no.length() - 4)));
        helper.setVisible(R.id.iv_bind_selected, item.isSelected);
    }

    /**
     * Clears the previous selection before marking the new one, so at most one item is flagged.
     * Choosing the same position again leaves it selected.
     */
    public void setSelected(int position) {
        if (selectedPosition != -1) {
            getItem(selectedPosition).isSelected = false;
        }
        selectedPosition = position;
        getItem(position).isSelected = true;
        notifyDataSetChanged();
    }
}
