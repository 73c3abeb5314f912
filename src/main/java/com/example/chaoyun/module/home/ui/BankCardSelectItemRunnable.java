/*
 * Applies a bank card choice at position: it marks the card in the picker's adapter, stores it on
 * the activity, then opens the password dialog with amount 0.0 so the plan money is shown.
 */
package com.example.chaoyun.module.home.ui;

public class BankCardSelectItemRunnable implements Runnable {
    private final BankCardItemClickListener listener;

    private final int position;

    public BankCardSelectItemRunnable(BankCardItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.adapter.setSelected(position);
        AdvertiserMemberActivity.setSelectedBankCard(listener.dialog.activity, listener.adapter.getItem(position));
        AdvertiserMemberActivity activity = listener.dialog.activity;
        AdvertiserMemberActivity.showInputPwdDialogFor(activity, AdvertiserMemberActivity.getSelectedBankCard(activity), 0.0);
    }
}
