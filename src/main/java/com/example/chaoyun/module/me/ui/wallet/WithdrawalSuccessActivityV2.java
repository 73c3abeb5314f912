/*
 * Result screen that uses the same layout as WithdrawalSuccessActivity but shows a caller-supplied
 * tip in tvWithdrawal. The tip travels in the launching Intent under the key "tip", put there by
 * the static getIntent factory and read back in initView.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

import me.winds.widget.usage.TitleView;

public class WithdrawalSuccessActivityV2 extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.tv_withdrawal)
    public TextView tvWithdrawal;

    public String tipText;
    /**
     * This factory takes a Context and a tip, so it does not clash with Activity's no-argument
     * getIntent(), which initView calls to read the launching Intent.
     */
    public static Intent getIntent(Context context, String tip) {
        return new Intent(context, WithdrawalSuccessActivityV2.class).putExtra("tip",tip);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // If the extra is missing this is null, and the TextView then shows empty text.
        tipText = getIntent().getStringExtra("tip");
        titleView.setTitle(getString(R.string.s_show_result));
        tvWithdrawal.setText(tipText);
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

    @OnClick(R.id.tv_intercept_calculation)
    public void onViewClicked() {
        finish();
    }
}
