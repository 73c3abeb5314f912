/*
 * Transfers money to the user named in a QR payload, passed in as a `QrVo` extra. `initView` reads
 * that payload and cleans up the typed amount, and `loadData` asks the server for the recipient's
 * avatar and nickname. Tapping the transfer button runs local checks and then fetches the server
 * time. `showContentView` receives every response, keeps the time and opens a six-digit password
 * dialog. A full password triggers the signed transfer request, and success finishes the activity.
 * `transferAmount`, `transferInstructions`, `payPassword` and `serverTime` are shared fields,
 * filled in that order before `submitTransfer` reads them all.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.MoneyFormatter;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.SignBuilder;
import app.net.request.ApiResult;
import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.DimenUtils;

import android.app.Activity;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.QrVo;
import com.example.chaoyun.module.me.vo.GetServerVo;
import com.example.chaoyun.module.me.vo.TransitionUserInfoVo;

import me.winds.widget.usage.TitleView;

public class CollectionActivity  extends WrapperMvpActivity<CommonPresenter> {
    /**
     * Filled with the recipient's nickname when the transition-user-info response arrives in
     * `showContentView`.
     */
    @BindView(R.id.et_input_mgc_name)
    public TextView et_input_mgc_name;

    /**
     * Loaded with the recipient's header image from the same transition-user-info response.
     */
    @BindView(R.id.iv_mgc_img)
    public ImageView iv_mgc_img;

    @BindView(R.id.et_input_transfer_amounts)
    public EditText et_input_transfer_amounts;

    /**
     * Clear button; the amount watcher shows it only while the amount text is non-empty, and
     * tapping it empties the field.
     */
    @BindView(R.id.iv_con_del_change)
    public ImageView iv_con_del_change;

    @BindView(R.id.add_transfer_instructions)
    public TextView add_transfer_instructions;

    /**
     * Hidden until a message is confirmed in the instructions dialog, then shows that message.
     */
    @BindView(R.id.tv_instructions)
    public TextView tv_instructions;

    /**
     * Payload read from the "qrvo" extra in `initView`; its `user_id` is the recipient used by
     * `loadData`, the self-transfer check and `submitTransfer`.
     */
    public QrVo qrVo;
    /**
     * Null until the server-time response arrives; `submitTransfer` reads its timestamp for both
     * the request body and the signature.
     */
    public GetServerVo serverTime;

    /**
     * 小数点位置起允许的最大长度,即转账金额最多保留2位小数
     */
    public int decimalDigits = 3;

    /**
     * Null until the instructions dialog is confirmed with text; it is sent as "title" but is not
     * part of the signature.
     */
    public String transferInstructions;
    private Activity getHostActivity() {
        return mActivity;
    }

    /**
     * Kept in step with the amount field by the watcher in `initView`; zero means no usable amount
     * was entered.
     */
    public double transferAmount;

    /**
     * The extra key "qrvo" must match the key `initView` reads back; `QrVo` travels as a
     * `Serializable`.
     */
    public static Intent newIntent(Context context, QrVo qrVo) {
        return new Intent(context, CollectionActivity.class).putExtra("qrvo", qrVo);
    }

    private void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Routes the three bound click targets: start the transfer checks, clear the amount, or edit
     * the message.
     */
    @OnClick({R.id.tv_transfers, R.id.iv_con_del_change, R.id.add_transfer_instructions})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_transfers:
                checkBeforeTransfer();
                break;
            case R.id.iv_con_del_change:
                et_input_transfer_amounts.setText("");
                break;
            case R.id.add_transfer_instructions:
                showInstructionsDialog();
                break;
        }
    }
    /**
     * Runs the checks in order and stops at the first failure. It needs a positive amount, a
     * recipient other than the logged-in user, and a payment password already set. Only then does
     * it request the server time, whose response continues the flow in `showContentView`.
     */
    private void checkBeforeTransfer() {
        if (transferAmount <= 0) {
            showToast(getString(R.string.s_p_input_transfer_amount));
            return;
        }
        UserInfoVo userInfoVo = WrapperApplication.getUserInfo();
        // With no cached user info, both the self-transfer check and the password-set check are
        // skipped.
        if (userInfoVo != null && qrVo.user_id.equals(userInfoVo.user_id)){
            showToast(getString(R.string.s_no_ziji),R.mipmap.bukeyon);
            return;
        }

        // A `was_set_payment_pwd` of 0 sends the user to the set-up prompt instead of the password
        // dialog.
        if(userInfoVo!=null&& userInfoVo.was_set_payment_pwd== 0){

            showPaymentPasswordErrorDialog();
            return;
        }

        // Shows the presenter's loading dialog while fetching the server timestamp that the signed
        // transfer needs.
        presenter.setNeedDialog(true);
        presenter.postData("api/common/get_server_time.html", new CategoryRequest().build(), null, GetServerVo.class);

    }
    /**
     * Edits the optional transfer message in a dialog 620 scaled units wide that closes on an
     * outside touch.
     */
    private void showInstructionsDialog() {
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_add_transfer_instructions;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog,
                        DimenUtils.scaleWidth(620),
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                // Prefills the dialog's input with the current message, so reopening it edits the
                // previous text.
                helper.setText(R.id.et_input_receiver_visible, transferInstructions);

                EditText inputView = helper.getView(R.id.et_input_receiver_visible);
                helper.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       switch (v.getId()) {
                                           case R.id.tv_cancel:
                                           dismiss();
                                           break;
                                           case R.id.tv_determine:
                                               transferInstructions =inputView.getText().toString();
                                               if (TextUtils.isEmpty(transferInstructions)) {
                                                   showMessage(getString(R.string.s_p_input_transfer_instructions));
                                                   return;
                                               }
                                               // On a non-empty confirm, the message label appears
                                               // and the add button's text switches to the modify
                                               // string.
                                               tv_instructions.setVisibility(View.VISIBLE);
                                               tv_instructions.setText(transferInstructions);
                                               add_transfer_instructions.setText(getString(R.string.s_modify));
                                               dismiss();
                                               break;
                                       }
                                   }
                               }
                        , R.id.tv_cancel
                        , R.id.tv_determine);

            }
        }.show();
    }
    /**
     * Reuses the password-error layout to prompt for setting a payment password. Its cancel button
     * only dismisses, and its other button opens the verification-code screen.
     */
    private void showPaymentPasswordErrorDialog(){
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog,
                        DimenUtils.scaleWidth(620),
                        DimenUtils.scaleHeight(320),
                        Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, getString(R.string.s_setting_payment_passwords));
                helper.setText(R.id.tv_forget_passwords, getString(R.string.cancel));
                helper.setText(R.id.tv_retry, getString(R.string.s_to_set_up));

                helper.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       switch (v.getId()) {
                                           case R.id.tv_forget_passwords:
                                               dismiss();
                                               break;
                                           case R.id.tv_retry:
                                               // 设置支付密码
                                               startActivity(InputVerificationCodeActivity.createIntentWithType(getActivityContext(), 0));
                                               dismiss();
                                               break;
                                       }
                                   }
                               },
                        R.id.tv_forget_passwords
                        , R.id.tv_retry);
            }
        }.show();
    }
    private Activity getActivityContext() {
        return mActivity;
    }

    public String payPassword;
    /**
     * Collects the six-digit payment password in a dialog that ignores outside touches. When the
     * sixth digit arrives it closes itself and submits the transfer.
     */
    private void showPayPasswordDialog() {
        new BaseDialog(getHostActivity()) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);//外部点击不取消
                //设置窗口高宽
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                // The keyboard is toggled on when the dialog shows and hidden on dismiss with the
                // activity window's token, so it does not stay open after the dialog closes.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = ((InputMethodManager) CollectionActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) CollectionActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(CollectionActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }

            @Override
            public void help(ViewHelper2 helper) {
                // Hides the fee and rate rows, leaving the title and the formatted transfer
                // amount.
                helper.setGone(R.id.ll_poundage);
                helper.setGone(R.id.ll_rate);

                helper.setText(R.id.tv_title, getString(R.string.s_transfer));
                helper.setText(R.id.tv_pay_money, MoneyFormatter.format(transferAmount));

                // Six mask images, one per password digit, whose visibility follows the typed
                // length.
                final ImageView[] imageViews = {helper.getView(R.id.img01),
                        helper.getView(R.id.img02), helper.getView(R.id.img03), helper.getView(R.id.img04),
                        helper.getView(R.id.img05), helper.getView(R.id.img06)};
                // The field is stored on the activity so the watcher and keyboard calls below
                // reach the same view.
                setPasswordEditText(helper.getView(R.id.etPassword));
                getPasswordEditText().setFocusable(true);
                getPasswordEditText().setFocusableInTouchMode(true);
                getPasswordEditText().requestFocus();
                getPasswordEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, final int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        payPassword = editable.toString();
                        // At exactly six characters the dialog dismisses and `submitTransfer` runs
                        // after 200 ms, with `payPassword` already holding all six digits.
                        if (editable.length() == 6) {

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    submitTransfer();
                                }
                            }, 200);
                        }
                        // Makes the first N masks visible for N typed characters; for example, 4
                        // characters shows img01–img04 and hides img05–img06.
                        for (int i = 0; i < imageViews.length; i++) {
                            if (i < editable.length()) {//显示
                                imageViews[i].setVisibility(View.VISIBLE);
                            } else {
                                imageViews[i].setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                });
                getPasswordEditText().setFocusable(true);
                getPasswordEditText().setFocusableInTouchMode(true);
                getPasswordEditText().requestFocus();
                // Requests the soft keyboard for the password field right after it takes focus.
                InputMethodManager inputMethodManager = ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                inputMethodManager.showSoftInput(getPasswordEditText(), 0);

                helper.setText(R.id.iv_terms_payment, getString(R.string.s_change));
                // The close icon only dismisses, so nothing is submitted.
                helper.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       switch (v.getId()) {
                                           case R.id.iv_close:
                                               dismiss();
                                               break;
                                       }
                                   }
                               }
                        , R.id.iv_close);


            }

        }.show();
    }
    /**
     * Holds the password field of the dialog shown most recently; it is set inside that dialog's
     * `help` callback.
     */
    public EditText passwordEditText;
    private void setPasswordEditText(EditText et) {
        passwordEditText = et;
    }
    private EditText getPasswordEditText() {
        return passwordEditText;
    }
    /**
     * Posts the transfer with the recipient, amount, message, server timestamp and password.
     * `rand_str` is a signature built by `SignBuilder` over the recipient, timestamp, amount and
     * password only. This must run after the server-time response, because `serverTime` is
     * dereferenced here.
     */
    private void submitTransfer(){
        presenter.setNeedDialog(true);
        presenter.postData("api/user_money/create_qrcode_transition.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("to_user_id", qrVo.user_id)
                .put("money", transferAmount)
                .put("title", transferInstructions)//转账留言
                .put("timestamp", serverTime.timestamp)
                .put("pay_pwd", payPassword)
                .put("rand_str", new SignBuilder().init()
                        .put("to_user_id", qrVo.user_id)
                        .put("timestamp", serverTime.timestamp)
                        .put("money", transferAmount)
                        .put("pay_pwd", payPassword)
                        .sign())
                .build(), BaseVo.class);
    }

    /**
     * Sets the title, reads the QR payload and installs the amount watcher. Edits the watcher
     * makes to the `Editable` re-invoke `afterTextChanged`, so each rule returns early and lets
     * the next pass parse the result.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_transfer));
        qrVo = (QrVo) getIntent().getSerializableExtra("qrvo");
        et_input_transfer_amounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cuts the text to at most two digits after the point; for example, "12.345" has
                // its point at 2 and length 6, and 6 − 2 = 4 > 3, so characters from index 5 are
                // deleted, leaving "12.34".
                if (editable.toString().indexOf(".") != -1 && editable.toString().length() - editable.toString().indexOf(".") > decimalDigits) {
                    editable.delete(editable.toString().indexOf(".") + decimalDigits, editable.toString().length());
                    return;
                }
                // A second leading zero is removed, turning "00" into "0" and "00." into "0.".
                if (editable.toString().equals("00")) {
                    editable.delete(0, 1);
                    return;
                }
                if (editable.toString().equals("00.")) {
                    editable.delete(0, 1);
                    return;
                }

                // A lone point becomes "0.", which the re-invoked watcher parses as 0.0.
                if (editable.toString().equals(".")) {
                    editable.insert(0, "0");
                    return;
                }
                // A single "0" sets the amount to zero and returns before the clear-button
                // visibility is updated.
                if (editable.toString().equals("0")) {
                    transferAmount = 0;
                    return;
                }


                // The clear button follows the field: gone when empty, visible otherwise.
                if (editable.toString().length() <= 0) {
                    iv_con_del_change.setVisibility(View.GONE);
                } else {
                    iv_con_del_change.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(editable.toString())) {
                    // 清空输入时金额归零
                    transferAmount = 0;
                    return;
                }

                if (editable.toString().length() == 0) {
                    return;
                }
                // Any remaining text is parsed as the amount; for example, "0.5" gives 0.5.
                transferAmount = Double.valueOf(editable.toString());
            }
        });

    }

    /**
     * Fetches the recipient's profile by the QR user id; the response fills the avatar and
     * nickname.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        presenter.postData("api/user_money/get_transition_user_info.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("user_id", qrVo.user_id)
                .build(), TransitionUserInfoVo.class);
    }

    /**
     * After the default handling, only a transfer-request error with code 30004 and a non-empty
     * URL field gets an extra toast showing that URL text.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if(result.getMessage().contains("api/user_money/create_qrcode_transition.html")){
            if(result.getCode()==30004&&!TextUtils.isEmpty(result.getUrl())){
                showToast(result.getUrl());
            }
        }
    }

    /**
     * Every presenter response arrives here and is told apart by the request path in `url`:
     * profile data, server time (which opens the password dialog), or transfer success.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/user_money/get_transition_user_info.html")) {
            TransitionUserInfoVo transitionVo = (TransitionUserInfoVo) vo;
            ImageLoader.load(mActivity, this.iv_mgc_img, transitionVo.user_info.header_image);
            this.et_input_mgc_name.setText(transitionVo.user_info.nick_name);
        } else if (url.contains("api/common/get_server_time.html")) {
            // The timestamp must be kept before the dialog opens, since submitting reads it.
            serverTime = (GetServerVo) vo;
            showPayPasswordDialog();
        } else if (url.contains("api/user_money/create_qrcode_transition.html")) {
            showToast(getString(R.string.s_transfer_success));
            // A successful transfer closes this screen after the success toast.
            finish();
        }
    }



    /**
     * The activity's content layout, holding the views bound above.
     */
    @Override
    public int getViewLayout() {
        return R.layout.activity_collection;
    }


}
