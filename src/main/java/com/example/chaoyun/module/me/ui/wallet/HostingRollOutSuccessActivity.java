/*
 * Shows a confirmation screen after a roll-out, with a title taken from a string resource; tapping
 * the complete button finishes the activity and returns to whatever launched it. No data is
 * loaded, and the server-response callback does nothing.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class HostingRollOutSuccessActivity extends WrapperMvpActivity<CommonPresenter> {

    /**
     * Builds a plain explicit intent with no extras, because the screen reads no input from its
     * caller.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HostingRollOutSuccessActivity.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_hosting_roll_out_success;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_roll_out));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick(R.id.tv_complete)
    public void onViewClicked() {
        finish();
    }
}
