/*
 * Runs a phone-number registration screen that collects a phone, SMS code, password with
 * confirmation, an optional inviter phone and, when the server asks for it, a real name and ID
 * number. A shared text watcher copies every field into string fields on each edit, and the click
 * handler validates those strings before sending requests through presenter.postData. Each
 * response comes back through showContentView, which picks its branch by a substring of the
 * request URL. The real-name ID check must succeed before registration is allowed while show_auth
 * is 1. A Handler drives the verification-code countdown, and a keyboard listener shifts or hides
 * layout parts while the lower fields have focus.
 */
package com.example.chaoyun.module.me.ui;

import com.example.chaoyun.util.KeyboardHelper;
import app.media.cache.ResourceUtils;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.AreaCodeVo;
import com.example.chaoyun.module.me.vo.AuthStatusVo;
import com.example.chaoyun.module.me.vo.BindingMobileVo;
import com.example.chaoyun.module.me.vo.IdCardVerifyVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.winds.widget.usage.TitleView;

/**
 * 注册页面
 */
public class RegisterActivity extends WrapperMvpActivity<CommonPresenter> implements WheelViewDialog.WheelSelectListener {
    /**
     * Values stored in mobileBinding.type so that one wheel dialog and one selection callback can
     * serve both the user's area code and the inviter's area code.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_INVITER = 1;
    @BindView(R.id.iv_title_left)
    public ImageView ivTitleLeft;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.et_input_phone)
    public EditText etInputPhone;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;
    @BindView(R.id.et_input_code)
    public EditText etInputCode;
    @BindView(R.id.et_input_pwd)
    public EditText etInputPwd;
    @BindView(R.id.iv_open_pwd)
    public ImageView ivOpenPwd;
    @BindView(R.id.et_reenter_password)
    public EditText etReenterPassword;
    @BindView(R.id.iv_open_reenter_pwd)
    public ImageView ivOpenReenterPwd;
    @BindView(R.id.tv_area_code_inviter)
    public TextView tvAreaCodeInviter;
    @BindView(R.id.et_inviter_mobile)
    public EditText etInviterMobile;
    @BindView(R.id.ll_inviter_mobile)
    public LinearLayout llInviter_mobile;
    @BindView(R.id.iv_t_agreement)
    public ImageView ivTAgreement;
    @BindView(R.id.tv_forget_title)
    public TextView tvForgetTitle;
    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;
    @BindView(R.id.tv_certification)
    public TextView tvCertification;
    @BindView(R.id.ll_enter_your_real_name)
    public LinearLayout llEnterYourRealName;
    @BindView(R.id.ll_enter_id_number)
    public LinearLayout llEnterIdNumber;


    @BindView(R.id.et_enter_your_real_name)
    public EditText etEnterYourRealName;//输入真实姓名
    @BindView(R.id.et_enter_number)
    public EditText etEnterNumber;//输入身份证号

    /**
     * Set only from the get_reg_auth_status response; while null, register skips the whole
     * real-name block.
     */
    public AuthStatusVo authStatus;
    /**
     * Non-null only after an idcard_verify response; register needs it when show_auth is 1 and
     * sends its request_id.
     */
    public IdCardVerifyVo idCardVerify;
    public String phone;
    public String code;
    public String realName;
    public String idNumber;
    public String password;
    public String confirmPassword;
    public String inviterMobile;
    public ConfigsVo configs;
    /**
     * Filled once with "+code" strings from the country-code response; selectArea fetches it only
     * while it is empty.
     */
    public List<String> areaCodes = new ArrayList<>();
    /**
     * Height of bottomLayout converted to dp, measured after layout; compared with the keyboard
     * position in keyboardListener.
     */
    public int contentBottom;
    /**
     * True while the real-name, ID-number or inviter field has focus; only then does
     * onKeyboardShown move the layout.
     */
    public boolean realNameFocused;
    public KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int y) {
            if (realNameFocused) {
                // If the bottom layout's dp height is greater than y, hiding bottomLayout is
                // enough; otherwise the content is pushed up by a negative top margin. Example:
                // contentBottom 80 and y 100 give topMargin -20, which dp2px turns into pixels.
                if (contentBottom > y) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    int topMargin = contentBottom - y;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    layoutParams.topMargin = DimenUtils.dp2px(mActivity, topMargin);
                    contentLayout.setLayoutParams(layoutParams);
                }
            }

        }

        @Override
        public void onKeyboardHidden(int y) {
            // Restores whatever onKeyboardShown changed: bottomLayout becomes visible again and
            // any shifted margin goes back to 0.
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            // setLayoutParams is called only when the margin really changed, so each hide does not
            // force a new layout pass.
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                contentLayout.setLayoutParams(layoutParams);
            }
        }
    };
    /**
     * Holds the area-code state for both phone fields: which field the dialog is for, plus each
     * field's wheel position and selected code without the plus sign.
     */
    public BindingMobileVo mobileBinding = new BindingMobileVo(0);
    public View contentLayout;
    public View bottomLayout;

    public KeyboardHelper keyboardHelper;


    public static Intent newIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override
    public void onItemSelected(String text, int position) {
        // mobileBinding.type was set by selectArea before the dialog opened, so it tells which
        // field this pick belongs to.
        if (mobileBinding.type == TYPE_USER) {
            mobileBinding.userPhoneWheelViewSelectedPosition = position;
            // Entries are built as "+%1$s", so substring(1) removes the plus sign: "+86" is stored
            // as "86" while the label still shows "+86".
            mobileBinding.userPhoneSelectedCountryCode = text.substring(1);
            tvPhoneTitle.setText(text);
        } else {
            mobileBinding.inviterPhoneWheelViewSelectedPosition = position;
            mobileBinding.inviterPhoneSelectedCountryCode = text.substring(1);
            tvAreaCodeInviter.setText(text);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mCommonTitle, Intent intent) {
        tvForgetTitle.setText(getString(R.string.s_register_user));
        mCommonTitle.setTitle(getString(R.string.s_registers));

        // These two views are looked up by hand because keyboardListener and the post() below need
        // them.
        contentLayout = findViewById(R.id.layout_content);
        bottomLayout = findViewById(R.id.layout_bottom);
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.init();
        keyboardHelper.setKeyboardListener(keyboardListener);
        // The height is known only after layout, so it is read in a posted Runnable instead of
        // directly here.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                contentBottom = DimenUtils.px2dp(bottomLayout.getHeight());
            }
        });

        ivTitleLeft.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.navigation_icon_close));

        // Only afterTextChanged is used; any edit in any of the seven fields re-reads all of them,
        // so the string fields always match the screen.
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
        etInputPwd.addTextChangedListener(textWatcher);
        etReenterPassword.addTextChangedListener(textWatcher);
        etInviterMobile.addTextChangedListener(textWatcher);
        etEnterYourRealName.addTextChangedListener(textWatcher);
        etEnterNumber.addTextChangedListener(textWatcher);

        // Uses configs the application already holds; when they are absent, loadData fetches them
        // and showContentView applies the same inviter-row rule.
        configs = WrapperApplication.getConfigs();
        if (configs != null) {
            if (configs.open_invite == 1) {
                llInviter_mobile.setVisibility(View.VISIBLE);
            } else {
                llInviter_mobile.setVisibility(View.GONE);
            }

        }

        // Each focus listener below shows the cursor only in the field that gained focus and hides
        // it in all the others.
        etInputPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 焦点改变事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etInputPhone.setCursorVisible(true);//设置光标可见
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(false);
                    etInviterMobile.setCursorVisible(false);
                    etEnterYourRealName.setCursorVisible(false);
                    etEnterNumber.setCursorVisible(false);
                }
            }
        });

        etInputCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 焦点改变事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(true);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(false);
                    etInviterMobile.setCursorVisible(false);
                    etEnterYourRealName.setCursorVisible(false);
                    etEnterNumber.setCursorVisible(false);
                }
            }
        });

        etInputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 焦点改变事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(true);
                    etReenterPassword.setCursorVisible(false);
                    etInviterMobile.setCursorVisible(false);
                    etEnterYourRealName.setCursorVisible(false);
                    etEnterNumber.setCursorVisible(false);
                }
            }
        });

        etReenterPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 焦点改变事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etInputPhone.setCursorVisible(false);
                etInputCode.setCursorVisible(false);
                etInputPwd.setCursorVisible(false);
                etReenterPassword.setCursorVisible(true);
                etInviterMobile.setCursorVisible(false);
                etEnterYourRealName.setCursorVisible(false);
                etEnterNumber.setCursorVisible(false);
            }
        });


        // The real-name, ID-number and inviter fields also set realNameFocused, which turns on the
        // keyboard layout shift for them.
        etEnterYourRealName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 焦点改变事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    realNameFocused = true;
                    Log.i("zhbk", "2 t");
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(false);
                    etInviterMobile.setCursorVisible(false);
                    etEnterYourRealName.setCursorVisible(true);
                    etEnterNumber.setCursorVisible(false);
                    etInviterMobile.setCursorVisible(false);
                } else {
                    realNameFocused = false;
                    Log.i("zhbk", "2 f");
                }

            }
        });

        etEnterNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 焦点改变事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    realNameFocused = true;
                    Log.i("zhbk", "2 t");
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(false);
                    etEnterYourRealName.setCursorVisible(false);
                    etEnterNumber.setCursorVisible(true);
                    etInviterMobile.setCursorVisible(false);
                } else {
                    realNameFocused = false;
                    Log.i("zhbk", "2 f");
                }
            }
        });

        etInviterMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 焦点改变事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    realNameFocused = true;
                    Log.i("zhbk", "2 t");
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(false);
                    etEnterYourRealName.setCursorVisible(false);
                    etEnterNumber.setCursorVisible(false);
                    etInviterMobile.setCursorVisible(true);
                } else {
                    realNameFocused = false;
                    Log.i("zhbk", "2 f");
                }

            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The auth status is requested every time, because it decides whether the real-name and ID
        // rows appear and whether register checks them.
        loadAuthStatus();
        if (configs == null) {
            loadAppConfigs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing queued countdown messages stops ticks that would otherwise keep updating
        // tvGetCode after the activity is gone.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }

    }

    @OnClick({R.id.tv_save,
            R.id.tv_get_code,
            R.id.tv_start_login,
            R.id.iv_open_pwd,
            R.id.iv_open_reenter_pwd,
            R.id.ll_area_code,
            R.id.ll_area_code_inviter,
            R.id.ll_agreement,
            R.id.tv_user_agreemen,
            R.id.tv_privacy_policy,
            R.id.tv_certification
    })
    public void onViewClicked(View view) {
        // Each button only starts an action; results come back later through showContentView.
        switch (view.getId()) {
            case R.id.tv_certification:
                //验证身份证
                verifyIdCard();
                break;
            case R.id.tv_user_agreemen:
                // Paths are relative; openWebPage puts AppConfig.developBaseUrl in front of them.
                openWebPage(getString(R.string.s_user_agreement), "mobile/aboutus/app_user_agreement.html");
                break;
            case R.id.tv_privacy_policy:
                openWebPage(getString(R.string.s_privacy_policy), "mobile/aboutus/app_privacy_agreement.html");
                break;
            case R.id.tv_save:
                register();
                break;
            case R.id.tv_start_login:
                finish();
                break;
            case R.id.iv_open_pwd:
                togglePasswordVisibility();
                break;
            case R.id.iv_open_reenter_pwd:
                toggleReenterPasswordVisibility();
                break;
            case R.id.ll_area_code:
                selectArea(TYPE_USER);
                break;
            case R.id.ll_area_code_inviter:
                selectArea(TYPE_INVITER);
                break;
            case R.id.ll_agreement:
                // The agreement checkbox is the icon's selected state; register refuses to submit
                // while it is unselected.
                ivTAgreement.setSelected(!ivTAgreement.isSelected());
                break;
            case R.id.tv_get_code:
                requestPhoneCode();
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are matched by URL substring, so each branch must use the same path string as
        // the request that produced it.
        if (url.contains("api/v190.common/get_app_configs.html")) {
            configs = (ConfigsVo) vo;
            if (configs != null) {
                // The local_* city and province fields kept on the old configs are copied onto the
                // new object, so replacing the global configs does not lose them.
                ConfigsVo old = WrapperApplication.getConfigs();
                if (old != null) {
                    configs.local_city = old.local_city;
                    configs.local_city_code = old.local_city_code;
                    configs.local_province = old.local_province;
                    configs.local_province_code = old.local_province_code;
                }
                WrapperApplication.setConfigs(configs);

                if (configs.open_invite == 1) {
                    llInviter_mobile.setVisibility(View.VISIBLE);
                } else {
                    llInviter_mobile.setVisibility(View.GONE);
                }
            }
        } else if (url.contains("api/phone_code/get_register_phone_code.html")) {
            showToast(getString(R.string.s_verification));
            // Starts the countdown at 59; countdownHandler then sends one message per second until
            // it reaches 0.
            countdownHandler.sendEmptyMessage(59);
        } else if (url.contains("api/user/register.html")) {
            showToast(getString(R.string.s_registered_successfully));
            Intent data = new Intent();
            data.putExtra("phone", phone);
            data.putExtra("pwd", password);
            // Returns the phone and password to the caller with result code 16, so the caller can
            // fill in its login form.
            setResult(16, data);
            finish();
        } else if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            AreaCodeVo areaCode = (AreaCodeVo) vo;
            // Appends to areaCodes; selectArea only requests this list when areaCodes is empty.
            for (int i = 0; i < areaCode.data.size(); i++) {
                areaCodes.add(String.format("+%1$s", areaCode.data.get(i).phone_code));
            }
            // The dialog opens here on the first tap, after the list arrives, and directly from
            // selectArea on later taps.
            showAreaDialog();
        } else if (url.contains("api/user/idcard_verify.html")) {
            idCardVerify = ((IdCardVerifyVo) vo);
            showToast(getString(R.string.s_authentication_success));
            // The button text changes, but the field values stay editable; the stored idCardVerify
            // is kept until another verify response replaces it.
            tvCertification.setText(getString(R.string.s_recertification));
        } else if (url.contains("api/user/get_reg_auth_status.html")) {
            authStatus = ((AuthStatusVo) vo);
            // The real-name and ID rows are only ever made visible here, never hidden again.
            if (authStatus.show_auth == 1) {
                llEnterYourRealName.setVisibility(View.VISIBLE);
                llEnterIdNumber.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 获取手机验证码
     */
    private void requestPhoneCode() {
        // phone is the copy kept by readInputs; it is null until the first edit, and
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        presenter.postData("api/phone_code/get_register_phone_code.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("country_code", mobileBinding.userPhoneSelectedCountryCode)
                        .put("phone", phone).build(),
                BaseVo.class);
    }

    /**
     * 获取国际区号
     */
    private void loadAreaCodes() {
        presenter.postData("api/country_phone_code/get_country_phone_code.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(),
                AreaCodeVo.class);
    }

    /**
     * 选择区号
     */
    private void selectArea(int type) {
        // The type must be stored before the dialog opens, because onItemSelected and
        // showAreaDialog read it to pick the field.
        mobileBinding.type = type;
        if (areaCodes.size() == 0) {
            loadAreaCodes();
        } else
            showAreaDialog();
    }

    /**
     * 请求用户注册验证身份证的单前阶段
     */
    private void loadAuthStatus() {
        presenter.postData("api/user/get_reg_auth_status.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(),
                AuthStatusVo.class);
    }

    /**
     * 验证身份证
     */
    private void verifyIdCard() {
        // These checks run in the same order as in register, and the SMS code is sent along with
        // the phone for the ID check.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_please_enter));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.s_p_correct));
            return;
        }
        if (TextUtils.isEmpty(realName)) {
            showToast(getString(R.string.s_enter_your_real_name));
            return;
        }

        if (TextUtils.isEmpty(idNumber)) {
            showToast(getString(R.string.s_enter_number));
            return;
        }

        // Only a minimum of 18 characters is checked here; longer values are passed through as
        // they are.
        if (idNumber.length() < 18) {
            showToast(getString(R.string.s_enter_number_wan));
            return;
        }

        presenter.postData("api/user/idcard_verify.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("phone", phone)
                        .put("code", code)
                        .put("idcard", idNumber)
                        .put("user_name", realName)
                        .build(),
                IdCardVerifyVo.class);

    }

    /**
     * Called after every edit, so register and verifyIdCard work on these copies, not on the
     * EditTexts.
     */
    private void readInputs() {
        phone = etInputPhone.getText().toString();
        code = etInputCode.getText().toString();
        password = etInputPwd.getText().toString();
        confirmPassword = etReenterPassword.getText().toString();
        inviterMobile = etInviterMobile.getText().toString();

        // 真实姓名、身份证
        realName = etEnterYourRealName.getText().toString();
        idNumber = etEnterNumber.getText().toString();

    }

    private void register() {
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_please_enter));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.s_p_correct));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.s_c_pwd));
            return;
        }

        // 6-18位！
        if (password.length() < 6 || password.length() > 18) {
            showToast(getString(R.string.s_c_pwd));
            return;
        }
        // 密码要求校验
        int strength = getPasswordStrength(password);
        if (strength < 2) {
            showToast(getString(R.string.s_c_pwd));
            return;
        }

        if (!password.equals(confirmPassword)) {
            showToast(getString(R.string.s_i_pwd));
            return;
        }

        // Skipped completely while the auth status is unknown; otherwise, with show_auth 1, both
        // fields and a prior successful ID check are required.
        if (authStatus != null) {
            if (authStatus.show_auth == 1) {
                // 校验 真实姓名 身份证号id
                if (TextUtils.isEmpty(realName)) {
                    showToast(getString(R.string.s_enter_your_real_name));
                    return;
                }

                if (TextUtils.isEmpty(idNumber)) {
                    showToast(getString(R.string.s_enter_number));
                    return;
                }

                if (idNumber.length() < 18) {
                    showToast(getString(R.string.s_enter_number_wan));
                    return;
                }

                if (idCardVerify == null) {
                    showToast(getString(R.string.s_your_id_card_first));
                    return;
                }
            }
        }


        // This local copy shadows the field and is the value that becomes invite_phone in the
        // request below.
        String inviterMobile = etInviterMobile.getText().toString();
        // The inviter phone is mandatory only when invitations are both open and required;
        // otherwise an empty value is allowed.
        if (configs != null && configs.invite_must == 1 && configs.open_invite == 1) {
            if (TextUtils.isEmpty(inviterMobile)) {
                showToast(getString(R.string.s_inviters_mobile));
                return;
            }
        }


        if (!ivTAgreement.isSelected()) {
            showToast(getString(R.string.s_please_agreement));
            return;
        }

        presenter.postData("api/user/register.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("country_code", mobileBinding.userPhoneSelectedCountryCode)
                        .put("phone", phone)
                        .put("phone_code", code)
                        .put("pwd", password)
                        .put("confirm_pwd", confirmPassword)
                        .putOptional("invite_phone", inviterMobile)
                        .putOptional("user_name", realName)
                        .putOptional("idcard", idNumber)
                        .putOptional("request_id", idCardVerify != null ? idCardVerify.request_id : "")
                        .build(),
                BaseVo.class);

    }


    /**
     * 检验密码难度
     * 密码强度级别：1：弱类型 2：中间类型 3：强类型
     */
    private int getPasswordStrength(String password) {
        // Each counter is a 0/1 flag for whether its character class appears at least once; their
        // sum is the score, 0 to 3. Example: "Ab1!" sets all three and returns 3.
        int num = 0, let = 0, sym = 0;
        for (int i = 0; i < password.length(); i++) {
            String character = password.substring(i, i + 1);
            Pattern pattern;
            // Each character is tested one at a time as a one-character string, so matches() needs
            // the whole one-char string to fit the class.
            if (character.matches("[0-9]"))  //判断是否是数字
                if (num == 0) {
                    num = 1;
                }
            pattern = Pattern.compile("\"[a-zA-z]\"");
            if (character.matches("[a-zA-z]"))   //判断是否是字母
                if (let == 0) {
                    let = 1;
                }
            if (character.matches("[`~!@#$%^&*()_\\-\\+=\\}\\];:'\"\\|,\\./<>\\[\\{\\\\]"))   //判断是否是特殊字符
                if (sym == 0) {
                    sym = 1;
                }
        }
        int strength = num + sym + let;
        return strength;
    }

    private void showAreaDialog() {
        // Reopens the wheel at the last position chosen for that same field, so the user and
        // inviter selections are remembered separately.
        int position = mobileBinding.type == TYPE_USER ? mobileBinding.userPhoneWheelViewSelectedPosition : mobileBinding.inviterPhoneWheelViewSelectedPosition;
        DialogFragment fragment = WheelViewDialog.newInstance(this::onItemSelected, SelectedAreaDialog.TYPE_CITY, areaCodes, position);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        fragment.show(getSupportFragmentManager(), "PersonalInformationActivity");
    }

    /**
     * 设置密码可见或不可见
     */
    private void togglePasswordVisibility() {
        // The icon's selected state tracks whether the password is shown as plain text; each tap
        // flips both the input type and that state.
        if (ivOpenPwd.isSelected()) {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenPwd.setSelected(false);

        } else {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenPwd.setSelected(true);
        }
    }

    /**
     * 加载app全局配置
     */
    private void loadAppConfigs() {
        // Turns off the presenter's dialog flag just before the configs request.
        presenter.setNeedDialog(false);
        presenter.postData("api/v190.common/get_app_configs.html",
                new CategoryRequest().build(),
                null,
                ConfigsVo.class);
    }

    private void openWebPage(String title, String url) {
        WebParameterVo webVo = new WebParameterVo();
        webVo.title = title;
        // Example: the agreement path becomes developBaseUrl followed by
        // "mobile/aboutus/app_user_agreement.html".
        webVo.loadUrl = String.format("%1$s%2$s", AppConfig.developBaseUrl, url);
        Intent bb = WebViewActivity.createIntent(mActivity, webVo, 3);
        startActivity(bb);
    }

    /**
     * 重新输入密码
     */
    private void toggleReenterPasswordVisibility() {
        // Same toggle as togglePasswordVisibility, applied to the confirm field and its own icon.
        if (ivOpenReenterPwd.isSelected()) {
            etReenterPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenReenterPwd.setSelected(false);
        } else {
            etReenterPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenReenterPwd.setSelected(true);
        }
    }

    // 验证码倒计时，msg.what 为剩余秒数
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At 0 the button text is restored, any queued ticks are dropped and the button is
            // enabled again.
            if (msg.what <= 0) {
                tvGetCode.setText(getString(R.string.s_get_code));
                countdownHandler.removeCallbacksAndMessages(null);
                tvGetCode.setEnabled(true);
            } else {
                // msg.what is the number of seconds left; it is shown in the button text, and the
                // same number minus one is sent back after 1000 ms, so 59 counts down to 0 in
                // about a minute with the button disabled.
                tvGetCode.setText(String.format(getString(R.string.s_reacquire), String.valueOf(msg.what)));
                countdownHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                tvGetCode.setEnabled(false);
            }
        }
    };
}
