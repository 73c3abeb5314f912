/*
 * Confirm dialog shown when a member is picked as the new group owner. It fills its prompt with
 * that member's nick name, and both buttons dismiss it. Only the confirm button then posts a
 * TransferConfirmRunnable, which starts the transfer through the owning activity. The activity and
 * the member are public final fields so that the runnable can read them.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.chaoyun.R;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import com.example.chaoyun.util.DimenUtils;

public class MasterManagementRightActivity$TransferConfirmDialog extends BaseDialog {
    public final MasterManagementRightActivity activity;
    public final FriendVo vo;

    public MasterManagementRightActivity$TransferConfirmDialog(MasterManagementRightActivity masterManagementRightActivity, Context context, FriendVo friendVo) {
        super(context);
        this.activity = masterManagementRightActivity;
        this.vo = friendVo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_master_managment_right;
    }

    @Override
    public void help(ViewHelper2 viewHelper2) {
        ((TextView) viewHelper2.getView(R.id.tv_s_ok_se_q)).setText(String.format(this.activity.getString(R.string.s_ok_se_q), this.vo.nickName));
        viewHelper2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                //确认后发起群主转让
                if (view.getId() == R.id.tv_confirm) {
                    // A new Handler posts to the current thread's looper, so the transfer runs on
                    // a later turn, after dismiss() has already run.
                    new Handler().post(new MasterManagementRightActivity$TransferConfirmDialog$TransferConfirmRunnable(MasterManagementRightActivity$TransferConfirmDialog.this));
                }
            }
        }, R.id.tv_cancel, R.id.tv_confirm);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        // The width is scaled from 620.
        setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
