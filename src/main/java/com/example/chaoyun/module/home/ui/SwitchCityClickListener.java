/*
 * Handles the two buttons of SwitchCityDialog. Cancel only closes the dialog; confirm passes the
 * dialog's city to SelectedCityActivity.selectCity, which saves it and finishes the activity, and
 * then closes the dialog.
 */
package com.example.chaoyun.module.home.ui;

import android.view.View;

import com.example.chaoyun.R;

 public class SwitchCityClickListener implements  View.OnClickListener {
    private final SwitchCityDialog dialog;

    SwitchCityClickListener(SwitchCityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            dialog.activity.selectCity(dialog.bean);
            dialog.dismiss();
        }
    }
}
