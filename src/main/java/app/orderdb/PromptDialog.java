/*
 * Supplies BaseDialog with its layout, its button wiring and its window size through three
 * overrides; only the cancel button is wired here, so confirm does whatever the caller attaches to
 * tv_commit.
 */
package app.orderdb;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.chaoyun.R;
import com.example.chaoyun.util.DimenUtils;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;

/**
 * A centred yes/no prompt (dialog_prompt): the caller fills the title and the confirm button
 * (tv_commit) through its helper callback; cancel (tv_clear) closes it.
 */
public class PromptDialog extends BaseDialog {

    public PromptDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_prompt;
    }

    @Override
    public void help(ViewHelper2 helper) {
        helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses and runs no callback of its own.
                dismiss();
            }
        }, R.id.tv_clear);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        // The width is 620 passed through DimenUtils.scaleWidth, the height follows the content
        // and the window sits in the centre.
        setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
