/*
 * Collects cardholder name, card number, ID number, phone and SMS code, and binds a bank card
 * through the presenter in two server calls. The first, requestSignSms, posts the card details.
 * Its BankCardSignSmsVo reply comes back in showContentView, is stored as signSmsInfo and starts a
 * 59-second resend countdown on countdownHandler. The second, validateAndBind, posts the details
 * with the SMS code and the stored order_no; success sets result 1 and finishes. A text watcher
 * copies every field into plain String fields, and the two request methods read only those copies.
 * A keyboard listener hides the bottom layout or shifts the content up while the phone or code
 * field has focus.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import com.example.chaoyun.util.KeyboardHelper;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.BankCardSignSmsVo;

import me.winds.widget.usage.TitleView;

public class BillingBankCardActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.et_input_cardholder)
    public EditText etInputCardholder;
    @BindView(R.id.et_input_bank_card_number)
    public EditText etInputBankCardNumber;
    @BindView(R.id.et_input_phone_number)
    public EditText etInputPhoneNumber;
    @BindView(R.id.et_input_verification_code)
    public EditText etInputVerificationCode;
    @BindView(R.id.et_car_id)
    public EditText etCarId;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;


    /**
     * These five strings mirror the edit texts and are refreshed by readInputs after every edit.
     * They stay null until a field is first edited, and TextUtils.isEmpty treats that as empty.
     */
    public String cardholderName;
    public String bankCardNo;
    public String idCardNo;
    public String phoneNumber;
    public String verifyCode;
    /**
     * Set only by a successful SMS request. bindBankCard reads its order_no, so validateAndBind
     * refuses to bind while it is null.
     */
    public BankCardSignSmsVo signSmsInfo;

    /**
     * Counts down through msg.what. The value 59 from showContentView shows the resend text and
     * disables the button, then re-posts 58 a second later, and so on. When 0 arrives, the default
     * text returns and the button is enabled again.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what <= 0) {
                tvGetCode.setText(getString(R.string.s_get_code));
                countdownHandler.removeCallbacksAndMessages(null);
                tvGetCode.setEnabled(true);
            } else {
                tvGetCode.setText(String.format(getString(R.string.s_reacquire), String.valueOf(msg.what)));
                // The pre-decrement lowers msg.what before it is re-sent. For example, a message
                // with 3 displays "3" and schedules 2 after 1000 ms.
                countdownHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                tvGetCode.setEnabled(false);
            }
        }
    };

    public static Intent getStartIntent(Context context) {
        return new Intent(context, BillingBankCardActivity.class);
    }

    /**
     * Copies all five fields at once, so an edit to any one field refreshes every copy.
     */
    private void readInputs() {
        cardholderName = etInputCardholder.getText().toString();
        bankCardNo = etInputBankCardNumber.getText().toString();
        idCardNo = etCarId.getText().toString();
        phoneNumber = etInputPhoneNumber.getText().toString();
        verifyCode = etInputVerificationCode.getText().toString();

    }
    /**
     * Filled in initView by findViewById rather than by binding; the keyboard listener hides or
     * shifts these layouts.
     */
    public View layoutContent;
    public View layoutBottom;

    public EditText passwordEditText;
    public String payPassword;

    /**
     * Measured height of the bottom layout after conversion by DimenUtils.px2dp. It stays 0 until
     * the post below runs.
     */
    public int bottomHeight;

    public KeyboardHelper keyboardHelper;

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_bind_bank_card));

        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(false)
                .init();

        layoutContent = findViewById(R.id.layout_content);
        layoutBottom = findViewById(R.id.layout_bottom);

        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.init();
        keyboardHelper.setKeyboardListener(keyboardListener);

        // Posting defers the measurement until after layout; reading getHeight directly in
        // initView could give 0.
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = DimenUtils.px2dp(layoutBottom.getHeight());
            }
        });

        // One watcher is shared by all five fields because readInputs re-reads every field anyway.
        TextWatcher watcher = new TextWatcher() {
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
        etInputCardholder.addTextChangedListener(watcher);
        etInputBankCardNumber.addTextChangedListener(watcher);
        etCarId.addTextChangedListener(watcher);
        etInputPhoneNumber.addTextChangedListener(watcher);
        etInputVerificationCode.addTextChangedListener(watcher);


        // Each focus listener shows the cursor only in the field that just gained focus. Losing
        // focus changes no cursor.
        etInputCardholder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("zhbedit", "phone" + hasFocus);
                if (hasFocus) {
                    etInputCardholder.setCursorVisible(true);
                    etInputBankCardNumber.setCursorVisible(false);
                    etCarId.setCursorVisible(false);
                    etInputPhoneNumber.setCursorVisible(false);
                    etInputVerificationCode.setCursorVisible(false);
                }
            }
        });

        etInputBankCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("zhbedit", "phone" + hasFocus);
                if (hasFocus) {
                    etInputCardholder.setCursorVisible(false);
                    etInputBankCardNumber.setCursorVisible(true);
                    etCarId.setCursorVisible(false);
                    etInputPhoneNumber.setCursorVisible(false);
                    etInputVerificationCode.setCursorVisible(false);
                }
            }
        });

        etCarId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("zhbedit", "phone" + hasFocus);
                if (hasFocus) {
                    etInputCardholder.setCursorVisible(false);
                    etInputBankCardNumber.setCursorVisible(false);
                    etCarId.setCursorVisible(true);
                    etInputPhoneNumber.setCursorVisible(false);
                    etInputVerificationCode.setCursorVisible(false);
                }
            }
        });


        etInputPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("zhbk", "1 t");
                    // Only the phone and verification-code fields set inputFocused, so the
                    // keyboard listener moves the layout only for these two fields.
                    inputFocused = true;
                    etInputCardholder.setCursorVisible(false);
                    etInputBankCardNumber.setCursorVisible(false);
                    etCarId.setCursorVisible(false);
                    etInputPhoneNumber.setCursorVisible(true);
                    etInputVerificationCode.setCursorVisible(false);
                } else {
                    inputFocused = false;

                    Log.i("zhbk", "1 f");
                }
            }
        });


        etInputVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("zhbk", "1 t");
                    inputFocused = true;
                    etInputCardholder.setCursorVisible(false);
                    etInputBankCardNumber.setCursorVisible(false);
                    etCarId.setCursorVisible(false);
                    etInputPhoneNumber.setCursorVisible(false);
                    etInputVerificationCode.setCursorVisible(true);
                } else {
                    inputFocused = false;
                    Log.i("zhbk", "1 f");
                }
            }
        });
    }

    /**
     * Reacts to keyboard events reported by KeyboardHelper, but only while inputFocused is true.
     */
    public KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (!inputFocused) {
                return;
            }
            // If the bottom layout is taller than the keyboard, hiding it is enough. Otherwise the
            // content moves up by the difference. For example, bottomHeight 120 and keyboardHeight
            // 300 give offset -180, which is passed through DimenUtils.dp2px as a negative top
            // margin.
            if (bottomHeight > keyboardHeight) {
                layoutBottom.setVisibility(View.GONE);
            } else {
                int offset = bottomHeight - keyboardHeight;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
                params.topMargin = DimenUtils.dp2px(mActivity, offset);
                layoutContent.setLayoutParams(params);
            }
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            // Undoes whichever adjustment onKeyboardShown made. It runs regardless of
            // inputFocused, and it calls setLayoutParams only when the margin is not already 0.
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
            if (params.topMargin != 0) {
                params.topMargin = 0;
                layoutContent.setLayoutParams(params);
            }
        }
    };

    @Override
    public void loadData(Bundle bundle, Intent paramIntent) {
    }


    @OnClick({R.id.tv_agree_verify, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                requestSignSms();
                break;
            case R.id.tv_agree_verify:
                validateAndBind();
                break;
            default:
                break;
        }
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are told apart by a substring of the request URL. Any other URL is ignored.
        if (url.contains("api/user_bankcard/user_bind_bankcard")) {
            showToast(getString(R.string.s_binding_success));
            setResult(1);
            finish();
        } else if (url.contains("api/user_bankcard/get_bankcard_sign_sms")) {
            this.signSmsInfo = (BankCardSignSmsVo) vo;
            // The countdown starts only after the server accepts the SMS request, so a failed
            // request leaves the button enabled.
            countdownHandler.sendEmptyMessage(59);
        }
    }

    /**
     * Checks the fields in form order and stops at the first failure with its toast. signSmsInfo
     * is checked before the code itself, so a user who typed a code without requesting one is
     * asked to fetch a code first.
     */
    private void validateAndBind() {
        if (TextUtils.isEmpty(cardholderName)) {
            showToast(getString(R.string.s_please_enter_cardholder_name));
            return;
        }
        if (TextUtils.isEmpty(bankCardNo)) {
            showToast(getString(R.string.s_please_enter_bank_card_number));
            return;
        }
        if (TextUtils.isEmpty(idCardNo)) {
            showToast(getString(R.string.s_please_enter_id_card));
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        if (signSmsInfo == null) {
            showToast(getString(R.string.s_verification_code_ples));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(getString(R.string.s_please_enter_SMS_verification_code));
            return;
        }

        bindBankCard();
    }

    /**
     * Builds a six-digit password dialog. Each typed digit reveals one of six images. For example,
     * four characters make img01 to img04 visible and img05 and img06 invisible. When the length
     * reaches 6, the dialog is dismissed and bindBankCard runs after 200 ms. payPassword mirrors
     * the text but is not part of the bind request.
     */
    private void showPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pay_password;
            }

            @Override
            public void help(ViewHelper2 helper) {
                ImageView[] imageViews = new ImageView[]{
                        helper.getView(R.id.img01),
                        helper.getView(R.id.img02),
                        helper.getView(R.id.img03),
                        helper.getView(R.id.img04),
                        helper.getView(R.id.img05),
                        helper.getView(R.id.img06)
                };

                passwordEditText = helper.getView(R.id.etPassword);

                // The field is made focusable and given focus so the keyboard opened in onShow
                // types into it.
                passwordEditText.setFocusable(true);                         //EditText设为可获取焦点
                passwordEditText.setFocusableInTouchMode(true);
                passwordEditText.requestFocus();                              //请求获得焦点


                passwordEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        payPassword = s.toString();
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dismiss();
                                    bindBankCard();
                                }
                            }, 200);
                        }
                        for (int i = 0; i < imageViews.length; i++) {
                            if (i < s.length()) {
                                imageViews[i].setVisibility(View.VISIBLE);
                            } else {
                                imageViews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });



                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_shut_down:
                                dismiss();
                                break;
                        }
                    }
                },R.id.iv_shut_down);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                // The dialog is centred with a width from DimenUtils.scaleWidth(700), and its
                // background is transparent so the dialog layout draws its own frame.
                window.setLayout(DimenUtils.scaleWidth(700), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);


                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Toggles the soft keyboard when the dialog appears; the dismiss listener
                        // below hides it again using the activity's window token.
                        InputMethodManager imm = (InputMethodManager) BillingBankCardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        InputMethodManager imm = (InputMethodManager) BillingBankCardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(BillingBankCardActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }
        }.show();
    }

    /**
     * Reads signSmsInfo.order_no, so callers must have a non-null signSmsInfo, as validateAndBind
     * ensures.
     */
    private void bindBankCard() {
        presenter.postData("api/user_bankcard/user_bind_bankcard", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("bank_card_username", cardholderName)
                        .put("bank_card_no", bankCardNo)
                        .put("bank_card_userphone", phoneNumber)
                        .put("verify_code", verifyCode)
                        .put("id_card_no", idCardNo)
                        .put("order_no", signSmsInfo.order_no)
                        .build(), BaseVo.class);
    }

    /**
     * Runs the same first four checks as validateAndBind but needs no code. The reply type
     * BankCardSignSmsVo is what showContentView casts the response to.
     */
    private void requestSignSms() {
        if (TextUtils.isEmpty(cardholderName)) {
            showToast(getString(R.string.s_please_enter_cardholder_name));
            return;
        }
        if (TextUtils.isEmpty(bankCardNo)) {
            showToast(getString(R.string.s_please_enter_bank_card_number));
            return;
        }
        if (TextUtils.isEmpty(idCardNo)) {
            showToast(getString(R.string.s_please_enter_id_card));
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        presenter.postData("api/user_bankcard/get_bankcard_sign_sms", new CategoryRequest().build(), new ParamsBuilder()
                .put("bank_card_username", cardholderName)
                .put("bank_card_no", bankCardNo)
                .put("bank_card_userphone", phoneNumber)
                .put("id_card_no", idCardNo)
                .put("payment_mch", "1")
                .build(), BankCardSignSmsVo.class);
    }


    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // A null result or an empty message ends handling after the superclass has run.
        if (result == null || TextUtils.isEmpty(result.getMessage())) {
            return;
        }
        if (!result.getMessage().contains("api/user_bankcard/user_bind_bankcard")) {
            return;
        }
        showToast(result.getUrl());
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_billing_bank_card;
    }


    /**
     * True only while the phone or verification-code field holds focus; see the keyboard listener.
     */
    public boolean inputFocused;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so handleMessage never touches views after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }
}
