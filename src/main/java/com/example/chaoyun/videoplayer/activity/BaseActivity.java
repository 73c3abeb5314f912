/*
 * A base Activity that keeps a reference to itself and at most one non-cancelable loading dialog,
 * and tints the status bar each time it starts.
 */
package com.example.chaoyun.videoplayer.activity;

import app.video.common.ui.util.StatusBarUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.example.chaoyun.R;

public class BaseActivity extends Activity {
    public AlertDialog loadingDialog;
    /**
     * Set in onCreate, so showLoadingDialog depends on onCreate having run before it builds the
     * dialog with this context.
     */
    public BaseActivity activity;

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    public void showLoadingDialog() {
        // Dismissing first keeps at most one loading dialog alive. Because the builder is
        // non-cancelable, only dismissLoadingDialog closes it.
        dismissLoadingDialog();
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setCancelable(false);
        View view = View.inflate(activity, R.layout.dialog_loading, null);
        dialog.setView(view);
        loadingDialog = dialog.create();
        loadingDialog.show();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

    }

    @Override
    public void onStart() {
        super.onStart();
        StatusBarUtils.setStatusBarColor(this, R.color.textSuper, true);
    }
}
