/*
 * Resets the login password using a phone verification code. The phone number comes from the
 * stored user info. One TextWatcher copies the three input fields into String fields through
 * readInputs, and submitResetPassword checks those copies before posting. Asking for a code posts
 * the phone with the chosen country code, and only the success reply in showContentView starts the
 * countdown on the get-code button. Area codes are fetched on the first picker open and kept in
 * areaCodes; the wheel dialog's selection rewrites the country code sent with later requests.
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
import android.text.InputType;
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
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.SelectedAreaDialog;
import com.example.chaoyun.module.me.ui.WheelViewDialog;
import com.example.chaoyun.module.me.vo.AreaCodeVo;
import com.example.chaoyun.module.me.vo.BindingMobileVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

/**
 * 设置/修改登录密码
 */
public class LoginPwdActivity extends WrapperMvpActivity<CommonPresenter> implements WheelViewDialog.WheelSelectListener {

    public static final int TYPE_SET = 0;
    public static final int TYPE_MODIFY = 1;
    public static final int TYPE_USER_PHONE = 0;


    /**
     * Builds the launch intent; initView reads the "type" extra back and uses 0 (TYPE_SET) when it
     * is absent.
     */
    public static Intent createIntent(Context context, int type) {
        return new Intent(context, LoginPwdActivity.class)
                .putExtra("type", type);
    }

    /**
     * Set from the intent in initView; nothing else in this class branches on it.
     */
    public int type;
    @BindView(R.id.tv_phone_number)
    public TextView tvPhoneNumber;

    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;

    @BindView(R.id.ll_area_code)
    public LinearLayout llAreaCode;

    @BindView(R.id.et_input_code)
    public EditText etInputCode;

    @BindView(R.id.et_input_pwd)
    public EditText etInputPwd;

    @BindView(R.id.et_reenter_password)
    public EditText etReenterPassword;
    // 输入框变化监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit to the code, password or confirm field, and each run re-reads
            // all three. Until the first edit the three Strings stay null, which TextUtils.isEmpty
            // treats as empty.
            readInputs();
        }
    };
    /**
     * phone is filled once in initView; the other three are written only by readInputs.
     */
    public String phone, verificationCode, newPassword, confirmPassword; // 手机号 验证码 新密码 确认密码
    /**
     * Holds the selected country code and wheel positions; the country code goes out with both the
     * code request and the reset request.
     */
    public BindingMobileVo mobileInfo = new BindingMobileVo(0);

    @OnClick({R.id.iv_open_pwd, R.id.iv_open_reenter_pwd, R.id.tv_get_code, R.id.tv_submit, R.id.ll_area_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_open_pwd:
                togglePwdVisibility();
                break;
            case R.id.iv_open_reenter_pwd:
                toggleReenterPwdVisibility();
                break;
            case R.id.tv_get_code:
                requestPhoneCode();
                break;
            case R.id.tv_submit:
                submitResetPassword();
                break;
            case R.id.ll_area_code:
                // Passing 0 makes the picker read and write the user-phone slot of mobileInfo.
                chooseAreaCode(0);
                break;
        }
    }

    // 倒计时handler
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Counts down through message codes. A message with what > 0 shows that number and
            // posts what - 1 one second later; what 0 restores the label and re-enables the
            // button. Starting at 59 shows 59, 58 … 1 and resets after about 59 seconds.
            if (msg.what <= 0) {
                tvGetCode.setText(getString(R.string.s_get_code));
                // Drops any pending countdown message so the button stays idle.
                countdownHandler.removeCallbacksAndMessages(null);
                tvGetCode.setEnabled(true);
            } else {
                tvGetCode.setText(String.format(getString(R.string.s_reacquire), String.valueOf(msg.what)));
                // Decrements msg.what before posting, so the next message carries the next lower
                // number.
                countdownHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                tvGetCode.setEnabled(false);
            }
        }
    };

    public List<String> areaCodes = new ArrayList<>();

    @Override
    public int getViewLayout() {
        return R.layout.activity_login_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_up_login_pwd));
        type = getIntent().getIntExtra("type", 0);
        phone = WrapperApplication.getUserInfo().phone;
        // Shown in a TextView and not edited on this screen, so the phone sent is the stored user
        // phone.
        etInputPhone.setText(phone);
        etInputCode.addTextChangedListener(textWatcher);
        etInputPwd.addTextChangedListener(textWatcher);
        etReenterPassword.addTextChangedListener(textWatcher);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    private void readInputs() {
        verificationCode = etInputCode.getText().toString();
        newPassword = etInputPwd.getText().toString();
        confirmPassword = etReenterPassword.getText().toString();
    }

    // 切换密码的眼睛状态
    private void togglePwdVisibility() {
        // The eye icon's selected state tracks visibility: selected means plain visible text,
        // unselected means masked input.
        if (ivOpenPwd.isSelected()) {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenPwd.setSelected(false);
        } else {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenPwd.setSelected(true);
        }
    }

    // 切换再次密码的眼睛状态
    private void toggleReenterPwdVisibility() {
        if (ivOpenReenterPwd.isSelected()) {
            etReenterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenReenterPwd.setSelected(false);
        } else {
            etReenterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenReenterPwd.setSelected(true);
        }
    }

    private void requestPhoneCode() {
        // Covers a user record with no phone; then no request is sent.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
        } else {
            // Only posts here; the toast and the countdown follow in showContentView once the
            // reply arrives.
            presenter.postData("api/phone_code/get_reset_pwd_phone_code.html", new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("country_code", mobileInfo.userPhoneSelectedCountryCode)
                            .put("phone", phone)
                            .build(), BaseVo.class);
        }
    }

    @BindView(R.id.iv_open_pwd)
    public ImageView ivOpenPwd;

    @BindView(R.id.iv_open_reenter_pwd)
    public ImageView ivOpenReenterPwd;

    @BindView(R.id.et_input_phone)
    public TextView etInputPhone;

    @BindView(R.id.tv_get_code)
    public BaseTextView tvGetCode;

    private void requestAreaCodes() {
        presenter.postData("api/country_phone_code/get_country_phone_code.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(), AreaCodeVo.class);
    }

    // 方式，0 修改用户手机号，1 修改邀请人手机号
    private void chooseAreaCode(int type) {
        mobileInfo.type = type;
        // On the first open the list is fetched and the reply handler opens the picker; later
        // opens reuse the cached list without a request.
        if (areaCodes.size() == 0) {
            requestAreaCodes();
        } else {
            showAreaCodePicker();
        }
    }

    @Override
    public void onItemSelected(String areaCode, int position) {
        // Only the user-phone slot is handled; a selection made while type is not 0 is ignored.
        if (mobileInfo.type == 0) {
            mobileInfo.userPhoneWheelViewSelectedPosition = position;
            // Strips the leading plus that showContentView added, so "+44" is stored as "44".
            mobileInfo.userPhoneSelectedCountryCode = areaCode.substring(1);

            tvPhoneTitle.setText(areaCode);
        }

    }

    private void showAreaCodePicker() {
        DialogFragment dialogFragment;
        int position;
        // The wheel opens at the last position chosen for the current slot, so it reopens where
        // the user left it.
        if (mobileInfo.type == 0) {
            position = mobileInfo.userPhoneWheelViewSelectedPosition;
        } else {
            position = mobileInfo.inviterPhoneWheelViewSelectedPosition;
        }
        dialogFragment = WheelViewDialog.newInstance(this, SelectedAreaDialog.TYPE_CITY, areaCodes, position);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), "PersonalInformationActivity");
    }

    // 密码格式
    private int countCharTypes(String password) {
        // Returns how many of three classes occur in the password: digits, ASCII letters and the
        // listed symbols, giving 0 to 3. "abc123" gives 2; "abcdef" gives 1. Characters in none of
        // the classes, such as a space, add nothing.
        boolean hasNumber = false, hasLetter = false, hasSymbol = false;
        for (int i = 0; i < password.length(); i++) {
            // Tests one character at a time, as a one-character string, against each class.
            String item = password.substring(i, i + 1);
            // 检验是否有数字
            if (item.matches("[0-9]")) {
                if (!hasNumber)
                    hasNumber = true;
            }

            // 检验是否有字母
            Pattern.compile("\"[a-zA-z]\"");
            if (item.matches("[a-zA-Z]")) {
                if (!hasLetter)
                    hasLetter = true;
            }

            // 检验是否有符号
            if (item.matches("[`~!@#$%^&*()_\\-\\+=\\}\\];:'\"\\|,\\./<>\\[\\{\\\\]")) {
                if (!hasSymbol)
                    hasSymbol = true;
            }
        }
        int cnt = 0;
        if (hasNumber) {
            cnt += 1;
        }
        if (hasSymbol) {
            cnt += 1;
        }
        if (hasLetter) {
            cnt += 1;
        }

        return cnt;
    }

    private void submitResetPassword() {
        // Checks run in this order and stop at the first failure with its own toast, so each tap
        // shows at most one message.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            showToast(getString(R.string.s_please_enter_verification_code));
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast(getString(R.string.s_set_pwd));
            return;
        }
        // Accepts 6 to 18 characters inclusive; "abc12" (5 characters) gets the same message as an
        // empty password.
        if (newPassword.length() < 6 || newPassword.length() > 18) {
            showToast(getString(R.string.s_set_pwd));
            return;
        }
        // At least two character classes are needed, so "123456" fails and "abc123" passes.
        if (countCharTypes(newPassword) < 2) {
            showToast(getString(R.string.s_no_format));
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            showToast(getString(R.string.s_ges_input_new_pwd));
            return;
        }
        if (countCharTypes(confirmPassword) < 2) {
            showToast(getString(R.string.s_no_format));
            return;
        }
        // Equality also forces the confirmation to the new password's length, so the confirmation
        // needs no length check of its own.
        if (!newPassword.equals(confirmPassword)) {
            showToast(getString(R.string.s_i_pwd));
            return;
        }

        // On success showContentView shows a toast and closes the screen.
        presenter.postData("api/user/reset_password.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("country_code", mobileInfo.userPhoneSelectedCountryCode)
                        .put("phone", phone)
                        .put("phone_code", verificationCode)
                        .put("pwd", newPassword)
                        .put("confirm_pwd", confirmPassword)
                        .build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are told apart by a URL substring of url. The countdown starts only after
        // the code request succeeds.
        if (url.contains("api/phone_code/get_reset_pwd_phone_code.html")) {
            showToast(getString(R.string.s_verification));
            countdownHandler.sendEmptyMessage(59);
        } else if (url.contains("api/user/reset_password.html")) {
            showToast(getString(R.string.s_modify_success), R.mipmap.successful);
            finish();
        } else if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            // Each entry gets a plus for display, and onItemSelected strips it again. Entries are
            // appended to areaCodes, which chooseAreaCode treats as loaded once it is not empty.
            AreaCodeVo areaCodeVo = (AreaCodeVo) vo;
            for (int i = 0; i < areaCodeVo.data.size(); i++) {
                areaCodes.add(String.format("+%1$s", areaCodeVo.data.get(i).phone_code));
            }
            showAreaCodePicker();
        }
    }
}
