/*
 * Lists withdrawal accounts with an icon and a name label, and keeps one account selected through
 * setSelected, the same way BindAccountAdapter does.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.WithdrawalAccountVo;

public class BindAccountAdapterV2 extends BaseQuickAdapter<WithdrawalAccountVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Index of the selected account, or -1 until setSelected is first called.
     */
    public int selectedPosition = -1;

    public BindAccountAdapterV2() {
        super(R.layout.item_bind_account);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, WithdrawalAccountVo.ListDTO item) {
        ImageLoader.load(getContext(), helper.getView(R.id.iv_b_account), item.icon);
        String accountText;
        // An account without a card number shows only the bank name. Otherwise the last four
        // characters follow in brackets, e.g. name "X" and number "62001234" give "X(1234)".
        if (TextUtils.isEmpty(item.bank_card_no)) {
            accountText = item.bank_name;
        } else {
            accountText = String.format("%1$s(%2$s)", item.bank_name, item.bank_card_no.substring(item.bank_card_no.length() - 4));
        }
        helper.setText(R.id.tv_b_account, accountText);
        helper.setVisible(R.id.iv_bind_selected, item.isSelected);
    }

    /**
     * Unmarks the previous index, marks the new one and redraws, so at most one account shows the
     * selected icon.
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
