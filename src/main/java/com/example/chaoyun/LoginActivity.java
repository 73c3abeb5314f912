/*
 * Runs the sign-in screen for SMS-code login by phone, account-and-password login and WeChat
 * authorization, then carries a successful login through token, config and instant-messaging
 * setup. Clicks and dialog callbacks start presenter requests, and showContentView and onError
 * route each response by URL substring to the next step, so most flows are chains of request,
 * response and follow-up request. Shared fields carry state between steps: loginMode and
 * loginConfigMode choose the branch, phoneNumber and verifyCode mirror the two text fields, and
 * the captcha pair is attached to later requests. After the IM login succeeds, recall records
 * listed by the server drive a page-by-page deletion of matching local C2C history.
 */
package com.example.chaoyun;

import app.net.request.ApiResult;
import app.media.cache.PrefsHelper;
import app.core.AppConfig;
import app.greendao.helper.DatabaseUtils;
import app.model.ValueHolder;
import com.example.chaoyun.util.CacheStore;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.im.vo.C2CHistoryMessageListVo;
import com.example.chaoyun.module.me.ui.BindingMobileSecondActivity;
import com.example.chaoyun.module.me.ui.ForgetPasswordActivity;
import com.example.chaoyun.module.me.ui.RegisterActivity;
import com.example.chaoyun.module.me.ui.SelectedAreaDialog;
import com.example.chaoyun.module.me.ui.SelectedLanguageActivity;
import com.example.chaoyun.module.me.ui.WheelViewDialog;
import com.example.chaoyun.module.me.vo.AreaCodeVo;
import com.example.chaoyun.module.me.vo.GraphicalVo;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.example.chaoyun.module.me.vo.UserSigVo;
import com.example.chaoyun.module.me.vo.WxAccessTokenVo;
import com.example.chaoyun.module.me.vo.WxRefreshTokenVo;
import com.example.chaoyun.module.me.vo.WxUserInfoVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.AVCallManager;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKitImpl;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.vo.DeleteChatRecordVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 登录
 */
public class LoginActivity extends WrapperMvpActivity<CommonPresenter> implements WheelViewDialog.WheelSelectListener, VerificationCodeDialog.VerificationListener {

    /**
     * Holds the phone number in code mode and the account name in account mode; the shared text
     * watcher copies its text into phoneNumber.
     */
    @BindView(R.id.et_input_phone)
    public EditText etInputPhone;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;
    @BindView(R.id.iv_shut_down)
    public ImageView ivShutDown;
    /**
     * Holds the SMS code in code mode (4 characters) or the password in account mode (up to 20);
     * the shared text watcher copies its text into verifyCode.
     */
    @BindView(R.id.et_input_pwd)
    public EditText etInputPwd;
    /**
     * The selected state of this image is the agreement checkbox; submitLogin stops with a toast
     * while it is unselected.
     */
    @BindView(R.id.iv_t_agreement)
    public ImageView ivTAgreement;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.tv_register)
    public TextView tvRegister;
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.tv_code_login)
    public TextView tvCodeLogin;
    @BindView(R.id.tv_account_login)
    public TextView tvAccountLogin;
    @BindView(R.id.iv_we_chat_login)
    public ImageView ivWeChatLogin;
    @BindView(R.id.tv_phone_title)
    public TextView tvPhoneTitle;
    @BindView(R.id.ll_area_code)
    public LinearLayout llAreaCode;
    /**
     * Its selected state records whether the password is shown as plain text; initListener flips
     * it on each tap.
     */
    @BindView(R.id.iv_open_pwd)
    public ImageView ivOpenPwd;
    @BindView(R.id.ll_other_login)
    public LinearLayout llOtherLogin;
    @BindView(R.id.iv_head)
    public SelectableRoundedImageView ivHead;
    @BindView(R.id.ll_language_type)
    public LinearLayout llLanguageType;
    @BindView(R.id.tv_language_type)
    public TextView tvLanguageType;
    @BindView(R.id.tv_forget_password)
    public TextView tv_forget_password;
    @BindView(R.id.view_line)
    public View viewLine;
    @BindView(R.id.tv_account_login_title)
    public TextView tvAccountLoginTitle;

    /**
     * Value of loginMode for SMS-code login; 0 is account/password login, and these are the only
     * two values updateLoginModeUi handles.
     */
    public static final int PHONE_LOGIN_TYPE = 1;
    /**
     * Copy of etInputPwd's text made by cacheInputs, so it is the SMS code or the password
     * depending on loginMode.
     */
    public String verifyCode;
    public String phoneNumber;
    /**
     * Country calling code without its plus sign, sent with code requests and code login;
     * onItemSelected replaces it, e.g. picking "+852" stores "852".
     */
    public String countryCode = "86";

    /**
     * Wheel position last chosen, passed back in so the area-code dialog reopens on the same
     * entry.
     */
    public int selectedAreaIndex;
    public ConfigsVo appConfigs;
    public MMKV kvStore;

    public IWXAPI wxApi;
    public BroadcastReceiver wxRefreshReceiver;
    public WxUserInfoVo wxUserInfo;
    /**
     * Set once a WeChat authorization request has been sent; onActivityResult uses it to retry the
     * WeChat login instead of the form login.
     */
    public boolean wxLoginPending;

    /**
     * Captcha result stored by onSuccess from VerificationCodeDialog; stays null when no captcha
     * was required and is sent as it stands with code and login requests.
     */
    public String captchaTicket;
    public String captchaRandStr;
    public int pendingLoginType;

    public boolean openMainActivity;
    public int loginMode = PHONE_LOGIN_TYPE;
    /**
     * Step that follows the login-config check: 0 requests an SMS code, 1 performs account login.
     * It is set in requestLoginConfig and read after the response, the captcha or the error.
     */
    public int loginConfigMode;
    public int pendingResultCode;

    /**
     * Display strings such as "+86" built from the server list; the list is fetched only while
     * this is empty.
     */
    public List<String> areaCodeList = new ArrayList<>();
    /**
     * Uptimes of the last two back presses, used by the double-press exit in onBackPressedSupport.
     */
    public long[] backPressTimes = new long[2];


    /**
     * 重新申请获取短信验证码
     */
    public Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is the number of seconds left. While it is positive the button shows e.g.
            // "59s", is disabled, and what-1 is posted one second later; at 0 the label returns
            // and the button is enabled. Starting from 59, the button stays disabled for about 59
            // seconds.
            int second = msg.what;
            if (second <= 0) {
                tvGetCode.setText(getString(R.string.s_get_code));
                // Drops any other queued tick, so a second countdown cannot keep running after
                // this one ends.
                countdownHandler.removeCallbacksAndMessages(null);
                tvGetCode.setEnabled(true);
            } else {
                tvGetCode.setText(String.format("%1$ss", String.valueOf(second)));
                countdownHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                tvGetCode.setEnabled(false);
            }
        }
    };

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK so a context that is not an Activity can start this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, LoginActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }


    /**
     * Clears the task so this screen is left alone in it; the extra makes initView arrange for
     * MainActivity to open on back press or once configs load.
     */
    public static Intent createOpenMainIntent(Context context, boolean openMainActivity) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isOpenMainActivity", openMainActivity);
        return intent;
    }

    public static Intent createLoginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent createSimpleIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void loadData(Bundle bundle, Intent intent) {

    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Set only through createOpenMainIntent; cleared after MainActivity has been opened once.
        openMainActivity = getIntent().getBooleanExtra("isOpenMainActivity", false);
        appConfigs = WrapperApplication.getConfigs();

        // The WeChat API is registered now and again on every refresh broadcast below; onDestroy
        // unregisters the receiver.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, true);
        wxApi.registerApp(AppConfig.wechatAppId);

        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(AppConfig.wechatAppId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(false)
                .init();
        // Prefills the account saved after the last successful login, or leaves the field empty.
        kvStore = WrapperApplication.getDefaultMmkv();
        //没有保存手机号码就空着
        if (!TextUtils.isEmpty(kvStore.decodeString("historical_account"))) {
            phoneNumber = kvStore.decodeString("historical_account");
        } else {
            phoneNumber = "";
        }
        etInputPhone.setText(phoneNumber);

        //加监听
        TextWatcher phoneTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cacheInputs();
            }
        };

        // One watcher serves both fields, so after any edit, including setText calls, phoneNumber
        // and verifyCode match the current text.
        etInputPhone.addTextChangedListener(phoneTextWatcher);
        etInputPwd.addTextChangedListener(phoneTextWatcher);

        etInputPhone.setHint(getString(R.string.s_enter_phone));
        //微信
        if (appConfigs != null) {
            // WeChat login is shown only when the loaded configs have open_wechat_login equal to
            // 1; with null configs the layout's own visibility stays.
            if (appConfigs.open_wechat_login == 1) {
                llOtherLogin.setVisibility(View.VISIBLE);
                ivWeChatLogin.setVisibility(View.VISIBLE);
            }
        }


        // Shows the cursor only in whichever of the two fields has focus.
        etInputPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("dbgedit", "phone" + hasFocus);
                if (hasFocus) {
                    etInputPhone.setCursorVisible(true);
                    etInputPwd.setCursorVisible(false);
                }
            }
        });
        etInputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("dbgedit", "Pwd" + hasFocus);
                if (hasFocus) {
                    etInputPwd.setCursorVisible(true);
                    etInputPhone.setCursorVisible(false);
                }
            }
        });
    }


    /**
     * 弹出图形验证码
     */
    public void showVerificationDialog() {
        // The dialog reports back to this activity, its VerificationListener, through onSuccess or
        // onClose.
        DialogFragment rewardDialog = VerificationCodeDialog.newInstance(this);
        rewardDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        rewardDialog.show(getSupportFragmentManager(), "RewardDialog");
    }

    /**
     * 加载需要做消息撤回的消息
     */
    public void loadClearSendMsgList() {
        // Turns the presenter's dialog flag off for this request, which runs after the IM login
        // has succeeded.
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_clear_send_msg_list.html", new CategoryRequest().build(), new ParamsBuilder().build(), C2CHistoryMessageListVo.class);
    }

    /**
     * 用于加载某个c2c历史聊天记录
     */
    public void loadC2cHistory(final C2CHistoryMessageListVo.DataDTO dataDTO, V2TIMMessage lastMsg) {

        // Fetches up to 20 messages with the user, older than lastMsg (null starts from the
        // newest). A message at or before create_time is deleted. A later one is deleted only if
        // its custom data parses to JSON whose businessID is "clear_msg", so the recall notice
        // itself goes too. A full page of 20 is passed on as a sign that older messages may
        // remain.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(dataDTO.user_id, 20, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                Log.i("dbgcc", "222   " + messageList.size());
                List<V2TIMMessage> deleteMsgList = new ArrayList<>();
                for (int i = 0; i < messageList.size(); i++) {

                    //先判断这条消息是否晚于撤回时间
                    if (messageList.get(i).getTimestamp() > dataDTO.create_time) {
                        if (messageList.get(i).getCustomElem() != null && messageList.get(i).getCustomElem().getData() != null) {
                            String data = new String(messageList.get(i).getCustomElem().getData());
                            if (!TextUtils.isEmpty(data)) {
                                //撤回通知本身也需要删除
                                Log.i("dbgcc", "3333   " + data);
                                DeleteChatRecordVo deleteChatRecordVo = new Gson().fromJson(data, DeleteChatRecordVo.class);
                                if (deleteChatRecordVo != null && !TextUtils.isEmpty(deleteChatRecordVo.businessID) && deleteChatRecordVo.businessID.equals("clear_msg")) {
                                    deleteMsgList.add(messageList.get(i));
                                }
                            }
                        }
                    } else {
                        //撤回时间之前的消息，要删除
                        deleteMsgList.add(messageList.get(i));
                    }
                }
                // Example: 20 messages returned means another page is loaded from the 20th
                // message; 7 returned means the scan ends and the server is told.
                deleteHistoryMessages(deleteMsgList, dataDTO, messageList.size() == 20, messageList);
            }

            @Override
            public void onError(int code, String info) {
                // A fetch error only logs, so the chain for this user stops without the completion
                // report.
                Log.i("dbgcc", "222   " + code + info);

            }
        });
    }


    /**
     * Deletes the batch, then either loads the next older page, anchored on the last message of
     * the page just fetched, or reports completion through receiveClearMsg. A failed deletion
     * takes the same path, so one bad batch does not stop the paging.
     */
    private void deleteHistoryMessages(List<V2TIMMessage> msgIDList, C2CHistoryMessageListVo.DataDTO dataDTO ,boolean hasMoreOldMsg ,List<V2TIMMessage> oldMsgList) {
        Log.i("dbgcc", "4444   " + msgIDList.size()+hasMoreOldMsg);

        V2TIMManager.getMessageManager().deleteMessages(msgIDList, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("dbgcc", "5555成功+分页页码=   " + msgIDList.size()+hasMoreOldMsg);
                if (!hasMoreOldMsg) {
                    //说明 这个对聊天里边也没有消息了，请求服务器修改当前
                    receiveClearMsg(dataDTO.user_id);

                } else {
                    //表示还有数据 再去加载
                    loadC2cHistory(dataDTO, oldMsgList.get(oldMsgList.size() - 1));
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("dbgdel", "失败+分页页码=");
                if (!hasMoreOldMsg) {
                    receiveClearMsg(dataDTO.user_id);
                } else {
                    //表示还有数据 再去加载
                    loadC2cHistory(dataDTO, oldMsgList.get(oldMsgList.size() - 1));
                }
            }
        });
    }

    private void receiveClearMsg(String fromUserID){
        Log.i("dbgcc", "6666666");
        // Makes the report on the UI thread, where the other presenter calls on this screen are
        // made.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("dbgcc", "777777");
                if(null!=presenter){
                    Log.i("dbgcc", "888888");
                    // Tells the server that recalled messages from fromUserID have been cleared
                    // for the IM user now logged in.
                    presenter.postData("api/im/receive_clear_msg.html", new CategoryRequest().build(),
                            new ParamsBuilder().put("from_user_id", fromUserID).put("to_user_id", WrapperApplication.getV2TIMManager().getLoginUser()).build(), BaseVo.class);

                }
            }
        });

    }
    /**
     * 检查之前是否是其他账号 如果发生变化清除表里数据
     *
     * @param oldUserId
     * @param newUserId
     */
    private void handleUserSwitch(String oldUserId, String newUserId) {
        // Compares the stored previous user id with the new one. For two different non-empty ids
        // it empties the "clear_start_time_list" entry and the local database, zeroes the two
        // look-time values and records a new active time. An empty old id with a non-empty new one
        // only records the active time. Equal ids, or an empty new id, change nothing except the
        // final save. The new id is always stored for the next comparison.
        Log.i("dbgsame", "suerid=" + oldUserId + "userids" + newUserId);
        if (!TextUtils.isEmpty(oldUserId) && !TextUtils.isEmpty(newUserId)) {
            if (!oldUserId.equals(newUserId)) {
                //账号更换了 把这个表删除
                WrapperApplication.getDefaultMmkv().encode("clear_start_time_list", "");
                DatabaseUtils.clearAll();
                //要记录活跃时间了
                kvStore.encode("THIS_LOOK_RED_TIME", 0);
                kvStore.encode("THIS_LOOK_live_TIME", 0);
                kvStore.encode("this_active_time", System.currentTimeMillis());
                kvStore.encode("this_active_time_ok", true);
            }
        } else {
            if (TextUtils.isEmpty(oldUserId) && !TextUtils.isEmpty(newUserId)) {
                //这个账号登录的 记录这个活跃时间。
                kvStore.encode("this_active_time", System.currentTimeMillis());
                kvStore.encode("this_active_time_ok", true);
            }
        }
        WrapperApplication.getDefaultMmkv().encode("user_id_s", newUserId);

    }

    @OnClick({R.id.iv_open_pwd, R.id.iv_shut_down, R.id.ll_language_type, R.id.tv_save, R.id.tv_account_login,
            R.id.tv_code_login, R.id.tv_register, R.id.tv_user_agreemen, R.id.tv_privacy_policy,
            R.id.tv_forget_password, R.id.iv_we_chat_login, R.id.tv_get_code, R.id.ll_area_code, 2131297119,
            R.id.ll_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both this button and account login first ask the server whether a captcha is needed;
            // mode 0 makes the follow-up an SMS-code request.
            case R.id.tv_get_code://点击获取验证码
                requestLoginConfig(0);
                break;
            case R.id.tv_save: //登录按钮
                submitLogin();
                break;
            case R.id.ll_area_code://区号
                // Area codes are fetched on first use; the response handler then opens the dialog
                // itself.
                if (areaCodeList.size() == 0) {
                    requestAreaCodes();
                } else {
                    showAreaCodeDialog();
                }
                break;
            case R.id.tv_code_login:
                loginMode = PHONE_LOGIN_TYPE;
                updateLoginModeUi();
                break;
            case R.id.iv_shut_down:

                // From account mode the close icon returns to code login and restores the labels;
                // from code mode it switches to account mode and leaves the labels as they are.
                if (loginMode != PHONE_LOGIN_TYPE) {
                    loginMode = PHONE_LOGIN_TYPE;
                    tvAccountLogin.setText(getString(R.string.s_account_login));
                    tv_forget_password.setVisibility(View.GONE);
                } else {
                    loginMode = 0;
                }
                updateLoginModeUi();

                break;
            case R.id.tv_account_login: //切换登录方式
                // Clearing the field also clears verifyCode through the watcher, so text typed in
                // one mode is not submitted in the other.
                etInputPwd.setText("");
               if (loginMode == 0) {
                    loginMode = PHONE_LOGIN_TYPE;
                    tvAccountLogin.setText(getString(R.string.s_account_login));
                    tv_forget_password.setVisibility(View.GONE);
                } else {
                    loginMode = 0;
                    tvAccountLogin.setText(getString(R.string.s_code_login));
                    tv_forget_password.setVisibility(View.VISIBLE);
                }
                updateLoginModeUi();


                break;
            case R.id.iv_we_chat_login://微信
                // Starts WeChat authorization; the returned code arrives through onWxEvent and
                // drives the token, refresh and user-info chain that ends in loginByWechat.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                wxLoginPending = true;
                break;
            case R.id.tv_register:// 注册
                // Request code 16; onActivityResult logs in automatically when it gets result code
                // 16 with phone and pwd extras.
                startActivityForResult(RegisterActivity.newIntent(mActivity), 16);
                mActivity.overridePendingTransition(0, 0);

                break;
            case R.id.iv_open_pwd://显示或隐藏密码
                initListener();
                break;
            case R.id.ll_agreement://点击同意
                ivTAgreement.setSelected(!ivTAgreement.isSelected());
                break;
            case R.id.tv_privacy_policy://隐私协议
                openWebPage(getString(R.string.s_privacy_policy), "mobile/aboutus/app_privacy_agreement.html");
                break;
            case R.id.ll_language_type://多语言
                // Request code 5; onActivityResult has no branch for this screen's results.
                startActivityForResult(SelectedLanguageActivity.newIntent(mActivity, SelectedLanguageActivity.TYPE_FROM_LOGIN), 5);
                break;
            case R.id.tv_forget_password://忘记密码
                startActivity(ForgetPasswordActivity.createForgetPasswordIntent(mActivity));
                break;
            case R.id.tv_user_agreemen://用户协议
                openWebPage(getString(R.string.s_user_agreement), "mobile/aboutus/app_user_agreement.html");
                break;
        }
    }

    private void initListener() {

        if (loginMode == 0) {
            //账号
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Toggles between masked and visible password input and keeps ivOpenPwd's selected state
        // in step, so the next tap reverses it.
        if (ivOpenPwd.isSelected()) {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivOpenPwd.setSelected(false);
        } else {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivOpenPwd.setSelected(true);
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        // Checks in order for an account or phone, for the agreement, and then for a code or
        // password; each failure shows a toast and sends nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(String.format("%1$s%2$s", getString(R.string.s_enter_phone), getString(R.string.s_huo_phone)));
            return;
        }
        if (!ivTAgreement.isSelected()) {
            showToast(getString(R.string.s_please_agreement));
            return;
        }
        if (loginMode == PHONE_LOGIN_TYPE) {//验证码登录
            if (TextUtils.isEmpty(verifyCode)) {
                showToast(String.format("%1$s%2$s", getString(R.string.s_please), getString(R.string.s_enter_code)));
                return;
            }
            // Code login sends the SMS code together with the captcha pair from when the code was
            // requested, which may be null.
            presenter.postData("api/user/login.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("country_code", countryCode)
                            .put("phone", phoneNumber)
                            .put("phone_code", verifyCode)
                            .put("login_type", "phone_login")
                            .put("randstr", captchaRandStr)
                            .put("ticket", captchaTicket)
                            .build(), MemberVo.class);
        } else {
            if (TextUtils.isEmpty(verifyCode)) {
                showToast(String.format("%1$s%2$s", getString(R.string.s_please), getString(R.string.s_enter_password)));
                return;
            }
            // Account login goes through the config check first; loginByAccount runs only after
            // it, with or without a captcha.
            requestLoginConfig(1);//去获取
        }
    }


    private void loginByAccount() {
        // Reads the fields directly rather than phoneNumber and verifyCode; the watcher keeps both
        // holding the same text.
        presenter.postData("api/user/login.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("account", etInputPhone.getText().toString())
                        .put("pwd", etInputPwd.getText().toString())
                        .put("login_type", "account_login")
                        .put("randstr", captchaRandStr)
                        .put("ticket", captchaTicket)
                        .build(), MemberVo.class);
    }


    private void loginByWechat() {
        // A missing unionid, nickname or avatar URL ends the WeChat login without a request or a
        // message.
        if (TextUtils.isEmpty(wxUserInfo.unionid)) {
            return;
        }
        if (TextUtils.isEmpty(wxUserInfo.nickname)) {
            return;
        }
        if (TextUtils.isEmpty(wxUserInfo.headimgurl)) {
            return;
        }
        presenter.postData("api/user/login.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("login_type", "weixin_login")
                        .put("unionid", wxUserInfo.unionid)
                        .put("nick_name", wxUserInfo.nickname)
                        .put("header_image", wxUserInfo.headimgurl)
                        .build(), MemberVo.class);
    }


    private void updateUmToken() {
        // Sends the device token as um_token with system "android", plus the builder's default
        // parameters.
        presenter.postData("api/common/update_um_token.html", new CategoryRequest().build(),
                new ParamsBuilder().withDefaults()
                        .put("system", "android")
                        .put("um_token", WrapperApplication.getDeviceToken())
                        .build(), BaseVo.class);
    }

    // 保存获取到的app配置
    private void applyAppConfigs(ConfigsVo configsVo) {
        // Fresh server configs replace the stored ones, but the four local city and province
        // fields are copied over from the old object so the locally determined location survives.
        ConfigsVo old = WrapperApplication.getConfigs();
        if (old != null) {
            configsVo.local_city = old.local_city;
            configsVo.local_city_code = old.local_city_code;
            configsVo.local_province = old.local_province;
            configsVo.local_province_code = old.local_province_code;
        }
        WrapperApplication.setConfigs(configsVo);
    }


    /**
     * 切换登录方式时更新界面
     */
    private void updateLoginModeUi() {
        // Reconfigures the shared second field. Code mode allows 4 characters of numeric input
        // shown as typed and shows the get-code button, area code, language and avatar. Account
        // mode allows 20 masked characters, shows the visibility toggle and the account title, and
        // hides the rest.
        switch (loginMode) {
            case PHONE_LOGIN_TYPE:
                etInputPhone.setHint(String.format("%1$s", getString(R.string.s_enter_phone)));
                // Resetting the toggle keeps it in step with the field, which code mode never
                // masks.
                ivOpenPwd.setSelected(false);
                ivShutDown.setVisibility(View.GONE);
                llLanguageType.setVisibility(View.VISIBLE);
                ivHead.setVisibility(View.VISIBLE);
                llAreaCode.setVisibility(View.VISIBLE);
                tvAccountLoginTitle.setVisibility(View.GONE);
                tvAccountLoginTitle.setText(getString(R.string.s_account_login));
                etInputPwd.setHint(getString(R.string.s_enter_code));
                tvGetCode.setVisibility(View.VISIBLE);
                ivOpenPwd.setVisibility(View.GONE);
                etInputPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {
                }});
                etInputPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                break;
            case 0://账号登录
                etInputPhone.setHint(String.format("%1$s%2$s", getString(R.string.s_enter_phone), getString(R.string.s_huo_phone)));
                ivShutDown.setVisibility(View.VISIBLE);
                llLanguageType.setVisibility(View.GONE);
                ivHead.setVisibility(View.GONE);
                llAreaCode.setVisibility(View.GONE);
                tvAccountLoginTitle.setVisibility(View.VISIBLE);
                etInputPwd.setHint(getString(R.string.s_enter_password));
                tvGetCode.setVisibility(View.GONE);
                ivOpenPwd.setVisibility(View.VISIBLE);
                etInputPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20) {
                }});
                etInputPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
        }
    }


    /**
     * Sets the self-profile allow type to 1 and leaves the screen whatever the outcome, so a
     * profile failure does not block the login.
     */
    private void modifySelfProfile() {
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        v2TIMUserFullInfo.setAllowType(1);
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("dbgim", "modifySelfProfile err code = " + code + ", desc = " + desc);
                enterMainOrFinish();

            }

            @Override
            public void onSuccess() {
                Log.i("dbgim", "modifySelfProfile success");
                enterMainOrFinish();
            }
        });

    }


    private void showAreaCodeDialog() {
        // Preselects selectedAreaIndex; the user's choice comes back through onItemSelected.
        DialogFragment areaCodeDialog = WheelViewDialog.newInstance(this, SelectedAreaDialog.TYPE_CITY, areaCodeList, selectedAreaIndex);
        areaCodeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        areaCodeDialog.show(getSupportFragmentManager(), "PersonalInformationActivity");
    }

    @Override
    public void onItemSelected(String itemStr, int currentPosition) {
        selectedAreaIndex = currentPosition;
        // Entries are built as "+" followed by the code, so dropping the first character leaves
        // the digits: "+44" gives "44".
        countryCode = itemStr.substring(1);
        tvPhoneTitle.setText(itemStr);
    }

    /**
     * Dispatches on the result code, not the request code. Result 1 retries the pending WeChat
     * login or else the form login. Result 16 with data fills account mode from registration and
     * logs in straight away.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (wxLoginPending) {
                loginByWechat();
            } else {
                submitLogin();
            }

        } else if (resultCode == 16) {
            //注册的时候 自动登录
            if (data != null) {
                // Filters also apply to setText, so the switch to account mode must come first;
                // otherwise the password would be cut to the 4-character code limit. cacheInputs
                // then makes sure submitLogin sees the new text.
                loginMode = 0;
                tvAccountLogin.setText(getString(R.string.s_code_login));
                updateLoginModeUi();
                etInputPhone.setText(data.getStringExtra("phone"));
                etInputPwd.setText(data.getStringExtra("pwd"));
                ivTAgreement.setSelected(true);
                cacheInputs();
                submitLogin();
            }
        }
    }

    private void cacheInputs() {
        phoneNumber = etInputPhone.getText().toString();
        verifyCode = etInputPwd.getText().toString();
    }


    /**
     * Sends the phone number with its country code and any captcha pair; the success response
     * starts the 59-second countdown.
     */
    private void requestPhoneCode() {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        presenter.postData("api/phone_code/get_login_phone_code.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("country_code", countryCode)
                        .put("phone", phoneNumber)
                        .put("randstr", captchaRandStr)
                        .put("ticket", captchaTicket)
                        .build(), BaseVo.class);
    }

    /**
     * 请求登录配置
     * @param type 0 获取验证码，1 账号登录
     */
    private void requestLoginConfig(int type) {
        // Stores the follow-up mode before the request, so the response, the captcha callback or
        // the error path can each tell whether to request a code or to log in.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.s_enter_phone));
            return;
        }
        loginConfigMode = type;
        presenter.postData("api/user/get_login_config.html", new CategoryRequest().build(), null, GraphicalVo.class);
    }

    private void requestAppConfigs() {
        presenter.postData("api/v190.common/get_app_configs.html", new CategoryRequest().build(), null, ConfigsVo.class);
    }

    private void enterMainOrFinish() {
        // Opens MainActivity only when configs have shop_mode 1; in every case this screen
        // finishes.
        if (appConfigs != null && appConfigs.shop_mode == 1){
            startActivity(MainActivity.createMainIntent(mActivity));
        }
        finish();
    }

    private void requestAreaCodes() {
        presenter.postData("api/country_phone_code/get_country_phone_code.html", new CategoryRequest().build(), new ParamsBuilder().build(), AreaCodeVo.class);
    }

    private void submitUserActive() {
        presenter.postData("api/common/submit_user_active.html", new CategoryRequest().build(), new ParamsBuilder().build(), BaseVo.class);
    }


    private void loadGroupMembers(String groupID) {
        WrapperApplication.getV2TIMManager();
        // Keeps face URLs of at most the first 9 members returned, e.g. 12 members give 9 URLs and
        // 5 give 5, and stores them for the group.
        V2TIMManager.getGroupManager().getGroupMemberList(groupID, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfoList = result.getMemberInfoList();
                List<String> faceUrlList = new ArrayList<>();
                int uploadNum = 9;
                if (v2TIMGroupMemberFullInfoList.size() <= uploadNum) {
                    uploadNum = v2TIMGroupMemberFullInfoList.size();
                } else {
                    uploadNum = 9;
                }
                for (int i = 0; i < uploadNum; i++) {
                    faceUrlList.add(v2TIMGroupMemberFullInfoList.get(i).getFaceUrl());
                }
                DatabaseUtils.updateGroupUrls(groupID, faceUrlList);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("dbgim", "获取群成员失败" + code + desc);
            }
        });
    }

    private void loadJoinedGroups() {
        WrapperApplication.getV2TIMManager();
        // Saves each joined group's id and name locally, then requests member avatars for every
        // group in the list.
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> list) {
                Log.i("dbgim", "获取群组成功" + list.size());
                List<GroupInfoVo> groupInfoVoList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    GroupInfoVo groupInfoVo = new GroupInfoVo();
                    groupInfoVo.groupId = list.get(i).getGroupID();
                    groupInfoVo.groupName = list.get(i).getGroupName();
                    groupInfoVoList.add(groupInfoVo);
                    //插入数据库
                    DatabaseUtils.saveGroup(groupInfoVo);
                }
                for (int i = 0; i < groupInfoVoList.size(); i++) {
                    loadGroupMembers(groupInfoVoList.get(i).groupId);
                }


            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.i("dbgim", "获取群组失败" + errorCode + errorMessage);
            }
        });
    }

    /**
     * The user id comes from the member stored by the login response, so this must run after it;
     * the UI kit config receives id and signature before the IM login call.
     */
    private void imLogin(String sig) {
        String userId = WrapperApplication.getMember().user_id;

        V2TIMManager v2TIMManager = WrapperApplication.getV2TIMManager();
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserId(userId);
        TUIKitConfigs.getConfigs().getGeneralConfig().setUsers_id(userId);
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserSig(sig);


        v2TIMManager.login(userId, sig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // On success the signature is cached, groups and recall cleanup are loaded, and
                // modifySelfProfile finally leaves the screen.
                EventBus.getDefault().post(new ImEvent(26));
                CacheStore.put("im_user_sig", sig);
                Log.i("dbgim", "登录成功, ");
                loadJoinedGroups();
                setResult(8);
                modifySelfProfile();
                showToast(getString(R.string.s_Login_successful));
                // Call setup is initialized only when the UI kit config supports audio/video
                // calls.
                if (TUIKitConfigs.getConfigs().getGeneralConfig().isSupportAVCall()) {
                    UserModel userModel = new UserModel();
                    userModel.userId = userId;
                    userModel.userSig = sig;
                    ProfileManager.getInstance().setUserModel(userModel);
                    AVCallManager.getInstance().init(WrapperApplication.getConfigs().im_sdkappid, userId, sig);

                }

                TUIKitImpl.loginTUIKitLive(
                        TUIKitConfigs.getConfigs().getGeneralConfig().getSDKAppId(),
                        userId,
                        sig
                );
                loadClearSendMsgList();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("dbgim", "登录失败, errCode = " + code + ", errInfo = " + desc);
                // Failure discards the stored member and the cached signature and posts a
                // failed-login event, leaving the user on this screen.
                setResult(8);
                WrapperApplication.setMember(null);
                EventBus.getDefault().post(new LoginSuccessEvent(false));
                CacheStore.put("im_user_sig", "");
                showToast("登录失败");
            }
        });

    }

    private void requestUserSig() {
        presenter.postData("api/im/get_usersig.html", new CategoryRequest().build(), null, UserSigVo.class);
    }

    private void requestToken() {
        presenter.postData("api/tokens/get_token.html", new CategoryRequest().build(), null, BaseVo.class);
    }

    /**
     * First of three WeChat OAuth steps: the code is exchanged for tokens, the refresh token is
     * used next, and the resulting access token and openid fetch the user profile. Each response
     * in showContentView starts the next step.
     */
    private void requestWxAccessToken(String code) {
        presenter.postData("sns/oauth2/access_token", new ParamsBuilder()
                .put("appid", AppConfig.wechatAppId)
                .put("secret", AppConfig.wechatAppSecret)
                .put("code", code)
                .put("grant_type", "authorization_code")
                .build(), WxAccessTokenVo.class);
    }

    private void requestWxRefreshToken(WxAccessTokenVo vo) {
        presenter.postData("sns/oauth2/refresh_token", new ParamsBuilder()
                .put("appid", AppConfig.wechatAppId)
                .put("grant_type", "refresh_token")
                .put("refresh_token", vo.refresh_token)
                .build(), WxRefreshTokenVo.class);
    }

    private void requestWxUserInfo(WxRefreshTokenVo vo) {
        presenter.postData("sns/userinfo", new ParamsBuilder()
                .put("appid", AppConfig.wechatAppId)
                .put("access_token", vo.access_token)
                .put("openid", vo.openid)
                .build(), WxUserInfoVo.class);
    }

    /**
     * The relative path is appended to developBaseUrl, e.g.
     * "mobile/aboutus/app_user_agreement.html" becomes that base followed by the path.
     */
    private void openWebPage(String title, String url) {
        WebParameterVo webParameterVo = new WebParameterVo();
        webParameterVo.title = title;
        webParameterVo.loadUrl = String.format("%1$s%2$s", AppConfig.developBaseUrl, url);
        startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 3));
    }


    @Override
    public void onSuccess(String randstr, String ticket) {
        // The captcha passed: stores the pair and continues with whichever step loginConfigMode
        // chose.
        captchaRandStr = randstr;
        captchaTicket = ticket;
        if (loginConfigMode == 0) {
            requestPhoneCode();
        } else {
            loginByAccount();
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onBackPressedSupport() {
        // In shop mode without a member, leaving takes two presses within 1500 ms. backPressTimes
        // shifts left and records now, then the older press is compared: presses at 10000 and
        // 11000 ms leave, since 10000 > 9500, while a lone press only shows a toast.
        if (appConfigs != null && appConfigs.shop_mode == 1 && !WrapperApplication.hasMember()) {
            System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
            backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
            if (backPressTimes[0] > (SystemClock.uptimeMillis() - 1500L)) {
                super.onBackPressedSupport();
            } else {
                showToast(getString(R.string.s_exit_application));
            }
        } else if (openMainActivity) {
            // When the screen was opened with the main-activity flag, back opens MainActivity
            // instead of leaving, and the flag is cleared so the next back press follows the other
            // branches.
            startActivity(MainActivity.createMainIntent(mActivity));
            openMainActivity = false;
        } else {
            if (WrapperApplication.hasMember()) {//如果登陆过了   直接关
                super.onBackPressedSupport();
            } else {//没有登陆
                if (appConfigs != null && appConfigs.shop_mode == 1) {
                    System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
                    backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
                    if (backPressTimes[0] > (SystemClock.uptimeMillis() - 1500L)) {
                        super.onBackPressedSupport();
                    } else {
                        showToast(getString(R.string.s_exit_application));
                    }
                } else {
                    // Outside shop mode, leaving without logging in posts a failed-login event
                    // before closing.
                    EventBus.getDefault().post(new LoginSuccessEvent(false));
                    finish();
                }

            }
        }
    }


    @Subscribe
    public void onWxEvent(ValueHolder event) {
        // event.text carries the WeChat authorization code, which starts the OAuth chain.
        requestWxAccessToken(event.text);
    }

    @Override
    public void onResume() {
        super.onResume();
        //做一个跳转
        Log.i("dbglogin", "login11111");
        // Leaves the screen when an IM signature is already held, e.g. when the user returns to it
        // after logging in.
        if (WrapperApplication.hasImSig()) {
            enterMainOrFinish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in initView.
        unregisterReceiver(wxRefreshReceiver);
        // Drops pending countdown messages so no tick runs against this destroyed activity's
        // views.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Code 10001 opens mobile binding with the WeChat profile under request code 1; a result
        // code 1 from it retries the login in onActivityResult.
        if (result.getCode() == 10001) {
            startActivityForResult(BindingMobileSecondActivity.createIntent(mActivity, wxUserInfo), 1);
        } else if (result.getMessage().contains("api/user/get_login_config.html")) {
            // If the login-config request fails, the flow goes on as if no captcha were required.
            if (loginConfigMode == 0) {
                requestPhoneCode();
            } else {
                loginByAccount();
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Each branch is picked by URL substring, so a new endpoint whose path contains an
        // existing one would be routed to the wrong branch.
        if (url.contains("api/user/get_login_config.html")) {//验证是否需要图形验证码
            GraphicalVo resultVo = (GraphicalVo) vo;
            // is_open equal to 1 means a captcha must be solved first; the dialog's onSuccess then
            // continues the flow.
            if (resultVo.is_open == 1) {
                showVerificationDialog();
            } else {
                if (loginConfigMode == 0) {
                    requestPhoneCode();
                } else {
                    loginByAccount();
                }
            }


        } else if (url.contains("api/phone_code/get_login_phone_code.html")) {
            showToast(getString(R.string.s_verification));
            // Starts the countdown at 59 seconds.
            countdownHandler.sendEmptyMessage(59);
            //登录请求
        } else if (url.contains("api/user/login.html")) {
            MemberVo memberVo = (MemberVo) vo;//登录完成
            // The member is stored before the IM login reads it, and handleUserSwitch reads the
            // previous user id before overwriting it. The phone number is then saved as
            // historical_account so initView can prefill it next time.
            WrapperApplication.setMember(memberVo);//设置为加载好的vo

            handleUserSwitch(WrapperApplication.getDefaultMmkv().decodeString("user_id_s"), memberVo.user_id);
            //将手机号放到记录里
            WrapperApplication.getDefaultMmkv().encode("historical_account", phoneNumber);


            EventBus.getDefault().post(new LoginSuccessEvent(true));
            requestToken();
            updateUmToken();//提交友盟推送
            // With IM off or configs unknown, MainActivity opens now; otherwise the user-signature
            // request leads on to imLogin.
            if (appConfigs == null || appConfigs.im_open_status == 0) {
                startActivity(MainActivity.createMainIntent(mActivity));
            } else {
                requestUserSig();
            }
        } else if (url.contains("api/tokens/get_token.html")) {
            // Stores the returned token under "Token", then reloads app configs.
            PrefsHelper.put(mActivity, "Token", vo.dataStr);
            requestAppConfigs();
        } else if (url.contains("api/v190.common/get_app_configs.html")) {
            // Configs fetched after the token replace the stored ones; a pending openMainActivity
            // request is served here.
            applyAppConfigs((ConfigsVo) vo);
            if (openMainActivity) {
                startActivity(MainActivity.createMainIntent(mActivity));
                openMainActivity = false;
            }
        } else if (url.contains("api/country_phone_code/get_country_phone_code.html")) {
            AreaCodeVo areaCodeVo = (AreaCodeVo) vo;//找出国家 区号
            // Entries are appended on each load; the request only runs while the list is empty.
            for (int i = 0; i < areaCodeVo.data.size(); i++) {
                areaCodeList.add(String.format("+%1$s", areaCodeVo.data.get(i).phone_code));
            }
            showAreaCodeDialog();
        } else if (url.contains("api/common/update_um_token.html")) {
            Log.i("dbg", "device 成功");
        } else if (url.contains("sns/oauth2/access_token")) {
            requestWxRefreshToken((WxAccessTokenVo) vo);
        } else if (url.contains("sns/oauth2/refresh_token")) {
            requestWxUserInfo((WxRefreshTokenVo) vo);
        } else if (url.contains("sns/userinfo")) {
            wxUserInfo = ((WxUserInfoVo) vo);
            loginByWechat();
        } else if (url.contains("api/im/get_usersig.html")) {
            UserSigVo userSigVo = (UserSigVo) vo;
            imLogin(userSigVo.usersig);
        } else if (url.contains("api/common/submit_user_active.html")) {
            //服务器说活跃了
            kvStore.encode("this_active_time", System.currentTimeMillis());
            // Records the local active time after the server has accepted the activity report.
            kvStore.encode("this_active_time_ok", true);

        } else if (url.contains("api/im/get_clear_send_msg_list.html")) {
            final C2CHistoryMessageListVo messageListVo = (C2CHistoryMessageListVo) vo;
            //开始进行处理
            Log.i("dbgcc", "111   " + (messageListVo.data == null ? 0 : messageListVo.data.size()));

            // No recall records means nothing to clean up; otherwise one history-scan chain starts
            // for each record, each from the newest message.
            if (messageListVo.data == null || messageListVo.data.size() == 0) {
                return;
            } else {
                for (int i = 0; i < messageListVo.data.size(); i++) {
                    loadC2cHistory(messageListVo.data.get(i), null);
                }
            }

        }
    }
}
