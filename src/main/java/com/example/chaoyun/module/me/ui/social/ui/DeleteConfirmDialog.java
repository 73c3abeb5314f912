/*
 * Centred confirmation dialog shown before a post is deleted. It is filled with the fragment's
 * delete prompt strings and can be closed by touching outside; its buttons are handled by
 * DeleteClickListener.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.example.chaoyun.util.DimenUtils;

import com.example.chaoyun.R;

class DeleteConfirmDialog extends BaseDialog {
    final SocialCircleFragment fragment;
    /**
     * Holds the scid from showDeleteDialog, not a list index. After a successful delete, the row
     * removed is the fragment's selectedPosition.
     */
    final int position;

    public DeleteConfirmDialog(SocialCircleFragment fragment, Context context, int position) {
        super(context);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void help(ViewHelper2 holder) {
        holder.setText(R.id.tv_prompt_title, fragment.getString(R.string.s_ok_del));
        holder.setText(R.id.tv_prompt_name, fragment.getString(R.string.s_being_deleted));
        // Both button ids share one listener, which tells them apart by view id.
        holder.setOnClickListener(new DeleteClickListener(this), R.id.tv_forget_passwords, R.id.tv_determine);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        setDialogParams(dialog, DimenUtils.scaleWidth(620), LinearLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_failure;
    }
}
