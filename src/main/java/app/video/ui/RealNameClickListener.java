/*
 * Handles the two buttons of a RealNameDialog. Cancel closes the dialog; the certification button
 * opens the certification page with the dialog's context and then closes it.
 */
package app.video.ui;

import app.core.CertificationNavigator;

import android.view.View;

import com.supernf.pz.R;

public class RealNameClickListener implements View.OnClickListener {

    private final RealNameDialog dialog;


    public RealNameClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_go_to_certification) {
            // 跳转到实名认证页面
            CertificationNavigator.open(RealNameDialog.getContext(dialog),0);
            dialog.dismiss();
        }
    }
}
