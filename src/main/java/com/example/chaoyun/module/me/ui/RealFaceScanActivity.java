/*
 * Shows the face-scan step of real-name verification; it only sets the title and layout, loads no
 * data and ignores every response, and createIntent builds a launch intent with no extras.
 */
package com.example.chaoyun.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class RealFaceScanActivity extends WrapperMvpActivity<CommonPresenter> {
    public static Intent createIntent(Context context) {
        return new Intent(context, RealFaceScanActivity.class);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    /**
     * Left empty, so any response routed to this screen has no effect.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        titleBar.setTitle(getString(R.string.s_real_name_authentication));
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_real_face_scan;
    }

}
