/*
 * Builds the dialog that lists the user's bound bank cards from the owning activity's cached
 * bankCardList. It has a fixed scaled size and a RecyclerView backed by a BindAccountAdapter, with
 * an empty view when there are no cards. Taps go back into the activity through two listeners that
 * keep a reference to this dialog. Tapping an item selects the card and moves on to the password
 * dialog. The new-card row starts card binding, and the close icon dismisses the dialog.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.module.me.adapter.BindAccountAdapter;

import com.example.chaoyun.util.DimenUtils;

public class PayTypeActivityV2$BankCardDialog extends BaseDialog {
    public final PayTypeActivityV2 owner;

    /**
     * owner supplies strings and the activity state read through its static accessors, while
     * imContext is the context the dialog itself is built on.
     */
    public PayTypeActivityV2$BankCardDialog(PayTypeActivityV2 context, Context imContext) {
        super(imContext);
        this.owner =context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_selected_bank_card;
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);
        // 620 by 650 are design units scaled to the screen, so the height stays fixed however many
        // cards are listed.
        window.setLayout(DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(650));
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void help(ViewHelper2 viewHelper) {

        RecyclerView mRecyclerView = viewHelper.getView(R.id.mRecyclerView);
        BindAccountAdapter cardAdapter = new BindAccountAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(PayTypeActivityV2.getAdapterActivity(owner)));
        mRecyclerView.setAdapter(cardAdapter);
        viewHelper.setText(R.id.tv_new_card_pay, owner.getString(R.string.s_new_pay_card));
        // If the list is null or has no data, the adapter is not filled, so the empty view set
        // below shows instead of rows.
        if (PayTypeActivityV2.getBankCardList(owner) != null && PayTypeActivityV2.getBankCardList(owner).data.size() != 0) {
            cardAdapter.setNewInstance(PayTypeActivityV2.getBankCardList(owner).data);
        }
        cardAdapter.setEmptyView(PayTypeActivityV2.getEmptyViewFor(owner, mRecyclerView));

        // Both listeners hold this dialog so they can dismiss it and reach owner; the item
        // listener also gets the adapter so it can look up the tapped card.
        cardAdapter.setOnItemClickListener(new PayTypeActivityV2$BankCardDialog$BankCardItemClickListener(this, cardAdapter));
        viewHelper.setOnClickListener(new PayTypeActivityV2$BankCardDialog$BankCardClickListener(this),
                R.id.ll_new_card_pay, R.id.iv_close);

    }
}
