/*
 * Drives the wallet withdrawal screen: on start it fetches withdrawal settings, shows the balances
 * and limits the typed amount to the withdrawable balance. Submitting checks the amount, the
 * chosen account and whether a payment password is set, then asks the server for the fee, then
 * opens a six-digit password dialog whose completion posts the withdrawal. Every server reply
 * returns through showContentView, and every failure through onError; both are matched by URL
 * substring. The fields withdrawalSetting, bankCardList, withdrawAccount, withdrawMoney and
 * withdrawType hold the state these steps share, and withdrawType lets an account picked
 * mid-submit resume the submission.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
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
import android.graphics.Color;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.BindAccountAdapter;
import com.example.chaoyun.module.me.vo.BankCardListVo;
import com.example.chaoyun.module.me.vo.WallVo;
import com.example.chaoyun.module.me.vo.WithdrawalSettingVo;

import me.winds.widget.usage.TitleView;

/**
 * Every request goes through the presenter's postData, and the response class passed there is the
 * type that showContentView casts the reply back to.
 */
public class WithdrawalActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.tv_remaining_balance)
    public TextView tvRemainingBalance;
    @BindView(R.id.et_withdrawal_money)
    public EditText etWithdrawalMoney;
    @BindView(R.id.tv_poundage)
    public TextView tvPoundage;
    @BindView(R.id.iv_account)
    public ImageView ivAccount;
    @BindView(R.id.tv_account)
    public TextView tvAccount;

    /**
     * Total balance from the settings reply; it is only displayed.
     */
    public double balance = 0;
    /**
     * Withdrawable amount and the cap on the input: onMoneyChanged clamps to it and "withdraw all"
     * fills it. It stays 0 until settings arrive, so any positive amount typed before then is
     * reset to "0.0".
     */
    public double opBalance = 0;
    /**
     * Parsed from the amount field by onMoneyChanged; 0 means empty or zero input, which
     * submitWithdrawal rejects first.
     */
    public double withdrawMoney = 0;
    /**
     * The withdraw button sets it to 1 so that picking an account in the selection dialog resumes
     * the submission; that resume sets it back to 0.
     */
    public int withdrawType;//支付类型 0:默认  1:提交提现
    /**
     * payPassword mirrors the password box on each edit; withdrawAccount is the full bank_card_no
     * of the picked card and stays empty until a pick, which sends submitWithdrawal to account
     * selection.
     */
    public String payPassword, withdrawAccount;
    /**
     * Null until the settings reply; showRemainingBalance and setupRuleWebView read it without a
     * null check, so they may run only after it is set.
     */
    public WithdrawalSettingVo withdrawalSetting;
    /**
     * Null means the card list has not been fetched yet; once set, the selection dialog opens
     * without a new request.
     */
    public BankCardListVo bankCardList;
    public BindAccountAdapter bindAccountAdapter;
    /**
     * Replaced each time the confirm dialog is built.
     */
    public EditText passwordEditText;
    /**
     * Fee breakdown from the fee request; the confirm dialog reads its strings.
     */
    public WallVo wallInfo;


    /**
     * 设置余额
     */
    private void showRemainingBalance() {
        // Runs only from the settings reply, so withdrawalSetting is non-null here.
        balance = withdrawalSetting.balance;
        opBalance = withdrawalSetting.op_balance;
        // The format string has two slots, filled with the total balance and then the withdrawable
        // balance, each passed through MoneyFormatter.
        tvRemainingBalance.setText(String.format(getString(R.string.s_remaining_balance), MoneyFormatter.format(balance), MoneyFormatter.format(opBalance)));
    }

    /**
     * 提现配置
     */
    private void requestWithdrawalSetting() {
        // No loading dialog for this start-up request. The flag stays on the presenter, so later
        // posts that don't set it (the fee and withdraw requests) use whichever value was set
        // last.
        presenter.setNeedDialog(false);
        // The reply lands in showContentView under the settings URL.
        presenter.postData("api/user_money/get_money_withdraw_setting", new CategoryRequest().build(), new ParamsBuilder().build(), WithdrawalSettingVo.class);
    }

    private void setupRuleWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Rule text is zoomed to 180 percent times the system font scale and truncated to an int,
        // e.g. scale 1.15 gives 207.
        webSettings.setTextZoom((int) (DimenUtils.getFontScale() * 180));
        //设置是否支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //设置滚动条样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                // Loading the link in this same view and returning true keeps navigation inside
                // the dialog instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        //获取焦点
        webView.requestFocus();
        //允许触屏
        webView.setFocusableInTouchMode(true);
        //底色
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Rule HTML comes from the settings with no base URL; withdrawalSetting.setting must be
        // non-null, which the rules button checks before opening.
        webView.loadDataWithBaseURL(null, withdrawalSetting.setting.withdraw_rule, "text/html", "utf-8", null);
    }


    private void loadBankCards() {
        // Shows a loading dialog. The reply sets bankCardList and then opens the account dialog
        // through onBankCardsLoaded.
        presenter.setNeedDialog(true);
        presenter.postData("api/user_bankcard/get_user_bankcard_list", new CategoryRequest().build(), new ParamsBuilder().build(), BankCardListVo.class);
    }

    /**
     * 回调
     */
    private void onBankCardsLoaded() {
        // Each card-list reply opens the selection dialog, including the reload after a new card
        // is added.
        showSelectAccountDialog();
    }

    /**
     * 密码错误
     */
    private void showPwdErrorDialog() {
        // Shown for error code 611 from the withdrawal request, offering a route to the
        // verification-code screen or another attempt.
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords://忘记密码
                                // Opens the verification-code screen with type 2; the set-password
                                // dialog opens the same screen with type 0.
                                WithdrawalActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(WithdrawalActivity.this.mActivity, 2));
                                dismiss();
                                break;
                            case R.id.tv_retry://重新输入
                                // Retry reruns the whole submit after 200 ms, so the fee is
                                // fetched again and a new password dialog opens; dismiss runs
                                // first because the runnable is only queued.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        submitWithdrawal();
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
                // Fixed 620 by 320 size scaled to the screen, centred; a tap outside cancels it.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }
        }.show();
    }

    /**
     * 提现确认单
     */
    private void showWithdrawConfirmDialog() {
        // Built from wallInfo, so it opens only after a fee reply has set that field.
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // The amount is shown only when present; the fee and rate rows are hidden whole
                // when their strings are empty.
                if (!TextUtils.isEmpty(wallInfo.withdraw_money))
                    helper.setText(R.id.tv_pay_money, wallInfo.withdraw_money);
                if (!TextUtils.isEmpty(wallInfo.fee)) {
                    helper.setVisible(R.id.ll_poundage, true);
                    helper.setText(R.id.tv_poundage_money, wallInfo.fee);
                } else {
                    helper.setVisible(R.id.ll_poundage, false);
                }
                if (!TextUtils.isEmpty(wallInfo.fee_factor)) {
                    helper.setText(R.id.tv_rate_money, wallInfo.fee_factor);
                    helper.setVisible(R.id.ll_rate, true);
                } else {
                    helper.setVisible(R.id.ll_rate, false);
                }

                //密码的圆点
                ImageView[] dots = new ImageView[]{helper.getView(R.id.img01), helper.getView(R.id.img02), helper.getView(R.id.img03),
                        helper.getView(R.id.img04), helper.getView(R.id.img05), helper.getView(R.id.img06)
                };
                //密码输入框
                passwordEditText = helper.getView(R.id.etPassword);
                // Focus is requested here so the keyboard raised in onShow types into this box.
                passwordEditText.setFocusable(true);
                passwordEditText.setFocusableInTouchMode(true);
                passwordEditText.requestFocus();
                passwordEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //更新视图
                        payPassword = s.toString();
                        // At exactly six characters the withdrawal is posted after 300 ms with
                        // payPassword as it is when the runnable runs, and the dialog closes. The
                        // delay lets the sixth dot show first.
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //输满密码提交提现
                                    requestWithdraw(payPassword);
                                    dismiss();
                                }
                            }, 300);
                        }
                        // Dot i is visible when i is below the text length, e.g. length 3 shows
                        // dots 0 to 2 and hides 3 to 5.
                        for (int i = 0; i < dots.length; i++) {
                            if (i < s.length()) {
                                dots[i].setVisibility(View.VISIBLE);
                            } else {
                                dots[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.iv_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Width is a scaled 620 and height wraps the content; the transparent background
                // lets the layout's own shape show.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {//对话框一打开就弹出软键盘
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) WithdrawalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state rather than forcing it shown.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                //对话框消失隐藏键盘
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) WithdrawalActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The activity's decor window token is used, since the dialog's window is
                        // gone by the time onDismiss runs.
                        imm.hideSoftInputFromWindow(WithdrawalActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd;
            }
        }.show();
    }

    /**
     * 请求提现
     */
    private void requestWithdraw(String payPassword) {
        // Channel is fixed at 1, the account is the full card number and the amount is the parsed
        // double. Success returns through showContentView; failure returns through onError, which
        // matches this URL in the message.
        presenter.postData("api/user_money/user_money_withdraw", new CategoryRequest().build(), new ParamsBuilder()
                .put("channel", 1)
                .put("withdraw_account", withdrawAccount)
                .put("withdraw_money", withdrawMoney)
                .put("pay_pass", payPassword)
                .build(), BaseVo.class);
    }

    /**
     * 温馨提示
     */
    private void showPromptDialog() {
        // Single-button notice dialog; its only button closes it.
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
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

            @Override
            public void setDialogParams(Dialog dialog) {
                // Same width as the other centred dialogs, but a scaled 340 high.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(340), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt;
            }
        }.show();
    }


    /**
     * 设置密码
     */
    private void showSetPaymentPasswordDialog() {
        // Reuses the password-error layout with its three texts replaced, so the same two button
        // ids now mean cancel and go to set up.
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, WithdrawalActivity.this.getString(R.string.s_setting_payment_passwords));
                helper.setText(R.id.tv_forget_passwords, WithdrawalActivity.this.getString(R.string.cancel));
                helper.setText(R.id.tv_retry, WithdrawalActivity.this.getString(R.string.s_to_set_up));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords://取消
                                dismiss();
                                break;
                            case R.id.tv_retry://去设置
                                // Type 0 opens the verification-code screen for setting a
                                // password.
                                WithdrawalActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(WithdrawalActivity.this.mActivity, 0));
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
     * 选择提现账号
     */
    private void showSelectAccountDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // A new adapter is built each time the dialog opens, filled from the cached
                // bankCardList.
                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                bindAccountAdapter = new BindAccountAdapter();
                mRecyclerView.setLayoutManager(new LinearLayoutManager(WithdrawalActivity.this.mActivity));
                mRecyclerView.setAdapter(bindAccountAdapter);
                // With no cards the header button gets the edit-account label, otherwise the
                // new-card label; either way it opens the add-card screen.
                if (bankCardList == null || bankCardList.data.size() == 0) {
                    helper.setText(R.id.tv_selected_account, WithdrawalActivity.this.getString(R.string.s_editor_account));
                } else {
                    bindAccountAdapter.setNewInstance(bankCardList.data);
                    helper.setText(R.id.tv_selected_account, WithdrawalActivity.this.getString(R.string.s_new_pay_card));
                }
                // The adapter shows this blank view when the list has no items.
                bindAccountAdapter.setEmptyView(createEmptyView(mRecyclerView));
                bindAccountAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Label is the bank name plus the last four card digits, e.g. card number
                        // "1234567890" gives "(7890)" after the name.
                        String account = String.format("%1$s(%2$s)", bindAccountAdapter.getItem(position).bank_name, bindAccountAdapter.getItem(position).bank_card_no.substring(bindAccountAdapter.getItem(position).bank_card_no.length() - 4));
                        // The full card number, not the label, is what the withdrawal request
                        // sends.
                        withdrawAccount = bindAccountAdapter.getItem(position).bank_card_no;
                        tvAccount.setText(account);
                        dismiss();
                        // Only when the withdraw button started the flow does the pick resume the
                        // submit, 200 ms later so this dialog has closed; the reset makes later
                        // picks only change the account.
                        if (withdrawType == 1) {
                            //选择账号提现
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitWithdrawal();
                                }
                            }, 200);
                            withdrawType = 0;
                        }
                    }
                });
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_dis://取消
                                dismiss();
                                break;
                            case R.id.tv_selected_account://添加账单银行卡
                                // Request code 1; onActivityResult reloads cards on result code 1
                                // without checking the request code.
                                WithdrawalActivity.this.startActivityForResult(BillingBankCardActivity.getStartIntent(WithdrawalActivity.this.mActivity), 1);
                                dismiss();
                                break;
                        }
                    }
                }, R.id.iv_dis, R.id.tv_selected_account);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // Full width at the bottom, a scaled 580 high.
                setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(580), Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_selected_account;
            }
        }.show();
    }

    private View createEmptyView(RecyclerView mRecyclerView) {
        // Inflates the blank layout with a no-op helper.
        return getHelperView(mRecyclerView, R.layout.view_null, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
            }
        });

    }

    /**
     * 提交提现
     */
    private void submitWithdrawal() {
        //提现输入框是否输入
        if (withdrawMoney == 0) {
            // Checks run in this order: non-zero amount, min and max limits, chosen account,
            // payment password set; only then is the fee requested.
            showToast(getString(R.string.s_input_withdrawal_amount));
            return;
        }
        // Limits apply only once settings have loaded, e.g. with min 10, an amount of 5 is
        // rejected with a toast naming 10.
        if (withdrawalSetting != null && withdrawalSetting.setting != null) {
            //提现输入框是否输多
            if (withdrawMoney < withdrawalSetting.setting.min_num) {
                showToast(getString(R.string.s_withdrawals_cannot) + withdrawalSetting.setting.min_num + getString(R.string.s_yuan));
                return;
            }
            if (withdrawMoney > withdrawalSetting.setting.max_num) {
                showToast(getString(R.string.s_withdrawals_cannot_agent) + withdrawalSetting.setting.max_num + getString(R.string.s_yuan));
                return;
            }
        }
        // Without an account, the card list is fetched or shown and the submit stops; withdrawType
        // stays 1 so a pick resumes it.
        if (TextUtils.isEmpty(withdrawAccount)) {
            if (bankCardList == null) {
                loadBankCards();
            } else {
                showSelectAccountDialog();
            }
            return;
        } else {
            UserInfoVo userInfo = WrapperApplication.getUserInfo();
            // Unknown user info skips this check; only an explicit 0 stops the submit and prompts
            // for a password.
            if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                //没设置密码
                showSetPaymentPasswordDialog();
                return;
            }
            // The fee reply sets wallInfo and opens the password confirm dialog.
            presenter.postData("api/user_money/count_user_money_wallet_fee", new CategoryRequest().build(), new ParamsBuilder()
                    .put("money", withdrawMoney)
                    .build(), WallVo.class);
        }
    }


    /**
     * 提现规则弹窗
     */
    private void showWithdrawalRulesDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // The rule view is set up inside the dialog's layout; the rules button checks the
                // settings before this dialog opens.
                setupRuleWebView((WebView) helper.getView(R.id.mWebView));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            //关闭
                            case R.id.iv_close:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.iv_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Scaled 580 by 770, centred.
                setDialogParams(dialog, DimenUtils.scaleWidth(580), DimenUtils.scaleHeight(770), Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_withdrawal_rules;
            }
        }.show();
    }

    /**
     * Plain intent; the screen needs no extras since it loads its data itself.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WithdrawalActivity.class);
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_withdrawal));
        // Each edit runs these steps in order: trim to two decimals, fix leading zeros, then parse
        // and clamp in onMoneyChanged.
        etWithdrawalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().indexOf(".") != -1) {
                    // Keeps at most two decimals, e.g. "12.345" has the dot at 2 and length 6, so
                    // 6 − 2 = 4 > 3 and the text from index 5 is deleted, leaving "12.34". The
                    // delete re-enters the watcher, so this pass returns.
                    if ((s.toString().length() - s.toString().indexOf(".")) > 3) {
                        s.delete(s.toString().indexOf(".") + 3, s.toString().length());
                        return;
                    }
                }
                // Normalises leading zeros: "00" becomes "0", "00." becomes "0.", and "." becomes
                // "0.". Each edit re-enters the watcher, so only the normalised text goes on to
                // onMoneyChanged.
                if (s.toString().equals("00")) {
                    s.delete(0, 1);
                    return;
                } else if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                    return;
                } else if (s.toString().equals(".")) {
                    s.insert(0, "0");
                    return;
                }
                // Only text that passed both normalising steps is parsed.
                onMoneyChanged(s.toString());
            }
        });
        // After 250 ms the click routes through onViewClicked's amount-field case, which focuses
        // the field and shows the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etWithdrawalMoney.performClick();
            }
        }, 250);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Only settings load at start; cards load on demand.
        requestWithdrawalSetting();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from the add-card screen; reloading cards reopens the selection
        // dialog.
        if (resultCode == 1) {
            loadBankCards();
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Only failures whose message contains the withdrawal URL get extra handling; other
        // failures get only the base handling.
        if (result != null && !TextUtils.isEmpty(result.getMessage()) && result.getMessage().contains("api/user_money/user_money_withdraw")) {
            // 611 opens the password-error dialog; 30007 stops with nothing further shown; any
            // other code shows a toast.
            if (result.getCode() == 611) {
                showPwdErrorDialog();
            } else if (result.getCode() == 30007) {
                return;
            } else {
                showToast(result.getUrl());
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Dispatch is by URL substring, and each branch casts the reply to the class its request
        // named.
        if (url.contains("api/user_money/get_money_withdraw_setting")) {
            withdrawalSetting = (WithdrawalSettingVo) vo;
            showRemainingBalance();
        } else if (url.contains("api/user_bankcard/get_user_bankcard_list")) {
            bankCardList = (BankCardListVo) vo;
            onBankCardsLoaded();
        } else if (url.contains("api/user_money/user_money_withdraw")) {
            //提现成功
            startActivity(WithdrawalSuccessActivity.getStartIntent(mActivity));
            // Result 1 is returned to the caller, then this screen closes behind the success
            // screen.
            setResult(1);
            finish();

        } else if (url.contains("api/user_money/count_user_money_wallet_fee")) {
            wallInfo = (WallVo) vo;
            showWithdrawConfirmDialog();
        }
    }

    private void onMoneyChanged(String inputStr) {
        if (!TextUtils.isEmpty(inputStr)) {
            // Empty text counts as 0.
            withdrawMoney = Double.valueOf(inputStr);
        } else {
            withdrawMoney = 0;
        }
        // Over the cap, the field is rewritten to the cap, e.g. cap 100.5 and input 200 gives
        // "100.5". The rewrite re-enters the watcher, which parses 100.5 and stops; the cursor
        // moves to the end.
        if (withdrawMoney > opBalance) {
            etWithdrawalMoney.setText(String.valueOf(opBalance));
            etWithdrawalMoney.setSelection(etWithdrawalMoney.getText().toString().length());
        }
    }


    @OnClick({R.id.tv_withdrawal_rules, R.id.tv_all_withdrawal, R.id.tv_withdrawal, R.id.ll_selected_account, R.id.et_withdrawal_money})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_withdrawal_rules://提现规则
                // Needs loaded settings because the rule HTML comes from them.
                if (withdrawalSetting != null && withdrawalSetting.setting != null) {
                    showWithdrawalRulesDialog();
                }
                break;
            case R.id.tv_all_withdrawal://全部提现
                // Any grouping commas from MoneyFormatter are stripped so the text parses as a
                // double in onMoneyChanged.
                etWithdrawalMoney.setText(MoneyFormatter.format(opBalance).replace(",", ""));
                etWithdrawalMoney.setSelection(etWithdrawalMoney.getText().toString().length());
                break;
            case R.id.tv_withdrawal://提现
                // Marks the submit as button-started so an account pick can resume it.
                withdrawType = 1;
                submitWithdrawal();
                break;
            case R.id.ll_selected_account://选择提现账号
                // Fetches cards only the first time; later taps reuse the cached list.
                if (bankCardList == null) {
                    loadBankCards();
                } else {
                    showSelectAccountDialog();
                }
                break;
            case R.id.et_withdrawal_money:
                // Focus is set before showSoftInput, which needs a focused view to raise the
                // keyboard.
                etWithdrawalMoney.setFocusable(true);
                etWithdrawalMoney.setFocusableInTouchMode(true);
                etWithdrawalMoney.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etWithdrawalMoney, 0);
                break;
        }
    }
}
