/*
 * Collects a group red envelope's amount, count and description, checks them against a per-type
 * maximum and a loaded balance, then asks for a six-digit payment password and posts the envelope
 * to one of three endpoints chosen by redType. initView reads the type, the chat and the
 * red-envelope config, sets the maximum, and wires text watchers that keep amount, envelopeCount
 * and payMoney current through refreshAmountViews. loadData then requests a balance source, and
 * its response arrives in showContentView. Submitting runs validateAndSubmit, which opens either
 * the password dialog or a set-password prompt; six typed digits trigger sendRedEnvelope. Send
 * responses return through showContentView, which toasts and finishes, or through onError, which
 * opens the password-error or prompt dialog.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;

import me.winds.widget.usage.TitleView;

/**
 * Screen for sending a red envelope to a group chat; it implements WalletSelectListener so the
 * account picker can hand the chosen wallet back through onWalletSelected, and all of its fields
 * are shared mutable state between the view callbacks, the dialogs and the network responses.
 */
public class GroupRedEnvelopeActivity extends WrapperStatusActivity<CommonPresenter> implements  SelectedTZAccountDialog.WalletSelectListener {
    public static final int AMOUNT_RULE_TOTAL = 1;  //拼手气红包，发红包金额是总金额
    public static final int AMOUNT_RULE_EACH = 2;  //普通红包，发红包金额是单个金额，金额*个数 =总金额
    /**
     * Values for redType, read from the "type" extra; each one picks a send endpoint, a max-amount
     * config, the amount precision and which payment-account views are shown.
     */
    public static final int TYPE_CHANGE = 0;
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_GWB = 2;

    @BindView(R.id.et_input_red_amount)
    public EditText etInputRedAmount;        //红包金额
    @BindView(R.id.et_input_red_des)
    public EditText etInputRedDes;          //红包描述
    @BindView(R.id.et_input_red_number)
    public EditText etInputRedNumber;       //红包数量
    @BindView(R.id.iv_ping)
    public ImageView ivPing;
    @BindView(R.id.iv_type)
    public ImageView ivType;
    @BindView(R.id.ll_payment_account)
    public LinearLayout ll_payment_account;
    @BindView(R.id.tv_group_all)
    public TextView tvGroupAll;            //群全体成员
    @BindView(R.id.tv_max_max)
    public TextView tvMax;                  //最大限额
    @BindView(R.id.tv_ordinary_hongbao)
    public TextView tvOrdinaryHongbao;      //拼手气/普通红包
    @BindView(R.id.tv_pay_money)
    public TextView tvPayMoney;             //支付金额
    @BindView(R.id.tv_red_envelope)
    public TextView tvRedEnvelope;
    @BindView(R.id.tv_red_title)
    public TextView tvRedTitle;              //单个金额/总金额
    @BindView(R.id.tv_danwei)
    public TextView tv_danwei;
    @BindView(R.id.tv_payment_account)
    public TextView tv_payment_account;
    /**
     * Overwritten in initView from the matching config when redEnvelopeVo is non-null, and again
     * in onWalletSelected; for TYPE_GWB a value of 0 turns the upper-limit check and the tvMax
     * toggle off.
     */
    public double maxAmount = 200;  //默认最大限额200
    public RedEnvelopeVo redEnvelopeVo;
    /**
     * Balance that amount is compared against, and only for TYPE_CHANGE; it stays 0 until the
     * wallet-setting or wallet-list response sets it.
     */
    public double balance;
    /**
     * Total shown as the pay amount, recomputed by refreshAmountViews; for example
     * AMOUNT_RULE_EACH with amount 1.5 and 4 envelopes gives 6.0, while AMOUNT_RULE_TOTAL keeps
     * 1.5.
     */
    public double payMoney;
    public int amountRule = AMOUNT_RULE_TOTAL;
    /**
     * Parsed value of the amount field; whether it means one envelope or the whole sum depends on
     * amountRule, and sendRedEnvelope sends this value rather than payMoney.
     */
    public double amount;
    /**
     * Parsed count field, 0 while the field is empty; validateAndSubmit rejects values of 0 or
     * less.
     */
    public int envelopeCount;
    public int redType;                //零钱，进账通，购物币
    public ChatInfo chatInfo;
    /**
     * Latest text of the password field, read by the delayed send so it holds whatever was typed
     * when the delay ends.
     */
    public String passwordText;
    public EditText passwordInput;
    public WalletVo walletVo;
    /**
     * Wallet charged for TYPE_ACCOUNT sends. initView builds it from tz_config and
     * onWalletSelected replaces it; its qianbao_id is sent, and its charge fields drive the fee
     * row in the password dialog.
     */
    public WalletListVo.ListDTO selectedAccount;

    /**
     * Maximum characters kept from the decimal point onward, counting the point. With 3 and input
     * "1.234", the length is 5 and the point sits at index 1, so 4 > 3 and everything from index 4
     * is cut, leaving "1.23"; with 5, four fractional digits stay.
     */
    public int decimalDigits;


    /**
     * Used only for TYPE_CHANGE; it posts without a progress dialog, and showContentView copies
     * ChangeMoneyVo.balance into balance.
     */
    private void loadWalletSetting() {
        presenter.setNeedDialog(false);
        presenter.postData("api/user_money/get_user_money_wallet_setting.html", new CategoryRequest().build(), new ParamsBuilder().build(), ChangeMoneyVo.class);
    }

    /**
     * Builds the launch intent; initView reads "mChatInfo" as a Serializable and "type" with
     * TYPE_CHANGE as the default, so callers should pass one of the TYPE_* values.
     */
    public static Intent newIntent(Context context, ChatInfo chatInfo, int type) {
        return new Intent(context, GroupRedEnvelopeActivity.class)
                .putExtra("mChatInfo", chatInfo)
                .putExtra("type", type);
    }

    /**
     * Linear scan of walletVo.blockchain_list that returns the sys_wallet of the first entry whose
     * qianbao_id equals the argument, or 0 when none matches; walletVo must already be set by the
     * wallet-list response.
     */
    private double getWalletBalance(String qianbao_id) {
        double sys_wallet;
        for (int i = 0; i < walletVo.blockchain_list.size(); i++) {
            if (walletVo.blockchain_list.get(i).qianbao_id.equals(qianbao_id)) {
                sys_wallet = walletVo.blockchain_list.get(i).sys_wallet;
                return sys_wallet;
            }
        }
        sys_wallet = 0;
        return sys_wallet;
    }

    //发送红包
    private void sendRedEnvelope(String password) {
        // Only the three TYPE_* values post anything. Every request sends target_type 2, the chat
        // id, the description or s_prosperous when it is blank, the count, amountRule and the
        // password. The change endpoint formats amount with formatAmount, and the other two use
        // formatPrecise.
        if (redType == TYPE_CHANGE) {
            presenter.postData("api/red_envelope/create_small_change_red_envelop.html", new CategoryRequest().build(), new ParamsBuilder()
                    .put("target_type", 2)
                    .put("target_id", chatInfo.getId())
                    .put("title", !TextUtils.isEmpty(etInputRedDes.getText().toString()) ? etInputRedDes.getText().toString() : getString(R.string.s_prosperous))
                    .put("amount", MoneyFormatter.formatAmount(amount))
                    .put("envelope_qty", envelopeCount)
                    .put("amount_rule", amountRule)
                    .put("payment_pwd", password)
                    .build(), BaseVo.class);
        } else if (redType == TYPE_ACCOUNT) {
            // The only request that names a wallet, taken from selectedAccount, so that field must
            // be non-null here; initView guarantees this for TYPE_ACCOUNT.
            presenter.postData("api/v196.blockchain_red_envelope/create_block_chain_red_envelop.html", new CategoryRequest().build(), new ParamsBuilder()
                    .put("qianbao_id", selectedAccount.qianbao_id)
                    .put("target_type", 2)
                    .put("target_id", chatInfo.getId())
                    .put("title", !TextUtils.isEmpty(etInputRedDes.getText().toString()) ? etInputRedDes.getText().toString() : getString(R.string.s_prosperous))
                    .put("amount", MoneyFormatter.formatPrecise(amount))
                    .put("envelope_qty", envelopeCount)
                    .put("amount_rule", amountRule)
                    .put("payment_pwd", password)
                    .build(), BaseVo.class);
        } else if (redType == TYPE_GWB) {
            presenter.postData("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html", new CategoryRequest().build(), new ParamsBuilder()
                    .put("target_type", 2)
                    .put("target_id", chatInfo.getId())
                    .put("title", !TextUtils.isEmpty(etInputRedDes.getText().toString()) ? etInputRedDes.getText().toString() : getString(R.string.s_prosperous))
                    .put("amount", MoneyFormatter.formatPrecise(amount))
                    .put("envelope_qty", envelopeCount)
                    .put("amount_rule", amountRule)
                    .put("payment_pwd", password)
                    .build(), BaseVo.class);
        }
    }

    @OnClick({R.id.ll_payment_account, R.id.tv_title_left, R.id.tv_input_red_baoc, R.id.tv_ordinary_hongbao})
    public void onViewClicked(View view) {
        // Routes the four bound clicks: the account picker, closing the screen, submitting, and
        // switching between the two amount rules.
        switch (view.getId()) {
            case R.id.ll_payment_account:  //选择支付账户
                showSelectAccountDialog();
                break;
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_input_red_baoc:
                validateAndSubmit();
                break;
            case R.id.tv_ordinary_hongbao:
                // Flips amountRule and swaps the labels and the ivPing icon to match. The refresh
                // afterwards is needed because the rule changes payMoney: with amount 2 and 3
                // envelopes, the pay total goes from 2 to 6 when switching to AMOUNT_RULE_EACH.
                if (amountRule == AMOUNT_RULE_EACH) {

                    amountRule = AMOUNT_RULE_TOTAL;
                    tvRedTitle.setText(getString(R.string.s_total_amount));
                    tvRedEnvelope.setText(getString(R.string.s_red_envelope_));
                    tvOrdinaryHongbao.setText(getString(R.string.s_ordinary_hongbao));
                    ivPing.setVisibility(View.VISIBLE);
                } else {

                    amountRule = AMOUNT_RULE_EACH;
                    tvRedTitle.setText(getString(R.string.s_single_amount));
                    tvRedEnvelope.setText(getString(R.string.s_this_ordinary));
                    tvOrdinaryHongbao.setText(getString(R.string.s_updata_spell_luck));
                    ivPing.setVisibility(View.GONE);
                }
                refreshAmountViews();
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns. Clearing focus
     * first takes focus away from the input fields before any dialog opens.
     */
    private void validateAndSubmit() {
        etInputRedAmount.clearFocus();
        etInputRedNumber.clearFocus();
        etInputRedDes.clearFocus();
        if (TextUtils.isEmpty(etInputRedAmount.getText().toString())) {
            showToast(getString(R.string.s_input_red_envelope));
            return;
        }
        // Catches inputs such as "0" or "0.00", which pass the emptiness check but parse to 0.
        if (amount < 0.01) {
            showToast(getString(R.string.s_less_than));
            return;
        }

        // The limit toasts reuse tvMax's text, which initView or onWalletSelected filled with the
        // formatted maximum.
        if (redType == TYPE_CHANGE && amount > maxAmount) {
            showToast(tvMax.getText().toString());
            return;
        }
        if (redType == TYPE_CHANGE && (amount > balance)) {
            showToast(getString(redType == TYPE_CHANGE ? R.string.s_change_balance : R.string.s_tz_change_balance));
            return;
        }
        // For TYPE_GWB a maxAmount of 0 means no upper limit, matching refreshAmountViews; for
        // example, with max 0 an amount of 5000 passes.
        if (redType == TYPE_GWB && maxAmount != 0 && amount > maxAmount) {
            showToast(tvMax.getText().toString());
            return;
        }
        // A count of 0 also covers an empty field, since the count watcher stores 0 for empty
        // text.
        if (envelopeCount <= 0) {
            showToast(getString(R.string.s_input_red_envelope_number));
            return;
        }
        if (envelopeCount < 1) {
            showToast(getString(R.string.s_greater_than));
            return;
        }

        // The account-type limit is checked after the count, so a missing count is reported first
        // for this type.
        if (redType == TYPE_ACCOUNT && amount > maxAmount) {
            showToast(tvMax.getText().toString());
            return;
        }

        // When no user info is available the password dialog opens directly; only an explicit
        // was_set_payment_pwd of 0 routes to the set-password prompt.
        UserInfoVo userInfo = WrapperApplication.getUserInfo();
        if (userInfo != null && userInfo.was_set_payment_pwd == 0) {   //如果没设置过支付密码，显示设置支付密码弹窗
            showSetPaymentPwdDialog();
        } else {
            showPasswordInputDialog();
        }

    }

    //输入密码弹窗
    private void showPasswordInputDialog() {
        // Builds the password dialog: a title and pay amount for the current type, an optional fee
        // row, six dot images that track the typed length, and automatic sending once six
        // characters are entered.
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // The GWB title uses the configured gwb_name when the config carries one, and
                // otherwise falls back to a generic string.
                String titleName;
                if (redType == TYPE_CHANGE) {
                    titleName = GroupRedEnvelopeActivity.this.getString(R.string.s_lq_red_bao);
                } else if (redType == TYPE_ACCOUNT) {
                    titleName = GroupRedEnvelopeActivity.this.getString(R.string.s_through_red_envelopes);
                } else {
                    if (redEnvelopeVo != null && !TextUtils.isEmpty(redEnvelopeVo.config.gwb_config.gwb_name)) {
                        titleName = GroupRedEnvelopeActivity.this.getString(R.string.s_gwb_red_bao, redEnvelopeVo.config.gwb_config.gwb_name);
                    } else {
                        titleName = GroupRedEnvelopeActivity.this.getString(R.string.s_gwb_hb);
                    }
                }
                helper.setText(R.id.tv_title, titleName);
                // Shows payMoney, the total rather than the single amount, with formatAmount for
                // change and GWB and formatPrecise for account envelopes.
                helper.setText(R.id.tv_pay_money, redType == TYPE_CHANGE || redType == TYPE_GWB ? MoneyFormatter.formatAmount(payMoney) : MoneyFormatter.formatPrecise(payMoney));

                ImageView iv_type = helper.getView(R.id.iv_type);
                ImageView iv_type_v2 = helper.getView(R.id.iv_type_v2);

                // iv_type is hidden for GWB, and for the other types its selected state marks the
                // account type.
                if (redType == TYPE_GWB) {
                    iv_type.setVisibility(View.GONE);
                } else {
                    iv_type.setSelected(redType == TYPE_ACCOUNT);
                }

                iv_type_v2.setSelected(redType == TYPE_ACCOUNT);
                // These views are stored in activity fields, so each new dialog replaces the
                // references held from the previous one.
                poundageAndRateLayout = helper.getView(R.id.ll_poundage_and_rate);
                poundageLayout = helper.getView(R.id.ll_poundage);
                rateLayout = helper.getView(R.id.ll_rate);
                poundageMoneyView = helper.getView(R.id.tv_poundage_money);
                rateMoneyView = helper.getView(R.id.tv_rate_money);

                // The fee row appears only for account envelopes whose wallet has
                // open_service_charge set to 1. The fee is payMoney times service_charge_rate_calc
                // with a floor of 0.0001: 10 × 0.005 shows 0.05, while 0.01 × 0.005 = 0.00005 is
                // shown as 0.0001.
                if (redType == TYPE_ACCOUNT && selectedAccount.open_service_charge == 1) {
                    poundageAndRateLayout.setVisibility(View.VISIBLE);
                    poundageLayout.setVisibility(View.VISIBLE);
                    rateLayout.setVisibility(View.VISIBLE);

                    double scarcMoney = payMoney * selectedAccount.service_charge_rate_calc;
                    poundageMoneyView.setText(MoneyFormatter.formatPrecise(scarcMoney < 0.0001 ? 0.0001 : scarcMoney));
                    rateMoneyView.setText(selectedAccount.service_charge_rate_view);
                } else {
                    poundageAndRateLayout.setVisibility(View.GONE);
                }


                // Six dot images; index i is visible when i is less than the typed length.
                ImageView[] imageViews = new ImageView[]{helper.getView(R.id.img01), helper.getView(R.id.img02), helper.getView(R.id.img03), helper.getView(R.id.img04), helper.getView(R.id.img05), helper.getView(R.id.img06)};
                passwordInput = helper.getView(R.id.etPassword);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // At exactly six characters, a send is posted 200 ms later that dismisses
                        // the dialog and calls sendRedEnvelope with passwordText as read when the
                        // delay runs.
                        passwordText = s.toString();
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    sendRedEnvelope(passwordText);
                                }
                            }, 200);
                        }
                        // For example, after three characters img01 to img03 are visible and img04
                        // to img06 are invisible.
                        for (int i = 0; i < imageViews.length; i++) {
                            if (i < s.length()) {
                                imageViews[i].setVisibility(View.VISIBLE);
                            } else {
                                imageViews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });


                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                // Focus is requested again before asking the input method to show the keyboard for
                // the password field.
                InputMethodManager imm = (InputMethodManager) GroupRedEnvelopeActivity.this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, 0);

                // Label for the paying source. For TYPE_ACCOUNT the chosen wallet's name is what
                // ends up displayed, and GWB uses gwb_name when it is present.
                String typeText = "";
                if (redType == TYPE_CHANGE) {
                    typeText = GroupRedEnvelopeActivity.this.getString(R.string.s_change);
                } else if (redType == TYPE_ACCOUNT) {
                    typeText = GroupRedEnvelopeActivity.this.getString(R.string.s_through_account);
                    typeText = selectedAccount.qianbao_name;
                } else if (redType == TYPE_GWB) {
                    if (redEnvelopeVo != null && !TextUtils.isEmpty(redEnvelopeVo.config.gwb_config.gwb_name)) {
                        typeText = redEnvelopeVo.config.gwb_config.gwb_name;
                    } else {
                        typeText = GroupRedEnvelopeActivity.this.getString(R.string.s_gwb);
                    }
                }

                paymentTypeView = helper.getView(R.id.iv_terms_payment);
                paymentTypeView.setText(typeText);

                // Close dismisses the dialog. Tapping the payment-source row reopens the account
                // picker only for TYPE_ACCOUNT; for other types the tap does nothing.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.iv_close) {
                            dismiss();
                        } else if (viewId == R.id.iv_terms_payment || viewId == R.id.ll_terms_payment) {
                            if (redType == TYPE_ACCOUNT) {
                                showSelectAccountDialog();
                            }

                        }
                    }
                }, R.id.iv_close, R.id.iv_terms_payment, R.id.ll_terms_payment);

            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) GroupRedEnvelopeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) GroupRedEnvelopeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(GroupRedEnvelopeActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });

            }
        };
        baseDialog.show();
    }

    /**
     * Opened from onError when a send returns code 30004. Retry posts a new password dialog 200 ms
     * ahead and then dismisses this one; the other button opens InputVerificationCodeActivity with
     * type 2.
     */
    private void showPwdErrorDialog() {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.tv_retry) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showPasswordInputDialog();
                                }
                            }, 200);
                            dismiss();
                        } else if (viewId == R.id.tv_forget_passwords) {
                            GroupRedEnvelopeActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(GroupRedEnvelopeActivity.this.mActivity, 2));
                            dismiss();
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // This calls the four-argument overload inherited from BaseDialog, not this method
                // itself, to size and center the window.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }
        };
        baseDialog.show();

    }

    /**
     * Reuses the password-error layout with relabelled texts. Here tv_retry starts
     * InputVerificationCodeActivity with type 0, and tv_forget_passwords only dismisses, acting as
     * cancel.
     */
    private void showSetPaymentPwdDialog() {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, GroupRedEnvelopeActivity.this.getString(R.string.s_setting_payment_passwords));
                helper.setText(R.id.tv_forget_passwords, GroupRedEnvelopeActivity.this.getString(R.string.cancel));
                helper.setText(R.id.tv_retry, GroupRedEnvelopeActivity.this.getString(R.string.s_to_set_up));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.tv_retry) {
                            GroupRedEnvelopeActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(GroupRedEnvelopeActivity.this.mActivity, 0));
                            dismiss();
                        } else if (viewId == R.id.tv_forget_passwords) {
                            dismiss();
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }
        };
        baseDialog.show();

    }


    /**
     * Used for the account and GWB types; showContentView stores the result in walletVo and looks
     * up the balance for tz_config's wallet.
     */
    private void loadWallet() {
        presenter.setNeedDialog(false);
        presenter.postData("api/v196.blockchain/bc_getuser_wallet.html", new CategoryRequest().build(), new ParamsBuilder().build(), WalletVo.class);
    }


    /**
     * One-button dialog showing the given text; it is used for GWB send errors with the value from
     * result.getUrl().
     */
    private void showPromptDialog(String prompt) {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.dialog_prompt, prompt);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_determine) {
                            dismiss();
                        }
                    }
                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }
        };
        baseDialog.show();
    }
    // 弹出选择账户弹窗
    private void showSelectAccountDialog() {
        // The picker fragment is shown after 200 ms and receives the current wallet id.
        // selectedAccount is created only in initView's TYPE_ACCOUNT branch, and both entry points
        // here are active only for that type.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogFragment bottomDialogFragment = SelectedTZAccountDialog.newInstance(GroupRedEnvelopeActivity.this, selectedAccount.qianbao_id);
                bottomDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                bottomDialogFragment.show(getSupportFragmentManager(), "SelectedTZAccountDialog");
            }
        }, 200);
    }

    @Override
    public void onWalletSelected(WalletListVo.ListDTO walletListVo) {
        // Applies the picked wallet. The balance comes from the already loaded walletVo list, and
        // the new maximum comes from hongbao_one_max. The label casts the maximum to int, so 199.9
        // is shown as "199". Refreshing re-evaluates the limit hint and payMoney.
        selectedAccount = walletListVo;
        tv_payment_account.setText(walletListVo.qianbao_name);
        balance = getWalletBalance(walletListVo.qianbao_id);
        maxAmount = walletListVo.hongbao_one_max;
        tvMax.setText(String.format(getString(R.string.s_max_amount), String.valueOf((int) maxAmount)));
        refreshAmountViews();
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Set-up order matters: redEnvelopeVo and redType must be read before the per-type branch,
        // and chatInfo must be present in the intent because its member count is formatted
        // immediately.
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_send_red_bao));
        titleView.setViewVisible(R.id.iv_title_left, false);
        titleView.setViewText(R.id.tv_title_left, getString(R.string.s_cancel));

        redEnvelopeVo = WrapperApplication.getRedEnvelope();
        redType = getIntent().getIntExtra("type", TYPE_CHANGE);
        if (redType == TYPE_GWB) {  //购物币红包
            // Each branch keeps the 200 default when no config was loaded. Only the account branch
            // shows the payment-account row and hides the unit label.
            maxAmount = redEnvelopeVo != null ? redEnvelopeVo.config.gwb_config.hongbao_one_max : maxAmount;
            tvMax.setText(String.format(getString(R.string.s_max_amount_gwb), String.valueOf((int) maxAmount)));
            ivType.setVisibility(View.GONE);
            tv_danwei.setText(redEnvelopeVo != null && !TextUtils.isEmpty(redEnvelopeVo.config.gwb_config.gwb_name)
                    ? redEnvelopeVo.config.gwb_config.gwb_name : getString(R.string.s_gwb));
            ll_payment_account.setVisibility(View.GONE);
        } else if (redType == TYPE_CHANGE) {  //零钱
            maxAmount = redEnvelopeVo != null ? redEnvelopeVo.config.lq_config.hongbao_one_max : maxAmount;
            tvMax.setText(String.format(getString(R.string.s_max_amount), String.valueOf((int) maxAmount)));
            ll_payment_account.setVisibility(View.GONE);
        } else if (redType == TYPE_ACCOUNT) {  //进账通红包
            tv_danwei.setVisibility(View.GONE);
            maxAmount = redEnvelopeVo != null ? redEnvelopeVo.config.tz_config.hongbao_one_max : maxAmount;
            tvMax.setText(String.format(getString(R.string.s_max_amount), String.valueOf((int) maxAmount)));
            // Builds a default account from tz_config only when none has been chosen yet. Without
            // a config the object stays empty, so its name and id are null.
            if (selectedAccount == null) {
                selectedAccount = new WalletListVo.ListDTO();
                if (redEnvelopeVo != null) {
                    selectedAccount.qianbao_id = redEnvelopeVo.config.tz_config.qianbao_id;
                    selectedAccount.qianbao_name = redEnvelopeVo.config.tz_config.qianbao_name;
                    selectedAccount.open_service_charge = redEnvelopeVo.config.tz_config.open_service_charge;
                    selectedAccount.service_charge_rate_calc = redEnvelopeVo.config.tz_config.service_charge_rate_calc;
                    selectedAccount.service_charge_rate_view = redEnvelopeVo.config.tz_config.service_charge_rate_view;
                }
            }
            ll_payment_account.setVisibility(View.VISIBLE);
            tv_payment_account.setText(selectedAccount.qianbao_name);
        }

        ivType.setSelected(redType == TYPE_ACCOUNT);

        // Change and GWB keep two fractional digits, and account envelopes keep four; see the
        // trace on the field.
        decimalDigits = (redType == TYPE_CHANGE || redType == TYPE_GWB) ? 3 : 5;
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("mChatInfo");
        tvGroupAll.setText(String.format(getString(R.string.s_group_all), String.valueOf(chatInfo.getGroupFriendNumber())));

        tvPayMoney.setText(redType == TYPE_CHANGE || redType == TYPE_GWB ? MoneyFormatter.format(amount) : MoneyFormatter.formatPrecise(amount));

        etInputRedAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every delete or insert on the Editable re-runs this watcher with the new text,
                // so each fix-up returns and lets the next call parse the corrected value.
                if (s.toString().indexOf(".") != -1 && s.toString().length() - s.toString().indexOf(".") > decimalDigits) {
                    s.delete(s.toString().indexOf(".") + decimalDigits, s.toString().length());
                    return;
                }

                // "00" becomes "0", and "00." becomes "0." in the next check.
                if (s.toString().equals("00")) {  //数字无效:00
                    s.delete(0, 1);
                    return;
                }
                if (s.toString().equals("00.")) { //数字无效:00.
                    s.delete(0, 1);
                    return;
                }
                // A leading "." becomes "0.", which Double.valueOf parses as 0.
                if (s.toString().equals(".")) { //红包金额:.
                    s.insert(0, "0");
                    return;
                }
                // A lone "0" sets amount to zero and refreshes the pay total.
                if (s.toString().equals("0")) {
                    amount = 0;
                    refreshAmountViews();
                    return;
                }

                // Any other non-empty text is parsed as the amount, and empty text resets it to 0;
                // both paths recompute the pay total.
                if (!TextUtils.isEmpty(s)) {
                    amount = Double.valueOf(s.toString());
                } else {
                    amount = 0;
                }
                refreshAmountViews();
            }
        });

        etInputRedNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stores 0; any other text is parsed with Integer.valueOf before
                // refreshing.
                String countText = s.toString();
                if (!TextUtils.isEmpty(countText)) {
                    envelopeCount = Integer.valueOf(countText);
                } else {
                    envelopeCount = 0;
                }
                refreshAmountViews();
            }
        });
    }

    /**
     * Shows tvMax only while amount exceeds the maximum. For GWB with a maximum of 0, its
     * visibility is left untouched. It then recomputes payMoney from amountRule and displays it
     * with the type's precision.
     */
    private void refreshAmountViews() {
        if (redType == TYPE_CHANGE) {
            if (amount > maxAmount) {
                tvMax.setVisibility(View.VISIBLE);
            } else {
                tvMax.setVisibility(View.GONE);
            }
        } else if (redType == TYPE_ACCOUNT) {
            if (amount > maxAmount) {
                tvMax.setVisibility(View.VISIBLE);
            } else {
                tvMax.setVisibility(View.GONE);
            }
        } else if (redType == TYPE_GWB) {
            if (maxAmount != 0) {
                if (amount > maxAmount) {
                    tvMax.setVisibility(View.VISIBLE);
                } else {
                    tvMax.setVisibility(View.GONE);
                }
            }
        }

        if (amountRule == AMOUNT_RULE_EACH) {
            // With AMOUNT_RULE_EACH, for example, 0.5 × 10 envelopes = 5.0; with
            // AMOUNT_RULE_TOTAL, payMoney equals amount.
            payMoney = amount * envelopeCount;
        } else {
            payMoney = amount;
        }

        tvPayMoney.setText(redType == TYPE_CHANGE || redType == TYPE_GWB ? MoneyFormatter.format(payMoney) : MoneyFormatter.formatPrecise(payMoney));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        if (redType == TYPE_CHANGE) {
            loadWalletSetting();
        } else {
            loadWallet();
        }

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_grout_red_envelope;
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            if (result.getMessage().contains("api/red_envelope/create_small_change_red_envelop.html") || result.getMessage().contains("api/v196.blockchain_red_envelope/create_block_chain_red_envelop.html") || result.getMessage().contains("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html")) {
                if (result.getCode() == 30004) {
                    showPwdErrorDialog();
                } else {
                    if (result.getMessage().contains("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html")) {
                        showPromptDialog(result.getUrl());
                    }
                }
            }
        }

    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/user_money/get_user_money_wallet_setting.html")) {
            ChangeMoneyVo changeMoneyVo = (ChangeMoneyVo) vo;
            balance = changeMoneyVo.balance;
        } else if (url.contains("api/v196.blockchain/bc_getuser_wallet.html")) {
            walletVo = (WalletVo) vo;
            // The balance is looked up with tz_config's wallet id rather than selectedAccount's,
            // and it stays 0 when no config exists.
            balance = redEnvelopeVo != null ? getWalletBalance(redEnvelopeVo.config.tz_config.qianbao_id) : 0;
        } else if (url.contains("api/red_envelope/create_small_change_red_envelop.html")) {
            showToast(getString(R.string.s_send_success_red));
            finish();
        } else if (url.contains("api/v196.blockchain_red_envelope/create_block_chain_red_envelop.html")) {
            showToast(getString(R.string.s_send_success_red));
            finish();
        } else if (url.contains("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html")) {
            showToast(getString(R.string.s_send_success_red));
            finish();
        }
    }

    /**
     * Views inside the password dialog, reassigned on every call to showPasswordInputDialog; they
     * are set only after that dialog has been built.
     */
    public LinearLayout poundageAndRateLayout;
    public LinearLayout poundageLayout, rateLayout;
    public TextView paymentTypeView;
    public TextView rateMoneyView;
    public TextView poundageMoneyView;

}
