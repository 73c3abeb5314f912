/*
 * Handles a tap on a card in the card dialog's list by closing the dialog first and only then
 * handing the tapped position on, so the selection work always runs after the dialog is gone.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.chaoyun.module.me.adapter.BindAccountAdapter;

/**
 * A card picked in PayTypeActivityV2's card dialog: the dialog closes, then the selection runs
 * (BankCardSelectRunnable marks the card, stores it and opens the password dialog).
 */
public class PayTypeActivityV2$BankCardDialog$BankCardItemClickListener implements OnItemClickListener {
    /**
     * Final, so the select runnable, which is given this whole listener, reaches the same dialog
     * and adapter that the click came from.
     */
    public final PayTypeActivityV2$BankCardDialog dialog;
    public final BindAccountAdapter adapter;

    public PayTypeActivityV2$BankCardDialog$BankCardItemClickListener(PayTypeActivityV2$BankCardDialog dialog, BindAccountAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        dialog.dismiss();
        // The runnable gets this listener and the unchanged adapter position, so it acts on
        // exactly the row that was tapped.
        dialog.owner.runOnUiThread(new PayTypeActivityV2$BankCardDialog$BankCardItemClickListener$BankCardSelectRunnable(this, position));
    }
}
