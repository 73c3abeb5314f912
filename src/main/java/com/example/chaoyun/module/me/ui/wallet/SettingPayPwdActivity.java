/*
 * Collects a six-digit payment password through one EditText mirrored by six dot images, then
 * submits it to the set, edit or reset endpoint. In set and reset mode, the first complete entry
 * is stored and the field cleared. The second entry is kept, and the Done button submits both. In
 * edit mode, each complete entry is first sent to the old-password check. A returned check_secret
 * switches `mode` to TYPE_SET while `type` keeps TYPE_EDIT. The following two entries therefore go
 * to the edit endpoint with that secret. Any successful save marks the cached user info as having
 * a payment password, sets result 1 and finishes.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.ApiResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.CheckOldPaymentPwdVo;

import me.winds.widget.usage.TitleView;

/**
 * 设置支付密码页面
 */
public class SettingPayPwdActivity extends WrapperMvpActivity<CommonPresenter> {
    public static final int TYPE_SET = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_RESET = 2;
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_FORGOT_PASSWORD = 1;

    @BindView(R.id.tv_spp_title)
    public TextView tvSppTitle;
    @BindView(R.id.tv_forgot_password)
    public TextView tvForgotPassword;
    @BindView(R.id.etPassword)
    public EditText etPassword;
    @BindView(R.id.tv_det)
    public TextView tvDet;
    @BindView(R.id.img01)
    public ImageView img01;
    @BindView(R.id.img02)
    public ImageView img02;
    @BindView(R.id.img03)
    public ImageView img03;
    @BindView(R.id.img04)
    public ImageView img04;
    @BindView(R.id.img05)
    public ImageView img05;
    @BindView(R.id.img06)
    public ImageView img06;
    @BindView(R.id.tv_completes)
    public TextView tvCompletes;

    public ImageView[] pwdDots;

    /**
     * Only SOURCE_FORGOT_PASSWORD changes the screen: it makes the forgot-password link visible.
     */
    public int startSource;

    public int mode;    //0:设置密码，1:修改密码，2：忘记密码
    public int type;    //启动时传入的类型，提交时按此选择接口

    /**
     * -1 means nothing is stored, 0 means the first entry is in pwdInputs[0], and 1 means the
     * confirmation is in pwdInputs[1]; Done submits only at 1.
     */
    public int inputStep = -1;
    /**
     * Index 0 holds the first entry and index 1 the confirmation; both are compared before any
     * submit.
     */
    public String[] pwdInputs = new String[2];

    /**
     * Comes from the launch intent (createIntentWithVo) or from a successful old-password check;
     * its check_secret is sent by the edit and reset requests.
     */
    public CheckOldPaymentPwdVo checkOldPaymentPwdVo;

    public static Intent createIntent(Context context, int type, int source) {
        return new Intent(context, SettingPayPwdActivity.class)
                .putExtra("type", type)
                .putExtra("startSource", source);
    }

    public static Intent createIntentWithVo(Context context, int type, int source, CheckOldPaymentPwdVo checkOldPaymentPwdVo) {
        return new Intent(context, SettingPayPwdActivity.class)
                .putExtra("type", type)
                .putExtra("startSource", source)
                .putExtra("checkOldPaymentPwdVo", checkOldPaymentPwdVo);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_setting_pay_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        mode = getIntent().getIntExtra("type", 0);
        type = getIntent().getIntExtra("type", 0);
        startSource = getIntent().getIntExtra("startSource", SOURCE_DEFAULT);
        // Null when the intent was built with createIntent and no old-password check has run yet.
        checkOldPaymentPwdVo = (CheckOldPaymentPwdVo) getIntent().getSerializableExtra("checkOldPaymentPwdVo");

        if (mode == TYPE_EDIT) {
            tvDet.setText(getString(R.string.s_verify_identity));
            tvSppTitle.setText(getString(R.string.s_change_payment_password));
        }
        if (startSource == SOURCE_FORGOT_PASSWORD) {
            tvForgotPassword.setVisibility(View.VISIBLE);
        }

        pwdDots = new ImageView[]{img01, img02, img03, img04, img05, img06};
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The runnable runs 100 ms later, so the dot loop below first shows all six dots.
                // Clearing `s` inside the runnable fires this watcher again with length 0, which
                // hides the dots.
                if (s.length() == 6) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mode == TYPE_SET || mode == TYPE_RESET) {
                                //直接设置密码，需要输入两次
                                inputStep++;
                                // Caps the step at 1, so any later six-digit entry overwrites the
                                // confirmation instead of running past the two-slot array.
                                inputStep = inputStep < 1 ? inputStep : 1;
                                pwdInputs[inputStep] = s.toString();
                                // Only the first entry clears the field. Example: typing 123456
                                // stores it at index 0 and empties the field. Typing 654321 stores
                                // it at index 1 and leaves six dots showing until Done is tapped.
                                if (inputStep == 0) {
                                    tvDet.setText(getString(R.string.s_please_fill_again_confirm));
                                    tvCompletes.setVisibility(View.VISIBLE);
                                    s.delete(0, 6);
                                }

                            } else {
                                //修改密码需要先验证原密码，然后输入两次
                                checkOldPassword(s.toString());
                                // The field is emptied right after the check request is sent,
                                // whatever the server answers.
                                s.delete(0, 6);
                            }

                        }
                    }, 100);
                }
                // Each dot at an index below the current length is shown; the rest are invisible
                // but keep their layout space.
                for (int i = 0; i < pwdDots.length; i++) {
                    if (i < s.length()) {
                        pwdDots[i].setVisibility(View.VISIBLE);
                    } else {
                        pwdDots[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        showKeyboard();

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result code of 1 closes this screen without setting a result of its own.
        if (resultCode == 1) {
            finish();
        }
    }


    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Only errors whose message mentions the old-password check get an extra toast, built from
        // the result's URL field.
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            if (result.getMessage().contains("api/user/check_old_payment_pwd.html")) {
                showToast(result.getUrl());
            }
        }
    }

    @OnClick({R.id.tv_forgot_password, R.id.tv_completes, R.id.ll_aaaa})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forgot_password:
                // Launched with request code 1, so its result code 1 is handled in
                // onActivityResult.
                startActivityForResult(InputVerificationCodeActivity.createIntentWithType(mActivity, 2), 1);
                break;
            case R.id.tv_completes:
                // Done does nothing until a confirmation entry exists, so pwdInputs[1] is non-null
                // whenever submitNewPassword runs.
                if (inputStep == 1) {
                    submitNewPassword();
                }
                break;
            // Tapping this container reopens the keyboard for the password field.
            case R.id.ll_aaaa:
                showKeyboard();
                break;

        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // A successful old-password check hides the forgot link and keeps the returned secret for
        // the later edit request.
        if (url.contains("api/user/check_old_payment_pwd.html")) {
            tvForgotPassword.setVisibility(View.GONE);
            checkOldPaymentPwdVo = (CheckOldPaymentPwdVo) vo;
            enterSetMode();
        } else if (url.contains("api/user/set_payment_password.html")) {
            showToast(getString(R.string.s_set_success));
            // Updates the cached user record so other screens see a payment password as set
            // without refetching it.
            UserInfoVo userInfoVo = WrapperApplication.getUserInfo();
            userInfoVo.was_set_payment_pwd = 1;
            WrapperApplication.setUserInfo(userInfoVo);
            setResult(1);
            finish();
        } else if (url.contains("api/user/edit_payment_password.html")) {
            showToast(getString(R.string.s_modify_success));
            UserInfoVo userInfoVo = WrapperApplication.getUserInfo();
            userInfoVo.was_set_payment_pwd = 1;
            WrapperApplication.setUserInfo(userInfoVo);
            setResult(1);
            finish();
        } else if (url.contains("api/user/reset_payment_password.html")) {
            showToast(getString(R.string.s_modify_success));
            UserInfoVo userInfoVo = WrapperApplication.getUserInfo();
            userInfoVo.was_set_payment_pwd = 1;
            WrapperApplication.setUserInfo(userInfoVo);
            setResult(1);
            finish();
        }
    }

    //输入完毕-提交新密码
    private void submitNewPassword() {
        // The checks run in order: missing first entry, confirmation shorter than six, then
        // mismatch. Only when all three pass is a request sent.
        if (TextUtils.isEmpty(pwdInputs[0])) {
            showToast(getString(R.string.s_payment_password));
        } else if (pwdInputs[1].length() < 6) {
            showToast(getString(R.string.s_input_sex_s));
        } else if (!pwdInputs[0].equals(pwdInputs[1])) {
            showToast(getString(R.string.s_two_passwords_not_match));
        } else {
            // Branches on `type`, the launch value, not on `mode`. After an edit-mode check
            // switches `mode` to TYPE_SET, the edit endpoint with check_secret is still used. The
            // set endpoint uses the keys pwd/confirm_pwd, while edit and reset use
            // payment_pwd/confirm_payment_pwd plus check_secret.
            if (type == TYPE_SET) {
                //设置密码
                presenter.postData("api/user/set_payment_password.html",
                        new CategoryRequest().build(),
                        new ParamsBuilder()
                                .put("pwd", pwdInputs[0])
                                .put("confirm_pwd", pwdInputs[1])
                                .build(),
                        BaseVo.class);
            } else if (type == TYPE_EDIT) {
                //修改密码
                presenter.postData(
                        "api/user/edit_payment_password.html",
                        new CategoryRequest().build(),
                        new ParamsBuilder()
                                .put("check_secret", checkOldPaymentPwdVo.check_secret)
                                .put("payment_pwd", pwdInputs[0])
                                .put("confirm_payment_pwd", pwdInputs[1])
                                .build(),
                        BaseVo.class);
            } else if (type == TYPE_RESET) {
                //忘记密码
                presenter.postData(
                        "api/user/reset_payment_password.html",
                        new CategoryRequest().build(),
                        new ParamsBuilder()
                                .put("check_secret", checkOldPaymentPwdVo.check_secret)
                                .put("payment_pwd", pwdInputs[0])
                                .put("confirm_payment_pwd", pwdInputs[1])
                                .build(),
                        BaseVo.class);
            }
        }
    }

    /**
     * The response is parsed as CheckOldPaymentPwdVo and handled in showContentView's first
     * branch.
     */
    private void checkOldPassword(String oldPassword) {
        presenter.postData(
                "api/user/check_old_payment_pwd.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("old_payment_pwd", oldPassword)
                        .build(),
                CheckOldPaymentPwdVo.class);

    }

    private void enterSetMode() {
        // Without a non-empty check_secret the mode stays TYPE_EDIT, so the next six digits are
        // sent to the old-password check again.
        if (!TextUtils.isEmpty(checkOldPaymentPwdVo.check_secret)) {
            tvDet.setText(getString(R.string.s_setting_payment_password));
            tvSppTitle.setText(getString(R.string.s_set_payment_password));
            mode = TYPE_SET;
            showKeyboard();
        }
    }


    //延迟弹出软键盘
    private void showKeyboard() {
        // Each call posts its own 200 ms runnable that focuses the field and asks the input method
        // to show the keyboard.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                etPassword.setFocusable(true);
                etPassword.setFocusableInTouchMode(true);
                etPassword.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPassword, 0);
            }
        }, 200);
    }
}
