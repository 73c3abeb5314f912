/*
 * Dialog that shows the poster for the banner page selected in InvitationPosterActivityV2,
 * together with the activity's QR bitmap. It publishes its rl_share view as activity.shareLayout
 * so that the activity's havePermission can capture it. The poster picture is loaded on a
 * PosterImageLoadThread, and taps on close and save are handled by PosterDialogClickListener.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.InviteAdListVo;

public class InvitationPosterDialog extends BaseDialog {
    public final InvitationPosterActivityV2 activity;

    public InvitationPosterDialog(InvitationPosterActivityV2 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Static accessor used by PosterImageLoadThread to get a context for Glide.
     */
    public static Context getContext(InvitationPosterDialog dialog) {
        return dialog.context;
    }

    @Override
    public void help(ViewHelper2 helper) {
        ImageView posterImage = helper.getView(R.id.iv_poster);
        ImageView qrImage = helper.getView(R.id.iv_poster_qr);
        // Set here, before the save button can be tapped, so that the later capture in
        // havePermission has a view to draw.
        activity.shareLayout = helper.getView(R.id.rl_share);
        RelativeLayout rlShare2 = helper.getView(R.id.rl_share_v2);
        ImageView ivShare2 = helper.getView(R.id.iv_poster_v2);
        ImageView ivShare2Qr = helper.getView(R.id.iv_poster_qr_v2);

        // Indexes adlist with the activity's currentPosition, so the invite list must have arrived
        // and the position must lie within adlist.
        InviteAdListVo.AdlistBean b =
                InvitationPosterActivityV2.getInviteData
                        (activity).adlist.get
                        (InvitationPosterActivityV2.getCurrentPosition(activity));
        qrImage.
                setImageBitmap
                        (InvitationPosterActivityV2.
                                getQrBitmap(activity));
        // The poster loads off the UI thread, and posterImage stays empty until the thread posts
        // the drawable.
        new PosterImageLoadThread(this, b, posterImage).start();
        helper.setOnClickListener(
                new PosterDialogClickListener(this),
                R.id.tv_save,
                R.id.iv_close
        );
    }

    @
    Override
    public void setDialogParams(Dialog dialog) {
        // The width is scaled from 450. Taps outside do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        setDialogParams(dialog,
                DimenUtils.scaleWidth(450),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_poster;
    }

}
