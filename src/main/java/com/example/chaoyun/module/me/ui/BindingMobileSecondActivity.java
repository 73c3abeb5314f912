/*
 * Registers a WeChat user by binding a phone number, with an optional inviter phone and, when the
 * server asks for it, a real-name ID check. One text watcher copies all five input fields into
 * string fields on every edit. The click handlers validate those cached strings before posting
 * through the presenter. Every reply arrives in showContentView, which dispatches on the request
 * path and updates the shared state: app configs, the code reply, the ID-verification result and
 * the area-code list. The code request must succeed before registration can demand ID fields. A
 * successful register returns RESULT_FIRST_USER and closes the screen.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.annotation.SuppressLint;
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
import com.example.chaoyun.module.me.vo.BindWXPhoneCodeVo;
import com.example.chaoyun.module.me.vo.BindingMobileVo;
import com.example.chaoyun.module.me.vo.IdCardVerifyVo;
import com.example.chaoyun.module.me.vo.WxUserInfoVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class BindingMobileSecondActivity extends WrapperMvpActivity<CommonPresenter> implements WheelViewDialog.WheelSelectListener {

    /**
     * 用户手机号账号
     */
    public static final int TYPE_USER_PHONE = 0;

    /**
     * 邀请人手机号
     */
    public static final int TYPE_INVITER_PHONE = 1;

    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;
    @BindView(R.id.tv_inviter_phone_title)
    public TextView tvInviterPhoneTitle;
    @BindView(R.id.iv_delete_input_code)
    public ImageView ivDeleteInputCode;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.et_input_code)
    public EditText etInputCode;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;
    @BindView(R.id.et_input_phone)
    public EditText etInputPhone;
    @BindView(R.id.ll_inviter)
    public LinearLayout llInviter;
    @BindView(R.id.et_input_inviter)
    public EditText etInputInviter;
    @BindView(R.id.iv_delete_input_inviter)
    public ImageView ivDeleteInputInviter;
    @BindView(R.id.et_enter_your_real_name_binding)
    public EditText etEnterYourRealName;
    @BindView(R.id.et_enter_number_binding)
    public EditText etEnterNumber;
    @BindView(R.id.tv_certification_binding)
    public TextView tvCertificationBinding;
    @BindView(R.id.ll_enter_your_real_name_binding)
    public LinearLayout llEnterYourRealName;
    @BindView(R.id.ll_enter_id_number_binding)
    public LinearLayout llEnterIdNumber;

    /**
     * 用户手机号
     */
    public String phone;

    /**
     * 验证码
     */
    public String verifyCode;

    /**
     * 邀请人手机号
     */
    public String inviterPhone;

    /**
     * 实名认证姓名
     */
    public String realName;

    /**
     * 实名认证身份证
     */
    public String idNumber;

    /**
     * Runs the resend countdown, with msg.what holding the seconds left. Starting at 59, each
     * message shows the count, disables the button and posts what-1 one second later. So 59, 58 …
     * 1 are shown, and the message carrying 0 restores the resend text and re-enables the button.
     */
    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= 0) {
                tvGetCode.setText(getString(R.string.s_reacquires));
                countdownHandler.removeCallbacksAndMessages(null);
                tvGetCode.setEnabled(true);
                tvGetCode.setSelected(false);
            } else {
                tvGetCode.setText(String.format(getString(R.string.s_reacquire), String.valueOf(msg.what)));
                // The predecrement changes msg.what before it is sent, so the next message carries
                // one second less.
                countdownHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                tvGetCode.setEnabled(false);
                tvGetCode.setSelected(true);
            }
        }
    };

    /**
     * Holds which phone field the area dialog currently serves (type), plus the chosen code and
     * wheel position for each field.
     */
    public BindingMobileVo bindingVo = new BindingMobileVo(0);

    /**
     * Shared by both phone fields; an empty list means not loaded, so the next area tap requests
     * it.
     */
    public List<String> areaCodes = new ArrayList<>();

    /**
     * Null until the application cache or the configs reply provides it; open_invite controls the
     * inviter row and must_invite makes the inviter phone mandatory.
     */
    public ConfigsVo configs;

    /**
     * Set by the code reply; its show_auth flag decides whether registration requires real-name
     * verification.
     */
    public BindWXPhoneCodeVo bindPhoneCode;

    /**
     * Non-null only after a successful ID verification; its request_id is sent with registration.
     */
    public IdCardVerifyVo idCardVerify;

    /**
     * 微信用户信息
     */
    public WxUserInfoVo wxUserInfo;

    @Override
    public int getViewLayout() {
        return R.layout.activity_binding_mobile_second;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent bundle) {
        // Filled by createIntent; submitRegister reads unionid, nickname and headimgurl from it.
        wxUserInfo = (WxUserInfoVo) getIntent().getSerializableExtra("wxUserInfoVo");

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                onInputChanged(BindingMobileSecondActivity.this);
            }
        };

        // The same watcher serves all five fields, so any edit re-reads every field through
        // readInputs.
        etInputCode.addTextChangedListener(textWatcher);
        etInputPhone.addTextChangedListener(textWatcher);
        etInputInviter.addTextChangedListener(textWatcher);
        etEnterYourRealName.addTextChangedListener(textWatcher);
        etEnterNumber.addTextChangedListener(textWatcher);

        // Cached configs set the inviter row at once; if none are cached, loadData requests them
        // and showContentView sets the row.
        configs = WrapperApplication.getConfigs();
        if (configs != null) {
            if (configs.open_invite == 1) {
                llInviter.setVisibility(View.VISIBLE);
            } else {
                llInviter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent bundle) {
        if (configs == null) {
            requestAppConfigs();
        }
    }

    /**
     * 输入框内容变化
     */
    private static void onInputChanged(BindingMobileSecondActivity activity) {
        activity.readInputs();
    }

    private void requestAppConfigs() {
        presenter.setNeedDialog(false);
        presenter.postData("api/v190.common/get_app_configs.html", new CategoryRequest().build(), null, ConfigsVo.class);
    }

    /**
     * 请求绑定手机号验证码
     */
    private void requestBindPhoneCode() {
        // Works on the cached phone string from readInputs, not on the field directly.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        // Uses the user phone's selected country code, which only changes when a code is picked
        // for the user phone field.
        presenter.postData("api/phone_code/get_bind_phone_code.html", new CategoryRequest().build(), new ParamsBuilder().put("country_code", bindingVo.userPhoneSelectedCountryCode).put("phone", phone).withDefaults().build(), BindWXPhoneCodeVo.class);
    }

    /**
     * 请求国家区号
     */
    private void requestAreaCodes() {
        presenter.postData("api/country_phone_code/get_country_phone_code.html", new CategoryRequest().build(), new ParamsBuilder().build(), AreaCodeVo.class);
    }

    public static Intent createIntent(Context from, WxUserInfoVo wxUserInfo) {
        return new Intent(from, BindingMobileSecondActivity.class).putExtra("wxUserInfoVo", wxUserInfo);
    }

    @OnClick({R.id.ll_area_code, R.id.tv_get_code, R.id.tv_save, R.id.iv_delete_input_code, R.id.tv_certification_binding, R.id.ll_inviter_area_code, R.id.iv_delete_input_inviter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                submitRegister();
                break;

            case R.id.tv_get_code:
                requestBindPhoneCode();
                break;

            case R.id.iv_delete_input_code:
                etInputPhone.setText("");
                break;

            case R.id.iv_delete_input_inviter:
                etInputInviter.setText("");
                break;

            case R.id.tv_certification_binding:
                submitIdCardVerify();
                break;

            case R.id.ll_area_code:
                selectAreaCode(TYPE_USER_PHONE);
                break;

            case R.id.ll_inviter_area_code:
                selectAreaCode(TYPE_INVITER_PHONE);
                break;
        }
    }

    /**
     * 根据类型选择区号
     *
     * @param type 0用户注册手机号区号，1填写邀请人手机号区号
     */
    private void selectAreaCode(int type) {
        // Records which field is choosing before the list loads or the dialog opens;
        // showAreaDialog and onItemSelected read it to pick the start position and the
        // destination.
        bindingVo.type = type;
        // Empty list: request codes and let showContentView open the dialog once they arrive.
        if (areaCodes.size() == 0) {
            requestAreaCodes();
        } else {
            showAreaDialog();
        }
    }


    /**
     * 提交实名认证
     */
    private void submitIdCardVerify() {
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_please_enter));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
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
        // Rejects IDs shorter than 18 characters, e.g. 17; longer input passes this check.
        if (idNumber.length() < 18) {
            showToast(getString(R.string.s_enter_number_wan));
            return;
        }
        // Phone and code are sent with the name and ID; showContentView stores the reply in
        // idCardVerify.
        presenter.postData("api/user/idcard_verify.html", new CategoryRequest().build(), new ParamsBuilder().put("phone", phone).put("code", verifyCode).put("idcard", idNumber).put("user_name", realName).build(), IdCardVerifyVo.class);
    }

    /**
     * 提交注册账号
     */
    private void submitRegister() {

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            showToast(String.format("%1$s%2$s", getString(R.string.s_please), getString(R.string.s_enter_code)));
            return;
        }

        // ID fields are required only when the code reply set show_auth to 1; with no code reply
        // yet, this block is skipped.
        if (bindPhoneCode != null && bindPhoneCode.show_auth == 1) {
            if (TextUtils.isEmpty(realName)) {
                showToast(getString(R.string.s_enter_your_real_name));
                return;
            } else if (TextUtils.isEmpty(idNumber)) {
                showToast(getString(R.string.s_enter_number));
                return;
            } else if (idNumber.length() < 18) {
                showToast(getString(R.string.s_enter_number_wan));
                return;
            }

            // Filled-in fields aren't enough: the ID check must have succeeded first.
            if (idCardVerify == null) {
                showToast(getString(R.string.s_your_id_card_first));
                return;
            }
        }

        // The inviter phone is mandatory only when configs are loaded and must_invite is 1.
        if (configs != null && configs.must_invite == 1 && TextUtils.isEmpty(inviterPhone)) {
            showToast(getString(R.string.s_inviters_mobiles));
            return;
        }

        // Needs the WeChat data from the launch intent; request_id is the empty string when no ID
        // verification was stored.
        presenter.postData("api/user/register.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().put("country_code", bindingVo.userPhoneSelectedCountryCode).put("phone", phone).put("phone_code", verifyCode).putOptional("invite_phone", inviterPhone)
                .put("unionid", wxUserInfo.unionid).put("nick_name", wxUserInfo.nickname).put("header_image", wxUserInfo.headimgurl).putOptional("user_name", realName).putOptional("idcard", idNumber).putOptional("request_id", idCardVerify != null ? idCardVerify.request_id : "").build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are routed by substring match on the request path.
        if (url.contains("api/v190.common/get_app_configs.html")) {
            ConfigsVo configs = (ConfigsVo) vo;
            if (configs != null) {
                // Keeps the locally known city and province from the cached configs, because the
                // fresh server copy replaces the cache just below.
                ConfigsVo cachedConfigs = WrapperApplication.getConfigs();
                if (cachedConfigs != null) {
                    configs.local_city = cachedConfigs.local_city;
                    configs.local_city_code = cachedConfigs.local_city_code;
                    configs.local_province = cachedConfigs.local_province;
                    configs.local_province_code = cachedConfigs.local_province_code;
                }
                this.configs = configs;
                WrapperApplication.setConfigs(configs);
                if (configs.open_invite == 1) {
                    llInviter.setVisibility(View.VISIBLE);
                } else {
                    llInviter.setVisibility(View.GONE);
                }
            }
        } else if (url.contains("api/phone_code/get_bind_phone_code.html")) {
            bindPhoneCode = (BindWXPhoneCodeVo) vo;
            // Starts the countdown at 59 seconds; see countdownHandler.
            countdownHandler.sendEmptyMessage(59);

            // A show_auth of 1 reveals the name and ID rows; other values leave them unchanged.
            if (bindPhoneCode.show_auth == 1) {
                llEnterYourRealName.setVisibility(View.VISIBLE);
                llEnterIdNumber.setVisibility(View.VISIBLE);
            }
        } else if (url.contains("api/user/register.html")) {
            // BindingMobileActivity.onActivityResult finishes itself when it receives this code.
            setResult(RESULT_FIRST_USER);
            finish();
        } else if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            AreaCodeVo areaCodeVo = (AreaCodeVo) vo;
            for (int i = 0; i < areaCodeVo.data.size(); i++) {
                // Stores codes as "+<code>", e.g. "+86"; onItemSelected strips the plus.
                areaCodes.add(String.format("+%1$s", areaCodeVo.data.get(i).phone_code));
            }
            showAreaDialog();
        } else if (url.contains("api/user/idcard_verify.html")) {
            // Stored for submitRegister; the button text switches to the recertify label so
            // another check can be run.
            idCardVerify = (IdCardVerifyVo) vo;
            showToast(getString(R.string.s_authentication_success));
            tvCertificationBinding.setText(getString(R.string.s_recertification));
        }
    }

    private void readInputs() {
        phone = etInputPhone.getText().toString();
        verifyCode = etInputCode.getText().toString();
        inviterPhone = etInputInviter.getText().toString();

        // The clear icon beside the phone field follows the phone text, and the inviter clear icon
        // follows the inviter text.
        ivDeleteInputCode.setVisibility(!TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
        ivDeleteInputInviter.setVisibility(TextUtils.isEmpty(inviterPhone) ? View.GONE : View.VISIBLE);

        realName = etEnterYourRealName.getText().toString();
        idNumber = etEnterNumber.getText().toString();

    }

    private void showAreaDialog() {

        // Reopens the wheel at the position last chosen for the field now being edited.
        int position =  bindingVo.type == TYPE_USER_PHONE ?
                        bindingVo.userPhoneWheelViewSelectedPosition :
                        bindingVo.inviterPhoneWheelViewSelectedPosition;

        // The method reference routes selections to onItemSelected, which uses bindingVo.type to
        // decide the target field.
        DialogFragment dialogFragment = WheelViewDialog.newInstance(this::onItemSelected, SelectedAreaDialog.TYPE_CITY, areaCodes, position);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), "BindingMobileActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so none of them update views after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    public void onItemSelected(String item, int position) {

        if (bindingVo.type == TYPE_USER_PHONE) {
            bindingVo.userPhoneWheelViewSelectedPosition = position;
            // substring(1) removes the plus: "+86" yields "86", which requestBindPhoneCode and
            // submitRegister send as country_code.
            bindingVo.userPhoneSelectedCountryCode = item.substring(1);
            tvPhoneTitle.setText(item);
        } else {
            bindingVo.inviterPhoneWheelViewSelectedPosition = position;
            // Kept separately from the user phone's values, so each field remembers its own code
            // and wheel row.
            bindingVo.inviterPhoneSelectedCountryCode = item.substring(1);
            tvInviterPhoneTitle.setText(item);
        }

    }

}
