/*
 * Handles the save-image sheet: cancel closes it. Save stores the image path on the fragment,
 * checks storage permissions with request code 33 and closes the sheet; a code-33 grant saves
 * pendingImageUrl to the gallery.
 */
package com.example.chaoyun.module.me.ui.social.ui;

import app.permission.PermissionUtils;

import android.Manifest;
import android.view.View;

import com.example.chaoyun.R;

class SaveImageClickListener implements View.OnClickListener {
    private final SaveImageDialog dialog;

    SaveImageClickListener(SaveImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_cancel) {
            dialog.dismiss();
        } else if (viewId == R.id.tv_save_img) {
            // The path is set before the check because the fragment's code-33 handlers read
            // pendingImageUrl rather than receiving the path.
            dialog.fragment.pendingImageUrl = dialog.imagePath;
            PermissionUtils.checkPermissions(SocialCircleFragment.getHostActivity(dialog.fragment).getPackageManager(), 33, dialog.fragment, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dialog.dismiss();
        }
    }
}
