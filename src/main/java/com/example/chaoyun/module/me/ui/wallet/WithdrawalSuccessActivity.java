/*
 * Result screen shown after a withdrawal: it sets a fixed title from resources, loads no data and
 * ignores responses, and its one button only closes the screen.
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

public class WithdrawalSuccessActivity extends WrapperMvpActivity<CommonPresenter> {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, WithdrawalSuccessActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_show_details));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_withdrawal_success;
    }

    /**
     * Closes the screen without setting a result, so the starting screen gets no result code from
     * here.
     */
    @OnClick(R.id.tv_intercept_calculation)
    public void onViewClicked() {
        finish();
    }
}
