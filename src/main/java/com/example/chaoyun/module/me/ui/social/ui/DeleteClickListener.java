/*
 * Handles the two buttons of the delete confirmation: tv_determine sends the delete request for
 * the dialog's stored scid and closes the dialog, while tv_forget_passwords only closes it.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import android.view.View;

import com.example.chaoyun.R;

class DeleteClickListener implements View.OnClickListener {
    private final DeleteConfirmDialog dialog;

    DeleteClickListener(DeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_determine) {
            SocialCircleFragment.deleteCircle(dialog.fragment, dialog.position);
            dialog.dismiss();
        } else if (viewId == R.id.tv_forget_passwords) {
            dialog.dismiss();
        }
    }
}
