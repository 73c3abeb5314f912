/*
 * Non-cancellable dialog asking the user to complete real-name certification. It shows the given
 * message in place of the layout's title text when that message is non-empty, and sends both
 * buttons to a RealNameClickListener.
 */
package app.video.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.supernf.pz.R;

public class RealNameDialog extends BaseDialog {


    private final LoginHandler onDialogClickListener;
    private final String message;

    public RealNameDialog(LoginHandler onDialogClickListener, Context context, String message) {
        super(context);
        this.onDialogClickListener = onDialogClickListener;
        this.message = message;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_real_name_authentication;
    }

    @Override
    public void help(ViewHelper2 holder) {
        TextView tvTitle1=holder.getView(R.id.tv_complete_real_name);
        if (!TextUtils.isEmpty(message)) {
            tvTitle1.setText(message);
        }
        holder.setOnClickListener(new RealNameClickListener(this),
                R.id.tv_cancel,R.id.tv_go_to_certification);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        // Neither back press nor an outside touch closes it, so the user must tap one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The size is scaled from 620 × 290 design units and centered.
        setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(290), Gravity.CENTER);
    }

    /**
     * 获取对话框的上下文
     */
    public static Context getContext(RealNameDialog dialog) {
        // Lets RealNameClickListener reach the context this dialog holds.
        return dialog.context;
    }
}
