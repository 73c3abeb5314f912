/*
 * Runs 200 ms after the comment dialog is built. It schedules RestoreVisibilityRunnable for 100 ms
 * later, opens the soft keyboard on the reply field, and installs the send action that posts the
 * reply for the dialog's scid.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final CommentInputDialog dialog;

    ShowKeyboardRunnable(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new RestoreVisibilityRunnable(this), 100);
        InputMethodManager imm = (InputMethodManager) SocialCircleFragment.getHostActivity(dialog.fragment).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.fragment.commentInput, 0);
        SocialCircleFragment.setSearchAction(dialog.fragment, dialog.position);
    }
}
