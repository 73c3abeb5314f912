/*
 * Shows a confirmation for switching to a city picked from the main list of SelectedCityActivity.
 * It uses the same layout, size and non-cancellable setup as that activity's
 * showPositioningDialog. It keeps the activity and the chosen city so that SwitchCityClickListener
 * can call selectCity on confirm. The message is the s_switch_city text followed by the city name
 * in quotes.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.CityListVo;

import com.example.chaoyun.util.DimenUtils;

public class SwitchCityDialog extends BaseDialog {

    /**
     * Read by SwitchCityClickListener, which is why these fields are package-visible and set once
     * in the constructor.
     */
    final SelectedCityActivity activity;
    final CityListVo.ListBean bean;

    SwitchCityDialog(SelectedCityActivity activity, Context context, CityListVo.ListBean bean) {
        super(context);
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setDialogParams(dialog, DimenUtils.scaleWidth(620), LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_show_positioning;
    }

    @Override
    public void help(ViewHelper2 helper) {
        helper.setText(R.id.tv_positioning_txt, String.format("%1$s\"%2$s\"", activity.getString(R.string.s_switch_city), bean.city_name));
        // One listener instance serves both buttons and tells them apart by view id.
        helper.setOnClickListener(new SwitchCityClickListener(this), R.id.tv_cancel, R.id.tv_confirm);
    }
}
