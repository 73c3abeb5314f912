/*
 * Handles taps inside the poster dialog. Close dismisses the dialog. Save starts a write-storage
 * permission check with request code 33, with the activity acting as the PermissionUtils callback.
 * The dialog stays open during the check, so its shareLayout view is still available for capture.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.permission.PermissionUtils;

import android.Manifest;
import android.view.View;

import com.example.chaoyun.R;

public class PosterDialogClickListener implements View.OnClickListener {
    private final InvitationPosterDialog dialog;

    public PosterDialogClickListener(InvitationPosterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            // 关闭弹窗
            dialog.dismiss();
        } else if (viewId == R.id.tv_save) {
            // Code 33 matches the code that onRequestPermissionsResult passes to havePermission
            // after a grant.
            PermissionUtils.checkPermissions(
                    dialog.activity.getPackageManager(),
                    33,
                    dialog.activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
    }
}
