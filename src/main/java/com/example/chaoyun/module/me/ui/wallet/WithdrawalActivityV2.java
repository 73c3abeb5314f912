/*
 * Runs a withdrawal screen where the user types an amount, picks a payout account and enters a
 * six-digit payment password before a submit request is sent. Config is requested on load to set
 * the available balance and the ratio, and every edit of the amount field is trimmed, clamped to
 * the balance and divided by the ratio to show the received amount. Accounts are fetched lazily
 * and chosen in a bottom dialog. The withdrawalType flag remembers that the withdraw button
 * started the flow, so picking an account resumes it. Server replies arrive through
 * showContentView and onError, matched by request path; a successful submit opens the success
 * screen, reloads config and sets result 1.
 */
package com.example.chaoyun.module.me.ui.wallet;

import com.example.chaoyun.util.MoneyFormatter;
import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.example.chaoyun.module.me.adapter.BindAccountAdapterV2;
import com.example.chaoyun.module.me.vo.SubmitWithdrawalVo;
import com.example.chaoyun.module.me.vo.WithdrawalAccountVo;
import com.example.chaoyun.module.me.vo.WithdrawalConfigVo;

import me.winds.widget.usage.TitleView;

public class WithdrawalActivityV2 extends WrapperStatusActivity<CommonPresenter> {


    /**
     * Set on every edit of the password dialog's field and read by submitWithdrawal, so it holds
     * whatever was last typed there.
     */
    public String password;

    /**
     * Divisor from the config reply: the received amount is withdrawalQuantity / ratio.
     */
    public double ratio;
    /**
     * Holds the computed received amount, withdrawalQuantity / ratio rounded to two places. It is
     * shown under the amount field and again in the password dialog.
     */
    public double poundage = 0;
    /**
     * Taken from the config's gift_count; onMoneyChanged caps the typed amount at this value, and
     * the withdraw-all button fills it in.
     */
    public double balance = 0;
    /**
     * Zero makes attemptWithdrawal stop with a toast before any account or password step.
     */
    public double withdrawalQuantity = 0;//提现数量
    /**
     * Set, together with accountId, when an account row is tapped; while accountScene is empty,
     * attemptWithdrawal sends the user to account selection instead of the password step.
     */
    public String accountScene;
    public String accountId;

    /**
     * Reassigned each time the password dialog is built.
     */
    public EditText passwordInput;
    /**
     * Null until the first account reply; after that, taps reuse it without a new request, and
     * only onActivityResult with result 1 refreshes it.
     */
    public WithdrawalAccountVo accountInfo;
    public WithdrawalConfigVo configInfo;

    @BindView(R.id.tv_remaining_balance)
    public TextView tvRemainingBalance;

    @BindView(R.id.tv_account)
    public TextView tvAccount;

    @BindView(R.id.tv_poundage)
    public TextView tvPoundage;

    @BindView(R.id.iv_account)
    public ImageView ivAccount;

    @BindView(R.id.et_withdrawal_money)
    public EditText etWithdrawalMoney;


    /**
     * Recreated each time the account dialog is built; the item listener reads rows from it.
     */
    public BindAccountAdapterV2 accountAdapter;

    //选择账户后是否继续提现，1为继续
    public int withdrawalType;

    /**
     * Registers the amount watcher, then schedules a click on the field so that the onViewClicked
     * branch focuses it and requests the soft keyboard.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent startParams) {
        super.initView(savedInstanceState, mTitleView, startParams);
        mTitleView.setTitle(getString(R.string.s_withdrawal));

        etWithdrawalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps at most two decimals. For "12.345", '.' is at index 2 and the length is 6;
                // 6 - 2 = 4 > 3, so text from index 5 is deleted, giving "12.34". The delete fires
                // the watcher again with the corrected text, so this pass returns instead of
                // handling the old value.
                if (s.toString().indexOf(".") != -1 && s.toString().length() - s.toString().indexOf(".") > 3) {
                    s.delete(s.toString().indexOf(".") + 3, s.toString().length());
                    return;
                } else if (s.toString().equals("00")) {
                    s.delete(0, 1);
                    return;
                } else if (s.toString().equals("00.")) {
                    s.delete(0, 1);
                    return;
                } else if (s.toString().equals(".")) {
                    s.insert(0, "0");
                    return;
                }
                // Reached only when the text needs no correction.
                WithdrawalActivityV2.this.onMoneyChanged(s.toString());

            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etWithdrawalMoney.performClick();
            }
        }, 250); // 250ms 延迟后执行
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent startParams) {
        // Only the config is requested at start; accounts are fetched on first need.
        requestWithdrawalConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code only, not the request code. Result 1, such as from the bank-card
        // screen started with request code 1, refetches accounts, and that reply reopens the
        // selection dialog through onAccountLoaded.
        if (resultCode == 1) {
            requestAccountInfo();
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Runs after the base handling. Only errors whose message contains the submit path get
        // extra handling here.
        if (result == null || TextUtils.isEmpty(result.getMessage())) {
            return;
        }
        if (result.getMessage().contains("api/withdrawal/submit_withdrawal.html")) {

            // Code 611 opens the password-error dialog, whose retry button restarts
            // attemptWithdrawal; any other submit error shows a toast.
            if (result.getCode() == 611 ) {
                showPasswordErrorDialog();
            } else {
                showToast(result.getUrl());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the field fires the watcher with "", so onMoneyChanged resets
        // withdrawalQuantity and poundage to 0 each time the screen resumes.
        etWithdrawalMoney.setText("");

        tvPoundage.setVisibility(View.GONE);

        // Same delayed click as in initView, which reopens the keyboard after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etWithdrawalMoney.performClick();
            }
        }, 400); // 400ms 延迟后执行

    }

    @OnClick({R.id.et_withdrawal_money, R.id.ll_selected_account, R.id.tv_withdrawal, R.id.tv_all_withdrawal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_withdrawal_money:
                // Makes the field focusable again before requesting focus, so the soft keyboard
                // can attach to it.
                etWithdrawalMoney.setFocusable(true);
                etWithdrawalMoney.setFocusableInTouchMode(true);
                etWithdrawalMoney.requestFocus();
                ((InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(etWithdrawalMoney, 0);

                break;
            case R.id.ll_selected_account:
                // On the first tap the accounts are requested, and the dialog opens when the reply
                // arrives. Later taps open it directly from the cached accountInfo.
                if (accountInfo == null) {
                    requestAccountInfo();
                } else {
                    showAccountSelectDialog();
                }

                break;
            case R.id.tv_withdrawal:

                // Marks that the withdraw button started the flow, so picking an account in the
                // dialog continues to attemptWithdrawal.
                withdrawalType = 1;
                attemptWithdrawal();
                break;

            case R.id.tv_all_withdrawal:
                // Commas are stripped from the formatted balance so that Double.valueOf in
                // onMoneyChanged can parse the text. Setting the text fires the watcher, which
                // updates withdrawalQuantity.
                etWithdrawalMoney.setText(MoneyFormatter.format(balance).replace(",", ""));
                // Moves the cursor to the end so further typing appends.
                etWithdrawalMoney.setSelection(etWithdrawalMoney.getText().toString().length());
                break;
        }
    }

    private void requestAccountInfo() {
        // The account request is made with setNeedDialog(true); the config request uses false.
        presenter.setNeedDialog(true);
        presenter.postData("api/withdrawal/get_withdrawal_account.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("show_small_change", 1)
                .build(), WithdrawalAccountVo.class);
    }

    private void requestWithdrawalConfig() {
        presenter.setNeedDialog(false);
        presenter.postData("api/withdrawal/get_withdrawal_config.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("scene", 1)
                .build(), WithdrawalConfigVo.class);
    }

    /**
     * Builds a bottom dialog listing accountInfo.list. The header button reads as "edit account"
     * when the list is empty and as "new card" otherwise; both buttons open the bank-card screen.
     */
    private void showAccountSelectDialog() {
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_selected_account;
            }

            @Override
            public void help(ViewHelper2 helper) {

                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);

                accountAdapter = new BindAccountAdapterV2();
                mRecyclerView.setLayoutManager(new LinearLayoutManager(WithdrawalActivityV2.this.mActivity));
                mRecyclerView.setAdapter(accountAdapter);

                // The empty view set below is what shows when no rows are supplied.
                if (accountInfo == null || accountInfo.list.size() == 0) {
                    helper.setText(R.id.tv_selected_account, WithdrawalActivityV2.this.getString(R.string.s_editor_account));
                } else {
                    accountAdapter.setNewInstance(accountInfo.list);

                    helper.setText(R.id.tv_selected_account, WithdrawalActivityV2.this.getString(R.string.s_new_pay_card));
                }

                accountAdapter.setEmptyView(createEmptyView(mRecyclerView));

                accountAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                        String accountName;
                        // The label is the bank name plus the last four digits of the card number
                        // in parentheses. For example, card number 6222000012345678 gives
                        // substring(12), "5678". Rows without a card number show the bank name
                        // alone.
                        if (!TextUtils.isEmpty(accountAdapter.getItem(position).bank_card_no)) {
                            accountName = String.format("%1$s(%2$s)"
                                    , accountAdapter.getItem(position).bank_name
                                    , accountAdapter.getItem(position).bank_card_no.substring(accountAdapter.getItem(position).bank_card_no.length() - 4)
                            );
                        } else {
                            accountName = accountAdapter.getItem(position).bank_name;
                        }
                        // Storing scene and id here is what lets the next attemptWithdrawal pass
                        // its account check and fills the submit parameters.
                        accountScene = accountAdapter.getItem(position).scene;
                        accountId = accountAdapter.getItem(position).id;

                        tvAccount.setText(accountName);

                        ImageLoader.load(WithdrawalActivityV2.this.mActivity, ivAccount, accountAdapter.getItem(position).icon);

                        dismiss();

                        // If the withdraw button opened the dialog, attemptWithdrawal runs again
                        // 200 ms after dismissing. The flag is cleared so that a later pick made
                        // without pressing withdraw does not continue the flow.
                        if (withdrawalType == 1) {
                            //提现申请
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    attemptWithdrawal();
                                }
                            }, 200);
                            withdrawalType = 0;
                        }

                    }
                });

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.iv_dis:
                                dismiss();
                                break;
                            case R.id.tv_selected_account:
                                // Request code 1; returning with result 1 lands in
                                // onActivityResult, which reloads the accounts.
                                WithdrawalActivityV2.this.startActivityForResult(BillingBankCardActivity.getStartIntent(WithdrawalActivityV2.this.mActivity), 1);
                                dismiss();
                                break;
                        }
                    }
                }, R.id.iv_dis, R.id.tv_selected_account);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // Full width, scaled height of 580, anchored to the bottom; a touch outside closes
                // it.
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleHeight(580), Gravity.BOTTOM);
            }
        }.show();
    }

    /**
     * Inflates view_null as the list's empty view; its helper sets nothing.
     */
    private View createEmptyView(RecyclerView recyclerView) {
        return getHelperView(recyclerView, R.layout.view_null, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }

    /**
     * Sends scene 1, the chosen account, the amount and the typed password. It is reached only
     * from the password dialog once six characters are typed. The reply is handled in
     * showContentView on success, or in onError.
     */
    private void submitWithdrawal() {

        presenter.postData("api/withdrawal/submit_withdrawal.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("withdrawal_scene", 1)
                .put("account_scene", accountScene)
                .put("withdrawal_qty", withdrawalQuantity)
                .put("account_id", accountId)
                .put("payment_pwd", password)
                .build(), SubmitWithdrawalVo.class);


    }

    /**
     * Checks run in a fixed order: amount first, then account, then password. Each failing check
     * sends the user to the missing step and returns, and the account dialog's item listener calls
     * back here once an account is chosen.
     */
    private void attemptWithdrawal() {
        if (withdrawalQuantity == 0) {
            showToast(getString(R.string.s_withdrawal_quantity));
            return;
        }

        if (TextUtils.isEmpty(accountScene)) {
            if (accountInfo == null) {
                requestAccountInfo();
            } else {
                showAccountSelectDialog();
            }
            return;
        }
        withdrawal();
    }

    private void withdrawal() {

        UserInfoVo userInfo = WrapperApplication.getUserInfo();
        // A flag of 0 prompts the user to set a password first. A null user info falls through to
        // the password entry.
        if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
            showSetPasswordDialog();
        } else {
            showPasswordDialog();
        }
    }

    /**
     * 设置安全密码
     */
    private void showSetPasswordDialog() {
        // Reuses the password-error layout with replaced texts: the left button cancels, and the
        // right one opens InputVerificationCodeActivity with type 0.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, WithdrawalActivityV2.this.getString(R.string.s_setting_payment_passwords));
                helper.setText(R.id.tv_forget_passwords, WithdrawalActivityV2.this.getString(R.string.cancel));
                helper.setText(R.id.tv_retry, WithdrawalActivityV2.this.getString(R.string.s_to_set_up));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                dismiss();
                                break;
                            case R.id.tv_retry:
                                WithdrawalActivityV2.this.startActivity(InputVerificationCodeActivity.createIntentWithType(WithdrawalActivityV2.this.mActivity, 0));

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
        }.show();
    }

    /**
     * 密码错误弹出重新输入窗口
     */
    private void showPasswordErrorDialog() {
        // Keeps the layout's own texts. Forget opens InputVerificationCodeActivity with type 2,
        // and retry reruns attemptWithdrawal after 200 ms, which rechecks amount and account and
        // opens a fresh password dialog.
        new BaseDialog(mActivity) {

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
                                WithdrawalActivityV2.this.startActivity(InputVerificationCodeActivity.createIntentWithType(WithdrawalActivityV2.this.mActivity, 2));
                                dismiss();
                                break;
                            case R.id.tv_retry:
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        attemptWithdrawal();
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
        }.show();
    }

    private void showPasswordDialog() {

        new BaseDialog(mActivity) {


            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd;
            }

            @Override
            public void help(ViewHelper2 helper) {

                // Shows the computed received amount in the pay-money field; the fee and rate rows
                // are hidden.
                helper.setText(R.id.tv_pay_money, MoneyFormatter.format(poundage, 2));

                helper.setVisible(R.id.ll_poundage, false);
                helper.setVisible(R.id.ll_rate, false);

                // Six dot images, one per password character, updated by the watcher below.
                ImageView[] passwordImages = new ImageView[]{
                        helper.getView(R.id.img01),
                        helper.getView(R.id.img02),
                        helper.getView(R.id.img03),
                        helper.getView(R.id.img04),
                        helper.getView(R.id.img05),
                        helper.getView(R.id.img06),
                };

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
                        password = s.toString();

                        // At six characters the submit and the dismiss run 200 ms later.
                        // Dismissing also hides the keyboard through the dismiss listener set in
                        // setDialogParams.
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    submitWithdrawal();
                                    dismiss();
                                }
                            }, 200);
                        }
                        // With three characters typed, images 0 to 2 are visible and 3 to 5 are
                        // INVISIBLE, which keeps their layout space so the row does not shift.
                        for (int i = 0; i < passwordImages.length; i++) {
                            if (i < s.length()) {
                                passwordImages[i].setVisibility(View.VISIBLE);
                            } else {
                                passwordImages[i].setVisibility(View.INVISIBLE);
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
                // Scaled width of 620 with wrapped height, and a transparent background so the
                // layout's own shape shows.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);

                // Toggles the soft keyboard when the dialog appears, because the password field
                // has already requested focus in help. On dismiss the keyboard is hidden using the
                // activity's decor window token.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ((InputMethodManager) WithdrawalActivityV2.this.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//显示输入框
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((InputMethodManager) WithdrawalActivityV2.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(WithdrawalActivityV2.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }
        }.show();
    }


    private void showPromptDialog() {
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt;
            }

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
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(340), Gravity.CENTER);
            }
        }.show();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);

        // Replies are routed by the request path contained in the URL, matching the three postData
        // calls above.
        if (url.contains("api/withdrawal/get_withdrawal_config.html")) {
            configInfo = (WithdrawalConfigVo) vo;
            applyConfig();

        } else if (url.contains("api/withdrawal/get_withdrawal_account.html")) {
            accountInfo = (WithdrawalAccountVo) vo;
            onAccountLoaded();
        } else if (url.contains("api/withdrawal/submit_withdrawal.html")) {
            SubmitWithdrawalVo submitWithdrawalVo = (SubmitWithdrawalVo) vo;

            // Opens the success screen with the server tip, then reloads config to refresh the
            // shown balance, and sets result 1 for whichever screen started this one.
            startActivity(WithdrawalSuccessActivityV2.getIntent(mActivity, submitWithdrawalVo.tip));

            requestWithdrawalConfig();

            setResult(1);
        }
    }

    /**
     * Copies ratio and balance from the config reply and shows the balance with two decimals. The
     * amount field is not rechecked against the new balance here.
     */
    private void applyConfig() {
        ratio = configInfo.config.ratio;
        balance = configInfo.config.gift_count;
        tvRemainingBalance.setText(String.format("%1$s%2$s", getString(R.string.s_amount_available), MoneyFormatter.format(balance, 2)));
    }

    /**
     * Every account reply opens the selection dialog, so both the first tap and the return from
     * the bank-card screen end in the dialog.
     */
    private void onAccountLoaded() {
        showAccountSelectDialog();
    }

    private void onMoneyChanged(String money) {

        if (!TextUtils.isEmpty(money)) {
            // Empty text counts as zero, which also blocks attemptWithdrawal.
            withdrawalQuantity = Double.valueOf(money);
        } else {
            withdrawalQuantity = 0;
        }

        // Clamps to the balance by rewriting the text, which re-enters this method through the
        // watcher. With a balance of 100 and input 150, the text becomes "100.0", and the nested
        // call sets withdrawalQuantity to 100 before this call continues with that updated field.
        if (withdrawalQuantity > balance) {
            etWithdrawalMoney.setText(String.valueOf(balance));
            etWithdrawalMoney.setSelection(etWithdrawalMoney.getText().toString().length());
        }

        // A zero amount skips the division. Otherwise, with a quantity of 10 and a ratio of 4, the
        // value is 2.5, rounded to two places.
        poundage = withdrawalQuantity == 0 ? 0 : MoneyFormatter.round(withdrawalQuantity / ratio, 2);
        tvPoundage.setText(String.format("%1$s%2$s", getString(R.string.s_amount_received), MoneyFormatter.format(poundage, 2)));
        // The received-amount label is shown only when the value is positive.
        tvPoundage.setVisibility(poundage > 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_withdrawal_v2;
    }

    /**
     * Plain launch intent with no extras; the screen reads nothing from startParams.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, WithdrawalActivityV2.class);
    }
}
