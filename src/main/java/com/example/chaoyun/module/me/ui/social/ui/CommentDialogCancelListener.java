/*
 * Restores the reply field and hides the soft keyboard when the comment input dialog is cancelled.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class CommentDialogCancelListener implements DialogInterface.OnCancelListener {
    private final CommentInputDialog dialog;

    CommentDialogCancelListener(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The field is made focusable again because the send action in
        // SocialCircleFragment.setSearchListener turns focus off after each reply. The keyboard is
        // then hidden using the field's window token.
        dialog.fragment.commentInput.setFocusable(true);
        dialog.fragment.commentInput.setFocusableInTouchMode(true);
        dialog.fragment.commentInput.clearFocus();

        InputMethodManager imm = (InputMethodManager) SocialCircleFragment.getHostActivity(dialog.fragment).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.fragment.commentInput.getWindowToken(), 0);
    }
}
