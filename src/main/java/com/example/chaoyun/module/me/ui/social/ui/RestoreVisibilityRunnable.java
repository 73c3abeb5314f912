/*
 * Shows the comment layout again 100 ms after ShowKeyboardRunnable runs, undoing the GONE set by
 * the fragment's keyboard-closed listener.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import android.view.View;

class RestoreVisibilityRunnable implements Runnable {
    private final ShowKeyboardRunnable runnable;

    RestoreVisibilityRunnable(ShowKeyboardRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.dialog.fragment.commentLayout.setVisibility(View.VISIBLE);
    }
}
