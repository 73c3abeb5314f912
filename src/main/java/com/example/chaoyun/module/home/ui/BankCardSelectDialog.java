/*
 * Bank card picker for AdvertiserMemberActivity. It fills its list from the activity's cached
 * bankCardList and shows a blank placeholder when that list is null or empty. It passes item
 * clicks to BankCardItemClickListener and button clicks to BankCardDialogClickListener.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.module.me.adapter.BindAccountAdapter;

public class BankCardSelectDialog extends BaseDialog {
    /**
     * The owning screen, kept apart from the context passed to the dialog; both listener classes
     * reach the activity's state through this field.
     */
    public final AdvertiserMemberActivity activity;

    public BankCardSelectDialog(AdvertiserMemberActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void help(ViewHelper2 vh) {
        RecyclerView mRecyclerView = vh.getView(R.id.mRecyclerView);
        BindAccountAdapter adapter = new BindAccountAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AdvertiserMemberActivity.getDialogHostActivity(activity)));
        mRecyclerView.setAdapter(adapter);
        vh.setText(R.id.tv_new_card_pay, activity.getString(R.string.s_new_pay_card));
        // Adapter data is set only when the cached list has entries; otherwise the empty view set
        // next appears.
        if (AdvertiserMemberActivity.getBankCardList(activity) != null && AdvertiserMemberActivity.getBankCardList(activity).data.size() != 0) {
            adapter.setNewInstance(AdvertiserMemberActivity.getBankCardList(activity).data);
        }
        adapter.setEmptyView(AdvertiserMemberActivity.getNullView(activity, mRecyclerView));
        adapter.setOnItemClickListener(new BankCardItemClickListener(this, adapter));
        vh.setOnClickListener(new BankCardDialogClickListener(this), R.id.ll_new_card_pay, R.id.iv_close);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_selected_bank_card;
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Fixed size scaled from 620 by 650, centred, on a transparent background.
        dialogWindow.setLayout(DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(650));
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
