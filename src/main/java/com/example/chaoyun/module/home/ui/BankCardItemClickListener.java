/*
 * Item click listener that closes the card dialog and then hands the tapped position to
 * BankCardSelectItemRunnable.
 */
package com.example.chaoyun.module.home.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.chaoyun.module.me.adapter.BindAccountAdapter;

/**
 * A card tapped in BankCardSelectDialog: the dialog closes, then BankCardSelectItemRunnable selects
 * the card and asks for the pay password.
 */
public class BankCardItemClickListener implements OnItemClickListener {
    public final BankCardSelectDialog dialog;
    public final BindAccountAdapter adapter;

    public BankCardItemClickListener(BankCardSelectDialog dialog, BindAccountAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        dialog.dismiss();
        // Posted to the main looper rather than run now, so it runs after this click finishes and
        // the dismiss is under way; the runnable receives this listener, and the dialog and
        // adapter fields go with it.
        new Handler(Looper.getMainLooper()).post(new BankCardSelectItemRunnable(this, position));
    }
}
