/*
 * Runs a money transfer to a chat partner, in one of two modes picked by the launch intent: a
 * change-balance transfer or a wallet-account transfer. initView reads the intent and the cached
 * red-envelope config to set the per-transfer limit and the default account. loadData fetches
 * either the change settings or the user's wallets, and showContentView stores them. The transfer
 * button validates the amount, then chains dialogs for setting a password, low balance or
 * six-digit password entry. A full password calls submitTransfer, and a success response finishes
 * the activity. The fields transferAmount, instructions and selectedAccount carry state between
 * these steps.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.wallet.InputVerificationCodeActivity;
import com.example.chaoyun.module.me.vo.ChangeMoneyVo;
import com.example.chaoyun.module.me.vo.WalletListVo;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;

import me.winds.widget.usage.TitleView;

/**
 * Also acts as the callback for SelectedTZAccountDialog, which hands the picked wallet back
 * through onWalletSelected.
 */
public class ChangeTransferActivity extends WrapperStatusActivity<CommonPresenter> implements SelectedTZAccountDialog.WalletSelectListener {
    /**
     * Mode value read from the "type" extra; it is also the default when the extra is absent.
     */
    public static final int TYPE_CHANGE = 0;
    public static final int TYPE_TZ_ACCOUNT = 1;
    /**
     * Bound each time the password dialog is built, so it refers to the most recent dialog's
     * field.
     */
    private EditText etPassword;
    /**
     * Updated on every keystroke in the password field and read by the delayed submit once six
     * characters are present.
     */
    private String paymentPassword;
    private TextView tvTermsPayment;
    @BindView(R.id.tv_instructions)
    TextView tvInstructions;
    @BindView(R.id.add_transfer_instructions)
    TextView addTransferInstructions;
    @BindView(R.id.ll_payment_account)
    LinearLayout ll_payment_account;
    @BindView(R.id.tv_payment_account)
    TextView tv_payment_account;
    @BindView(R.id.et_input_transfer_amount)
    EditText etInputTransferAmount;
    @BindView(R.id.tv_max_max)
    TextView tvMax;
    @BindView(R.id.iv_ct_img)
    SelectableRoundedImageView ivCtImg;
    @BindView(R.id.tv_ct_text)
    TextView tvCtText;
    @BindView(R.id.iv_typs)
    ImageView ivType;
    @BindView(R.id.iv_con_del_change)//删除
            ImageView iv_con_del_change;
    /**
     * Receiver of the transfer; its id becomes to_user_id and its image and name fill the header.
     */
    private ChatInfo chatInfo;
    private int transferType;
    private WalletVo walletVo;
    private String instructions;
    /**
     * Account debited in wallet mode. initView seeds it from tz_config, onWalletSelected replaces
     * it, and the payment dialog and the wallet submission read it.
     */
    private WalletListVo.ListDTO selectedAccount;
    /**
     * Stays 5000 only when the type extra matches neither mode; otherwise initView or
     * onWalletSelected overwrite it.
     */
    private double transferMaxAmount = 5000.00;
    /**
     * Last value parsed by checkMaxAmount while typing, which the transfer button compares against
     * the limit.
     */
    private double inputAmount;
    /**
     * Parsed from the input when the transfer button is pressed, then shown in the password dialog
     * and sent as "amount".
     */
    private double transferAmount;
    /**
     * Filled by the change-settings response; until that arrives it is null and the balance check
     * is skipped.
     */
    private ChangeMoneyVo changeMoneyVo;
    /**
     * Balance of the selected wallet as written by updateSelectedWalletBalance.
     */
    private double walletBalance;
    /**
     * Cached config from WrapperApplication; initView and the wallet response handler dereference
     * its nested config without null checks.
     */
    private RedEnvelopeVo redEnvelopeConfig;
    /**
     * Offset past the dot that the amount watcher allows; the number of decimals kept is one less
     * than this value.
     */
    private int decimalDigits;
    private LinearLayout llPoundageAndRate;
    private LinearLayout llRate;
    private LinearLayout llPoundage;
    private TextView tvPoundageMoney;
    private TextView tvRateMoney;

    /**
     * Builds the launch intent; the extra keys "mChatInfo" and "type" must match the ones initView
     * reads.
     */
    public static Intent newIntent(Context context, ChatInfo chatInfo, int type) {
        return new Intent(context, ChangeTransferActivity.class)
                .putExtra("mChatInfo", chatInfo)
                .putExtra("type", type);
    }

    /**
     * One handler for the transfer button, the instructions link, the account row and the clear
     * icon, dispatched by view id.
     */
    @OnClick({R.id.tv_transfer, R.id.add_transfer_instructions, R.id.ll_payment_account, R.id.iv_con_del_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_transfer:
                // The checks run in order: an empty amount, a non-positive amount, the limit, a
                // missing payment password, and then the balance in change mode. The first failure
                // shows its message or dialog and stops.
                String amount = etInputTransferAmount.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    showToast(getString(R.string.s_p_input_transfer_amount));
                    return;
                }
                // Double.valueOf accepts "0." here because the watcher can leave that text, and it
                // parses to 0, which the next check rejects.
                transferAmount = Double.valueOf(amount);
                if (transferAmount <= 0) {
                    showToast(getString(R.string.s_p_input_transfer_amount));
                    return;
                }
                // The over-limit message reuses the current text of the limit label instead of
                // building a new string.
                if (inputAmount > transferMaxAmount) {
                    showToast(tvMax.getText().toString());
                    return;
                }
                // When the user info is null this check passes and the flow continues to the
                // balance or password step.
                UserInfoVo userInfo = WrapperApplication.getUserInfo();
                if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                    showSetPaymentPasswordDialog();
                    return;
                }
                // Example: a balance of 50 and an amount of 80 in change mode gives the
                // low-balance dialog. Wallet mode always goes straight to password entry.
                if (transferType == TYPE_CHANGE && changeMoneyVo != null && changeMoneyVo.balance < transferAmount) {
                    showLackBalanceDialog();
                } else {
                    showPaymentPasswordDialog();
                }
                break;
            case R.id.add_transfer_instructions:
                showAddInstructionsDialog();
                break;
            // The account row opens the wallet picker only in wallet mode; in change mode the tap
            // does nothing.
            case R.id.ll_payment_account:
                if (transferType == TYPE_TZ_ACCOUNT) {
                    showSelectAccountDialog();
                }
                break;
            // Clearing the text makes the watcher hide this icon and the limit label again.
            case R.id.iv_con_del_change://删除
                etInputTransferAmount.setText("");
                break;
        }

    }


    /**
     * The note entered here is kept in instructions and later sent as the transfer "title".
     */
    private void showAddInstructionsDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 viewHelp) {
                // Pre-fills the editor with the current note so that it can be edited.
                viewHelp.setText(R.id.et_input_receiver_visible, instructions);
                EditText etReceiver = viewHelp.getView(R.id.et_input_receiver_visible);
                viewHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_determine:
                                // The field is assigned before the empty check, so confirming an
                                // empty note clears the stored note even though the dialog stays
                                // open.
                                instructions = etReceiver.getText().toString();
                                if (TextUtils.isEmpty(instructions)) {
                                    ChangeTransferActivity.this.showToast(ChangeTransferActivity.this.getString(R.string.s_p_input_transfer_instructions));
                                    return;
                                }
                                tvInstructions.setVisibility(View.VISIBLE);
                                tvInstructions.setText(instructions);
                                addTransferInstructions.setText(ChangeTransferActivity.this.getString(R.string.s_modify));
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_cancel, R.id.tv_determine);
            }

            // Sets the dialog to a scaled width of 620, wrap-content height and centred, and lets
            // a touch outside close it.
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_add_transfer_instructions;
            }
        }.show();
    }

    /**
     * The response is routed by URL in showContentView, where it fills changeMoneyVo.
     */
    private void requestTransferSetting() {
        presenter.setNeedDialog(false);
        presenter.postData("api/user_money/get_user_money_wallet_setting.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(), ChangeMoneyVo.class);
    }

    /**
     * Must run before loadData, because loadData branches on the transferType set here.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent extraData) {
        super.initView(savedInstanceState, titleView, extraData);
        titleView.setTitle(getString(R.string.s_transfer));
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("mChatInfo");
        transferType = getIntent().getIntExtra("type", TYPE_CHANGE);
        redEnvelopeConfig = WrapperApplication.getRedEnvelope();
        // Each mode takes its per-transfer limit from its own section of the config.
        if (transferType == TYPE_CHANGE) {
            transferMaxAmount = redEnvelopeConfig.config.lq_config.transfer_one_max;
        } else if (transferType == TYPE_TZ_ACCOUNT) {
            transferMaxAmount = redEnvelopeConfig.config.tz_config.transfer_one_max;
            // The default wallet account is built field by field from tz_config, so the account
            // row and the payment dialog have a name and fee settings before the user picks
            // anything.
            if (selectedAccount == null) {
                selectedAccount = new WalletListVo.ListDTO();
                selectedAccount.qianbao_id = WrapperApplication.getRedEnvelope().config.tz_config.qianbao_id;
                selectedAccount.qianbao_name = WrapperApplication.getRedEnvelope().config.tz_config.qianbao_name;
                selectedAccount.open_service_charge = WrapperApplication.getRedEnvelope().config.tz_config.open_service_charge;
                selectedAccount.service_charge_rate_calc = WrapperApplication.getRedEnvelope().config.tz_config.service_charge_rate_calc;
                selectedAccount.service_charge_rate_view = WrapperApplication.getRedEnvelope().config.tz_config.service_charge_rate_view;
            }
            ll_payment_account.setVisibility(View.VISIBLE);
            tv_payment_account.setText(selectedAccount.qianbao_name);
        }
        // The limit text is formatted once here and again in onWalletSelected; checkMaxAmount only
        // toggles its visibility.
        tvMax.setText(String.format(getString(R.string.s_max_zhuanz), String.valueOf(transferMaxAmount)));
        ImageLoader.load(mActivity, ivCtImg, chatInfo.getImgUrl());
        tvCtText.setText(chatInfo.getChatName());
        ivType.setImageDrawable(ResourceUtils.getDrawable(transferType == TYPE_CHANGE ?
                R.mipmap.renmingbi : R.mipmap.bi));
        // Example with 3: "1.234" has its dot at index 1, and 5 − 1 = 4 > 3, so the text from
        // index 4 is deleted, leaving "1.23". With 5, "1.234567" is cut to "1.2345".
        decimalDigits = transferType == TYPE_CHANGE ? 3 : 5;
        etInputTransferAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the Editable inside afterTextChanged fires the watcher again with the
                // shortened text. Each early return therefore relies on that second pass to run
                // the limit check and the icon update.
                if (s.toString().indexOf(".") != -1 && s.toString().length() - s.toString().indexOf(".") > decimalDigits) {
                    s.delete(s.toString().indexOf(".") + decimalDigits, s.toString().length());
                    return;
                }
                // "00" becomes "0" and "00." becomes "0.", which blocks a second leading zero.
                if (s.toString().equals("00")) {
                    s.delete(0, 1);
                    return;
                }
                if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                    return;
                }
                // A bare "." becomes "0.", so the text always parses as a number.
                if (s.toString().equals(".")) {
                    s.insert(0, "0");
                    return;
                }
                // A lone "0" returns before the limit check and before the clear-icon update.
                if (s.toString().equals("0")) {
                    return;
                }
                // Empty text reaches this point as well; checkMaxAmount hides the label and the
                // next branch hides the clear icon.
                checkMaxAmount(s.toString());
                if (s.toString().length() <= 0) {
                    iv_con_del_change.setVisibility(View.GONE);
                } else {
                    iv_con_del_change.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Change mode loads the balance settings and wallet mode loads the wallet list. Either result
     * arrives through showContentView.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent extraData) {
        if (transferType == TYPE_CHANGE) {
            requestTransferSetting();
        } else {
            requestWallet();
        }
    }

    /**
     * The response fills walletVo and sets walletBalance for the default tz_config wallet.
     */
    private void requestWallet() {
        presenter.setNeedDialog(false);
        presenter.postData("api/v196.blockchain/bc_getuser_wallet.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(), WalletVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_change_transfer;
    }

    /**
     * Keeps the base error handling and then, for code 30004 with a non-empty message, also opens
     * the dialog from showPasswordErrorDialog.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            switch (result.getCode()) {
                case 30004:
                    showPasswordErrorDialog();
                    break;
            }
        }
    }

    /**
     * Shows the amount, the fee and the debited account, and collects a six-character password. A
     * full entry dismisses the dialog and submits the transfer after 200 ms.
     */
    private void showPaymentPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 viewHelp) {
                // Change mode uses MoneyFormatter.format and wallet mode uses formatPrecise, in
                // line with the fewer and more decimals the amount watcher allows.
                viewHelp.setText(R.id.tv_title, ChangeTransferActivity.this.getString(transferType == TYPE_CHANGE ? R.string.s_change_transfer_ : R.string.s_through_transfer));
                viewHelp.setText(R.id.tv_pay_money, transferType == TYPE_CHANGE ? MoneyFormatter.format(transferAmount) : MoneyFormatter.formatPrecise(transferAmount));
                ImageView iv_type = viewHelp.getView(R.id.iv_type);
                ImageView iv_type_v2 = viewHelp.getView(R.id.iv_type_v2);
                iv_type.setSelected(transferType == TYPE_TZ_ACCOUNT);
                iv_type_v2.setSelected(transferType == TYPE_TZ_ACCOUNT);
                llPoundageAndRate = viewHelp.getView(R.id.ll_poundage_and_rate);
                llPoundage = viewHelp.getView(R.id.ll_poundage);
                llRate = viewHelp.getView(R.id.ll_rate);
                tvPoundageMoney = viewHelp.getView(R.id.tv_poundage_money);
                tvRateMoney = viewHelp.getView(R.id.tv_rate_money);
                // The fee rows appear only in wallet mode when the selected account's
                // open_service_charge equals 1.
                if (transferType == TYPE_TZ_ACCOUNT) {
                    if (selectedAccount.open_service_charge == 1) {
                        llPoundageAndRate.setVisibility(View.VISIBLE);
                        llPoundage.setVisibility(View.VISIBLE);
                        llRate.setVisibility(View.VISIBLE);
                        // Example: an amount of 10 at a calc rate of 0.001 gives 0.01. An amount
                        // of 0.05 gives 0.00005, which the floor below raises to 0.0001.
                        double poundage = transferAmount * selectedAccount.service_charge_rate_calc;
                        if (poundage < 0.0001) {
                            poundage = 0.0001;
                        }
                        tvPoundageMoney.setText(MoneyFormatter.formatPrecise(poundage));
                        // The rate row shows the account's display string,
                        // service_charge_rate_view, and not the numeric rate used in the
                        // calculation.
                        tvRateMoney.setText(selectedAccount.service_charge_rate_view);
                    } else {
                        llPoundageAndRate.setVisibility(View.GONE);
                    }
                } else {
                    llPoundageAndRate.setVisibility(View.GONE);
                }
                // These six images are the digit dots; one more becomes visible for each character
                // typed.
                ImageView[] imgs = {viewHelp.getView(R.id.img01), viewHelp.getView(R.id.img02), viewHelp.getView(R.id.img03), viewHelp.getView(R.id.img04), viewHelp.getView(R.id.img05), viewHelp.getView(R.id.img06)};
                etPassword = viewHelp.getView(R.id.etPassword);
                etPassword.setFocusable(true);
                etPassword.setFocusableInTouchMode(true);
                etPassword.requestFocus();
                etPassword.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    // When a sixth character is typed, the delayed runnable reads the
                    // paymentPassword field when it runs, not the text at the time of posting.
                    public void afterTextChanged(Editable s) {
                        paymentPassword = s.toString();
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    submitTransfer(paymentPassword);
                                }
                            }, 200);

                        }
                        // Dots with an index below the current length are visible and the rest
                        // become INVISIBLE, so the row keeps its width as dots disappear.
                        for (int i = 0; i < imgs.length; i++) {
                            if (i < s.length()) {
                                imgs[i].setVisibility(View.VISIBLE);
                            } else {
                                imgs[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                etPassword.setFocusable(true);
                etPassword.setFocusableInTouchMode(true);
                etPassword.requestFocus();

                // Asks for the keyboard while the dialog is still being built; the show listener
                // below toggles it again once the dialog is displayed.
                InputMethodManager inputManager = (InputMethodManager) ChangeTransferActivity.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etPassword, 0);
                String iv_terms_payment_text = "";
                // The payment label shows the change label in change mode and the selected
                // account's name in wallet mode.
                switch (transferType) {
                    case TYPE_CHANGE:
                        iv_terms_payment_text = ChangeTransferActivity.this.getString(R.string.s_change);
                        break;
                    case TYPE_TZ_ACCOUNT:
                        ChangeTransferActivity.this.getString(R.string.s_through_account);
                        iv_terms_payment_text = selectedAccount.qianbao_name;
                        break;
                }
                tvTermsPayment = viewHelp.getView(R.id.iv_terms_payment);
                tvTermsPayment.setText(iv_terms_payment_text);
                // In wallet mode, tapping the payment label or its row opens the wallet picker;
                // the close icon only dismisses.
                viewHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_terms_payment:
                            case R.id.ll_terms_payment:
                                if (transferType == TYPE_TZ_ACCOUNT) {
                                    showSelectAccountDialog();
                                }
                                break;
                            case R.id.iv_close:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.iv_close, R.id.iv_terms_payment, R.id.ll_terms_payment);
            }

            // Touches outside do not cancel this dialog, so only a full entry or the close icon
            // end it.
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputManager = (InputMethodManager) ChangeTransferActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                // Hides the keyboard through the activity's window token when the dialog goes
                // away, whatever the reason.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager inputManager = (InputMethodManager) ChangeTransferActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(ChangeTransferActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }
        }.show();
    }

    /**
     * The picker is posted 200 ms later instead of shown at once.
     */
    private void showSelectAccountDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the current account's qianbao_id, if any, so the picker knows which
                // wallet is already selected.
                DialogFragment selectedTZAccountDialog = SelectedTZAccountDialog.newInstance(ChangeTransferActivity.this, selectedAccount != null ? selectedAccount.qianbao_id : "");
                selectedTZAccountDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                selectedTZAccountDialog.show(getSupportFragmentManager(), "SelectedTZAccountDialog");
            }
        }, 200);
    }

    /**
     * Replaces the account and its limit, then looks up the balance for the picked id in the
     * loaded wallet list.
     */
    @Override
    public void onWalletSelected(WalletListVo.ListDTO wallet) {
        selectedAccount = wallet;
        tv_payment_account.setText(wallet.qianbao_name);
        updateSelectedWalletBalance(wallet.qianbao_id);
        // The new limit label is shown at once, but whether it is visible is only rechecked on the
        // next edit of the amount.
        transferMaxAmount = wallet.transfer_one_max;
        tvMax.setText(String.format(getString(R.string.s_max_zhuanz), String.valueOf(transferMaxAmount)));
    }

    /**
     * Sets walletBalance to the matching wallet's sys_wallet, or 0 when no id matches or the
     * requestWallet response has not arrived.
     */
    private void updateSelectedWalletBalance(String selectedQianbaoId) {
        walletBalance = 0;
        if (walletVo == null) {
            return;
        }
        // A linear search by qianbao_id that stops at the first match.
        for (int i = 0; i < walletVo.blockchain_list.size(); i++) {
            if (walletVo.blockchain_list.get(i).qianbao_id.equals(selectedQianbaoId)) {
                walletBalance = walletVo.blockchain_list.get(i).sys_wallet;
                break;
            }

        }
    }

    /**
     * Responses are routed by URL substring. Both submit endpoints show a success toast and close
     * the screen, and the two load endpoints store their results.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/transfer_accounts/create_small_change.html")) {
            showToast(getString(R.string.s_transfer_success));
            finish();
        } else if (url.contains("api/v196.blockchain_transfer_accounts/create_transfer_accounts.html")) {
            showToast(getString(R.string.s_transfer_success));
            finish();
        } else if (url.contains("api/user_money/get_user_money_wallet_setting.html")) {
            changeMoneyVo = (ChangeMoneyVo) vo;
        } else if (url.contains("api/v196.blockchain/bc_getuser_wallet.html")) {
            walletVo = (WalletVo) vo;
            // After the wallet list arrives, the balance is looked up for the tz_config default
            // id, not for selectedAccount.
            updateSelectedWalletBalance(redEnvelopeConfig.config.tz_config.qianbao_id);
        }
    }

    /**
     * 提交转账
     */
    private void submitTransfer(String pwd) {
        // Both modes send the receiver, the note, the amount and the password; wallet mode also
        // sends the selected account's qianbao_id.
        if (transferType == TYPE_CHANGE) {
            presenter.postData("api/transfer_accounts/create_small_change.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("to_user_id", chatInfo.getId())
                            .put("title", instructions)
                            .put("amount", transferAmount)
                            .put("payment_pwd", pwd)
                            .build(), BaseVo.class);
        } else if (transferType == TYPE_TZ_ACCOUNT) {
            presenter.postData("api/v196.blockchain_transfer_accounts/create_transfer_accounts.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("to_user_id", chatInfo.getId())
                            .put("title", instructions)
                            .put("amount", transferAmount)
                            .put("payment_pwd", pwd)
                            .put("qianbao_id", selectedAccount.qianbao_id)
                            .build(), BaseVo.class);
        }

    }

    /**
     * Parses the text into inputAmount and shows the limit label only while it is above
     * transferMaxAmount; for empty text the label is hidden and inputAmount is left unchanged.
     */
    private void checkMaxAmount(String inputAmounts) {
        if (!TextUtils.isEmpty(inputAmounts)) {
            inputAmount = Double.valueOf(inputAmounts);
            if (inputAmount > transferMaxAmount) {
                tvMax.setVisibility(View.VISIBLE);
            } else {
                tvMax.setVisibility(View.GONE);
            }
        } else {
            tvMax.setVisibility(View.GONE);
        }
    }

    /**
     * Offers two actions: open the verification screen with type 2, or reopen the password entry.
     */
    private void showPasswordErrorDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 viewHelp) {
                viewHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                ChangeTransferActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(ChangeTransferActivity.this.mActivity, 2));
                                dismiss();
                                break;
                            case R.id.tv_retry:
                                // The reopen is posted before dismiss, so it runs 200 ms after
                                // this dialog has closed.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPaymentPasswordDialog();
                                    }
                                }, 200);
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }
        }.show();
    }

    /**
     * Reuses the password-error layout with new texts, so tv_forget_passwords acts as cancel and
     * tv_retry opens the verification screen with type 0.
     */
    private void showSetPaymentPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 viewHelp) {
                viewHelp.setText(R.id.tv_payment_password_error, ChangeTransferActivity.this.getString(R.string.s_setting_payment_passwords));
                viewHelp.setText(R.id.tv_forget_passwords, ChangeTransferActivity.this.getString(R.string.cancel));
                viewHelp.setText(R.id.tv_retry, ChangeTransferActivity.this.getString(R.string.s_to_set_up));
                viewHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                dismiss();
                                break;
                            case R.id.tv_retry:
                                ChangeTransferActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(ChangeTransferActivity.this.mActivity, 0));
                                dismiss();
                                break;

                        }
                    }

                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }
        }.show();
    }

    /**
     * Shown from the transfer button when the change balance is below the amount; it offers only a
     * confirm button that closes it.
     */
    private void showLackBalanceDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 viewHelp) {
                // The title is replaced only in wallet mode; otherwise the layout's own text
                // stays.
                if (transferType == TYPE_TZ_ACCOUNT) {
                    viewHelp.setText(R.id.tv_lb_title, ChangeTransferActivity.this.getString(R.string.s_change_balance));
                }

                viewHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_determine:
                                dismiss();
                                break;
                        }
                    }

                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.lack_balance_dialog;
            }
        }.show();
    }

}
