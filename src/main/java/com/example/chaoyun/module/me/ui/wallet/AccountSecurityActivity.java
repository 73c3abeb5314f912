/*
 * Shows the account security screen. The login-password and pay-password rows are labelled
 * "modify" or "settings" from the cached user info in WrapperApplication. The pay-password and
 * cancellation rows are shown or hidden by flags in the cached configs. Row clicks open the
 * password or cancellation screens. Their results return through onActivityResult: result 1
 * refreshes the labels, and result 35 is passed up before this screen closes.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.CancellationAccountActivity;

import me.winds.widget.usage.TitleView;

public class AccountSecurityActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.tv_login_password_type)
    public TextView tvLoginPasswordType;
    @BindView(R.id.tv_pay_password_type)
    public TextView tvPayPasswordType;
    @BindView(R.id.ll_pay_password)
    public LinearLayout llPayPassword;
    @BindView(R.id.ll_cancellation_account)
    public LinearLayout llCancellationAccount;

    /**
     * Snapshot of the cached user, replaced on every updateSecurityStatus call; while it is null,
     * taps on either password row do nothing.
     */
    public UserInfoVo userInfo;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, AccountSecurityActivity.class);
    }

    /**
     * Reads WrapperApplication afresh each time so the labels follow changes a child screen made.
     * A null user leaves the label texts untouched, and null configs leave the pay-password row's
     * visibility as it was.
     */
    private void updateSecurityStatus() {
        userInfo = WrapperApplication.getUserInfo();
        if (userInfo != null) {
            tvLoginPasswordType.setText(getString(userInfo.was_set_login_pwd == 1 ? R.string.s_modify : R.string.s_settings));
            tvPayPasswordType.setText(getString(userInfo.was_set_payment_pwd == 1 ? R.string.s_modify : R.string.s_settings));
        }
        ConfigsVo configs = WrapperApplication.getConfigs();
        if (configs != null) {
            llPayPassword.setVisibility(configs.open_qianbao == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_account_security));
        ConfigsVo configs = WrapperApplication.getConfigs();
        if (configs != null) {
            // The cancellation row's visibility is decided only here, once per creation, and is
            // not redone on refresh.
            llCancellationAccount.setVisibility(configs.destroy_account == 1 ? View.VISIBLE : View.GONE);
        }
        updateSecurityStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so any child screen returning 1 causes a
        // refresh, whichever request started it.
        if (resultCode == 1) {
            updateSecurityStatus();
        } else if (resultCode == 35) {
            // Passes 35 on unchanged to the activity that started this one, then closes.
            setResult(35);
            finish();
        }
    }

    @Override
    public void loadData(Bundle bundle, Intent paramIntent) {
    }

    @OnClick({R.id.ll_login_password, R.id.ll_pay_password, R.id.ll_cancellation_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cancellation_account: {
                Intent intent = CancellationAccountActivity.getStartIntent(mActivity);
                // Request code 35 has no effect on return; only the resultCode is checked in
                // onActivityResult.
                startActivityForResult(intent, 35);
                break;
            }
            case R.id.ll_login_password: {
                // The second argument is 0 when no login password exists and 1 otherwise.
                if (userInfo == null) {
                    break;
                }
                startActivity(LoginPwdActivity.createIntent(mActivity, userInfo.was_set_login_pwd == 0 ? 0 : 1));
                break;
            }
            case R.id.ll_pay_password: {
                if (userInfo == null) {
                    break;
                }
                // With no payment password yet, the verification-code screen comes first;
                // otherwise the pay-password screen opens directly. Both use request code 1, so a
                // result of 1 from either refreshes the labels.
                if (userInfo.was_set_payment_pwd == 0) {
                    startActivityForResult(InputVerificationCodeActivity.createIntent(mActivity), 1);
                } else {
                    startActivityForResult(SettingPayPwdActivity.createIntent(mActivity, 1, 1), 1);
                }
                break;
            }
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_account_security;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }
}
