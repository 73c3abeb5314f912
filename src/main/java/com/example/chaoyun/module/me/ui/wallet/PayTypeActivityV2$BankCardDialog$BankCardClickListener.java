/*
 * Handles the two buttons of the bank-card picker: the close icon dismisses the dialog, and the
 * new-card row opens the card-binding screen from the owning activity with request code 1 before
 * dismissing.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.view.View;

import com.example.chaoyun.R;

public class PayTypeActivityV2$BankCardDialog$BankCardClickListener implements View.OnClickListener {
    public final PayTypeActivityV2$BankCardDialog dialog;

    public PayTypeActivityV2$BankCardDialog$BankCardClickListener(PayTypeActivityV2$BankCardDialog bankCardDialog) {
        this.dialog = bankCardDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.ll_new_card_pay:
                // The owner starts the screen so that its result reaches
                // PayTypeActivityV2.onActivityResult, which clears and reloads the card list when
                // the result code is 1.
                dialog.owner.startActivityForResult(BillingBankCardActivity.getStartIntent(PayTypeActivityV2.getBankCardActivity(dialog.owner)), 1);
                dialog.dismiss();
                break;
        }

    }
}
