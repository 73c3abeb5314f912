/*
 * Runs a password-reset screen: a shared TextWatcher copies the four input fields into the phone,
 * phoneCode, password and confirmPassword fields, and the click handlers read those cached values
 * rather than the views. Requesting a code posts through the presenter, and when showContentView
 * sees that URL it starts a 59-second countdown on the Handler, which relabels and disables the
 * code button once per second. The area-code row fetches country codes once, caches them as
 * "+code" strings and opens a wheel dialog whose choice sets countryCode. Saving validates the
 * cached inputs locally before posting the reset request, and a keyboard listener shifts the
 * layout while the re-entry field has focus.
 */
package com.example.chaoyun.module.me.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.KeyboardHelper;

import com.example.chaoyun.util.DimenUtils;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.AreaCodeVo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.winds.widget.usage.TitleView;

/**
 * Serves as the WheelSelectListener handed to WheelViewDialog.newInstance, so area-code choices
 * come back through onItemSelected.
 */
public class ForgetPasswordActivity extends WrapperMvpActivity<CommonPresenter> implements WheelViewDialog.WheelSelectListener {

    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;
    @BindView(R.id.et_input_phone)
    public EditText etInputPhone;
    @BindView(R.id.et_input_code)
    public EditText etInputCode;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;
    @BindView(R.id.et_input_pwd)
    public EditText etInputPwd;
    @BindView(R.id.iv_open_pwd)
    public ImageView ivOpenPwd;
    @BindView(R.id.et_reenter_password)
    public EditText etReenterPassword;
    @BindView(R.id.iv_open_reenter_pwd)
    public ImageView ivOpenReenterPwd;
    @BindView(R.id.tv_save)
    public TextView tvSave;

    /**
     * Carries no extras, and initView and loadData read nothing from the intent.
     */
    public static Intent createForgetPasswordIntent(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        return intent;
    }

    /**
     * Held without the leading "+"; onItemSelected replaces it by stripping the first character of
     * the chosen entry.
     */
    public String countryCode = "86";
    /**
     * Set only by readInputs, so it stays null until the first edit in any of the four fields;
     * TextUtils.isEmpty treats that null as empty.
     */
    public String phone;
    public String phoneCode;
    public String password;
    public String confirmPassword;

    /**
     * Position of the last wheel selection, passed back to the dialog so it reopens on that entry;
     * starts at 0.
     */
    public int areaCodeIndex;
    /**
     * Empty until the first country-code response; onViewClicked uses emptiness to decide between
     * fetching and showing the dialog.
     */
    public List<String> areaCodes = new ArrayList<>();
    /**
     * Drives the resend countdown, with msg.what carrying the seconds left: 59 shows the reacquire
     * text with "59" and disables the button, then re-posts 58 one second later, down to 0, which
     * restores the label and re-enables the button.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= 0) {
                tvGetCode.setText(getString(R.string.s_get_code));
                // Drops any countdown message still queued so the button cannot be disabled again
                // after it resets.
                handler.removeCallbacksAndMessages(null);
                tvGetCode.setEnabled(true);
            } else {
                tvGetCode.setText(String.format(getString(R.string.s_reacquire), String.valueOf(msg.what)));
                // The pre-decrement sends the next lower count, so each message schedules exactly
                // one successor until the count reaches 0.
                handler.sendEmptyMessageDelayed(--msg.what, 1000);
                tvGetCode.setEnabled(false);
            }
        }
    };

    @Override
    public int getViewLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent mIntent) {
        mTitleView.setTitle(getString(R.string.s_forget_password));
        // These two views are looked up here rather than bound, and only keyboardListener uses
        // them.
        contentLayout = findViewById(R.id.layout_content);
        bottomLayout = findViewById(R.id.layout_bottom);
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.init();
        keyboardHelper.setKeyboardListener(keyboardListener);
        // Posted so the height is read after layout; read directly in initView it would still be
        // 0. DimenUtils.px2dp stores it in dp.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomLayoutHeight = DimenUtils.px2dp(bottomLayout.getHeight());
            }
        });
        // One watcher is shared by all four fields, so any edit re-reads every field through
        // readInputs.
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
        // Each focus listener shows the cursor only in the field that just gained focus and hides
        // it in the other three.
        etInputPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etInputPhone.setCursorVisible(true);
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(false);
                }
            }
        });
        etInputCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(true);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(false);
                }
            }
        });
        etInputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(true);
                    etReenterPassword.setCursorVisible(false);
                }
            }
        });
        // Unlike the other three, this listener also sets and clears reenterPasswordFocused, which
        // limits the keyboard layout shift to this field.
        etReenterPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("zhbk", "1 t");
                    reenterPasswordFocused = true;
                    etInputPhone.setCursorVisible(false);
                    etInputCode.setCursorVisible(false);
                    etInputPwd.setCursorVisible(false);
                    etReenterPassword.setCursorVisible(true);
                } else {
                    reenterPasswordFocused = false;
                    Log.i("zhbk", "1 f");
                }
            }
        });
    }

    /**
     * Nothing loads at start; area codes are fetched lazily on the first tap of the area-code row.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent mIntent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages before dropping the Handler, so no delayed message
        // runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public KeyboardHelper keyboardHelper;
    public View contentLayout;
    public View bottomLayout;
    /**
     * Stays 0 until the runnable posted in initView has run.
     */
    public int bottomLayoutHeight;
    public boolean reenterPasswordFocused;
    // Keeps the re-enter password field visible above the soft keyboard
    public KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        // With the re-entry field focused, hides the bottom bar when it is taller than the
        // keyboard; otherwise gives the content a negative top margin. For example, a bar of 80
        // and a keyboard of 300 give a margin of -220 dp, converted to px, which pulls the content
        // up.
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (reenterPasswordFocused) {
                if (bottomLayoutHeight > keyboardHeight) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    int changeTopMargin = bottomLayoutHeight - keyboardHeight;
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    params.topMargin = DimenUtils.dp2px(mActivity, changeTopMargin);
                    contentLayout.setLayoutParams(params);
                }
            }
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (params.topMargin != 0) {
                params.topMargin = 0;
                contentLayout.setLayoutParams(params);
            }
        }
    };

    @OnClick({R.id.ll_area_code, R.id.tv_get_code, R.id.tv_save, R.id.iv_open_pwd, R.id.iv_open_reenter_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_area_code:
                // On the first tap the dialog opens from showContentView after the codes arrive;
                // later taps reuse the cached list.
                if (areaCodes.size() == 0) {
                    requestAreaCodes();
                } else {
                    showAreaCodeDialog();
                }
                break;
            case R.id.tv_get_code:
                requestPhoneCode();
                break;
            case R.id.tv_save:
                submitResetPassword();
                break;
            case R.id.iv_open_pwd:
                togglePasswordVisibility();
                break;
            case R.id.iv_open_reenter_pwd:
                toggleReenterPasswordVisibility();
                break;
        }
    }

    /**
     * Checks only that a phone number was entered; the countdown starts only after a response
     * reaches showContentView.
     */
    private void requestPhoneCode() {
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        presenter.postData("api/phone_code/get_reset_pwd_phone_code.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("country_code", countryCode)
                        .put("phone", phone)
                        .build(), BaseVo.class);
    }

    /**
     * Posts with no parameters; the result is cast to AreaCodeVo in showContentView.
     */
    private void requestAreaCodes() {
        presenter.postData("api/country_phone_code/get_country_phone_code.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .build(), AreaCodeVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Routes by substring match on the request URL, so each branch corresponds to one of the
        // three postData calls in this class.
        if (url.contains("api/phone_code/get_reset_pwd_phone_code.html")) {
            showToast(getString(R.string.s_verification));
            handler.sendEmptyMessage(59);
        } else if (url.contains("api/user/reset_password.html")) {
            showToast(getString(R.string.s_pwd_c_success));
            // Closes the screen once the reset succeeds.
            finish();
        } else if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            AreaCodeVo areaCodeVo = (AreaCodeVo) vo;
            // Turns each phone_code into a "+code" string, for example 86 becomes "+86", before
            // opening the dialog.
            for (int i = 0; i < areaCodeVo.data.size(); i++) {
                areaCodes.add(String.format("+%1$s", areaCodeVo.data.get(i).phone_code));
            }
            showAreaCodeDialog();
        }
    }

    private void togglePasswordVisibility() {
        // The icon's selected state mirrors visibility: selected means the field shows plain text,
        // and each tap flips both the input type and the icon state.
        if (ivOpenPwd.isSelected()) {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenPwd.setSelected(false);
        } else {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenPwd.setSelected(true);
        }
    }

    private void toggleReenterPasswordVisibility() {
        if (ivOpenReenterPwd.isSelected()) {
            etReenterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenReenterPwd.setSelected(false);
        } else {
            etReenterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenReenterPwd.setSelected(true);
        }
    }

    private void showAreaCodeDialog() {
        // Opens the wheel on areaCodeIndex so the current choice is preselected.
        DialogFragment mDialog = WheelViewDialog.newInstance(this, SelectedAreaDialog.TYPE_CITY, areaCodes, areaCodeIndex);
        mDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        mDialog.show(getSupportFragmentManager(), "PersonalInformationActivity");
    }

    @Override
    public void onItemSelected(String value, int position) {
        areaCodeIndex = position;
        // The entry keeps its "+" for the title, while countryCode drops it; "+852" becomes "852".
        countryCode = value.substring(1);
        tvPhoneTitle.setText(value);
    }

    // Counts how many of the kinds digit, letter and symbol occur in the password
    private int getPasswordStrength(String password) {
        // Each of the three flags is set to 1 at most once, so the result ranges from 0 to 3;
        // "abc123" gives letter 1 and num 1, so it returns 2.
        int num = 0, letter = 0, symbol = 0;
        for (int i = 0; i < password.length(); i++) {
            String temp = password.substring(i, i + 1);
            if (temp.matches("[0-9]")) {
                if (num == 0) {
                    num = 1;
                }
            }
            Pattern.compile("\"[a-zA-z]\"");
            if (temp.matches("[a-zA-z]")) {
                if (letter == 0) {
                    letter = 1;
                }
            }
            // Matches a single character from the listed punctuation set.
            if (temp.matches("[`~!@#$%^&*()_\\-\\+=\\}\\];:'\"\\|,\\./<>\\[\\{\\\\]")) {
                if (symbol == 0) {
                    symbol = 1;
                }
            }
        }
        int returnNum = 0;
        returnNum += num + symbol + letter;
        return returnNum;
    }

    private void readInputs() {
        phone = etInputPhone.getText().toString();
        phoneCode = etInputCode.getText().toString();
        password = etInputPwd.getText().toString();
        confirmPassword = etReenterPassword.getText().toString();
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast without
     * sending anything.
     */
    private void submitResetPassword() {
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        } else if (TextUtils.isEmpty(phoneCode)) {
            showToast(String.format("%1$s%2$s", getString(R.string.s_please), getString(R.string.s_enter_code)));
            return;
        } else if (TextUtils.isEmpty(password)) {
            showToast(String.format("%1$s%2$s", getString(R.string.s_please), getString(R.string.s_set_pwd)));
            return;
        } else if (password.length() < 6 || password.length() > 18) {
            showToast(getString(R.string.s_c_pwd));
            return;
        } else if (getPasswordStrength(password) < 2) {
            showToast(getString(R.string.s_c_pwd));
            return;
        } else if (!password.equals(confirmPassword)) {
            showToast(getString(R.string.s_i_pwd));
            return;
        }
        // Sends both password copies; success is handled in showContentView, which finishes the
        // activity.
        presenter.postData("api/user/reset_password.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("country_code", countryCode)
                        .put("phone", phone)
                        .put("phone_code", phoneCode)
                        .put("pwd", password)
                        .put("confirm_pwd", confirmPassword)
                        .build(), BaseVo.class);
    }

}
