/*
 * Configures a centred, wrap-content dialog from dialog_loading_v2 that the user cannot dismiss.
 * Its loading_view gets a white rounded background drawn in code.
 */
package app.framework.base.util;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.valrabex.wrapper.R;

/**
 * The loading indicator the MVP screens show while their presenter's requests run: a small white
 * rounded box in the middle of the screen that back and outside touches do not close.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_loading_v2;
    }

    @Override
    public void help(ViewHelper2 helper) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 5 dp converted to pixels for the current density, e.g. 15 px at density 3.0.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics()));
        helper.setBackground(R.id.loading_view, background);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        // Not cancelable, so whoever shows the dialog must also dismiss it when the work ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Size and gravity are handled by the base class's four-argument overload.
        setDialogParams(dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
