/*
 * Bottom sheet offering to save a previewed image, opened from the fragment's onSelected. It
 * carries the fragment and the image path for SaveImageClickListener, and touching outside does
 * not close it.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.example.chaoyun.R;

class SaveImageDialog extends BaseDialog {
    final SocialCircleFragment fragment;
    /**
     * Image path or URL. When saved, values starting with "http" are fetched and all others are
     * read as local paths.
     */
    final String imagePath;

    SaveImageDialog(SocialCircleFragment fragment, Context context, String imagePath) {
        super(context);
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    @Override
    public void help(ViewHelper2 holder) {
        // Both buttons share one listener, which branches on view id.
        holder.setOnClickListener(new SaveImageClickListener(this), R.id.tv_save_img, R.id.tv_cancel);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        setDialogParams(dialog, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_save_img;
    }
}
