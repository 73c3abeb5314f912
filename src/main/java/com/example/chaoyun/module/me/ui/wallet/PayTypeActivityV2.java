/*
 * Screen for choosing a payment method for the amount passed in its intent, and for carrying that
 * payment out. On load it fetches the available methods; the confirm button first creates a
 * virtual recharge order when scene is 3, otherwise it goes straight to dispatchPay. Alipay and
 * WeChat post pay_order and hand the returned prepay data to their SDKs. Small change, bank card
 * and blockchain coin first collect a six-digit password in a dialog, and bank card also needs a
 * card chosen in BankCardDialog. Every response arrives in showContentView and is routed by URL or
 * response type. Mutable fields (payType, selectedBankCard, payPassword, batchCode, bankCardList)
 * carry state between these asynchronous steps.
 */
package com.example.chaoyun.module.me.ui.wallet;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.model.IntHolder;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.BlockChainTotalMoneyVo;
import com.example.chaoyun.module.me.adapter.PayTypeAdapterV2;
import com.example.chaoyun.module.me.vo.AliPayVo;
import com.example.chaoyun.module.me.vo.AuthResult;
import com.example.chaoyun.module.me.vo.BankCardListVo;
import com.example.chaoyun.module.me.vo.PayResult;
import com.example.chaoyun.module.me.vo.PayTypeVoV2;
import com.example.chaoyun.module.me.vo.VirtualRechargeOrderVo;
import com.example.chaoyun.module.me.vo.WeiChatPayVo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

public class PayTypeActivityV2 extends WrapperStatusActivity<CommonPresenter> {


    /**
     * Read from the intent, and -1 when the extra is missing. Equality with SCENARIO_REAL_PAY
     * decides between opening RealPaySuccessActivity and finishing with result 1. The value is
     * also sent as "scene" when the method list is fetched.
     */
    public int scenario;
    public static final int SCENARIO_DEFAULT = 0;
    public static final int SCENARIO_REAL_PAY = 1;
    public static final int SCENARIO_WITHDRAW = 2;


    /**
     * Type codes from payTypeAdapter.getSelectedType. dispatchPay, submitPayOrder and the password
     * dialog branch on them, and a type not listed here matches no case in dispatchPay, so nothing
     * happens.
     */
    public static final String ALIPAY_TYPE = "alipay";//支付宝支付
    public static final String WEIXIN_PAY_TYPE = "weipay";//微信支付
    public static final String SMALL_CHANGE_TYPE = "smallchange";//零钱
    public static final String JOIN_PAY_TYPE = "joinpay";//银行卡支付
    public static final String BLOCKCHAIN_PAY_TYPE = "blockchainpay";//区块链云币

    public static final int SCENE_ORDER_PAY = 1;
    public static final int SCENE_PASSWORD_PAY = 2;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_pay_money)
    public TextView tvPayMoney;
    @BindView(R.id.tv_save)
    public TextView tvSave;


    /**
     * Filled by the payment-list response. Its selected position decides payType when the user
     * confirms.
     */
    public PayTypeAdapterV2 payTypeAdapter;//支付类型adapter

    /**
     * Null until get_user_bankcard_list answers. It is set back to null in onActivityResult so
     * that a card added meanwhile appears on the next load.
     */
    public BankCardListVo bankCardList;

    /**
     * Defaults to 0 when the intent has no extra. Shown on screen, sent as "money" in pay_order
     * and blockchain requests, and used by the password dialog when no coin amount is given.
     */
    public double rechargeMoney;//充值金额
    /**
     * smid is sent only with the virtual-order request. payType is copied from the adapter in
     * dispatchPay. batchCode is set by the virtual-order response and sent as "batchcode" in
     * pay_order.
     */
    public String smid, payType, batchCode;

    /**
     * scenario + 1, derived in initView and sent as "scene" in pay_order.
     */
    public int scene;
    /**
     * Text of the password box, rewritten on every keystroke and sent as pay_pass.
     */
    public String payPassword;
    /**
     * Once set, later bank-card payments skip the card-list request and go straight to the
     * password dialog.
     */
    public BankCardListVo.DataBean selectedBankCard;
    /**
     * Reassigned each time a password dialog is built, so it refers to the most recent one.
     */
    public EditText passwordInput;
    public UserInfoVo userInfo;


    /**
     * Use this form when a virtual recharge order must be created (scene 3), because that request
     * sends smid.
     */
    public static Intent newRechargeIntentWithSmid(Context context, double rechargeMoney, String smid, int scenario) {
        return new Intent(context, PayTypeActivityV2.class)
                .putExtra("rechargeMoney", rechargeMoney)
                .putExtra("smid", smid)
                .putExtra("scenario", scenario);
    }

    /**
     * Leaves smid null.
     */
    public static Intent newRechargeIntent(Context context, double rechargeMoney, int scenario) {
        return new Intent(context, PayTypeActivityV2.class)
                .putExtra("rechargeMoney", rechargeMoney)
                .putExtra("scenario", scenario);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_method_payment));
        rechargeMoney = getIntent().getDoubleExtra("rechargeMoney", 0);
        scenario = getIntent().getIntExtra("scenario", -1);
        smid = getIntent().getStringExtra("smid");
        //此处根据页面跳转过来时候的 scenario 去查找对应的支付
        scene = scenario + 1;
        tvPayMoney.setText(MoneyFormatter.format(rechargeMoney));

        payTypeAdapter = new PayTypeAdapterV2();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(payTypeAdapter);
        // Selecting a row also shows that method's name on the confirm button.
        payTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            payTypeAdapter.setSelectedPosition(position);
            tvSave.setText(payTypeAdapter.getItem(position).name);
        });

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestPaymentList();
    }

    /**
     * Fetched without a loading dialog. The server gets the raw scenario as "scene" and a fixed
     * version_num; the reply selects row 0 in showContentView.
     */
    private void requestPaymentList() {
        presenter.setNeedDialog(false);
        presenter.postData("api/paymentv2/get_payment_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("scene", scenario).put("version_num","180").build(), PayTypeVoV2.class);
    }


    /**
     * payType must not be null here, because a switch on a null String throws
     * NullPointerException. showContentView selects row 0 whenever the list is not empty.
     */
    public void dispatchPay() {//点击确认按钮后，继续逻辑
        payType = payTypeAdapter.getSelectedType();//支付类型选择执行下一步
        switch (payType) {
            case ALIPAY_TYPE://支付宝
            case WEIXIN_PAY_TYPE://微信
                submitPayOrder();
                break;
            case SMALL_CHANGE_TYPE://零钱
                // Only an explicit was_set_payment_pwd of 0 sends the user to set a password. A
                // null user info goes on to the password dialog.
                UserInfoVo userInfo = WrapperApplication.getUserInfo();
                if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                    showSetPasswordDialog();
                    return;
                }
                // No card and no coin amount, so the dialog shows rechargeMoney with the method's
                // own icon and name.
                showPasswordDialog(null, 0);
                break;

            case JOIN_PAY_TYPE://银行卡支付
                userInfo = WrapperApplication.getUserInfo();
                if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                    showSetPasswordDialog();
                    return;
                }
                // Without a chosen card, the list is fetched first. Its response opens
                // BankCardDialog, and picking a card there opens the password dialog.
                if (selectedBankCard == null) {
                    requestBankCardList();
                } else {
                    showPasswordDialog(selectedBankCard, 0);
                }
                break;
            // The coin amount comes from the server first. Its response checks the password
            // setting and then opens the password dialog with pay_yunbi.
            case BLOCKCHAIN_PAY_TYPE://区块链云币
                requestBlockChainTotal();
                break;

        }
    }

    /**
     * The response is handled in showContentView, which caches it in bankCardList and opens
     * BankCardDialog.
     */
    private void requestBankCardList() {
        presenter.postData("api/user_bankcard/get_user_bankcard_list",
                new CategoryRequest().build(), new ParamsBuilder().build(), BankCardListVo.class);
    }

    /**
     * Inflates view_null with a helper that sets nothing, so the placeholder shows as laid out.
     */
    private View createEmptyView(RecyclerView recyclerView) {
        return getHelperView(recyclerView, R.layout.view_null, new DialogHelper() {
            @Override
            public void help(ViewHelper2 viewHelper) {

            }
        });
    }

    /**
     * Builds and shows the six-digit password dialog. Reaching six digits submits pay_order
     * through submitPayOrder. payYunbi above 0 replaces rechargeMoney as the amount shown.
     * selectedBankCard, the parameter, decides whether a card or the chosen method is displayed as
     * the paying account.
     */
    private void showPasswordDialog(BankCardListVo.DataBean selectedBankCard, double payYunbi) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v2;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                Window window = dialog.getWindow();

                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Raises the soft keyboard as soon as the dialog appears, so the hidden
                        // password field can take input without a tap.
                        InputMethodManager imm = (InputMethodManager) PayTypeActivityV2.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Uses the activity's window token, because by now the dialog's own window
                        // is gone and could not close the keyboard.
                        InputMethodManager imm = (InputMethodManager) PayTypeActivityV2.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(PayTypeActivityV2.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }

            @Override
            public void help(ViewHelper2 viewHelper) {
                String money;
                // Small change uses formatAmount and the other methods use format. Example: a
                // blockchain call with payYunbi 12.5 shows 12.5, and with payYunbi 0 it falls back
                // to rechargeMoney.
                if (SMALL_CHANGE_TYPE.equals(payType)) {
                    money = MoneyFormatter.formatAmount(payYunbi > 0 ? payYunbi : rechargeMoney);
                } else {
                    money = MoneyFormatter.format(payYunbi > 0 ? payYunbi : rechargeMoney);
                }
                viewHelper.setText(R.id.tv_recharge_amount, money);
                TextView tvAccount = viewHelper.getView(R.id.tv_account);
                tvAccount.setText("");
                // This is the method parameter, not the field of the same name. The field is read
                // explicitly as PayTypeActivityV2.this.selectedBankCard further down.
                if (selectedBankCard != null) {
                    viewHelper.showView(R.id.iv_account);
                    ImageLoader.load(getCardIconActivity(PayTypeActivityV2.this), (ImageView) viewHelper.getView(R.id.iv_account), selectedBankCard.icon);
                    // Shows the bank name and the last four digits, so a card number ending in
                    // 1234 appears as "(1234)". bank_card_no needs at least four characters, or
                    // substring throws.
                    tvAccount.setText(String.format("%1$s(%2$s)", selectedBankCard.bank_name, selectedBankCard.bank_card_no.substring(selectedBankCard.bank_card_no.length() - 4)));

                } else {
                    // Without a card, the row shows the selected method's icon and name from
                    // payTypeAdapter, and the amount gets its unit label.
                    viewHelper.setText(R.id.tv_input_pwd_type, PayTypeActivityV2.this.getString(R.string.s_purchasing_service));
                    viewHelper.setVisible(R.id.tv_recharge_amount_danwei, true);
                    viewHelper.setVisible(R.id.iv_close_v2, false);
                    ImageLoader.load(getIconActivity(PayTypeActivityV2.this), (ImageView) viewHelper.getView(R.id.iv_account), payTypeAdapter.getIcon());
                    viewHelper.showView(R.id.iv_account);
                    tvAccount.setText(payTypeAdapter.getName());
                }

                if (BLOCKCHAIN_PAY_TYPE.equals(payType)) {
                    viewHelper.setVisible(R.id.iv_close_v2, false);
                }

                ImageView img01 = viewHelper.getView(R.id.img01);
                ImageView img02 = viewHelper.getView(R.id.img02);
                ImageView img03 = viewHelper.getView(R.id.img03);
                ImageView img04 = viewHelper.getView(R.id.img04);
                ImageView img05 = viewHelper.getView(R.id.img05);
                ImageView img06 = viewHelper.getView(R.id.img06);
                // The six dots mirror how many characters have been typed.
                ImageView[] dots = new ImageView[]{img01, img02, img03, img04, img05, img06};
                passwordInput = viewHelper.getView(R.id.etPassword);
                // Returning false from onCreateActionMode stops the selection action mode, so no
                // copy or paste menu opens on the password field.
                passwordInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                    }
                });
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
                        // Kept on every change, so payPassword holds exactly six characters when
                        // submitPayOrder reads it.
                        payPassword = s.toString();
                        if (s.length() == 6) {
                            // Bank-card payment without a chosen card is refused. Deleting the
                            // text re-enters this watcher with empty input, which clears
                            // payPassword and hides every dot before this call returns.
                            if (payTypeAdapter.getSelectedType().equals(JOIN_PAY_TYPE) && PayTypeActivityV2.this.selectedBankCard == null) {
                                showWarningToast(PayTypeActivityV2.this, PayTypeActivityV2.this.getString(R.string.select_withdrawal_account));
                                s.delete(0, 6);
                                return;
                            }
                            // Submitting comes before dismiss. The dot loop below still runs
                            // afterwards, so all six dots are shown as the dialog closes.
                            submitPayOrder();

                            dismiss();
                        }
                        // Example: after three characters, dots 0 to 2 are visible and dots 3 to 5
                        // are invisible.
                        for (int i = 0; i < dots.length; i++) {
                            if (i < s.length()) {
                                dots[i].setVisibility(View.VISIBLE);
                            } else {
                                dots[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });

                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                dismiss();
                                break;
                            case R.id.ll_sel_account:
                                // The account row reacts only for blockchain payment. It opens the
                                // card picker from the cache, or fetches the list first when none
                                // is cached, then closes this dialog either way.
                                if (BLOCKCHAIN_PAY_TYPE.equals(payType)) {
                                    if (bankCardList == null) {
                                        requestBankCardList();
                                    } else {
                                        showBankCardDialog();
                                    }
                                    dismiss();
                                }
                                break;
                        }
                    }
                }, R.id.ll_sel_account, R.id.iv_close);

            }
        }.show();
    }

    /**
     * The reply carries pay_yunbi, the coin amount the password dialog displays.
     */
    private void requestBlockChainTotal() {
        presenter.postData("api/paymentv2/get_block_chain_total_money.html", new CategoryRequest().build(), new ParamsBuilder().put("money", rechargeMoney).build(), BlockChainTotalMoneyVo.class);
    }

    /**
     * Builds and posts pay_order for the current payType. Only small change, bank card and
     * blockchain add pay_account and pay_pass; Alipay and WeChat send just batchcode, money, scene
     * and pay_type.
     */
    private void submitPayOrder() {
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.put("batchcode", batchCode);
        paramsBuilder.put("money", rechargeMoney);
        paramsBuilder.put("scene", scene);
        paramsBuilder.put("pay_type", payType);
        if (payType.equals(SMALL_CHANGE_TYPE)) {
            paramsBuilder.put("pay_account", SMALL_CHANGE_TYPE);
            paramsBuilder.put("pay_pass", payPassword);
        } else if (payType.equals(JOIN_PAY_TYPE)) {
            // JOIN_PAY_TYPE requires selectedBankCard to be non-null at this point.
            paramsBuilder.put("pay_account", selectedBankCard.bank_card_no);
            paramsBuilder.put("pay_pass", payPassword);
        } else if (payType.equals(BLOCKCHAIN_PAY_TYPE)) {
            paramsBuilder.put("pay_account", BLOCKCHAIN_PAY_TYPE);
            paramsBuilder.put("pay_pass", payPassword);
        }
        presenter.setNeedDialog(true);
        // The response class is chosen per type so that showContentView can recognise Alipay and
        // WeChat replies by instanceof. The other three come back as a plain BaseVo.
        switch (payType) {
            case ALIPAY_TYPE:
                presenter.postData("api/paymentv2/pay_order.html", new CategoryRequest().build(), paramsBuilder.build(), AliPayVo.class);
                break;
            case WEIXIN_PAY_TYPE:
                presenter.postData("api/paymentv2/pay_order.html", new CategoryRequest().build(), paramsBuilder.build(), WeiChatPayVo.class);
                break;
            case SMALL_CHANGE_TYPE:
            case JOIN_PAY_TYPE:
            case BLOCKCHAIN_PAY_TYPE:
                presenter.postData("api/paymentv2/pay_order.html", new CategoryRequest().build(), paramsBuilder.build(), BaseVo.class);
                break;
        }

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_pay_type;
    }


    /**
     * The result code, not the request code, decides what happens, so any started screen returning
     * 1 or 21 triggers these branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the cache and refetches cards, and the reply reopens BankCardDialog with the fresh
        // list.
        if (resultCode == 1) {
            bankCardList = null;
            requestBankCardList();
        } else if (resultCode == 21) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void showContentView(String url, BaseVo data) {
        super.showContentView(url, data);
        if (url.contains("api/paymentv2/get_payment_list.html")) {
            PayTypeVoV2 paymentTypeData = (PayTypeVoV2) data;
            payTypeAdapter.setNewInstance(paymentTypeData.data);
            // The first method is preselected and named on the confirm button, which gives
            // dispatchPay a non-null payType.
            if (payTypeAdapter.getData().size() != 0) {
                payTypeAdapter.setSelectedPosition(0);
                tvSave.setText(payTypeAdapter.getItem(0).name);
            }
        } else if (url.contains("api/orders_v2/create_virtual_recharge_order.html")) {//虚拟订单
            VirtualRechargeOrderVo vo = (VirtualRechargeOrderVo) data;
            batchCode = vo.batchcode;
            dispatchPay();
        } else if (url.contains("api/user_bankcard/get_user_bankcard_list")) {
            bankCardList = (BankCardListVo) data;
            showBankCardDialog();
        } else if (data instanceof AliPayVo) {
            AliPayVo aliPayVo = (AliPayVo) data;
            Log.i("zhbs", aliPayVo.pre_pay_data);
            // PayTask.payV2 blocks while the Alipay flow runs, so it runs on a new thread. Its
            // result map is posted to payHandler with what 1 for handling on the main thread.
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(aliPayVo.pre_pay_data, true);
                    Log.i("msp", aliPayVo.pre_pay_data);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (data instanceof WeiChatPayVo) {

            WeiChatPayVo.PrePayDataDTO weiChatPayData = ((WeiChatPayVo) data).pre_pay_data;
            // Copies the server's prepay fields one-to-one into a PayReq and sends it through the
            // WeChat SDK. The outcome comes back through onPayEvent.
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, weiChatPayData.appid, false);
            api.registerApp(weiChatPayData.appid);
            PayReq request = new PayReq();
            request.appId = weiChatPayData.appid;
            request.partnerId = weiChatPayData.partnerid;
            request.prepayId = weiChatPayData.prepayid;
            request.packageValue = weiChatPayData.packagex;
            request.nonceStr = weiChatPayData.noncestr;
            request.timeStamp = weiChatPayData.timestamp;
            request.sign = weiChatPayData.sign;
            api.sendReq(request);
        } else if (url.contains("api/paymentv2/get_block_chain_total_money.html")) {
            BlockChainTotalMoneyVo totalMoneyData = (BlockChainTotalMoneyVo) data;
            userInfo = WrapperApplication.getUserInfo();
            if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                showSetPasswordDialog();
                return;
            }
            showPasswordDialog(null, totalMoneyData.pay_yunbi);

        } else if (url.contains("api/paymentv2/pay_order.html")) {
            if (scenario == SCENARIO_REAL_PAY) {
                startActivityForResult(RealPaySuccessActivity.getIntent(mActivity, batchCode), 21);
            } else {
                setResult(1);
                finish();
            }
        }
    }

    private void showBankCardDialog() {
        new PayTypeActivityV2$BankCardDialog(this, mActivity).show();
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result == null || TextUtils.isEmpty(result.getMessage())) return;

        if (result.getMessage().contains("api/payment/pay_submit")) {
            if (TextUtils.isEmpty(result.getUrl())) return;
            // The text from getUrl is compared with a fixed message. With small change selected
            // and that exact text, the recharge prompt is shown instead of a toast.
            if (payTypeAdapter.getSelectedType().equals(SMALL_CHANGE_TYPE) && result.getUrl().equals("账户零钱不足")) {
                showPasswordErrorDialog();
                return;
            }
            // In the real-pay scenario this error is not toasted.
            if (scenario == SCENARIO_REAL_PAY) return;
            showToast(result.getUrl());
        } else if (result.getMessage().contains("api/paymentv2/pay_order.html") && result.code == 30005 && payType.equals(JOIN_PAY_TYPE)) {
            showPaySuccessDialog();
        } else if (result.getMessage().contains("api/paymentv2/pay_order.html") && result.getCode() == 30008) {
            setResult(1);
            finish();
        }
    }

    /**
     * These three helpers all call showToast with the given text.
     */
    public static void showToastMessage(PayTypeActivityV2 mActivity, String successfulPayment) {
        mActivity.showToast(successfulPayment);
    }

    public static void showFailureToast(PayTypeActivityV2 mActivity, String faildPayment) {
        mActivity.showToast(faildPayment);
    }

    public static void showWarningToast(PayTypeActivityV2 mActivity, String faildPayment) {
        mActivity.showToast(faildPayment);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Records a flag in the default MMKV store: "rotation" for real pay,
                        // otherwise "deferred_receipt" together with a success toast.
                        if (scenario == SCENARIO_REAL_PAY) {
                            WrapperApplication.getDefaultMmkv().encode("rotation", true);
                        } else {
                            WrapperApplication.getDefaultMmkv().encode("deferred_receipt", true);
                            showToastMessage(PayTypeActivityV2.this, getString(R.string.s_pay_for_success));
                        }
                        Log.i("zhbPay", resultStatus);
                        // Same ending as a BaseVo pay_order success in showContentView.
                        if (scenario == SCENARIO_REAL_PAY) {
                            startActivityForResult(RealPaySuccessActivity.getIntent(mActivity, batchCode), 21);
                        } else {
                            setResult(1);
                            PayTypeActivityV2.this.finish();
                        }

                    } else {
                        // Both branches log the status and show the same failure toast.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Log.i("zhbPay", resultStatus);
                            showFailureToast(PayTypeActivityV2.this, getString(R.string.s_pay_for_failure));
                        } else {
                            Log.i("zhbPay", resultStatus);
                            showFailureToast(PayTypeActivityV2.this, getString(R.string.s_pay_for_failure));
                        }
                    }
                    break;
                }
                // what 2 carries an authorisation result map. This handler reads its status and
                // code but takes no action.
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
            }
        }
    };


    /**
     * Receives an IntHolder through EventBus. A value of 0 takes the success path: the success
     * screen in the real-pay scenario, otherwise the "deferred_receipt" flag and result 1. Any
     * other value is ignored.
     */
    @Subscribe
    public void onPayEvent(IntHolder bean) {
        if (bean.value == 0) {
            if (scenario == SCENARIO_REAL_PAY) {
                startActivityForResult(RealPaySuccessActivity.getIntent(mActivity, batchCode), 21);
            } else {
                WrapperApplication.getDefaultMmkv().encode("deferred_receipt", true);
                setResult(1);
                finish();
            }
        }
    }

    /**
     * Confirm button. scene 3 (scenario 2) must create a virtual recharge order first, so that
     * batchCode exists before dispatchPay runs.
     */
    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        if (scene == 3) {
            createVirtualRechargeOrder();
        } else {
            dispatchPay();
        }
    }

    /**
     * Reuses the password-error layout with recharge wording. It is shown when small change
     * payment fails with the matched text in onError.
     */
    private void showPasswordErrorDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(290), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 viewHelper) {
                viewHelper.setText(R.id.tv_payment_password_error, PayTypeActivityV2.this.getString(R.string.s_to_recharge));
                viewHelper.setText(R.id.tv_forget_passwords, PayTypeActivityV2.this.getString(R.string.s_cancel));
                viewHelper.setText(R.id.tv_retry, PayTypeActivityV2.this.getString(R.string.s_to_prepaid));
                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.tv_forget_passwords) {
                            dismiss();
                        } else if (viewId == R.id.tv_retry) {
                            // Request code 1 here. If the recharge screen returns result code 1,
                            // onActivityResult clears and refetches the bank-card list.
                            PayTypeActivityV2.this.startActivityForResult(RechargeActivity.createIntent(getRechargeActivity(PayTypeActivityV2.this)), 1);
                            dismiss();
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }
        }.show();
    }

    private void showPaySuccessDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v3;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Unlike showPasswordErrorDialog, a tap outside closes this dialog.
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 viewHelper) {
                viewHelper.setText(R.id.tv_prompt_title, PayTypeActivityV2.this.getString(R.string.s_pay_for_success));
                viewHelper.setText(R.id.tv_prompt_content, PayTypeActivityV2.this.getString(R.string.s_refresh_later));
                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_determine) {
                            dismiss();
                        }
                    }
                }, R.id.tv_determine);
            }
        }.show();
    }

    /**
     * The loading dialog is on, and the reply sets batchCode and then runs dispatchPay.
     */
    private void createVirtualRechargeOrder() {
        presenter.setNeedDialog(true);
        presenter.postData("api/orders_v2/create_virtual_recharge_order.html", new CategoryRequest().build(), new ParamsBuilder().put("smid", smid).build(), VirtualRechargeOrderVo.class);
    }

    /**
     * Same layout as the password-error dialog, worded to send the user off to set a payment
     * password.
     */
    private void showSetPasswordDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 viewHelper) {
                viewHelper.setText(R.id.tv_payment_password_error, PayTypeActivityV2.this.getString(R.string.s_setting_payment_passwords));
                viewHelper.setText(R.id.tv_forget_passwords, PayTypeActivityV2.this.getString(R.string.cancel));
                viewHelper.setText(R.id.tv_retry, PayTypeActivityV2.this.getString(R.string.s_to_set_up));
                viewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.tv_forget_passwords) {
                            dismiss();
                        } else if (viewId == R.id.tv_retry) {
                            // Started without expecting a result, with type 0. When the user comes
                            // back, the payment must be confirmed again.
                            PayTypeActivityV2.this.startActivity(InputVerificationCodeActivity.createIntentWithType(getVerifyActivity(PayTypeActivityV2.this), 0));
                            dismiss();
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }
        }.show();
    }

    /**
     * Static accessors give the separate dialog and listener classes access to this activity's
     * private state and methods. Every getXxxActivity variant returns the same mActivity.
     */
    public static int getScenario(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.scenario;
    }

    public static double getRechargeMoney(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.rechargeMoney;
    }

    public static Activity getIconActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static Activity getCardIconActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static EditText getPasswordInput(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.passwordInput;
    }

    public static Handler getPayHandler(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.payHandler;
    }

    public static Activity getVerifyActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static String getPayType(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.payType;
    }

    public static Activity getPayActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static BankCardListVo.DataBean getSelectedBankCard(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.selectedBankCard;
    }

    /**
     * Returns the card it stores, so a caller can assign and use the value in one expression.
     */
    public static BankCardListVo.DataBean setSelectedBankCard(PayTypeActivityV2 payTypeActivityV2, BankCardListVo.DataBean dataBean) {
        payTypeActivityV2.selectedBankCard = dataBean;
        return dataBean;
    }

    /**
     * Sends pay_order using whatever payType, payPassword and selectedBankCard are currently held.
     */
    public static void submitPasswordPay(PayTypeActivityV2 payTypeActivityV2) {
        payTypeActivityV2.submitPayOrder();
    }

    public static void showBankCardDialogFor(PayTypeActivityV2 payTypeActivityV2) {
        payTypeActivityV2.showBankCardDialog();
    }

    public static Activity getRealPayActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static BankCardListVo getBankCardList(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.bankCardList;
    }

    public static PayTypeAdapterV2 getPayTypeAdapter(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.payTypeAdapter;
    }

    public static String getBatchCode(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.batchCode;
    }

    /**
     * payYunbi of 0 makes the dialog show rechargeMoney.
     */
    public static void showPasswordDialogFor(PayTypeActivityV2 payTypeActivityV2, BankCardListVo.DataBean dataBean, double payYunbi) {
        payTypeActivityV2.showPasswordDialog(dataBean, payYunbi);
    }

    public static Activity getBankCardActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static EditText setPasswordInput(PayTypeActivityV2 payTypeActivityV2, EditText editText) {
        payTypeActivityV2.passwordInput = editText;
        return editText;
    }

    public static Activity getRechargeActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static Activity getAdapterActivity(PayTypeActivityV2 payTypeActivityV2) {
        return payTypeActivityV2.mActivity;
    }

    public static View getEmptyViewFor(PayTypeActivityV2 payTypeActivityV2, RecyclerView recyclerView) {
        return payTypeActivityV2.createEmptyView(recyclerView);
    }

    public static void requestBankCardListFor(PayTypeActivityV2 payTypeActivityV2) {
        payTypeActivityV2.requestBankCardList();
    }

    /**
     * Returns the string it stores, like the other setters here.
     */
    public static String setPayPassword(PayTypeActivityV2 payTypeActivityV2, String string) {
        payTypeActivityV2.payPassword = string;
        return string;
    }

}
