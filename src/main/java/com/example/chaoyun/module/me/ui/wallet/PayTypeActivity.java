/*
 * Lets the user pick a payment method for a given amount and drives the payment through server
 * requests and, for Alipay, the Alipay SDK. initView reads the amount, scene and optional smid
 * from the Intent, and loadData asks the server for the method list. Every successful server reply
 * arrives in showContentView, which branches on the request URL to start the next request or
 * dialog. Tapping the bottom button routes by selected method: small change and bank card go
 * through a six-digit password dialog, and bank card first goes through a card picker. Alipay and
 * weipay go through an auth order or submitPayment, and a returned pre_pay_data string is handed
 * to PayTask on a worker thread whose result comes back through handler.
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
import com.example.chaoyun.util.DimenUtils;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.BindAccountAdapter;
import com.example.chaoyun.module.me.adapter.PayTypeAdapter;
import com.example.chaoyun.module.me.vo.AuthResult;
import com.example.chaoyun.module.me.vo.BankCardListVo;
import com.example.chaoyun.module.me.vo.CreateOrderVo;
import com.example.chaoyun.module.me.vo.PayMentListVo;
import com.example.chaoyun.module.me.vo.PayResult;
import com.example.chaoyun.module.me.vo.PaySubmitV2;
import com.example.chaoyun.module.me.vo.PaySubmitVo;
import com.example.chaoyun.module.me.vo.UserAuthOrderVo;

import java.io.Serializable;
import java.util.Map;

import me.winds.widget.usage.TitleView;

/**
 * 支付方式
 */
public class PayTypeActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_pay_money)
    public TextView tvPayMoney;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    /**
     * Holds the methods from get_payment_list and the selected position; its selected type, name
     * and icon decide every later branch and request.
     */
    public PayTypeAdapter payTypeAdapter;
    /**
     * Values of scene, read from the "type" extra; loadPayList maps 1, 2 and 3 to server scene 0,
     * 1 and 2, while pay_submit sends scene unchanged.
     */
    public static final int SCENE_PAY = 1;
    public static final int SCENE_RECHARGE_ORDER = 2;
    public static final int SCENE_BATCH_PAY = 3;
    /**
     * Amount to pay, shown on screen and in the password dialog and sent as money in pay_submit,
     * create_user_auth_order and pay_submit_v2; it is 0 if the extra is missing.
     */
    public double money;
    /**
     * Flow selector: 2 sends alipay and weipay to an auth order and a successful pay_submit to a
     * status check, and 3 makes submitPayment create an order first.
     */
    public int scene;
    /**
     * Fallback for a missing type extra, so an Intent without it behaves as SCENE_PAY.
     */
    public static final int TYPE_DEFAULT = 1;
    /**
     * Password field of the most recent password dialog; it is rebound each time that dialog
     * opens.
     */
    public EditText passwordEdit;
    /**
     * Order id passed to create_order in scene 3; it is null when the Intent came from
     * createRechargeIntent.
     */
    public String smid;
    /**
     * Set from the create_order reply in submitBatchPayment and passed on to
     * RealPaySuccessActivity.
     */
    public String batchCode;
    public final static String JOINPAY_TYPE = "joinpay";
    /**
     * Text of the password field after each edit, sent as pay_pass with bank payments and with the
     * auth and batch requests; it keeps the last typed value until the dialog is used again.
     */
    public String payPassword;
    /**
     * Cached card list from get_user_bankcard_list; null means the picker must load it first, and
     * onActivityResult clears it to force a reload.
     */
    public BankCardListVo bankCardList;
    //创建授权订单
    public static final int SCENE_CREATE_AUTH = 2;
    /**
     * Card chosen in the picker; joinpay needs it, because both password entry and submitPayment
     * stop without it, and its number is sent as pay_account.
     */
    public BankCardListVo.DataBean selectedBankCard;
    public static final String WEIPAY_TYPE = "weipay";
    //账户零钱
    public static final String SMALLCHANGE_TYPE = "smallchange";
    public static final String ALIPAY_TYPE = "alipay";

    /**
     * Builds the launch Intent without smid; type becomes the scene, so pass one of the SCENE_
     * values.
     */
    public static Intent createRechargeIntent(Context context, double rechargeMoney, int type) {
        return new Intent(context, PayTypeActivity.class)
                .putExtra("rechargeMoney", rechargeMoney)
                .putExtra("type", type);
    }

    /**
     * Same as createRechargeIntent plus smid, which scene 3 needs for create_order.
     */
    public static Intent createRechargeIntentWithSmid(Context context, double rechargeMoney, String smid, int type) {
        return new Intent(context, PayTypeActivity.class)
                .putExtra("rechargeMoney", rechargeMoney)
                .putExtra("type", type)
                .putExtra("smid", smid);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_pay_type;
    }

    /**
     * Reads the extras before binding anything, because money, scene and smid are used by every
     * later request.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_method_payment));
        money = getIntent().getDoubleExtra("rechargeMoney", 0);
        scene = getIntent().getIntExtra("type", TYPE_DEFAULT);
        smid = getIntent().getStringExtra("smid");
        tvPayMoney.setText(MoneyFormatter.format(money));
        payTypeAdapter = new PayTypeAdapter(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(payTypeAdapter);
        // Tapping a row moves the selection and relabels the bottom button with that method's
        // name, so the button shows what onViewClicked will use.
        payTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                payTypeAdapter.setSelected(position);
                tvSave.setText(payTypeAdapter.getItem(position).name);
            }
        });
    }

    /**
     * Only the method list is loaded up front; bank cards are fetched later on demand.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadPayList();
    }

    /**
     * Maps the local scene to the server's numbering before asking for methods. For example, scene
     * 3 sends scene=2 with show_small_change=1, and scene 1 sends scene=0 with
     * show_small_change=0; an unknown scene keeps 0.
     */
    private void loadPayList() {
        int thinktang = 0;
        switch (scene) {
            case SCENE_PAY: {
                thinktang = 0;
                break;
            }
            case SCENE_RECHARGE_ORDER: {
                thinktang = 1;
                break;
            }
            case SCENE_BATCH_PAY: {
                thinktang = 2;
                break;
            }
        }
        // The reply is handled in showContentView, which passes it to updatePayList.
        presenter.postData("api/payment/get_payment_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("show_small_change", scene == SCENE_BATCH_PAY ? 1 : 0)
                        .put("scene", thinktang)
                        .build(),
                PayMentListVo.class);

    }

    /**
     * Replaces the adapter data, then labels the button with the entry at the adapter's selected
     * position; voData.data must not be null.
     */
    private void updatePayList(PayMentListVo voData) {
        payTypeAdapter.setNewInstance(payTypeAdapter.toPayTypeList(voData.data));
        // An empty list leaves nothing to label, so a prompt that no method is available is shown
        // instead.
        if (voData.data.size() != 0) {
            tvSave.setText(payTypeAdapter.getItem(payTypeAdapter.getSelectedPosition()).name);
        } else {
            showNoPayMethodDialog();
        }
    }

    /**
     * Prompt whose only button closes it; it is also shown when the button is tapped with no
     * method selected.
     */
    private void showNoPayMethodDialog() {
        new BaseDialog(mActivity) {

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.dialog_prompt, PayTypeActivity.this.getString(R.string.s_no_method_payment));
                helper.setOnClickListener(view -> {
                    if (view.getId() == R.id.tv_determine) {
                        dismiss();
                    }
                }, R.id.tv_determine);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }
        }.show();
    }

    /**
     * An empty selected type means nothing was loaded or chosen, so the prompt replaces any
     * payment attempt.
     */
    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        if (TextUtils.isEmpty(payTypeAdapter.getSelectedType())) {
            showNoPayMethodDialog();
            return;
        }
        switch (payTypeAdapter.getSelectedType()) {
            case SMALLCHANGE_TYPE: {
                //账户零钱
                UserInfoVo userInfo = WrapperApplication.getUserInfo();
                // A null user info skips this check; only an explicit flag of 0 sends the user to
                // set a payment password instead of opening the password dialog.
                if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                    showPasswordErrorDialog();
                    return;
                }
                // A null bank makes the dialog show the selected method's own icon and name.
                showPasswordDialog(null);
                break;
            }
            // No break here, so weipay falls into the alipay case and takes the same path.
            case WEIPAY_TYPE: {
                //微信支付
            }
            //支付宝支付
            case ALIPAY_TYPE: {
                // Scene 2 goes through create_user_auth_order, whose pre_pay_data is handed to
                // PayTask; other scenes go through submitPayment.
                if (scene == 2) {
                    createUserAuthOrder();//创建授权订单
                } else {
                    submitPayment();
                }
                break;
            }
            // Bank payment needs a payment password as well, so it runs the same check as small
            // change before any card is loaded.
            case JOINPAY_TYPE: {
                UserInfoVo userInfo = WrapperApplication.getUserInfo();
                if (userInfo != null && userInfo.was_set_payment_pwd == 0) {
                    showPasswordErrorDialog();
                    return;
                }
                //银行卡
                if (selectedBankCard == null) {
                    // The reply opens the card picker, and picking a card then opens the password
                    // dialog for it.
                    loadBankCards();//获取绑卡信息
                } else {
                    showPasswordDialog(selectedBankCard);
                }
                break;
            }
        }
    }

    /**
     * 展示确认密码弹框
     */
    private void showPasswordDialog(BankCardListVo.DataBean bank) {
        // Six-digit password dialog; reaching six characters triggers submitPayment without any
        // confirm button.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v2;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // The amount shown here is the same money value that the submit requests send.
                helper.setText(R.id.tv_recharge_amount, MoneyFormatter.format(money));
                TextView tvAccount = helper.getView(R.id.tv_account);
                tvAccount.setText("");
                // With a card, the label is the bank name plus the last four digits: a number
                // ending in 4321 gives bank_name(4321). bank_card_no must hold at least four
                // characters, or substring throws.
                if (bank != null) {
                    helper.showView(R.id.iv_account);
                    ImageLoader.load(PayTypeActivity.this.mActivity, (ImageView) helper.getView(R.id.iv_account), bank.icon);
                    tvAccount.setText(String.format("%1$s(%2$s)", bank.bank_name, bank.bank_card_no.substring(bank.bank_card_no.length() - 4)));
                } else {
                    ImageLoader.load(PayTypeActivity.this.mActivity, (ImageView) helper.getView(R.id.iv_account), payTypeAdapter.getSelectedIcon());
                    helper.showView(R.id.iv_account);
                    tvAccount.setText(payTypeAdapter.getSelectedName());
                }
                // Six dots mirror the typed length; their count matches the length of 6 checked in
                // afterTextChanged.
                ImageView[] imageViews = new ImageView[]{
                        helper.getView(R.id.img01),
                        helper.getView(R.id.img02),
                        helper.getView(R.id.img03),
                        helper.getView(R.id.img04),
                        helper.getView(R.id.img05),
                        helper.getView(R.id.img06)
                };
                passwordEdit = helper.getView(R.id.etPassword);
                // Returning false from onCreateActionMode blocks the selection action mode, so no
                // copy or paste menu appears on the password field.
                passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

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
                // Focus is taken here so that the keyboard opened in onShow types into this field.
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                passwordEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stored on every edit, so payPassword holds all six characters when
                        // submitPayment reads it.
                        payPassword = s.toString();
                        // Typing the sixth digit submits and closes the dialog; the loop below
                        // still runs afterwards and updates the dots.
                        if (s.length() == 6) {
                            // A bank payment with no chosen card is cleared instead of submitted.
                            // The delete fires afterTextChanged again with empty text, which hides
                            // all dots, so this outer call can return before the loop.
                            if (payTypeAdapter.getSelectedType().equals(JOINPAY_TYPE)
                                    && selectedBankCard == null) {
                                PayTypeActivity.this.showToast(PayTypeActivity.this.getString(R.string.select_withdrawal_account));
                                s.delete(0, 6);
                                return;
                            }
                            submitPayment();
                            dismiss();
                        }
                        // After three digits, img01 to img03 are visible and img04 to img06 are
                        // invisible; INVISIBLE keeps each dot's space so the row does not shift.
                        for (int i = 0; i < imageViews.length; i++) {
                            if (i < s.length()) {
                                imageViews[i].setVisibility(View.VISIBLE);
                            } else {
                                imageViews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
                // Choosing another account closes this dialog either way; a fresh password dialog
                // opens once a card is picked.
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.iv_close: {
                            dismiss();
                            break;
                        }
                        case R.id.ll_sel_account: {
                            //选择支付账户
                            if (bankCardList == null) {
                                loadBankCards();
                            } else {
                                showBankCardDialog();
                            }
                            dismiss();
                            break;
                        }
                    }
                }, R.id.ll_sel_account, R.id.iv_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Sized to a scaled width of 620 with wrap-content height and a transparent window
                // background, so only the layout's own drawing shows.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Opens the keyboard when the dialog appears, pairing with the focus request in
                // help.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) PayTypeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                //监听dialog消失 隐藏键盘
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) PayTypeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(PayTypeActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }
        }.show();
    }


    /**
     * 选择银行卡
     */
    private void showBankCardDialog() {
        // Passes the activity explicitly, because the static listener classes below reach it only
        // through BankCardDialog.payTypeActivity.
        new BankCardDialog(this, mActivity).show();
    }

    /**
     * 获取绑卡信息
     */
    private void loadBankCards() {
        // Posted with no extra parameters; the reply is cached in bankCardList and opens the
        // picker in showContentView.
        presenter.postData("api/user_bankcard/get_user_bankcard_list",
                new CategoryRequest().build(),
                new ParamsBuilder().build(),
                BankCardListVo.class);
    }

    /**
     * Scene 3 first creates an order from smid, and that reply flows into submitBatchPayment.
     * Other scenes post pay_submit only for joinpay, with the card number and password; any other
     * method just shows a toast and sends nothing.
     */
    private void submitPayment() {
        if (scene == 3) {
            presenter.setNeedDialog(true);
            presenter.postData("api/virtual_currency/create_order.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("smid", smid)
                            .build(),
                    CreateOrderVo.class);
        } else {
            // A plain map is used here instead of ParamsBuilder, so each value must be
            // Serializable.
            ArrayMap<String, Serializable> params = new ArrayMap<>();
            params.put("pay_type", payTypeAdapter.getSelectedType());
            params.put("scene", scene);
            params.put("money", money);
            if (payTypeAdapter.getSelectedType().equals(JOINPAY_TYPE)) {
                if (selectedBankCard == null) {
                    showToast(getString(R.string.select_withdrawal_account));
                    return;
                }
                // A chosen card is required here too, because this method is also reached from the
                // password dialog.
                params.put("pay_account", selectedBankCard.bank_card_no);
                params.put("pay_pass", payPassword);
                presenter.postData("api/payment/pay_submit",
                        new CategoryRequest().build(),
                        params,
                        PaySubmitVo.class);
            } else {
                showToast(getString(R.string.s_zwz));
            }
        }
    }

    /**
     * Every successful reply lands here and is dispatched by the URL it came from. Branch order
     * matters because the pay_submit_v2.html URL also contains the text api/payment/pay_submit.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        //支付方式列表
        if (url.contains("api/payment/get_payment_list.html")) {
            PayMentListVo payMentListVo = (PayMentListVo) vo;
            updatePayList(payMentListVo);
        }
        //获取绑卡信息列表
        else if (url.contains("api/user_bankcard/get_user_bankcard_list")) {
            // Caching the list lets a later account change reopen the picker without another
            // request.
            bankCardList = (BankCardListVo) vo;
            showBankCardDialog();
        } else if (url.contains("api/payment/pay_submit")
                && vo instanceof PaySubmitVo) {
            // The instanceof test keeps pay_submit_v2 replies, whose URL also matches, out of this
            // branch unless they are PaySubmitVo.
            PaySubmitVo paySubmitVo = (PaySubmitVo) vo;
            // In scene 2 the returned batchcode is checked with get_pay_status; other scenes
            // finish at once with result 1.
            if (scene == 2) {
                presenter.setNeedDialog(true);
                presenter.postData("api/payment/get_pay_status",
                        new CategoryRequest().build(),
                        new ParamsBuilder()
                                .put("batchcode", paySubmitVo.batchcode)
                                .build(),
                        BaseVo.class);
            } else {
                // A result code of 1 is also what the PayTask success path and onActivityResult
                // end with.
                setResult(1);
                finish();
            }
        } else if (url.contains("api/payment/get_pay_status")) {
            // The status reply sets result 21, stores true under rotation in the default MMKV
            // store, and closes the screen.
            setResult(21);
            WrapperApplication.getDefaultMmkv().encode("rotation", true);
            finish();
        } else if (url.contains("api/virtual_currency/create_order.html")) {
            // The created order is submitted straight away; there is no second user step between
            // the two requests.
            submitBatchPayment((CreateOrderVo) vo);
        } else if (url.contains("api/payment/pay_submit_v2.html")) {
            PaySubmitV2 paySubmitV2 = (PaySubmitV2) vo;
            // Only alipay opens the SDK. For any other method the test below is reached, and it
            // always matches here because the v2 URL contains api/payment/pay_submit.
            if (payTypeAdapter.getSelectedType().equals(ALIPAY_TYPE)) {
                Log.i("zhbs", paySubmitV2.pre_pay_data);
                // The result map is posted as what 1 to handler, which reads it back on the thread
                // the handler was created on.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mActivity);
                        Map<String, String> result = alipay.payV2(paySubmitV2.pre_pay_data, true);
                        Log.i("msp", paySubmitV2.pre_pay_data);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (url.contains("api/payment/pay_submit")) {
                if (scene == 2) {
                    // Scene 2 opens the success screen with batchCode saved earlier; the returned
                    // result 21 is handled in onActivityResult.
                    startActivityForResult(RealPaySuccessActivity.getIntent(mActivity, batchCode), 21);
                } else {
                    setResult(1);
                    finish();
                }
            }
        } else if (url.contains("api/payment/create_user_auth_order.html")) {
            // Auth order reply: the same PayTask hand-off as the alipay v2 path, ending in handler
            // case 1.
            UserAuthOrderVo userAuthOrderVo = (UserAuthOrderVo) vo;
            Log.i("zhbs", userAuthOrderVo.pre_pay_data);
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(userAuthOrderVo.pre_pay_data, true);
                    Log.i("msp", userAuthOrderVo.pre_pay_data);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Called only for alipay and weipay in scene 2, so pay_account here is the type string itself,
     * not a card number.
     */
    private void createUserAuthOrder() {
        presenter.postData("api/payment/create_user_auth_order.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("money", money)
                        .put("scene", SCENE_CREATE_AUTH)
                        .put("pay_type", payTypeAdapter.getSelectedType())
                        .put("pay_account", payTypeAdapter.getSelectedType().equals(JOINPAY_TYPE) ? selectedBankCard.bank_card_no : payTypeAdapter.getSelectedType())
                        .putOptional("pay_pass", payPassword)
                        .build(),
                UserAuthOrderVo.class);
    }

    /**
     * 提交订单支付
     *
     * @param baseVo
     */
    private void submitBatchPayment(CreateOrderVo baseVo) {
        // Kept for RealPaySuccessActivity; the order is then submitted with scene fixed at 3, and
        // the reply returns through the pay_submit_v2 branch.
        batchCode = baseVo.batchcode;
        presenter.postData("api/payment/pay_submit_v2.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("batchcode", baseVo.batchcode)
                        .put("money", money)
                        .put("scene", 3)
                        .put("pay_type", payTypeAdapter.getSelectedType())
                        .put("pay_account", payTypeAdapter.getSelectedType().equals(JOINPAY_TYPE) ? selectedBankCard.bank_card_no : payTypeAdapter.getSelectedType())
                        .putOptional("pay_pass", payPassword)
                        .build(),
                PaySubmitV2.class);
    }

    /**
     * 处理支付宝支付结果
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        // Created as a field while the activity is built on the main thread, so handleMessage runs
        // there and can call showToast and finish.
        @Override
        public void handleMessage(Message msg) {
            AuthResult authResult;
            switch (msg.what) {
                //支付提示
                case 1: {
                    // What 1 carries the PayTask map. On success, scene 2 stores the rotation flag
                    // silently while other scenes show a toast, and both close with result 1; any
                    // other status keeps the page open with a failure toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (scene == 2) {
                            WrapperApplication.getDefaultMmkv().encode("rotation", true);
                        } else {
                            showToast(getString(R.string.s_pay_for_success));
                        }
                        Log.i("zhbPay", resultStatus);
                        setResult(1);
                        finish();
                    } else {
                        Log.i("zhbPay", resultStatus);
                        showToast(getString(R.string.s_pay_for_failure));
                    }
                    break;
                }
                /**
                 * 验证账号账户
                 */
                case 2: {
                    authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功，成功后不做其他处理
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Errors from pay_submit get special handling. The v2 URL contains that same text, so v2
     * errors with a message pass through this check too before the 30005 check below.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null
                && !TextUtils.isEmpty(result.getUrl())) {
            if (result.getUrl().contains("api/payment/pay_submit")
                    && !TextUtils.isEmpty(result.getMessage())) {
                // An exact match on the server's insufficient small change message offers a
                // recharge instead of a toast.
                if (payTypeAdapter.getSelectedType().equals(SMALLCHANGE_TYPE)
                        && result.getMessage().equals("账户零钱不足")) {
                    showRechargeRequiredDialog();
                } else {
                    // In scene 2 other pay_submit errors show no toast beyond whatever
                    // super.onError does.
                    if (scene != SCENE_CREATE_AUTH) {
                        showToast(result.getMessage());
                    }
                }
            }
            if (result.getUrl().contains("api/payment/pay_submit_v2.html")
                    && result.code == 30005) {
                //支付成功 刷新一下页面
                showPaySuccessDialog();
            }
        }
    }

    /**
     * 支付成功提示
     */
    private void showPaySuccessDialog() {
        // Only informs the user; dismissing it does not reload anything.
        new BaseDialog(mActivity) {

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_prompt_title, PayTypeActivity.this.getString(R.string.s_pay_for_success));
                helper.setText(R.id.tv_prompt_content, PayTypeActivity.this.getString(R.string.s_manually_refresh));
                helper.setOnClickListener(view -> {
                    if (view.getId() == R.id.tv_determine) {
                        dismiss();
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
     * 未设置支付密码提示
     */
    private void showPasswordErrorDialog() {
        // Reuses dialog_pwd_error with relabeled buttons: the left one cancels, and the right one
        // opens InputVerificationCodeActivity with type 0 to set a password.
        new BaseDialog(mActivity) {

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(320), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, PayTypeActivity.this.getString(R.string.s_setting_payment_passwords));
                helper.setText(R.id.tv_forget_passwords, PayTypeActivity.this.getString(R.string.cancel));
                helper.setText(R.id.tv_retry, PayTypeActivity.this.getString(R.string.s_to_set_up));
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.tv_forget_passwords: {
                            dismiss();
                            break;
                        }
                        case R.id.tv_retry: {
                            PayTypeActivity.this.startActivity(InputVerificationCodeActivity.createIntentWithType(PayTypeActivity.this.mActivity, 0));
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
     * 账户零钱不足提示
     */
    private void showRechargeRequiredDialog() {
        // Same layout again; the right button opens RechargeActivity with request code 1, and a
        // result of 1 from it reloads the card list in onActivityResult.
        new BaseDialog(mActivity) {

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(290), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, PayTypeActivity.this.getString(R.string.s_to_recharge));
                helper.setText(R.id.tv_forget_passwords, PayTypeActivity.this.getString(R.string.s_cancel));
                helper.setText(R.id.tv_retry, PayTypeActivity.this.getString(R.string.s_to_prepaid));
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.tv_forget_passwords: {
                            dismiss();
                            break;
                        }
                        case R.id.tv_retry: {
                            PayTypeActivity.this.startActivityForResult(RechargeActivity.createIntent(PayTypeActivity.this.mActivity), 1);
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
     * Reacts to result codes whatever the request code. Code 1 clears the cached cards and reloads
     * them, which reopens the picker once the reply arrives; code 21 closes this screen with
     * result 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            bankCardList = null;
            loadBankCards();
        } else if (resultCode == 21) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the messages queued so far, so a PayTask result already posted is not handled
        // after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 绑卡信息弹框
     */
    public class BankCardDialog extends BaseDialog {
        /**
         * Explicit owner reference for the static listener classes, which have no enclosing
         * instance of their own.
         */
        public final PayTypeActivity payTypeActivity;

        public BankCardDialog(PayTypeActivity payTypeActivity, Context context) {
            super(context);
            this.payTypeActivity = payTypeActivity;
        }

        @Override
        public void setDialogParams(Dialog dialog) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // Fixed scaled size of 620 by 650 with a transparent window background.
            window.setLayout(DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(650));
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        @Override
        public void help(ViewHelper2 helper) {
            RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
            BindAccountAdapter adapter = new BindAccountAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(payTypeActivity.mActivity));
            mRecyclerView.setAdapter(adapter);
            helper.setText(R.id.tv_new_card_pay, payTypeActivity.getString(R.string.s_new_pay_card));
            // With a null or empty list the adapter stays empty, so the empty view set below is
            // shown.
            if (payTypeActivity.bankCardList != null && payTypeActivity.bankCardList.data.size() != 0) {
                adapter.setNewInstance(payTypeActivity.bankCardList.data);
            }
            adapter.setEmptyView(payTypeActivity.getEmptyView(mRecyclerView));
            // The listeners receive this dialog so they can close it and reach the activity.
            adapter.setOnItemClickListener(new BankCardItemClickListener(this, adapter));
            helper.setOnClickListener(new NewCardPayClickListener(this), R.id.ll_new_card_pay, R.id.iv_close);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_selected_bank_card;
        }
    }

    /**
     * Inflates view_null with a helper that does nothing, so the layout is shown unchanged.
     */
    private View getEmptyView(RecyclerView mRecyclerView) {
        return getHelperView(mRecyclerView, R.layout.view_null, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

            }
        });
    }

    /**
     * 选中银行卡
     */
    public static class BankCardItemClickListener implements OnItemClickListener {
        private final BankCardDialog bankCardDialog;
        private final BindAccountAdapter adapter;

        public BankCardItemClickListener(BankCardDialog bankCardDialog, BindAccountAdapter adapter) {
            this.bankCardDialog = bankCardDialog;
            this.adapter = adapter;
        }

        /**
         * Closes the picker first, then selects. runOnUiThread runs the task at once when called
         * on the UI thread, where click callbacks arrive.
         */
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
            bankCardDialog.dismiss();
            bankCardDialog.payTypeActivity.runOnUiThread(new BankCardSelectRunnable(this, position));
        }
    }

    /**
     * Records the chosen card on the activity and opens the password dialog for it, so a bank
     * payment resumes where the picker interrupted it.
     */
    public static class BankCardSelectRunnable implements Runnable {
        private final BankCardItemClickListener listener;
        private final int position;

        public BankCardSelectRunnable(BankCardItemClickListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void run() {
            listener.adapter.setSelected(position);
            PayTypeActivity payTypeActivity = listener.bankCardDialog.payTypeActivity;
            // Storing the card on the activity is what lets the password check and submitPayment
            // proceed for joinpay.
            payTypeActivity.selectedBankCard = listener.adapter.getItem(position);
            payTypeActivity.showPasswordDialog(payTypeActivity.selectedBankCard);
        }
    }

    /**
     * Handles the picker's close icon and its add-card row.
     */
    public static class NewCardPayClickListener implements View.OnClickListener {
        private final BankCardDialog bankCardDialog;

        public NewCardPayClickListener(BankCardDialog bankCardDialog) {
            this.bankCardDialog = bankCardDialog;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_close: {
                    bankCardDialog.dismiss();
                    break;
                }
                case R.id.ll_new_card_pay: {
                    //添加新银行卡|绑卡
                    PayTypeActivity payTypeActivity = bankCardDialog.payTypeActivity;
                    // Request code 1; a result of 1 from the add-card screen reloads the card list
                    // through onActivityResult.
                    payTypeActivity.startActivityForResult(BillingBankCardActivity.getStartIntent(payTypeActivity.mActivity), 1);
                    bankCardDialog.dismiss();
                    break;
                }
            }
        }
    }
}
