/*
 * Sends money to the user and wallet named in a scanned QR payload. On start it reads the QrVo
 * extra and posts a lookup for the recipient, whose reply fills the avatar, name and currency
 * symbol. The transfer button validates the amount, then fetches the server time. That reply opens
 * a six-digit password dialog, and a full password posts the signed transfer, which closes the
 * screen on success. Error 30009 offers to open a wallet, gated by a storage permission check that
 * remembers denials in MMKV. Anonymous dialogs and listeners share state through the instance
 * fields and the static accessors.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.net.request.SignBuilder;
import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.DimenUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.QrTransferVo;
import com.example.chaoyun.module.im.vo.QrVo;
import com.example.chaoyun.module.me.vo.GetServerVo;
import com.tencent.mmkv.MMKV;

import me.winds.widget.usage.TitleView;

/**
 * @description 二维码转账
 **/
public class QrTransferActivity extends WrapperMvpActivity<CommonPresenter> implements PermissionUtils.PermissionCallback {

    @BindView(R.id.iv_mgc_img)
    public ImageView iv_mgc_img;
    @BindView(R.id.et_input_mgc_name)
    public TextView et_input_mgc_name;
    @BindView(R.id.et_input_transfer_amounts)
    public EditText et_input_transfer_amounts;
    @BindView(R.id.add_transfer_instructions)
    public TextView add_transfer_instructions;
    @BindView(R.id.tv_transfer_symbol)
    public TextView tv_transfer_symbol;
    @BindView(R.id.iv_con_del_change)
    public ImageView iv_con_del_change;
    @BindView(R.id.tv_instructions)
    public TextView tv_instructions;
    /**
     * Static, so it is shared by every instance. showPermissionDialog cancels the old dialog
     * before storing a new one here.
     */
    public static AlertDialog currentDialog;
    public EditText passwordInput;
    public String instructions;
    public TextView rateText;
    public TextView poundageText;
    /**
     * Counts the dot itself, so four digits are allowed after the point. For "1.23456", length 7
     * minus dot index 1 is 6, which is more than 5, so everything from index 6 is deleted, leaving
     * "1.2345".
     */
    public int decimalPlaces = 5; //小数点及其后允许的最大字符数
    /**
     * Written by the amount watcher. Read by confirmTransfer, by the fee and total in the password
     * dialog, and as "money" in submitTransfer.
     */
    public double amount; //当前的转账金额
    public double feeAmount; //手续费
    /**
     * Holds whatever is currently typed in the password dialog, because it is updated on every
     * keystroke.
     */
    public String payPassword;
    /**
     * Stays null until the recipient lookup answers. confirmTransfer reloads instead of proceeding
     * while it is null.
     */
    public QrTransferVo transferVo;
    /**
     * Set by the server-time reply. submitTransfer reads its timestamp, so a transfer can only
     * follow that reply.
     */
    public GetServerVo serverVo;
    /**
     * Comes from the "qrvo" extra that buildIntent writes. Its user_id and qianbao_id are
     * dereferenced by every request this class posts.
     */
    public QrVo qrVo;


    @Override
    public int getViewLayout() {
        return R.layout.activity_qr_transfer;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_transfer));
        qrVo = (QrVo) getIntent().getSerializableExtra("qrvo");

        et_input_transfer_amounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changing the Editable inside afterTextChanged makes Android call the watcher
                // again with the new text. So each branch that edits and returns leaves the final
                // amount to that second pass.
                if (s.toString().indexOf(".") != -1 && s.toString().length() - s.toString().indexOf(".") > decimalPlaces) {
                    //小数点后超出长度的部分删掉
                    s.delete(s.toString().indexOf(".") + decimalPlaces, s.toString().length());
                    return;
                }
                // Collapses a leading double zero: "00" becomes "0" and "00." becomes "0.", so a
                // number never starts with two zeros.
                if (s.toString().equals("00")) {
                    s.delete(0, 1);
                    return;
                }
                if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                    return;
                }
                // A bare dot becomes "0.". On the repeated pass, "0." reaches the parse below and
                // gives 0.0.
                if (s.toString().equals(".")) {
                    s.insert(0, "0");
                    return;
                }
                // Returns before the clear-button update, so typing a single "0" leaves that
                // button in its previous visibility.
                if (s.toString().equals("0")) {
                    amount = 0;
                    return;
                }
                // Empty input hides the clear button and resets the amount. Otherwise the button
                // is shown.
                if (s.toString().length() <= 0) {
                    iv_con_del_change.setVisibility(View.GONE);
                    amount = 0;
                } else {
                    iv_con_del_change.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() != 0) {
                    // Double.valueOf accepts a trailing dot, so "12." gives 12.0.
                    amount = Double.valueOf(s.toString());
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        presenter.setNeedDialog(true);
        // The reply is routed to showContentView, which matches this same URL.
        presenter.postData("api/v196.blockchain_transfer_accounts/get_transition_user_info.html", new CategoryRequest().build(), new ParamsBuilder().
                put("user_id", qrVo.user_id).
                put("qianbao_id", qrVo.qianbao_id).build(), QrTransferVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are told apart by a URL substring. Each branch answers one of the posts this
        // class makes.
        if (url.contains("api/v196.blockchain_transfer_accounts/get_transition_user_info.html")) {
            transferVo = (QrTransferVo) vo;
            tv_transfer_symbol.setText(transferVo.user_info.symbol);
            ImageLoader.load(mActivity, iv_mgc_img, transferVo.user_info.header_image);
            et_input_mgc_name.setText(transferVo.user_info.nick_name);
        } else if (url.contains("api/common/get_server_time.html")) {
            serverVo = (GetServerVo) vo;
            showPasswordDialog();
        } else if (url.contains("api/v196.blockchain_transfer_accounts/create_qrcode_transition.html")) {
            showToast(getString(R.string.s_transfer_success));
            finish();
        } else if (url.contains("api/v196.blockchain/bc_open_wallet.html")) {
            showToast(getString(R.string.s_opened_successfully));
            // After the wallet opens, the backup screen is started for the same qianbao_id, while
            // this screen stays open.
            startActivity(PrivateKeyBackupActivity.getIntent(mActivity, qrVo.qianbao_id));
        }
    }

    @Override
    public void onError(ApiResult result) {
        // The parent handler runs first. The branches below only add toasts and dialogs on top of
        // it.
        super.onError(result);
        // For this URL, only code 30004 with a non-empty message produces a toast. Other codes
        // from it get nothing extra here.
        if (result.getUrl().contains("api/user_money/create_qrcode_transition.html")) {
            if (result.getCode() == 30004 && !TextUtils.isEmpty(result.getMessage())) {
                showToast(result.getMessage());
            }
        } else if (result != null && result.getCode() == 30009) {
            // Error code 30009 from any URL other than the first branch shows this dialog with
            // result.detail. Its confirm button leads to the storage permission check and then to
            // openWallet.
            showTransferErrorDialog(result.detail);
        } else if (result != null && result.getUrl().contains("api/v196.blockchain/bc_open_wallet.html")) {
            // Reached only when the code is not 30009, because that branch is tested first.
            showToast(getString(R.string.s_opened_error));
        }
    }

    /**
     * Builds the dialog inside a 200 ms delayed Runnable. The dialog cannot be cancelled, so one
     * of its two buttons must be tapped, and both dismiss it.
     */
    private void showTransferErrorDialog(final String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new BaseDialog(QrTransferActivity.getPromptHost(QrTransferActivity.this)) {

                    @Override
                    public void help(ViewHelper2 ViewHelper2) {
                        ViewHelper2.setText(R.id.tv_prompt_title, QrTransferActivity.this.getString(R.string.s_transfer_error));
                        ViewHelper2.setText(R.id.tv_prompt_content, message);
                        ViewHelper2.setText(R.id.tv_cancel, QrTransferActivity.this.getString(R.string.s_next_time_again_say));
                        ViewHelper2.setText(R.id.tv_determine, QrTransferActivity.this.getString(R.string.s_activate_now));
                        ViewHelper2.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                if (v.getId() == R.id.tv_determine) {
                                    // The storage must be assigned before the permission check.
                                    // applyPermission and onRequestPermissionsResult read it when
                                    // app_verify is not 0. Request code 40 is what havePermission
                                    // and onRequestPermissionsResult test for.
                                    QrTransferActivity.setStorage(QrTransferActivity.this, WrapperApplication.getDefaultMmkv());
                                    PermissionUtils.checkPermissions(QrTransferActivity.this.getPackageManager(), 40, QrTransferActivity.this,
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                                dismiss();
                            }
                        }, R.id.tv_cancel, R.id.tv_determine);
                    }

                    @Override
                    public void setDialogParams(Dialog dialog) {
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        super.setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    }

                    @Override
                    public int getLayoutRes() {
                        return R.layout.dialog_prompt_v5;
                    }
                }.show();
            }
        }, 200);
    }

    /**
     * This accessor, getActivity and getVerifyHost all return the same mActivity. They and the
     * setters below only read or write fields for code in the anonymous classes.
     */
    public static Activity getPromptHost(QrTransferActivity activity) {
        return activity.mActivity;
    }

    public static Activity getActivity(QrTransferActivity activity) {
        return activity.mActivity;
    }

    public static int getDecimalPlaces(QrTransferActivity activity) {
        return activity.decimalPlaces;
    }

    public static TextView getPoundageText(QrTransferActivity activity) {
        return activity.poundageText;
    }

    public static TextView setPoundageText(QrTransferActivity activity,TextView value) {
        activity.poundageText = value;
        return value;
    }

    public static TextView getRateText(QrTransferActivity activity) {
        return activity.rateText;
    }

    public static TextView setRateText(QrTransferActivity activity,TextView value) {
        activity.rateText = value;
        return value;
    }

    public static double setAmount(QrTransferActivity activity,double value) {
        activity.amount = value;
        return value;
    }

    public static double getAmount(QrTransferActivity activity) {
        return activity.amount;
    }

    public static String setPayPassword(QrTransferActivity activity,String value) {
        activity.payPassword = value;
        return value;
    }

    public static EditText getPasswordInput(QrTransferActivity activity) {
        return activity.passwordInput;
    }

    public static EditText setPasswordInput(QrTransferActivity activity, EditText value) {
        activity.passwordInput = value;
        return value;
    }

    /**
     * Lets the password dialog reach the private submitTransfer once six characters are typed.
     */
    public static void submitFromDialog(QrTransferActivity activity) {
        activity.submitTransfer();
    }

    public static QrTransferVo getTransferVo(QrTransferActivity activity) {
        return activity.transferVo;
    }

    /**
     * Opened only from the server-time reply. It shows the amount and an optional fee. When the
     * typed password reaches six characters, it closes itself and submits.
     */
    private void showPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }

            @Override
            public void help(ViewHelper2 ViewHelper2) {
                // Both rows start hidden and are shown again only when the recipient has the
                // service charge switched on.
                ViewHelper2.setGone(R.id.ll_poundage);
                ViewHelper2.setGone(R.id.ll_rate);
                ViewHelper2.setText(R.id.tv_title, QrTransferActivity.this.getString(R.string.s_transfer));
                ViewHelper2.setText(R.id.tv_pay_money, MoneyFormatter.format(amount));
                poundageText = ViewHelper2.getView(R.id.tv_poundage_money);
                rateText = ViewHelper2.getView(R.id.tv_rate_money);
                if (transferVo.user_info.open_service_charge == 1) {
                    ViewHelper2.setVisible(R.id.ll_poundage_and_rate, true);
                    ViewHelper2.setVisible(R.id.ll_poundage, true);
                    ViewHelper2.setVisible(R.id.ll_rate, true);

                    // The fee is amount times the rate, with a floor of 0.0001. For example, 0.5 ×
                    // 0.001 = 0.0005 is shown as is, while 0.05 × 0.001 = 0.00005 is raised to
                    // 0.0001. The fee is only displayed; submitTransfer sends the amount alone.
                    double calcFee = amount * transferVo.user_info.service_charge_rate_calc;
                    if (calcFee < 0.0001) {
                        calcFee = 0.0001;
                    }
                    poundageText.setText(MoneyFormatter.format(calcFee));
                    // The rate label uses the server's display string, not the numeric rate used
                    // in the calculation.
                    rateText.setText(transferVo.user_info.service_charge_rate_view);
                } else {
                    ViewHelper2.setVisible(R.id.ll_poundage_and_rate, false);
                }

                ImageView img01 = ViewHelper2.getView(R.id.img01);
                ImageView img02 = ViewHelper2.getView(R.id.img02);
                ImageView img03 = ViewHelper2.getView(R.id.img03);
                ImageView img04 = ViewHelper2.getView(R.id.img04);
                ImageView img05 = ViewHelper2.getView(R.id.img05);
                ImageView img06 = ViewHelper2.getView(R.id.img06);
                // One image per password digit, in typing order.
                final ImageView[] imgviews = new ImageView[]{img01, img02, img03, img04, img05, img06};
                passwordInput = ViewHelper2.getView(R.id.etPassword);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                passwordInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setPayPassword(QrTransferActivity.this,s.toString());
                        // At exactly six characters, the dialog is dismissed and the transfer
                        // posted after 200 ms. The password then in payPassword is the one that
                        // gets sent.
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    submitFromDialog(QrTransferActivity.this);
                                }
                            }, 200);
                        }

                        // Shows one dot for each typed character and hides the rest without
                        // removing their space. With three characters, img01 to img03 are visible
                        // and img04 to img06 are invisible.
                        for (int i = 0; i < imgviews.length; i++) {
                            if (i < s.length()) {
                                imgviews[i].setVisibility(View.VISIBLE);
                            } else {
                                imgviews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                // Asks for the keyboard right away, focused on the hidden password field.
                InputMethodManager imm = (InputMethodManager) QrTransferActivity.getActivity(QrTransferActivity.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, 0);

                ViewHelper2.setText(R.id.iv_terms_payment, transferVo.user_info.qianbao_name);

                // Only iv_close has an action: it closes the dialog without submitting.
                ViewHelper2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.iv_close) {
                            dismiss();
                        }
                    }
                }, R.id.iv_close, R.id.iv_terms_payment);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // An outside tap does not close this dialog. Its width is scaled from 620 and its
                // background is transparent, so the layout draws its own frame.
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620),
                        WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) QrTransferActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the keyboard when the window appears, on top of the
                        // showSoftInput call in help.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) QrTransferActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the activity's window token, so it closes
                        // however the dialog was dismissed.
                        imm.hideSoftInputFromWindow(QrTransferActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }

        }.show();
    }

    /**
     * Shown when the user has no payment password. The two buttons are relabelled:
     * tv_forget_passwords now cancels, and tv_retry opens the verification-code screen with type
     * 0.
     */
    private void showPasswordErrorDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 ViewHelper2) {
                ViewHelper2.setText(R.id.tv_payment_password_error, QrTransferActivity.this.getString(R.string.s_setting_payment_passwords));
                ViewHelper2.setText(R.id.tv_forget_passwords, QrTransferActivity.this.getString(R.string.cancel));
                ViewHelper2.setText(R.id.tv_retry, QrTransferActivity.this.getString(R.string.s_to_set_up));
                ViewHelper2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.tv_forget_passwords) {
                            dismiss();
                        } else if (id == R.id.tv_retry) {
                            QrTransferActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(QrTransferActivity.getVerifyHost(QrTransferActivity.this), 0));
                            dismiss();
                        }

                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                super.setDialogParams(dialog, DimenUtils.scaleWidth(620),
                        DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }
        }.show();
    }

    public static Activity getVerifyHost(QrTransferActivity activity) {
        return activity.mActivity;
    }

    /**
     * Writes the QrVo under the same "qrvo" key that initView reads.
     */
    public static Intent buildIntent(Context context, QrVo vo) {
        return new Intent(context, QrTransferActivity.class).putExtra("qrvo", vo);
    }

    /**
     * 确认转账
     */
    private void confirmTransfer() {
        // The checks run in order: positive amount, recipient loaded, not sending to oneself,
        // payment password set. Only then is the server time requested, and its reply opens the
        // password dialog.
        if (amount <= 0) {
            showToast(getString(R.string.s_p_input_transfer_amount));
            return;
        }
        if (transferVo == null) {
            // Reloads the recipient and stops, so the user has to tap transfer again once the
            // profile arrives.
            loadData(null, getIntent());
            return;
        }
        if (qrVo.user_id.equals(WrapperApplication.getUserInfo().user_id)) {
            showToast(getString(R.string.s_no_ziji), R.mipmap.bukeyon);
            return;
        }
        UserInfoVo infoVo = WrapperApplication.getUserInfo();
        // If the user info is null, this check is skipped and the flow continues to the time
        // request.
        if (infoVo != null && infoVo.was_set_payment_pwd == 0) {//未设置支付密码
            showPasswordErrorDialog();
            return;
        }
        presenter.setNeedDialog(true);
        presenter.postData("api/common/get_server_time.html", new CategoryRequest().build(), null, GetServerVo.class);
    }

    /**
     * 发起转账
     */
    private void submitTransfer() {
        presenter.setNeedDialog(true);
        // rand_str is signed over to_user_id, timestamp, money, pay_pwd, qianbao_id and the fixed
        // act value. title is sent but not signed, and it is null if no note was added.
        presenter.postData("api/v196.blockchain_transfer_accounts/create_qrcode_transition.html", new CategoryRequest().build(), new ParamsBuilder().
                put("to_user_id", qrVo.user_id).
                put("money", amount).
                put("title", instructions).
                put("timestamp", serverVo.timestamp).
                put("pay_pwd", payPassword).
                put("qianbao_id", qrVo.qianbao_id).
                put("rand_str", new SignBuilder().init().
                        put("to_user_id", qrVo.user_id).
                        put("timestamp", serverVo.timestamp).
                        put("money", amount).
                        put("pay_pwd", payPassword).
                        put("qianbao_id", qrVo.qianbao_id).
                        put("act", "tz_qrcode_transfer").
                        sign()).build(), BaseVo.class);
    }

    @OnClick({R.id.add_transfer_instructions, R.id.tv_transfers, R.id.iv_con_del_change})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.add_transfer_instructions) {
            showInstructionsDialog();
        } else if (id == R.id.iv_con_del_change) {
            // Clearing the text fires the amount watcher's empty branch, which hides this button
            // and sets the amount to 0.
            et_input_transfer_amounts.setText("");
        } else if (id == R.id.tv_transfers) {
            confirmTransfer();
        }
    }

    /**
     * Prefills the field with the current note. Confirm stores the text before checking it, so an
     * empty confirm replaces any earlier note with "". It then shows a toast and keeps the dialog
     * open.
     */
    private void showInstructionsDialog() {
        new BaseDialog(mActivity) {

            @Override
            public void help(ViewHelper2 ViewHelper2) {
                ViewHelper2.setText(R.id.et_input_receiver_visible, QrTransferActivity.getInstructions(QrTransferActivity.this));
                final EditText receiverInput = ViewHelper2.getView(R.id.et_input_receiver_visible);
                ViewHelper2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.tv_cancel) {
                            dismiss();
                        } else if (id == R.id.tv_determine) {
                            QrTransferActivity.setInstructions(QrTransferActivity.this, receiverInput.getText().toString());
                            if (TextUtils.isEmpty(QrTransferActivity.getInstructions(QrTransferActivity.this))) {
                                QrTransferActivity.toastMessage(QrTransferActivity.this, QrTransferActivity.this.getString(R.string.s_p_input_transfer_instructions));
                                return;
                            }
                            // A non-empty note is shown under the form, and the add button is
                            // relabelled to modify.
                            tv_instructions.setVisibility(View.VISIBLE);
                            tv_instructions.setText(QrTransferActivity.getInstructions(QrTransferActivity.this));
                            add_transfer_instructions.setText(QrTransferActivity.this.getString(R.string.s_modify));
                            dismiss();
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                super.setDialogParams(dialog, DimenUtils.scaleWidth(620),
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_add_transfer_instructions;
            }
        }.show();

    }

    public static void toastMessage(QrTransferActivity activity,String message) {
        activity.showToast(message);
    }

    public static String getInstructions(QrTransferActivity activity) {
        return activity.instructions;
    }

    public static String setInstructions(QrTransferActivity activity,String value) {
        activity.instructions = value;
        return value;
    }

    /**
     * Assigned only when the 30009 dialog is confirmed. Holds the denial flag and denial time used
     * by the permission logic below.
     */
    public MMKV storage;

    public static MMKV setStorage(QrTransferActivity activity, MMKV value) {
        activity.storage = value;
        return value;
    }

    @Override
    public void applyPermission(String[] permission, int code) {
        // When app_verify is 0, the permission is always requested. Otherwise, after a recorded
        // denial, it is requested again only once more than AppConfig.logRetentionMillis has
        // passed since the stored denial time; before that, a toast is shown instead.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(mActivity, permission, code);
        } else {
            boolean isFirst = storage.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long lastDeniedTime = storage.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
            if (isFirst) {
                if (System.currentTimeMillis() - lastDeniedTime > AppConfig.logRetentionMillis) {
                    new PermissionRequester().requestPermissions(mActivity, permission, code);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester().requestPermissions(mActivity, permission, code);
            }

        }

    }

    @Override
    public void havePermission(int code) {
        // Code 40 is the storage check started from the 30009 dialog, so having the permission
        // leads straight to opening the wallet.
        if (code == 40) {
            openWallet();
        }
    }

    private void openWallet() {
        presenter.setNeedDialog(true);
        // The reply shows a success toast and opens the key backup screen. A failure shows the
        // error toast in onError.
        presenter.postData("api/v196.blockchain/bc_open_wallet.html", new CategoryRequest().build(), new ParamsBuilder().
                put("qianbao_id", qrVo.qianbao_id).build(), BaseVo.class);
    }

    public static AlertDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Replaces any open permission dialog. The positive button opens this app's system settings
     * page, and the dialog is shown only while the activity is not finishing.
     */
    private void showPermissionDialog(String permissiones) {
        if (currentDialog != null) {
            currentDialog.cancel();
        }

        currentDialog = new AlertDialog
                .Builder(mActivity)
                .setMessage(permissiones)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Uri packageURI = Uri.parse("package:" + getPackageName());
                        final Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(appSettingsIntent);
                        getCurrentDialog().cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCurrentDialog().cancel();
                    }
                })
                .create();
        if (!isFinishing()) {
            currentDialog.show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry makes this false. An empty result array leaves it true, which would
        // open the wallet.
        boolean isAllGranted = true;
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                break;
            }
        }
        if (requestCode == 40) {
            if (isAllGranted) {
                openWallet();
            } else {
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showPermissionDialog(getString(R.string.s_disabled_storage));
                } else {

                    // With no stored time the default is 0, so the difference is the whole current
                    // clock value. The flag and the current time are then always recorded, so a
                    // later denial within the window only gets the toast.
                    long lastDeniedTime = storage.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
                    if (System.currentTimeMillis() - lastDeniedTime > AppConfig.logRetentionMillis) {
                        showPermissionDialog(getString(R.string.s_disabled_storage));
                    } else {
                        showToast(getString(R.string.s_store_permissions));
                    }
                    storage.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                    storage.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                }
            }
        }


    }


}
