/*
 * Withdraws an amount from the hosted system wallet for one blockchain item, charging a fee rate
 * fetched from the server. createIntent passes the balance and the item, initView reads them,
 * loadData asks for the fee config, and applyFeeConfig stores the rate and derives maxConvertible
 * from it. Every edit of the amount recomputes transferAmount, fee and actualTransfer in
 * onAmountEdited. Confirming opens a six-digit password dialog whose completion posts the
 * withdrawal, or a prompt when the item has no payment password. A successful withdrawal opens the
 * success screen, sets result 1 and finishes.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.PoundageVo;
import com.example.chaoyun.module.me.vo.WalletVo;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

public class HostingRollOutActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.tv_most_convertible)
    public BaseTextView tvMostConvertible;
    @BindView(R.id.et_input_number)
    public EditText etInputNumber;
    @BindView(R.id.tv_pass_fee)
    public BaseTextView tvPassFee;
    @BindView(R.id.tv_pass_fee_text)
    public TextView tvPassFeeText;
    @BindView(R.id.tv_actual_transfer)
    public BaseTextView tvActualTransfer;
    @BindView(R.id.tv_service_rate)
    public TextView tvServiceRate;
    /**
     * maxConvertible stays 0 until the fee config arrives. Before that, any positive amount
     * exceeds it, so confirming shows the insufficient-balance toast and "all" fills in "0.0".
     */
    public double walletBalance = 0, maxConvertible = 0, rate = 0, fee = 0, actualTransfer = 0;
    /**
     * The last amount parsed by onAmountEdited, or 0 when the field is empty. This is the value
     * posted as "money".
     */
    public double transferAmount;
    public UserInfoVo userInfo;
    public WalletVo.BlockchainListDTO blockchainItem;
    /**
     * Assigned each time the password dialog is built. payPassword is rewritten on every keystroke
     * in that dialog.
     */
    public EditText etPassword;
    public String payPassword;

    /**
     * The balance travels as a double under "sys_wallet" and the item under "blockchainListDTO",
     * the two keys initView reads.
     */
    public static Intent createIntent(Context context, double wallet, WalletVo.BlockchainListDTO blockchainItem) {
        return new Intent(context, HostingRollOutActivity.class)
                .putExtra("sys_wallet", wallet)
                .putExtra("blockchainListDTO", blockchainItem);
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_roll_out));
        userInfo = WrapperApplication.getUserInfo();
        blockchainItem = (WalletVo.BlockchainListDTO) getIntent().getSerializableExtra("blockchainListDTO");
        etInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 防止出现多个小数点
                if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                    s.delete(s.toString().length() - 1, s.toString().length());
                } else if (s.toString().indexOf(".") != -1
                        && s.toString().length() - s.toString().indexOf(".") > 6) {
                    // 限制小数点后最多5位数字
                    s.delete(s.toString().indexOf(".") + 6, s.toString().length());
                } else if (s.toString().equals("00")) {
                    // 去掉首位为0
                    s.delete(0, 1);
                } else if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                } else if (s.toString().equals(".")) {
                    s.insert(0, "0");
                } else {
                    // The corrected texts skip onAmountEdited here and are handled when the
                    // watcher re-enters with the corrected text.
                    onAmountEdited(s.toString());
                }
            }
        });

        // Falls back to 0 when the extra is missing.
        walletBalance = getIntent().getDoubleExtra("sys_wallet", 0);
        tvMostConvertible.setText(String.format(getString(R.string.s_most_convertible),
                MoneyFormatter.format(walletBalance), blockchainItem.wallet_unit));
        // Placeholder shown until the first amount edit runs onAmountEdited.
        tvActualTransfer.setText(String.format(getString(R.string.s_cloud_currency),
                "0.0000", blockchainItem.wallet_unit));

        // rate is still 0 here, so 0% is shown until applyFeeConfig replaces the label.
        tvServiceRate.setText(String.format(getString(R.string.s_service_rate),
                MoneyFormatter.format(rate * 100) + "%"));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestFeeConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 makes the screen reload the cached user info. The same code is what this
        // screen sets for its own caller after a successful withdrawal.
        if (resultCode == 1) {
            userInfo = WrapperApplication.getUserInfo();
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Guards the contains call below against a null result or an empty message.
        if (result == null || TextUtils.isEmpty(result.getMessage())) {
            return;
        }
        if (result.getMessage().contains("api/v196.blockchain/bc_sys_wallet_withdraw.html")) {
            showToast(result.getUrl());
        }
    }

    private void requestFeeConfig() {
        presenter.postData("api/v196.blockchain/bc_get_fee_config.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("qianbao_id", blockchainItem.qianbao_id)
                        .build()
                , PoundageVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Responses are told apart by a substring of the request URL: the fee config updates the
        // rate, and the withdrawal ends the flow.
        if (url.contains("api/v196.blockchain/bc_get_fee_config.html")) {
            applyFeeConfig((PoundageVo) vo);
        } else if (url.contains("api/v196.blockchain/bc_sys_wallet_withdraw.html")) {
            startActivity(HostingRollOutSuccessActivity.createIntent(mActivity));
            // Reports success to the caller with the result code that onActivityResult here also
            // treats as a refresh signal.
            setResult(1);
            finish();
        }
    }

    /**
     * Example: balance 100 and withdraw_rate 0.25 give a label of "25.0%" (plain double
     * concatenation, no MoneyFormatter) and maxConvertible 100 − 25 = 75.
     */
    private void applyFeeConfig(PoundageVo vo) {
        rate = vo.withdraw_rate;
        tvServiceRate.setText(String.format(getString(R.string.s_service_rate),
                rate * 100d + "%"));

        maxConvertible = walletBalance - walletBalance * rate;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_hosting_roll_out;
    }

    @OnClick({R.id.tv_all, R.id.tv_confirm_transfer})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // String.valueOf can produce more than five decimals. The amount watcher then cuts
                // them, so the field never holds more than maxConvertible.
                etInputNumber.setText(String.valueOf(maxConvertible));
                break;
            case R.id.tv_confirm_transfer:
                // An amount above maxConvertible is refused here. pay_password 1 means a payment
                // password exists. Otherwise only the prompt to set one is shown.
                if (transferAmount > maxConvertible) {
                    showToast(String.format(getString(R.string.s_yun_lack_balance), blockchainItem.wallet_unit));
                } else if (blockchainItem.pay_password == 1) {
                    showPasswordDialog();
                } else {
                    showSetPasswordPrompt();
                }
                break;
        }
    }

    private void submitWithdraw() {
        // Posts transferAmount, the amount typed, not actualTransfer, together with the password
        // captured by the dialog.
        presenter.postData("api/v196.blockchain/bc_sys_wallet_withdraw.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("qianbao_id", blockchainItem.qianbao_id)
                        .put("money", transferAmount)
                        .put("pay_pass", payPassword)
                        .build()
                , BaseVo.class);
    }

    private void showPasswordDialog() {
        new BaseDialog(mActivity) {

            @Override
            public void help(ViewHelper2 helper) {
                helper.setUnderline(R.id.tv_forgot_password);
                //密码圆点展示
                final ImageView[] img = new ImageView[]{
                        helper.getView(R.id.img01),
                        helper.getView(R.id.img02),
                        helper.getView(R.id.img03),
                        helper.getView(R.id.img04),
                        helper.getView(R.id.img05),
                        helper.getView(R.id.img06),
                };
                etPassword = helper.getView(R.id.etPassword);

                etPassword.setFocusable(true);
                etPassword.setFocusableInTouchMode(true);
                etPassword.requestFocus();

                etPassword.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Kept in sync on every change, so submitWithdraw always reads the latest
                        // text.
                        payPassword = s.toString();
                        if (s.length() == 6) {
                            // When the sixth character arrives, the dialog is dismissed and the
                            // withdrawal posted 200 ms later. The dot loop below runs first, so
                            // all six dots show during that delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    submitWithdraw();
                                }

                            }, 200);
                        }
                        // Example: with 3 characters, img[0..2] are visible and img[3..5]
                        // invisible. Deleting a character hides its dot again.
                        for (int i = 0; i < img.length; i++) {
                            if (i < s.length()) {
                                img[i].setVisibility(View.VISIBLE);
                            } else {
                                img[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });


                // Close only dismisses. "Forgot password" opens the verification-code screen and
                // leaves the dialog open.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                dismiss();
                                break;
                            case R.id.tv_forgot_password:
                                startActivity(InputVerificationCodeActivity.createIntent(mActivity));
                                break;
                        }
                    }
                }, R.id.iv_close, R.id.tv_forgot_password);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The keyboard is toggled when the dialog shows and hidden on dismiss through the
                // activity's window token, so it does not stay up after the dialog closes.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) HostingRollOutActivity.this
                                .getSystemService(INPUT_METHOD_SERVICE);
                        //打开软键盘
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) HostingRollOutActivity.this
                                .getSystemService(INPUT_METHOD_SERVICE);
                        //关闭软键盘
                        imm.hideSoftInputFromWindow(HostingRollOutActivity.this.getWindow().getDecorView()
                                .getWindowToken(), 0);
                    }
                });
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v3;
            }
        }.show();
    }

    /**
     * 提示设置支付密码
     */
    private void showSetPasswordPrompt() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // Prompt shown when pay_password is not 1. Both of its buttons only dismiss it,
                // and no navigation follows.
                helper.setText(
                        R.id.tv_dialog_title,
                        getString(R.string.s_set_payment_password_)
                );
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_clear:
                                dismiss();
                                break;
                            case R.id.tv_commit:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_clear, R.id.tv_commit);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt;
            }
        }.show();
    }

    /**
     * 输入框金额变化时的处理
     */
    private void onAmountEdited(String content) {
        // Reset on every edit, so when the amount exceeds maxConvertible, actualTransfer stays 0
        // while the actual-transfer label keeps its previous text.
        actualTransfer = 0d;
        if (!TextUtils.isEmpty(content)) {
            transferAmount = Double.valueOf(content);
        } else {
            transferAmount = 0d;
        }
        //可转出金额
        if (transferAmount > maxConvertible) {
            tvMostConvertible.setText(String.format(
                    getString(R.string.s_available_cloud), blockchainItem.wallet_unit));
        } else {
            tvMostConvertible.setText(String.format(
                    getString(R.string.s_most_convertible),
                    MoneyFormatter.format(walletBalance), blockchainItem.wallet_unit));

            // Example: rate 0.25 and amount 10 give fee 2.5 and actualTransfer 12.5. The fee is
            // added on top of the amount.
            fee = rate * transferAmount;
            actualTransfer = transferAmount + fee;
            tvActualTransfer.setText(String.format(
                    getString(R.string.s_cloud_currency),
                    MoneyFormatter.format(actualTransfer), blockchainItem.wallet_unit));
        }
    }

    /**
     * 延时任务
     */
    public Handler handler = new Handler();
    public Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
        }
    };
}
