package com.example.chaoyun.videoplayer.activity;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.chaoyun.R;
import com.example.chaoyun.util.DimenUtils;

/**
 * A message with one confirm button, shown over VideoDetailsFragment (and, as VideoDetailsMessageDialog, over
 * VideoDetailsActivityV2).
 */
public class MessageDialog extends BaseDialog {
    private final String des;

    /**
     * The showing screen is passed first, as to an inner class of it; the dialog needs only the context.
     */
    public MessageDialog(VideoDetailsFragment fragment, Context context, String des) {
        this(context, des);
    }

    MessageDialog(Context context, String des) {
        super(context);
        this.des = des;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_show_text;
    }

    @Override
    public void help(ViewHelper2 helper) {
        helper.setText(R.id.tv_video_des, des);
        helper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_video_sure) {
                    dismiss();
                }
            }
        }, R.id.tv_video_sure);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
