/*
 * Runs the screen for sending one red envelope into a one-to-one chat, in one of three kinds
 * picked by the int `type` extra: small change, token account or shopping coin. `createIntent`
 * packs the chat and the type, `initView` reads them with the cached envelope config to set the
 * per-envelope maximum, the unit label and the decimal limit, and `loadData` fetches either the
 * small-change balance or the wallet list, which `showContentView` stores. Tapping send checks the
 * amount against `maxAmount` (and `balance` for small change), then opens either a set-password
 * prompt or the six-digit password dialog. Once six digits are typed, `submitRedEnvelope` posts to
 * the endpoint for the type. Success closes the screen, and a send error may reopen password
 * entry. `type`, `amount`, `maxAmount`, `balance` and `selectedAccount` are shared across these
 * steps.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

/**
 * Implements `WalletSelectListener` so that `SelectedTZAccountDialog`, opened from
 * `showAccountDialog`, reports the picked account back through `onWalletSelected`.
 */
public class SingleChatRedEnvelopeActivity extends WrapperStatusActivity<CommonPresenter> implements SelectedTZAccountDialog.WalletSelectListener {
    /**
     * These three values are the only ones the branches below test. `type` selects the config
     * block for the maximum, the decimal limit, the amount formatter, the load request and the
     * send endpoint.
     */
    public static final int TYPE_SMALL_CHANGE = 0;//零钱红包
    public static final int TYPE_ACCOUNT = 1;//通证账户
    public static final int TYPE_GWB = 2;//购物币
    /**
     * Read from the "mChatInfo" extra. Its `getId()` becomes `target_id` in every send request.
     */
    private ChatInfo chatInfo;
    @BindView(R.id.tv_yuan)
    TextView tvYuan;
    @BindView(R.id.et_input_des)
    EditText etInputDes;
    @BindView(R.id.et_input_amount)
    EditText etInputAmount;
    @BindView(R.id.tv_max_max)
    TextView tvMax;
    @BindView(R.id.tv_input_red_baoc)
    BaseTextView tvInputRedBaoc;
    /**
     * Amount parsed from the input only when the send button is tapped. `submitRedEnvelope` and
     * the password dialog read this value, not `enteredAmount`.
     */
    private double amount;
    @BindView(R.id.tv_all_amount)
    TextView tvAllAmount;
    @BindView(R.id.tv_amount_de)
    TextView tvAmountDe;
    @BindView(R.id.tv_payment_account)
    TextView tv_payment_account;
    @BindView(R.id.ll_payment_account)
    LinearLayout ll_payment_account;

    /**
     * Set from the wallet-setting response for small change, or looked up in `walletVo` for an
     * account. Only the small-change send path compares against it.
     */
    private double balance; // 余额
    /**
     * Largest allowed length of the text from the dot onward, counting the dot itself. 3 permits
     * two digits after the dot and 5 permits four.
     */
    private int decimalPlaces;
    /**
     * Mirrors the password field on every edit. It is read when the delayed submit runs, not when
     * the sixth digit is typed.
     */
    private String paymentPassword;//支付密码
    /**
     * This field and the dialog views below are reassigned each time the password dialog is built,
     * so they always point at the newest dialog.
     */
    private EditText passwordInput;
    private LinearLayout poundageAndRateLayout;
    private LinearLayout poundageLayout;
    private LinearLayout rateLayout;
    private TextView paymentTermsView;
    private TextView poundageMoneyView;
    private TextView rateMoneyView;
    /**
     * Holds the wallet-list response and stays null until it arrives. `getWalletBalance` searches
     * its `blockchain_list`.
     */
    public WalletVo walletVo;
    /**
     * Live value of the amount field, kept by `applyAmountInput` and shown in the total label
     * while the user types.
     */
    private double enteredAmount;
    /**
     * For `TYPE_ACCOUNT` it starts as an account built from `tz_config` in `initView`.
     * `onWalletSelected` replaces it. It supplies `qianbao_id`, the name and the fee settings.
     */
    public WalletListVo.ListDTO selectedAccount; // 选择的通证账户
    /**
     * Defaults to small change when the intent carries no "type" extra.
     */
    int type = TYPE_SMALL_CHANGE;
    /**
     * Fallback maximum used only when the cached envelope config is null. Otherwise the config, or
     * a picked account's `hongbao_one_max`, replaces it.
     */
    private double maxAmount = 200;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    /**
     * Cached envelope config from `WrapperApplication`. Every read guards against null, but not
     * against null nested `config` blocks.
     */
    private RedEnvelopeVo envelopeConfig;

    /**
     * Wires the screen before `loadData` runs. It reads the extras, picks the maximum and labels
     * for the type, sets the decimal limit, and attaches the amount watcher.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent viewIntent) {
        super.initView(savedInstanceState, titleView, viewIntent);
        titleView.setTitle(getString(R.string.s_send_red_bao));
        // The extra keys here must match the ones written by `createIntent`.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("mChatInfo");
        type = getIntent().getIntExtra("type", type);
        envelopeConfig = WrapperApplication.getRedEnvelope();
        if (type == TYPE_SMALL_CHANGE) {
            // With no cached config the 200 default stays. The label below casts to int, so a
            // maximum of 199.99 is shown as 199.
            maxAmount = envelopeConfig != null ? envelopeConfig.config.lq_config.hongbao_one_max : maxAmount;
            tvMax.setText(String.format(getString(R.string.s_max_amount), String.valueOf((int) maxAmount)));
            // Small change hides the `tvYuan` label, while shopping coin hides `tvUnit` and uses
            // `tvYuan` for its coin name instead.
            tvYuan.setVisibility(View.GONE);
        } else if (type == TYPE_GWB) {
            maxAmount = envelopeConfig != null ? envelopeConfig.config.gwb_config.hongbao_one_max : maxAmount;
            tvMax.setText(String.format(getString(R.string.s_max_amount), String.valueOf((int) maxAmount)));
            tvUnit.setVisibility(View.GONE);
            // Uses the configured `gwb_name` when present, otherwise the `s_gwb` string.
            tvYuan.setText(envelopeConfig != null && !TextUtils.isEmpty(envelopeConfig.config.gwb_config.gwb_name) ? envelopeConfig.config.gwb_config.gwb_name : getString(R.string.s_gwb));
        } else if (type == TYPE_ACCOUNT) {
            maxAmount = envelopeConfig != null ? envelopeConfig.config.tz_config.hongbao_one_max : maxAmount;
            tvMax.setText(String.format(getString(R.string.s_max_amount), String.valueOf((int) maxAmount)));
            // A default account is built only if none is set yet, filled from tz_config when it
            // is cached. It carries the fee settings that the password dialog reads later.
            if (selectedAccount == null) {
                selectedAccount = new WalletListVo.ListDTO();
                if (envelopeConfig != null) {
                    selectedAccount.qianbao_id = envelopeConfig.config.tz_config.qianbao_id;
                    selectedAccount.qianbao_name = envelopeConfig.config.tz_config.qianbao_name;
                    selectedAccount.open_service_charge = envelopeConfig.config.tz_config.open_service_charge;
                    selectedAccount.service_charge_rate_calc = envelopeConfig.config.tz_config.service_charge_rate_calc;
                    selectedAccount.service_charge_rate_view = envelopeConfig.config.tz_config.service_charge_rate_view;
                }
            }
            // The payment-account row is made visible only in this branch. Tapping it opens the
            // account picker.
            ll_payment_account.setVisibility(View.VISIBLE);
            tv_payment_account.setText(selectedAccount.qianbao_name);
            if (envelopeConfig != null) {
                // The unit is left at its layout text when the config is null.
                tvUnit.setText(envelopeConfig.config.tz_config.symbol);
            }
        }
        // Small change and shopping coin allow two decimals. The token account allows four,
        // matching `formatAmountRaw` and `formatAmount` in the next line.
        decimalPlaces = type == TYPE_SMALL_CHANGE || type == TYPE_GWB ? 3 : 5;
        // `enteredAmount` is still 0 here, so this shows zero in the formatter that fits the type.
        tvAllAmount.setText(type == TYPE_GWB || type == TYPE_SMALL_CHANGE ? MoneyFormatter.formatAmountRaw(enteredAmount) : MoneyFormatter.formatAmount(enteredAmount));
        etInputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 限制小数位数
                if (s.toString().indexOf(".") != -1) {
                    // For "1.234", indexOf is 1 and length is 5, so the tail is 4. With
                    // decimalPlaces 3 that exceeds the limit and the text is cut from index 4,
                    // leaving "1.23".
                    int dotTailLength = s.toString().length() - s.toString().indexOf(".");
                    if (dotTailLength > decimalPlaces) {
                        // Editing the Editable inside `afterTextChanged` calls this watcher again
                        // with the trimmed text. Returning here lets that nested call do the
                        // update, so the over-long value is never parsed.
                        s.delete(s.toString().indexOf(".") + decimalPlaces, s.toString().length());
                        return;
                    }
                }
                // Collapses a leading double zero. "00" becomes "0", and the nested call stops at
                // the "0" check below.
                if (s.toString().equals("00")) {
                    s.delete(0, 1);
                    return;
                }
                // "00." becomes "0.", which the nested call parses as 0.0.
                if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                    return;
                }
                // A lone dot gets a leading zero so that `Double.valueOf` in `applyAmountInput`
                // receives "0.".
                if (s.toString().equals(".")) {
                    s.insert(0, "0");
                    return;
                }
                // A single "0" returns without calling `applyAmountInput`, so the red/normal
                // colors and the total label keep their previous state.
                if (s.toString().equals("0")) {
                    return;
                }

                // Any other text, including an empty field, is parsed and checked against the
                // maximum.
                applyAmountInput(s.toString());
            }
        });
    }

    /**
     * Opens the token-account picker after 200 ms on the main thread. `selectedAccount.qianbao_id`
     * is read when the runnable runs, so the picker gets the current account's id.
     */
    private void showAccountDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogFragment accountDialog = SelectedTZAccountDialog.newInstance(SingleChatRedEnvelopeActivity.this, selectedAccount.qianbao_id);
                accountDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                accountDialog.show(getSupportFragmentManager(), "SelectedTZAccountDialog");
            }
        }, 200);
    }


    /**
     * Called by the picker. It swaps the account, re-reads its balance from `walletVo`, takes its
     * `hongbao_one_max` as the new maximum, and re-checks the current field text so the colors
     * match the new limit.
     */
    @Override
    public void onWalletSelected(WalletListVo.ListDTO accountVo) {
        selectedAccount = accountVo;
        tv_payment_account.setText(accountVo.qianbao_name);
        // `getWalletBalance` walks `walletVo`, which only the wallet-list response fills.
        balance = getWalletBalance(accountVo.qianbao_id);
        maxAmount = accountVo.hongbao_one_max;
        tvMax.setText(String.format(getString(R.string.s_max_amount), String.valueOf((int) maxAmount)));
        applyAmountInput(etInputAmount.getText().toString());
    }

    /**
     * Parses the field into `enteredAmount` and colors the amount, the unit and the warning red
     * when the value exceeds `maxAmount`. Empty text leaves `enteredAmount` at 0 with the colors
     * unchanged. Example: maximum 200 and input "250" show the max warning in red, while "150"
     * hides it.
     */
    private void applyAmountInput(String amountStr) {
        // Reset first so that empty input displays as zero rather than the previous value.
        enteredAmount = 0;
        if (!TextUtils.isEmpty(amountStr)) {
            enteredAmount = Double.valueOf(amountStr);
            if (type == TYPE_SMALL_CHANGE) {
                if (enteredAmount > maxAmount) {
                    tvMax.setVisibility(View.VISIBLE);
                    tvAmountDe.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                    etInputAmount.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                    tvYuan.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                } else {
                    tvMax.setVisibility(View.GONE);
                    tvAmountDe.setTextColor(ResourceUtils.getColor(R.color.textMain));
                    etInputAmount.setTextColor(ResourceUtils.getColor(R.color.textSuper));
                    tvYuan.setTextColor(ResourceUtils.getColor(R.color.textMain));
                }
            } else if (type == TYPE_GWB) {
                // For shopping coin a maximum of 0 means no limit. No coloring happens, so
                // whatever colors were last set stay in place.
                if (maxAmount != 0) {
                    if (enteredAmount > maxAmount) {
                        tvMax.setVisibility(View.VISIBLE);
                        tvAmountDe.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                        etInputAmount.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                        tvYuan.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                    } else {
                        tvMax.setVisibility(View.GONE);
                        tvAmountDe.setTextColor(ResourceUtils.getColor(R.color.textMain));
                        etInputAmount.setTextColor(ResourceUtils.getColor(R.color.textSuper));
                        tvYuan.setTextColor(ResourceUtils.getColor(R.color.textMain));

                    }
                }

            } else if (type == TYPE_ACCOUNT) {
                if (enteredAmount > maxAmount) {
                    tvMax.setVisibility(View.VISIBLE);
                    tvAmountDe.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                    etInputAmount.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                    tvYuan.setTextColor(Color.parseColor(ColorUtil.getRedColor()));
                } else {
                    tvMax.setVisibility(View.GONE);
                    tvAmountDe.setTextColor(ResourceUtils.getColor(R.color.textMain));
                    etInputAmount.setTextColor(ResourceUtils.getColor(R.color.textSuper));
                    tvYuan.setTextColor(ResourceUtils.getColor(R.color.textMain));
                }
            }
        }
        // Refreshes the total on every call, including empty input, using the formatter that
        // matches the type's decimal limit.
        tvAllAmount.setText(type == TYPE_SMALL_CHANGE || type == TYPE_GWB ? MoneyFormatter.formatAmountRaw(enteredAmount) : MoneyFormatter.formatAmount(enteredAmount));
    }

    /**
     * Linear search of the wallet list by `qianbao_id`. It returns the first match's `sys_wallet`,
     * or 0 when the id is absent or the list is empty.
     */
    private double getWalletBalance(String id) {
        for (int i = 0; i < walletVo.blockchain_list.size(); i++) {
            if (walletVo.blockchain_list.get(i).qianbao_id.equals(id)) {
                return walletVo.blockchain_list.get(i).sys_wallet;
            }
        }
        return 0;
    }

    /**
     * @param type 红包类型
     */
    public static Intent createIntent(Context context, ChatInfo chatInfo, int type) {
        // Writes the "mChatInfo" and "type" extras that `initView` reads back.
        return new Intent(context, SingleChatRedEnvelopeActivity.class).putExtra("mChatInfo", chatInfo).putExtra("type", type);
    }

    /**
     * Small change needs only the balance from the wallet-setting request. Every other type loads
     * the wallet list. Both responses are handled in `showContentView`.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent loadDataIntent) {
        if (type == TYPE_SMALL_CHANGE) {//零錢紅包
            loadWalletSetting();
        } else {
            loadWallet();
        }
    }

    /**
     * 获取用户零钱余额
     */
    private void loadWalletSetting() {
        presenter.setNeedDialog(false);
        // The result arrives in `showContentView` as a `ChangeMoneyVo`, routed by this URL.
        presenter.postData("api/user_money/get_user_money_wallet_setting.html", new CategoryRequest().build(), new ParamsBuilder().build(), ChangeMoneyVo.class);

    }

    /**
     * 获取用户钱包信息
     */
    private void loadWallet() {
        presenter.setNeedDialog(false);
        // The result arrives in `showContentView` as a `WalletVo`, routed by this URL.
        presenter.postData("api/v196.blockchain/bc_getuser_wallet.html", new CategoryRequest().build(), new ParamsBuilder().build(), WalletVo.class);
    }

    /**
     * Posts the send request for the current type with the entered password. Every branch sends a
     * single envelope (`envelope_qty` 1, `amount_rule` 1, `target_type` 1) to the chat's id and
     * uses `amount` from the send tap. An empty message falls back to the `s_prosperous` string.
     * Only the account branch adds `qianbao_id`. The final else covers shopping coin and any other
     * type value.
     */
    private void submitRedEnvelope(String password) {
        if (type == TYPE_SMALL_CHANGE) {//零鈔紅包
            presenter.postData("api/red_envelope/create_small_change_red_envelop.html", new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("target_type", 1)
                            .put("target_id", chatInfo.getId())
                            .put("title", !TextUtils.isEmpty(etInputDes.getText().toString()) ? etInputDes.getText().toString() : getString(R.string.s_prosperous))
                            .put("amount", amount)
                            .put("envelope_qty", 1)
                            .put("amount_rule", 1)
                            .put("payment_pwd", password)
                            .build(), BaseVo.class);
        } else if (type == TYPE_ACCOUNT) {//通證賬戶
            presenter.postData("api/v196.blockchain_red_envelope/create_block_chain_red_envelop.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("qianbao_id", selectedAccount.qianbao_id)
                            .put("target_type", 1)
                            .put("target_id", chatInfo.getId())
                            .put("title", !TextUtils.isEmpty(etInputDes.getText().toString()) ? etInputDes.getText().toString() : getString(R.string.s_prosperous))
                            .put("amount", amount)
                            .put("envelope_qty", 1)
                            .put("amount_rule", 1)
                            .put("payment_pwd", password)
                            .build(), BaseVo.class);
        } else {//购物币红包
            presenter.postData("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("target_type", 1)
                            .put("target_id", chatInfo.getId())
                            .put("title", !TextUtils.isEmpty(etInputDes.getText().toString()) ? etInputDes.getText().toString() : getString(R.string.s_prosperous))
                            .put("amount", amount)
                            .put("envelope_qty", 1)
                            .put("amount_rule", 1)
                            .put("payment_pwd", password)
                            .build(), BaseVo.class);

        }
    }

    /**
     * Reacts only to failures whose message contains one of the three send URLs. Code 30004
     * reopens password handling through `showPasswordErrorDialog`. Any other failure from the
     * shopping-coin endpoint shows `result.getUrl()` in a prompt dialog, and all other failures
     * get only the base handling.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            if (result.getMessage().contains("api/red_envelope/create_small_change_red_envelop.html")
                    || result.getMessage().contains("api/v196.blockchain_red_envelope/create_block_chain_red_envelop.html")
                    || result.getMessage().contains("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html")) {
                if (result.getCode() == 30004) {
                    showPasswordErrorDialog();
                } else if (result.getMessage().contains("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html")) {
                    showPromptDialog(result.getUrl());
                }
            }
        }
    }

    /**
     * Routes each successful response by URL substring. The two load responses set `balance` or
     * `walletVo`, and any of the three send responses shows a toast and closes the screen.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/user_money/get_user_money_wallet_setting.html")) {
            balance = ((ChangeMoneyVo) vo).balance;
        } else if (url.contains("api/v196.blockchain/bc_getuser_wallet.html")) {
            walletVo = (WalletVo) vo;
            // Only `TYPE_ACCOUNT` sets `selectedAccount` in `initView`. For shopping coin,
            // `balance` stays 0 here, which no shown check reads.
            if (selectedAccount != null) {
                balance = getWalletBalance(selectedAccount.qianbao_id);
            }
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

    @Override
    public int getViewLayout() {
        return R.layout.activity_red_envelope;
    }

    /**
     * Handles focus for the two inputs, opens the account picker, and runs the send validation
     * before asking for the password.
     */
    @OnClick({R.id.et_input_amount, R.id.et_input_des, R.id.ll_payment_account, R.id.tv_input_red_baoc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_input_amount:
                //编辑框获取焦点
                String string = etInputAmount.getText().toString();
                // Puts the cursor after the existing text, or at 0 when the field is empty.
                etInputAmount.setSelection(!TextUtils.isEmpty(string) ? string.length() : 0);
                etInputAmount.setFocusable(true);
                etInputAmount.setFocusableInTouchMode(true);
                etInputAmount.requestFocus();
                break;
            case R.id.et_input_des:
                //编辑框获取焦点
                etInputDes.setFocusable(true);
                etInputDes.setFocusableInTouchMode(true);
                etInputDes.requestFocus();
                break;
            case R.id.ll_payment_account:
                showAccountDialog();
                break;
            case R.id.tv_input_red_baoc:
                // Clears focus from both inputs so the keyboard target moves away before a dialog
                // opens.
                etInputAmount.clearFocus();
                etInputDes.clearFocus();
                String inputAmount = etInputAmount.getText().toString();
                if (TextUtils.isEmpty(inputAmount)) {
                    showToast(getString(R.string.s_input_red_envelope));
                    return;
                } else {
                    // The amount is parsed again from the raw text, not copied from
                    // `enteredAmount`, so a field holding "0" is still caught by the 0.01 check
                    // below.
                    amount = Double.valueOf(inputAmount);
                    // Anything below 0.01 is rejected for every type. For example, 0.005 shows the
                    // `s_less_than` toast.
                    if (amount < 0.01) {
                        showToast(getString(R.string.s_less_than));
                        return;
                    } else if (type == TYPE_SMALL_CHANGE) {
                        if (amount > maxAmount) {
                            showToast(tvMax.getText().toString());
                            return;
                        }
                        // The balance check applies only to small change. With a balance of 50, an
                        // input of 60 opens the low-balance dialog instead of the password dialog.
                        if (amount > balance) {
                            showLackBalanceDialog();
                            return;
                        }
                    }
                }
                if (type == TYPE_GWB) {
                    // A shopping-coin maximum of 0 skips the limit, matching `applyAmountInput`.
                    if (maxAmount != 0 && amount > maxAmount) {
                        showToast(tvMax.getText().toString());
                        return;
                    }
                }
                if (type == TYPE_ACCOUNT && amount > maxAmount) {
                    showToast(tvMax.getText().toString());
                    return;
                }
                UserInfoVo userInfo = WrapperApplication.getUserInfo();
                // Only an explicit `was_set_payment_pwd` of 0 leads to the set-password prompt. A
                // null user info goes straight to password entry.
                if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                    showSetPasswordDialog();
                } else {
                    showPasswordInputDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the password-error layout with two actions. One opens `InputVerificationCodeActivity`
     * with type 2. Retry schedules a new password dialog 200 ms later and dismisses this one right
     * away, so the new dialog appears after this one is gone.
     */
    private void showPasswordErrorDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // Width and height are 310*2 design units passed through `DimenUtils` scaling. The
                // password dialog uses the same 620 width.
                setDialogParams(dialog, DimenUtils.scaleWidth(310 * 2), DimenUtils.scaleHeight(160 * 2), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                startActivity(InputVerificationCodeActivity.createIntentWithType(mActivity, 2));
                                dismiss();
                                break;
                            case R.id.tv_retry:
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPasswordInputDialog();
                                    }
                                }, 200);
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }
        }.show();
    }

    /**
     * Reuses `dialog_pwd_error` but relabels its message and both buttons. The left button only
     * dismisses, and the right one opens `InputVerificationCodeActivity` with type 0.
     */
    private void showSetPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(310 * 2), DimenUtils.scaleHeight(160 * 2), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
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
                                startActivity(InputVerificationCodeActivity.createIntentWithType(mActivity, 0));
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }
        }.show();
    }

    /**
     * Builds the six-digit password dialog. It shows the title and `amount` for the type, plus the
     * fee for fee-charging token accounts, mirrors typed digits as dots, and submits automatically
     * once six characters are entered.
     */
    private void showPasswordInputDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                // Outside touches do not close it. Only the close icon or the automatic submit
                // dismisses it.
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = DimenUtils.scaleWidth(620);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        InputMethodManager imm = (InputMethodManager) SingleChatRedEnvelopeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard as the dialog appears, together with the
                        // `showSoftInput` call further down.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                // 设置监听
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 获取 InputMethodManager
                        InputMethodManager imm = (InputMethodManager) SingleChatRedEnvelopeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        // 获取窗口根视图
                        View currentView = SingleChatRedEnvelopeActivity.this.getWindow().getDecorView();
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                    }
                });
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }

            @Override
            public void help(ViewHelper2 helper) {
                String title = "", bottomTitle = "";
                if (type == TYPE_SMALL_CHANGE) {
                    title = getString(R.string.s_lq_red_bao);
                } else if (type == TYPE_ACCOUNT) {
                    title = getString(R.string.s_through_red_envelopes);
                } else {
                    if (envelopeConfig != null && !TextUtils.isEmpty(envelopeConfig.config.gwb_config.gwb_name)) {
                        title = getString(R.string.s_gwb_red_bao, envelopeConfig.config.gwb_config.gwb_name);
                    } else {
                        title = getString(R.string.s_gwb_hb);
                    }
                }
                helper.setText(R.id.tv_title, title);
                // Shows `amount`, the value fixed at the send tap, not the live `enteredAmount`.
                helper.setText(R.id.tv_pay_money, type == TYPE_GWB || type == TYPE_SMALL_CHANGE ? MoneyFormatter.formatAmountRaw(amount) : MoneyFormatter.formatAmount(amount));
                ImageView typeView = helper.getView(R.id.iv_type);
                ImageView typeV2 = helper.getView(R.id.iv_type_v2);
                // Shopping coin hides the first type icon. Otherwise both icons are marked
                // selected only for the token account.
                if (SingleChatRedEnvelopeActivity.this.type == TYPE_GWB) {
                    typeView.setVisibility(View.GONE);
                } else {
                    typeView.setSelected(SingleChatRedEnvelopeActivity.this.type == TYPE_ACCOUNT);
                }
                typeV2.setSelected(SingleChatRedEnvelopeActivity.this.type == TYPE_ACCOUNT);
                poundageAndRateLayout = helper.getView(R.id.ll_poundage_and_rate);
                poundageLayout = helper.getView(R.id.ll_poundage);
                rateLayout = helper.getView(R.id.ll_rate);
                poundageMoneyView = helper.getView(R.id.tv_poundage_money);
                rateMoneyView = helper.getView(R.id.tv_rate_money);

                //如果是通證要设置收不收手续费
                if (type == TYPE_ACCOUNT && selectedAccount.open_service_charge == 1) {
                    poundageAndRateLayout.setVisibility(View.VISIBLE);
                    poundageLayout.setVisibility(View.VISIBLE);
                    rateLayout.setVisibility(View.VISIBLE);
                    //设置手续费
                    double poundage = amount * (selectedAccount.service_charge_rate_calc);
                    poundageMoneyView.setText(MoneyFormatter.formatAmount(poundage < 0.0001 ? 0.0001 : poundage));
                    rateMoneyView.setText(selectedAccount.service_charge_rate_view);
                } else {
                    poundageAndRateLayout.setVisibility(View.GONE);
                }
                // Six dot images, one per password digit, toggled by the watcher below.
                final ImageView[] imgs = new ImageView[6];
                imgs[0] = helper.getView(R.id.img01);
                imgs[1] = helper.getView(R.id.img02);
                imgs[2] = helper.getView(R.id.img03);
                imgs[3] = helper.getView(R.id.img04);
                imgs[4] = helper.getView(R.id.img05);
                imgs[5] = helper.getView(R.id.img06);
                passwordInput = helper.getView(R.id.etPassword);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                //设置监听
                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        paymentPassword = s.toString();
                        // At six characters, it waits 200 ms, then dismisses the dialog and
                        // submits `paymentPassword` as read at that moment.
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    submitRedEnvelope(paymentPassword);
                                }
                            }, 200);

                        }
                        // Shows a dot for each typed character and hides the rest as INVISIBLE,
                        // not GONE, so the row keeps its width.
                        for (int i = 0; i < imgs.length; i++) {
                            if (i < s.length()) {
                                imgs[i].setVisibility(View.VISIBLE);
                            } else {
                                imgs[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Requests the keyboard for the password field after focus is set, since the field
                // is the only input in the dialog.
                inputManager.showSoftInput(passwordInput, 0);

                if (type == TYPE_SMALL_CHANGE) {
                    bottomTitle = getString(R.string.s_change);
                } else if (type == TYPE_ACCOUNT) {
                    bottomTitle = getString(R.string.s_through_account);
                    // For a token account the bottom label ends up as the selected account's name.
                    bottomTitle = selectedAccount.qianbao_name;
                } else if (type == TYPE_GWB) {
                    bottomTitle = envelopeConfig != null && !TextUtils.isEmpty(envelopeConfig.config.gwb_config.gwb_name)
                            ? envelopeConfig.config.gwb_config.gwb_name : getString(R.string.s_gwb);
                }
                paymentTermsView = helper.getView(R.id.iv_terms_payment);
                paymentTermsView.setText(bottomTitle);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                dismiss();
                                break;
                            case R.id.iv_terms_payment:
                            case R.id.ll_terms_payment:
                                // Only the token account lets the payment row open the account
                                // picker. The picked account updates the screen, but this open
                                // dialog keeps the title, amount and fee it was built with.
                                if (SingleChatRedEnvelopeActivity.this.type == TYPE_ACCOUNT) {
                                    showAccountDialog();
                                }
                                break;
                        }
                    }
                }, R.id.iv_close, R.id.iv_terms_payment, R.id.ll_terms_payment);
            }
        }.show();
    }

    /**
     * Shows the given text in a one-button prompt that only dismisses.
     */
    private void showPromptDialog(String msg) {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(310 * 2), DimenUtils.scaleHeight(160 * 2), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.dialog_prompt, msg);
                helper.setOnClickListener(new View.OnClickListener() {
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
        }.show();
    }

    /**
     * Shows the low-balance notice, which only the small-change send check opens. Its height wraps
     * the content rather than using the fixed 160*2 height of the other small dialogs.
     */
    private void showLackBalanceDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(310 * 2), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.lack_balance_dialog;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // The title is replaced only for `TYPE_ACCOUNT`. Every other type keeps the
                // layout's own title.
                if (type == TYPE_ACCOUNT) {
                    helper.setText(R.id.tv_lb_title, getString(R.string.s_change_balance));
                }
                helper.setOnClickListener(new View.OnClickListener() {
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
        }.show();
    }
}
