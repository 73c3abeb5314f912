/*
 * Builds a centered dialog from dialog_wheel_view whose WheelPicker lists two gender labels. The
 * constructor's HelperCallback finds the picker and feeds it the buildItems list, so the empty
 * help override does no setup.
 */
package app.feature.main.common.widget.dialog;

import lib.core.base.ui.adapter.ViewHelper2;

import com.example.chaoyun.util.DimenUtils;

import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.itheima.wheelpicker.WheelPicker;
import com.supernf.pz.R;

import java.util.ArrayList;
import java.util.List;

public class GenderPickerDialog extends BaseDialog {
    public GenderPickerDialog(Context context) {
        super(context, R.style.AlertTipsDialogTheme);
        setHelperCallback(new HelperCallback() {
            @Override
            public void help(Dialog dialog, ViewHelper2 helper) {
                WheelPicker wheelPicker = helper.getView(R.id.wheelPicker);
                wheelPicker.setData(buildItems());
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_wheel_view;
    }

    @Override
    public void help(ViewHelper2 helper) {

    }

    public List<String> genders = new ArrayList<>();

    /**
     * Appends the female and then the male label to genders and returns that same list object, not
     * a copy.
     */
    private List<String> buildItems() {
        genders.add("女");
        genders.add("男");
        return genders;
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        dialog.getWindow().setWindowAnimations(R.style.AlertTipsDialogTheme);
        // Calls BaseDialog's four-argument overload, not this method, with MATCH_PARENT, a
        // DimenUtils.scaleWidth size and centered gravity.
        setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(1088), Gravity.CENTER);
    }
}
