/*
 * Handles the picker's two buttons: close dismisses the dialog, and the new-card row starts
 * BillingBankCardActivity for result with request code 1, then dismisses the dialog.
 */
package com.example.chaoyun.module.home.ui;

import android.view.View;

import com.example.chaoyun.R;
import com.example.chaoyun.module.me.ui.wallet.BillingBankCardActivity;

public class BankCardDialogClickListener implements View.OnClickListener {
    private final BankCardSelectDialog dialog;

    public BankCardDialogClickListener(BankCardSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.ll_new_card_pay:
                // The owning activity, not the dialog, starts the screen, so the result is
                // delivered to that activity.
                AdvertiserMemberActivity activity = dialog.activity;
                activity.startActivityForResult(BillingBankCardActivity.getStartIntent(
                        AdvertiserMemberActivity.getCardDialogActivity(activity)), 1);
                dialog.dismiss();
                break;
        }
    }
}
