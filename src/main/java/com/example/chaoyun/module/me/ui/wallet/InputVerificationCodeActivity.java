/*
 * Verifies a phone number by SMS code as a step in resetting the payment password. Every server
 * reply arrives in showContentView, which tells the three requests apart by URL: the country-code
 * list fills the picker and opens it, the SMS request starts a 59-second countdown, and a passed
 * code check opens SettingPayPwdActivity. A text watcher copies both fields into phone and code
 * after each edit, so the request methods read those fields rather than the views. When the
 * password screen returns, this activity reports result 1 and closes.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.SelectedAreaDialog;
import com.example.chaoyun.module.me.ui.WheelViewDialog;
import com.example.chaoyun.module.me.vo.AreaCodeVo;
import com.example.chaoyun.module.me.vo.BindingMobileVo;
import com.example.chaoyun.module.me.vo.CheckOldPaymentPwdVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class InputVerificationCodeActivity extends WrapperMvpActivity<CommonPresenter> implements
        WheelViewDialog.WheelSelectListener {

    public static final int DEFAULT_TYPE = 0; //默认类别

    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;
    @BindView(R.id.et_input_phone)
    public EditText etInputPhone;
    @BindView(R.id.et_input_code)
    public EditText etInputCode;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;
    @BindView(R.id.tv_phone_number)
    public TextView tvPhoneNumber;

    /**
     * Each entry is a "+"-prefixed phone code from the server; an empty list means the codes have
     * not been fetched yet.
     */
    public List<String> areaCodes = new ArrayList<>();
    /**
     * Holds the picker type, the last wheel position for each type, and the country code that is
     * sent with both phone requests.
     */
    public BindingMobileVo bindingVo = new BindingMobileVo(DEFAULT_TYPE);

    public String phone;//手机号码
    public String code;//验证码

    /**
     * Taken from the "type" extra in initView and passed on to SettingPayPwdActivity.
     */
    public int pageType;

    public CheckOldPaymentPwdVo checkPaymentPwdVo;

    /**
     * The reply is handled in showContentView, which fills areaCodes and then opens the picker.
     */
    private void requestAreaCodes() {
        presenter.postData("api/country_phone_code/get_country_phone_code.html", new CategoryRequest().build(),
                new ParamsBuilder()
                .build(), AreaCodeVo.class);
    }

    /**
     * 地区选择
     */
    private void pickArea(int type) {
        bindingVo.type = type;
        // The first tap fetches the codes and the picker opens only after they arrive; later taps
        // reuse the cached list.
        if (areaCodes.size() == 0) {
            requestAreaCodes();
        } else {
            showAreaPicker();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, InputVerificationCodeActivity.class);
    }

    public static Intent createIntentWithType(Context context, int type) {
        return new Intent(context, InputVerificationCodeActivity.class).putExtra("type", type);
    }

    /**
     * msg.what carries the seconds left. Starting from 59, each tick shows the count, keeps the
     * button disabled and posts what-1 one second later; at 0 the label is restored and the button
     * re-enabled.
     */
    public Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= 0) {
                tvGetCode.setText(getString(R.string.s_get_code));
                // Drops any queued tick so that a stale message cannot overwrite the restored
                // label.
                countdownHandler.removeCallbacksAndMessages(null);
                tvGetCode.setEnabled(true);
            } else {
                tvGetCode.setText(String.format(getString(R.string.s_reacquire), String.valueOf(msg.what)));
                // The pre-decrement makes the next message carry one second fewer.
                countdownHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                tvGetCode.setEnabled(false);
            }
        }
    };


    /**
     * 申请短信验证码
     */
    private void requestSmsCode() {
        // phone is kept current by readInputs through the text watcher.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        presenter.postData("api/phone_code/get_reset_payment_pwd_phone_code.html", new CategoryRequest().build(),
                new ParamsBuilder()
                .put("phone", phone)
                .put("country_code", bindingVo.userPhoneSelectedCountryCode)
                .build(), CheckOldPaymentPwdVo.class);
    }


    /**
     * Runs after every edit in either field, so phone and code always match what is on screen.
     */
    private void readInputs() {
        phone = etInputPhone.getText().toString();
        code = etInputCode.getText().toString();
    }

    /**
     * 提交
     */
    private void submitCode() {
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.s_please_enter_verification_code));
            return;
        }

        // On success showContentView opens the password-setting screen, passing it the returned
        // CheckOldPaymentPwdVo.
        presenter.postData("api/user/check_forget_payment_pwd_phone_code.html", new CategoryRequest().build(),
                new ParamsBuilder().put("country_code", bindingVo.userPhoneSelectedCountryCode)
                        .put("phone", phone)
                        .put("phone_code", code)
                        .build(), CheckOldPaymentPwdVo.class);

    }

    /**
     * 地区选择器
     */
    private void showAreaPicker() {
        int selectedPosition = 0;
        // Each type keeps its own remembered position, so the wheel reopens at the last choice for
        // that type.
        if (bindingVo.type == DEFAULT_TYPE) {
            selectedPosition = bindingVo.userPhoneWheelViewSelectedPosition;
        } else {
            selectedPosition = bindingVo.inviterPhoneWheelViewSelectedPosition;
        }
        DialogFragment bottomDialog = WheelViewDialog.newInstance(this::onItemSelected,
                SelectedAreaDialog.TYPE_CITY, areaCodes, selectedPosition);
        bottomDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        bottomDialog.show(getSupportFragmentManager(), "PersonalInformationActivity");
    }


    @Override
    public void onItemSelected(String cities, int selectedPosition) {
        // Only the default type stores a selection; a selection made under any other type is
        // ignored.
        if (bindingVo.type == DEFAULT_TYPE) {
            bindingVo.userPhoneWheelViewSelectedPosition = selectedPosition;
            // Strips the leading "+", so a choice of "+44" is stored as "44" for the request
            // parameters.
            bindingVo.userPhoneSelectedCountryCode = cities.substring(1);
            tvPhoneTitle.setText(cities);
        }
    }


    @Override
    public void showContentView(String url, BaseVo data) {
        // All three requests share this callback, so the URL decides how data is cast and handled.
        if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            AreaCodeVo vo = (AreaCodeVo) data;
            for (int i = 0; i < vo.data.size(); i++) {
                areaCodes.add(String.format("+%1$s", vo.data.get(i).phone_code));
            }
            showAreaPicker();
        } else if (url.contains("api/phone_code/get_reset_payment_pwd_phone_code.html")) {
            // Starts the countdown handler at 59 seconds.
            countdownHandler.sendEmptyMessage(59);
        } else if (url.contains("api/user/check_forget_payment_pwd_phone_code.html")) {
            // If the user leaves this screen without the password screen returning, the caller
            // receives 3; onActivityResult replaces this with 1 when request 1 comes back.
            setResult(3);
            checkPaymentPwdVo = (CheckOldPaymentPwdVo) data;
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(SettingPayPwdActivity.createIntentWithVo(mActivity, pageType,
                    DEFAULT_TYPE, checkPaymentPwdVo), 1);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_input_code;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_fill_verification_code));

        // Falls back to DEFAULT_TYPE when the launching intent has no "type" extra.
        pageType = getIntent().getIntExtra("type", DEFAULT_TYPE);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                readInputs();
            }
        };

        etInputPhone.addTextChangedListener(textWatcher);
        etInputCode.addTextChangedListener(textWatcher);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the password screen, whatever its code, reports 1 and closes this screen
        // too, ending the flow.
        if (requestCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.ll_area_code, R.id.tv_get_code, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_area_code:
                pickArea(DEFAULT_TYPE);

                break;
            case R.id.tv_get_code:
                requestSmsCode();
                break;
            case R.id.tv_submit:
                submitCode();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending countdown messages so that none touches the views after the activity is
        // destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }
}
