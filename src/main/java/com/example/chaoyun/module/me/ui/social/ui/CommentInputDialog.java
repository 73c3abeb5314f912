/*
 * Full-width dialog, anchored at the bottom, for typing a comment on a social circle post or a
 * reply to another comment. When built, it hands its layout and input field to the owning
 * SocialCircleFragment, focuses the field and applies a non-empty hint. 200 ms later it posts
 * ShowKeyboardRunnable, which opens the keyboard and wires the send action.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.example.chaoyun.R;

class CommentInputDialog extends BaseDialog {
    final SocialCircleFragment fragment;
    private final String hint;
    /**
     * Despite its name, this holds the post's scid as passed by showReplyDialog. It is forwarded
     * to setSearchAction and becomes the scid of the reply request.
     */
    final int position;

    public CommentInputDialog(SocialCircleFragment fragment, Context context, String hint, int position) {
        super(context);
        this.fragment = fragment;
        this.hint = hint;
        this.position = position;
    }

    @Override
    public void help(ViewHelper2 holder) {
        fragment.commentLayout = holder.getView(R.id.ll_input_comments_et);
        fragment.commentInput = holder.getView(R.id.et_input_comments);
        fragment.commentInput.setFocusable(true);
        fragment.commentInput.setFocusableInTouchMode(true);
        fragment.commentInput.requestFocus();
        if (!TextUtils.isEmpty(hint)) {
            fragment.commentInput.setHint(hint);
        }
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 200);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new CommentDialogCancelListener(this));
        setDialogParams(dialog, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.edit_input;
    }
}
