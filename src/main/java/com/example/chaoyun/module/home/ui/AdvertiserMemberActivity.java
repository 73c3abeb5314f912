/*
 * Runs the membership purchase screen: it loads the user's VIP info with its plans and the list of
 * payment methods, lets the user pick one of each, and on the pay button creates an order and then
 * pays it. Each successful network reply comes back through showContentView, which branches on the
 * request URL or result class and starts the next step. A payment therefore runs create_order,
 * submitPayment, optionally the card list or blockchain total, the six-digit password dialog, then
 * pay_order. The fields batchCode, payType, money, payPassword and selectedBankCard carry state
 * between these steps, and static accessors expose them to the bank card dialog classes.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.AdvertiserMemberAdapter;
import com.example.chaoyun.module.home.vo.BlockChainTotalMoneyVo;
import com.example.chaoyun.module.home.vo.TextData;
import com.example.chaoyun.module.home.vo.VipInfoVo;
import com.example.chaoyun.module.me.adapter.PayTypeAdapter;
import com.example.chaoyun.module.me.ui.wallet.InputVerificationCodeActivity;
import com.example.chaoyun.module.me.vo.AliPayVo;
import com.example.chaoyun.module.me.vo.AuthResult;
import com.example.chaoyun.module.me.vo.BankCardListVo;
import com.example.chaoyun.module.me.vo.CreateOrderVo;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.example.chaoyun.module.me.vo.PayMentListVo;
import com.example.chaoyun.module.me.vo.PayResult;
import com.example.chaoyun.module.me.vo.PayTypeVo;
import com.example.chaoyun.module.me.vo.WeiChatPayVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

public class AdvertiserMemberActivity extends WrapperMvpActivity<CommonPresenter> {

    /**
     * Message code the Alipay worker thread uses to hand the payV2 result to payHandler. It is
     * also passed to setResult on success, and its value 1 matches the setResult(1) of the final
     * pay_order branch, so both success paths report the same result code.
     */
    public static final int PAY_RESULT_WHAT = 1;
    public static final int AUTH_RESULT_WHAT = 2;
    //支付方式
    public static final String ALIPAY_TYPE = "alipay";
    /**
     * submitPayment switches on these values as returned by payTypeAdapter.getSelectedType(),
     * and they are sent as pay_type. A selected type matching none of them makes the pay button do
     * nothing after the order is created.
     */
    public static final String WEIPAY_TYPE = "weipay";
    public static final String JOINPAY_TYPE = "joinpay";
    /**
     * For this type postPayOrder sends the constant itself as pay_account, together with the typed
     * password.
     */
    public static final String BLOCKCHAINPAY_TYPE = "blockchainpay";


    @BindView(R.id.iv_head)
    public SelectableRoundedImageView ivHead;
    @BindView(R.id.iv_user_live)
    public ImageView ivUserLive;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.rcv_amount)
    public RecyclerView rcvAmount;
    @BindView(R.id.rcv_pay_type)
    public RecyclerView rcvPayType;
    @BindView(R.id.tv_ad_pay)
    public TextView tvadPay;
    @BindView(R.id.tv_vip_expire_time_txt)
    public TextView tvExpireTimeTxt;
    @BindView(R.id.tv_is_ggs)
    public TextView tvISggs;
    @BindView(R.id.ll_pay_way)
    public LinearLayout llPayWay;
    @BindView(R.id.ll_pay_way_null)
    public LinearLayout llPayWayNull;
    @BindView(R.id.ll_pay_type)
    public LinearLayout llpayType;
    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    /**
     * Index 0 holds the selected payment method's name and index 1 the "￥"-prefixed plan price.
     * Every update of tvadPay concatenates the two, so either click handler refreshes the button
     * text while leaving the other half as it was.
     */
    public String[] payTypeAndPrice = new String[2];
    public AdvertiserMemberAdapter advertiserAdapter;

    public PayTypeAdapter payTypeAdapter;
    /**
     * Set from the create_order reply just before submitPayment runs, and sent as batchcode by
     * postPayOrder, so payment can only follow a returned create_order.
     */
    public String batchCode;
    /**
     * Assigned in submitPayment from the payment adapter's current selection; postPayOrder and
     * onError read it afterwards.
     */
    public String payType;
    /**
     * Price string of the selected plan. It is set from the first plan when VIP info loads and on
     * each plan click, then sent both to pay_order and to the blockchain total request.
     */
    public String money;
    /**
     * Mirrors the password field on every text change, so it already holds all six digits when
     * afterTextChanged calls postPayOrder.
     */
    public String payPassword;
    public UserInfoVo userInfo;//用户信息
    /**
     * Cached reply of the bank card list request. BankCardSelectDialog fills its list from it, and
     * the password dialog's account row requests it only while it is still null.
     */
    public BankCardListVo bankCardList;
    /**
     * Points at the field of the most recently built password dialog; each showInputPwdDialog call
     * replaces it.
     */
    public EditText passwordEditText;
    //选中的银行卡vo
    public BankCardListVo.DataBean selectedBankCard;

    /*****************************支付宝支付部分*******************************/
    /**
     * 支付宝 支付业务
     */

    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        // Handler() with no Looper binds to the Looper of the constructing thread, which for an
        // activity field is the main thread. The toast and finish below therefore run there while
        // the Alipay call itself runs on a worker thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_WHAT:
                    // msg.obj is the map returned by PayTask.payV2 in the worker thread started
                    // from showContentView.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success it shows the toast, returns PAY_RESULT_WHAT as the result
                        // code and closes the screen. Any other status only shows the failure
                        // toast and leaves the screen open.
                        showPaySuccessToast(AdvertiserMemberActivity.this, getString(R.string.s_pay_for_success));
                        Log.i("devPay", resultStatus);
                        setResult(PAY_RESULT_WHAT);
                        finish();
                    } else {
                        Log.i("devPay", resultStatus);
                        showPayFailureToast(AdvertiserMemberActivity.this, getString(R.string.s_pay_for_failure));
                    }
                    break;
                case AUTH_RESULT_WHAT:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String authStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”
                    if (TextUtils.equals(authStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                    } else {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These static helpers only forward to the instance's fields or private methods; the dialog
     * classes in this package call them instead of reaching the members directly.
     */
    public static void showPaySuccessToast(AdvertiserMemberActivity advertiserMemberActivity, String SPayForSuccess) {
        advertiserMemberActivity.showToast(SPayForSuccess);
    }

    public static void showPayFailureToast(AdvertiserMemberActivity advertiserMemberActivity, String SPayForFailure) {
        advertiserMemberActivity.showToast(SPayForFailure);
    }

    public static View getNullView(AdvertiserMemberActivity advertiserMemberActivity, RecyclerView rcvBankCard) {
        return advertiserMemberActivity.createNullView(rcvBankCard);
    }

    public static BankCardListVo.DataBean getSelectedBankCard(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.selectedBankCard;
    }

    public static BankCardListVo.DataBean setSelectedBankCard(AdvertiserMemberActivity advertiserMemberActivity, BankCardListVo.DataBean dataBean) {
        return advertiserMemberActivity.selectedBankCard = dataBean;
    }

    public static void showInputPwdDialogFor(AdvertiserMemberActivity advertiserMemberActivity, BankCardListVo.DataBean selectedBankCard1, double paySubmitVo1) {
        advertiserMemberActivity.showInputPwdDialog(selectedBankCard1, paySubmitVo1);
    }

    public static Activity getCardDialogActivity(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.mActivity;
    }

    public static Activity getPasswordDialogActivity(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.mActivity;
    }

    public static String getPayType(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.payType;
    }

    public static Activity getNewCardActivity(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.mActivity;
    }

    public static EditText getPasswordEditText(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.passwordEditText;
    }

    /**
     * Sorts plans by is_recommend in descending order by swapping the arguments to Float.compare;
     * for example, values 1 and 0 put the 1 first.
     */
    public static class SetMealRecommendComparator implements Comparator<VipInfoVo.SetMealDTO> {

        @Override
        public int compare(VipInfoVo.SetMealDTO o1, VipInfoVo.SetMealDTO o2) {
            return Float.compare(o2.is_recommend, o1.is_recommend);
        }
    }

    /**
     * Builds the pay_order request from state left by earlier steps: batchCode from create_order,
     * money from the plan choice, payType from submitPayment and payPassword from the dialog. The
     * response class chosen below decides which showContentView branch handles the reply.
     */
    private void postPayOrder() {
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.put("batchcode", batchCode);
        paramsBuilder.put("money", money);
        paramsBuilder.put("scene", 4);
        paramsBuilder.put("pay_type", payType);
        // Only blockchain and bank card payments carry pay_account and pay_pass. For joinpay the
        // account is the selected card number, so selectedBankCard must be set before this runs;
        // the password dialog clears six digits typed while no card is chosen.
        if (payType.equals(BLOCKCHAINPAY_TYPE)) {
            paramsBuilder.put("pay_account", BLOCKCHAINPAY_TYPE);
            paramsBuilder.put("pay_pass", payPassword);
        } else if (payType.equals(JOINPAY_TYPE)) {
            paramsBuilder.put("pay_account", selectedBankCard.bank_card_no);
            paramsBuilder.put("pay_pass", payPassword);
        }
        presenter.setNeedDialog(true);
        switch (payType) {
            case ALIPAY_TYPE:
                presenter.postData("api/paymentv2/pay_order.html", new CategoryRequest().build(), paramsBuilder.build(), AliPayVo.class);
                break;
            case WEIPAY_TYPE:
                presenter.postData("api/paymentv2/pay_order.html", new CategoryRequest().build(), paramsBuilder.build(), WeiChatPayVo.class);
                break;
            case BLOCKCHAINPAY_TYPE:
            case JOINPAY_TYPE:
                presenter.postData("api/paymentv2/pay_order.html", new CategoryRequest().build(), paramsBuilder.build(), BaseVo.class);
                break;
            default:
                break;
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, AdvertiserMemberActivity.class);
    }

    private void loadPaymentList() {
        presenter.postData("api/paymentv2/get_payment_list.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("scene", 4)
                .put("version_num", 180)
                .build(), PayMentListVo.class);
    }

    private void loadVipInfo() {
        presenter.postData("api/v180.adver/get_user_vip_info.html", new CategoryRequest().build(), new ParamsBuilder().build(), VipInfoVo.class);
    }

    /**
     * Shown from onError when pay_order fails with code 30005 for a joinpay payment. It uses the
     * s_pay_for_success title and s_refresh_later text, and its one button only dismisses it.
     */
    private void showRefreshPromptDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_prompt_title, getString(R.string.s_pay_for_success));
                helper.setText(R.id.tv_prompt_content, getString(R.string.s_refresh_later));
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
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v3;
            }
        }.show();
    }

    /**
     * Six-digit password dialog shared by the bank card and blockchain paths. A non-null card
     * fills the account row with that card, while a null card shows the selected payment method's
     * icon and name instead. paySubmitVo is the amount shown when it is positive.
     */
    private void showInputPwdDialog(final BankCardListVo.DataBean selectedBankCard, final double paySubmitVo) {
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputManager = (InputMethodManager) AdvertiserMemberActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggling the soft input when the dialog shows brings the keyboard up for
                        // the focused password field; the dismiss listener hides it again using
                        // the activity's decor view token.
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                //view消失，软键盘也消失
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        View view = AdvertiserMemberActivity.this.getWindow().getDecorView();
                        InputMethodManager imm = (InputMethodManager) AdvertiserMemberActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                });
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void help(ViewHelper2 helper) {
                // Worked case: the blockchain path passes pay_yunbi, say 12.5, which
                // MoneyFormatter formats. The card path passes 0.0, so the plan price string in
                // money is shown as it is.
                helper.setText(R.id.tv_recharge_amount, paySubmitVo > 0 ? MoneyFormatter.format(paySubmitVo) : money);
                TextView tv_account = helper.getView(R.id.tv_account);
                tv_account.setText("");
                if (selectedBankCard != null) {
                    helper.showView(R.id.iv_account);
                    ImageLoader.load(getPasswordDialogActivity(AdvertiserMemberActivity.this), (ImageView) helper.getView(R.id.iv_account), selectedBankCard.icon);
                    // Shows the bank name and the last four characters of the card number; a
                    // number ending 6789 gives "Name(6789)". The number needs at least four
                    // characters, or substring throws.
                    tv_account.setText(String.format("%1$s(%2$s)", selectedBankCard.bank_name, selectedBankCard.bank_card_no.substring(selectedBankCard.bank_card_no.length() - 4)));
                } else {
                    // The blockchain path passes null here, so this branch labels the row as a
                    // service purchase and shows the unit next to the amount.
                    helper.setText(R.id.tv_input_pwd_type, getString(R.string.s_purchasing_service));
                    helper.setVisible(R.id.tv_recharge_amount_danwei, true);
                    ImageLoader.load(getNewCardActivity(AdvertiserMemberActivity.this), (ImageView) helper.getView(R.id.iv_account), payTypeAdapter.getSelectedIcon());
                    helper.showView(R.id.iv_account);
                    tv_account.setText(payTypeAdapter.getSelectedName());
                }
                //如果支付类型是币支付则没有关闭按钮
                if (BLOCKCHAINPAY_TYPE.equals(getPayType(AdvertiserMemberActivity.this))) {
                    helper.setVisible(R.id.iv_close_v2, false);
                }

                // Six dot images mirror how many characters have been typed; the loop in
                // afterTextChanged makes the first password.length() of them visible.
                final ImageView[] img_array = new ImageView[]{helper.getView(R.id.img01),
                        helper.getView(R.id.img02), helper.getView(R.id.img03),
                        helper.getView(R.id.img04), helper.getView(R.id.img05),
                        helper.getView(R.id.img06),};

                setPasswordEditText(AdvertiserMemberActivity.this, (EditText) helper.getView(R.id.etPassword));
                // Because onCreateActionMode returns false, the copy and paste selection menu
                // never opens on the password field.
                getPasswordEditText(AdvertiserMemberActivity.this).setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }
                });
                //设置密码输入监听
                getPasswordEditText(AdvertiserMemberActivity.this).setFocusable(true);
                getPasswordEditText(AdvertiserMemberActivity.this).setFocusableInTouchMode(true);
                getPasswordEditText(AdvertiserMemberActivity.this).requestFocus();
                getPasswordEditText(AdvertiserMemberActivity.this).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable password) {
                        setPayPassword(AdvertiserMemberActivity.this, password.toString());
                        // At exactly six characters the password is submitted. For joinpay with no
                        // selected card, the six digits are cleared and a toast asks for an
                        // account. The delete fires afterTextChanged again with length 0, which
                        // hides all dots before this early return.
                        if (password.length() == 6) {
                            //如果: 是第三支付,并且没选中的银行卡 ，给出提示
                            if (payTypeAdapter.getSelectedType().equals("joinpay") && getSelectedBankCard(AdvertiserMemberActivity.this) == null) {
                                showSelectAccountToast(AdvertiserMemberActivity.this, getString(R.string.select_withdrawal_account));
                                password.delete(0, 6);
                                return;
                            }
                            // payPassword was set above, so postPayOrder sends these six digits.
                            // The dialog then closes, and the loop below still runs and shows all
                            // six dots.
                            postPayOrder();
                            dismiss(); //密码输入完成，关闭对话框
                        }
                        for (int i = 0; i < img_array.length; i++) {
                            if (i < password.length()) {
                                img_array[i].setVisibility(View.VISIBLE);
                            } else {
                                img_array[i].setVisibility(View.INVISIBLE);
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
                            // The account row only reacts for blockchain payments: it opens the
                            // card picker, requests the list first when it is not cached, and
                            // closes this dialog in both cases.
                            case R.id.ll_sel_account:
                                if (BLOCKCHAINPAY_TYPE.equals(getPayType(AdvertiserMemberActivity.this))) {
                                    // When the list is null, the list reply in showContentView
                                    // opens the picker instead.
                                    if (getBankCardList(AdvertiserMemberActivity.this) == null) {
                                        AdvertiserMemberActivity.this.loadBankCardList();
                                    } else {
                                        showBankCardSelectDialog();
                                    }
                                    dismiss();
                                }
                                break;
                        }
                    }
                }, R.id.ll_sel_account, R.id.iv_close);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v2;
            }
        }.show();
    }

    /**
     * Shown when the user info has was_set_payment_pwd equal to 0. tv_retry opens
     * InputVerificationCodeActivity with type 0, and tv_forget_passwords only closes the dialog;
     * their labels are replaced with the cancel and set-up strings.
     */
    private void showPaymentPwdErrorDialog() {
        new BaseDialog(mActivity) {

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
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
                            case R.id.tv_retry:
                                AdvertiserMemberActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(getRetryActivity(AdvertiserMemberActivity.this), 0));
                                dismiss();
                                break;
                            case R.id.tv_forget_passwords:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }
        }.show();
    }

    /**
     * 展示账户选择对话框
     */
    private void showBankCardSelectDialog() {
        (new BankCardSelectDialog(this, mActivity)).show();
    }

    /**
     * Inflates view_null against the given RecyclerView to serve as the card list's empty view;
     * its helper binds nothing.
     */
    private View createNullView(RecyclerView view) {
        return getHelperView(view, R.layout.view_null, new DialogHelper() {

            @Override
            public void help(ViewHelper2 vh) {
            }
        });
    }

    public static void showSelectAccountToast(AdvertiserMemberActivity advertiserMemberActivity, String selectWithdrawalAccount) {
        advertiserMemberActivity.showToast(selectWithdrawalAccount);
    }

    public static AdvertiserMemberAdapter getAdvertiserAdapter(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.advertiserAdapter;
    }

    public static void invokePostPayOrder(AdvertiserMemberActivity advertiserMemberActivity) {
        advertiserMemberActivity.postPayOrder();
    }

    public static void invokeLoadBankCardList(AdvertiserMemberActivity advertiserMemberActivity) {
        advertiserMemberActivity.loadBankCardList();
    }

    public static PayTypeAdapter getPayTypeAdapter(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.payTypeAdapter;
    }

    public static String setMoney(AdvertiserMemberActivity advertiserMemberActivity, String set_meal_price) {
        advertiserMemberActivity.money = set_meal_price;
        return set_meal_price;
    }

    public static void invokeShowBankCardSelectDialog(AdvertiserMemberActivity advertiserMemberActivity) {
        advertiserMemberActivity.showBankCardSelectDialog();
    }

    /**
     * Asks for the blockchain amount that matches money. The reply's pay_yunbi becomes the amount
     * shown in the password dialog.
     */
    private void loadBlockChainTotalMoney() {
        presenter.postData("api/paymentv2/get_block_chain_total_money.html", new CategoryRequest().build(), new ParamsBuilder().put("money", money).build(), BlockChainTotalMoneyVo.class);
    }

    /**
     * First step of every payment: the selected plan's set_meal_time goes to create_order, whose
     * reply stores batchCode and then calls submitPayment.
     */
    private void createOrder() {
        presenter.postData("api/v180.adver/create_order.html", new CategoryRequest().build(), new ParamsBuilder().put("set_meal_time", advertiserAdapter.getSelectedMealTime()).build(), CreateOrderVo.class);
    }

    public static Activity getDialogHostActivity(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.mActivity;
    }

    public static BankCardListVo getBankCardList(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.bankCardList;
    }

    public static EditText setPasswordEditText(AdvertiserMemberActivity advertiserMemberActivity, EditText etPassword) {
        return advertiserMemberActivity.passwordEditText = etPassword;
    }

    public static Activity getPayTaskActivity(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.mActivity;
    }

    public static Handler getPayHandler(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.payHandler;
    }

    public static Activity getRetryActivity(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.mActivity;
    }

    public static String getMoney(AdvertiserMemberActivity advertiserMemberActivity) {
        return advertiserMemberActivity.money;
    }

    /**
     * The reply is cached in bankCardList and immediately opens BankCardSelectDialog.
     */
    private void loadBankCardList() {
        presenter.postData("api/user_bankcard/get_user_bankcard_list", new CategoryRequest().build(), new ParamsBuilder()
                .build(), BankCardListVo.class);
    }

    public static String setPayPassword(AdvertiserMemberActivity advertiserMemberActivity, String toString) {
        return advertiserMemberActivity.payPassword = toString;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_advertiser_member;
    }

    /**
     * Sets up the header from the cached member, a horizontal plan list and a non-scrolling
     * vertical payment list. Each click handler updates its adapter's selection and its half of
     * payTypeAndPrice; the plan handler also updates money.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_advetiser_member));

        MemberVo memberVo = WrapperApplication.getMember();
        ImageLoader.loadImageWithDefault(mActivity, ivHead, memberVo.header_image, TextData.getImageHead());
        tvUserName.setText(memberVo.nick_name);

        advertiserAdapter = new AdvertiserMemberAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvAmount.setLayoutManager(manager);
        rcvAmount.setAdapter(advertiserAdapter);
        advertiserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                getAdvertiserAdapter(AdvertiserMemberActivity.this).setSelected(position);
                payTypeAndPrice[1] = "￥" + advertiserAdapter.getItem(position).set_meal_price;
                tvadPay.setText(payTypeAndPrice[0] + payTypeAndPrice[1]);
                setMoney(AdvertiserMemberActivity.this, getAdvertiserAdapter(AdvertiserMemberActivity.this).getItem(position).set_meal_price);
            }
        });
        payTypeAdapter = new PayTypeAdapter(1);
        //支付方式
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(mActivity);
        myLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        myLinearLayoutManager.setScrollEnabled(false);
        rcvPayType.setLayoutManager(myLinearLayoutManager);
        rcvPayType.setAdapter(payTypeAdapter);
        payTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                getPayTypeAdapter(AdvertiserMemberActivity.this).setSelected(position);
                payTypeAndPrice[0] = getPayTypeAdapter(AdvertiserMemberActivity.this).getItem(position).name;
                //支付方式
                tvadPay.setText(payTypeAndPrice[0] + payTypeAndPrice[1]);
            }
        });

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The two requests run independently, and each reply fills its own half of
        // payTypeAndPrice, so the pay button text is complete only after both have returned.
        loadVipInfo();
        loadPaymentList();
    }

    /**
     * Runs only from the create_order reply, so batchCode is already set. alipay and weipay go
     * straight to pay_order without a password. joinpay and blockchainpay go through the password
     * dialog, after checking that a payment password has been set.
     */
    public void submitPayment() {
        payType = this.payTypeAdapter.getSelectedType();
        switch (payType) {
            case ALIPAY_TYPE:
            case WEIPAY_TYPE:
                postPayOrder();
                break;
            case JOINPAY_TYPE:
                userInfo = WrapperApplication.getUserInfo();
                // A null userInfo skips this check and continues to the password step; only an
                // explicit 0 stops here.
                if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                    showPaymentPwdErrorDialog();
                    return;
                }
                // With no card chosen yet, the list reply opens the picker, and picking a card
                // then opens the password dialog.
                if (selectedBankCard != null) {
                    showInputPwdDialog(selectedBankCard, 0.0D);
                } else {
                    loadBankCardList();
                }
                break;
            case BLOCKCHAINPAY_TYPE:
                loadBlockChainTotalMoney();
                break;
        }
    }

    /**
     * The pay button only creates the order; payment starts when that reply arrives. The agreement
     * link opens the base URL plus the adver_agreement path in WebViewActivity.
     */
    @OnClick({R.id.tv_ad_pay, R.id.tv_membership_agreement})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_ad_pay:
                createOrder();
                break;
            case R.id.tv_membership_agreement:
                WebParameterVo parameterVo = new WebParameterVo();
                parameterVo.title = getString(R.string.s_membership_agreements);
                parameterVo.loadUrl = String.format("%1$s%2$s", AppConfig.developBaseUrl, "mobile/user/adver_agreement.html");
                startActivity(WebViewActivity.createIntent(mActivity, parameterVo, 3));
                break;
            default:
                break;
        }
    }

    /**
     * Errors are matched by request URL text inside the message. pay_submit errors return early,
     * and a pay_order failure with code 30005 while payType is joinpay shows the refresh prompt.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            if (result.getMessage().contains("api/payment/pay_submit")) {
                return;
            }
            if (result.getMessage().contains("api/paymentv2/pay_order.html") && result.code == 30005 && payType.equals(JOINPAY_TYPE)) {
                showRefreshPromptDialog();
            }
        }
    }

    /**
     * Single dispatcher for every successful reply, branching on the request URL or, for the two
     * SDK payment replies, on the result class.
     */
    @Override
    public void showContentView(String url, BaseVo result) {
        if (url.contains("api/paymentv2/get_payment_list.html")) {
            PayMentListVo data = (PayMentListVo) result;
            payTypeAdapter.setNewInstance(payTypeAdapter.toPayTypeList(data.data));
            // With at least one method, the first is preselected and its name fills
            // payTypeAndPrice[0]. With none, the pay section is hidden and the placeholder is
            // shown, so no payment can start.
            if(payTypeAdapter.getData().size() != 0) {
                payTypeAdapter.setSelected(0);
                tvadPay.setText(payTypeAndPrice[0] + payTypeAndPrice[1]);
                payTypeAndPrice[0] = payTypeAdapter.getItem(0).name;
                tvadPay.setText(payTypeAndPrice[0] + payTypeAndPrice[1]);
            }else{
                advertiserAdapter.setEmptyView(getEmptyView(rcvAmount, R.mipmap.default_page, "暂无可用的支付方式"));
                llPayWay.setVisibility(View.GONE);
                llpayType.setVisibility(View.GONE);
                tvadPay.setVisibility(View.GONE);
                llPayWayNull.setVisibility(View.VISIBLE);
            }
        } else if (url.contains("api/v180.adver/get_user_vip_info.html")) {
            VipInfoVo data = (VipInfoVo) result;
            tvTitleCenter.setText(data.adver_name);
            tvExpireTimeTxt.setText(data.vip_expire_time_txt);
            tvISggs.setText(data.adver_name);
            List<VipInfoVo.SetMealDTO> setMealVos = new ArrayList<>();
            // The plans are copied into a new list, so the adapter holds a list separate from
            // data.set_meal.
            setMealVos.addAll(data.set_meal);
            advertiserAdapter.setNewInstance(setMealVos);
            // The first plan is preselected, and its price fills both payTypeAndPrice[1] and
            // money, matching what a click on it would do.
            if(advertiserAdapter.getData().size() != 0) {
                advertiserAdapter.setSelected(0);
                payTypeAndPrice[1] = "￥" + advertiserAdapter.getItem(0).set_meal_price;
                tvadPay.setText(payTypeAndPrice[0] + payTypeAndPrice[1]);
                money = advertiserAdapter.getItem(0).set_meal_price;
            }
        } else if (url.contains("api/v180.adver/create_order.html")) {
            CreateOrderVo vo = (CreateOrderVo) result;
            batchCode = vo.batchcode;
            submitPayment();
        } else if (url.contains("api/user_bankcard/get_user_bankcard_list")) {
            // Caching the list here lets later picker openings from the password dialog skip the
            // request.
            bankCardList = (BankCardListVo) result;
            showBankCardSelectDialog();
        } else if (result instanceof AliPayVo) {
            AliPayVo aliPayVo = (AliPayVo) result;
            Log.i("devs", aliPayVo.pre_pay_data);
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The
            // result map goes back to the main thread through payHandler with PAY_RESULT_WHAT.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getPayTaskActivity(AdvertiserMemberActivity.this));
                    Map<String, String> result = alipay.payV2(aliPayVo.pre_pay_data, true);
                    Log.i("msp", aliPayVo.pre_pay_data);
                    Message msg = new Message();
                    msg.what = PAY_RESULT_WHAT;
                    msg.obj = result;
                    getPayHandler(AdvertiserMemberActivity.this).sendMessage(msg);

                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (result instanceof WeiChatPayVo) {
            WeiChatPayVo weiChatPayVo = (WeiChatPayVo) result;
            WeiChatPayVo.PrePayDataDTO weiChatPayDataVo = weiChatPayVo.pre_pay_data;
            // This branch registers the app id and sends the signed request. Its fields are copied
            // one to one from pre_pay_data, with packagex feeding packageValue.
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, weiChatPayDataVo.appid, false);
            api.registerApp(weiChatPayDataVo.appid);
            PayReq request = new PayReq();
            request.appId = weiChatPayDataVo.appid;
            request.partnerId = weiChatPayDataVo.partnerid;
            request.prepayId = weiChatPayDataVo.prepayid;
            request.packageValue = weiChatPayDataVo.packagex;
            request.nonceStr = weiChatPayDataVo.noncestr;
            request.timeStamp = weiChatPayDataVo.timestamp;
            request.sign = weiChatPayDataVo.sign;
            api.sendReq(request);
        } else if (url.contains("api/paymentv2/get_block_chain_total_money.html")) {
            BlockChainTotalMoneyVo blockChainTotalMoneyVo = (BlockChainTotalMoneyVo) result;
            // For blockchain payments the password-set check happens here, after the total is
            // known, rather than in submitPayment.
            userInfo = WrapperApplication.getUserInfo();
            if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                showPaymentPwdErrorDialog();
                return;
            }
            showInputPwdDialog(null, blockChainTotalMoneyVo.pay_yunbi); //显示输入密码对话框

        } else if (url.contains("api/paymentv2/pay_order.html")) {
            // Reached only by BaseVo pay_order replies; result code 1 equals the PAY_RESULT_WHAT
            // used on the Alipay success path.
            setResult(1);
            finish();
        }
    }
}
