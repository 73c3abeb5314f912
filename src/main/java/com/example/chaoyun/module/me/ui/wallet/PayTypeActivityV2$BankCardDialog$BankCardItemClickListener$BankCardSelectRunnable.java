/*
 * Applies a tapped bank card. It marks the row as selected in the dialog's adapter, stores that
 * card as the activity's selectedBankCard, and then opens the six-digit password dialog for it.
 * Passing 0.0 as the coin amount makes that dialog show rechargeMoney.
 */
package com.example.chaoyun.module.me.ui.wallet;

public class PayTypeActivityV2$BankCardDialog$BankCardItemClickListener$BankCardSelectRunnable implements Runnable {
    public final PayTypeActivityV2$BankCardDialog$BankCardItemClickListener listener;
    public final int position;

    public PayTypeActivityV2$BankCardDialog$BankCardItemClickListener$BankCardSelectRunnable(PayTypeActivityV2$BankCardDialog$BankCardItemClickListener listenerRef, int index) {
        this.listener = listenerRef;
        this.position = index;
    }

    @Override
    public void run() {
        listener.adapter.setSelected(position);
        PayTypeActivityV2 owner = listener.dialog.owner;
        PayTypeActivityV2.setSelectedBankCard(owner, listener.adapter.getItem(position));

        PayTypeActivityV2.showPasswordDialogFor(owner,
                PayTypeActivityV2.getSelectedBankCard(owner), 0.0);
    }
}
