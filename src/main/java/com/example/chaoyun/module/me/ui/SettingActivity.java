/*
 * Settings screen for the signed-in user: it shows the masked phone, the app code, the current
 * language and an optional service number, and opens related screens from one click handler. On
 * load it fetches the IM enhance config and stores it in WrapperApplication. Logout is a chain: a
 * prompt dialog posts the push-token unbind request, and its success in showContentView clears the
 * member and logs out of IM. Clearing chat records first deletes local messages, then deletes IM
 * conversations asynchronously. The shared deletedConversationCount field tracks those deletions
 * until all have reported back.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import com.example.chaoyun.util.CacheStore;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.orderdb.PromptDialog;

import app.media.cache.GpsChecker;
import app.greendao.helper.DatabaseUtils;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.me.ui.wallet.AccountSecurityActivity;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;

import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * 设置页面
 */
public class SettingActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.tv_user_phone)
    public TextView tvUserPhone;
    @BindView(R.id.tv_app_code)
    public TextView tvAppCode;
    @BindView(R.id.ll_phone_call)
    public LinearLayout llPhoneCall;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    @BindView(R.id.ll_clear_records)
    public LinearLayout ll_clear_records;
    @BindView(R.id.tv_language)
    public TextView tvLanguage;

    @BindView(R.id.ll_privacy_settings)
    public LinearLayout ll_privacy_settings;


    /**
     * Set only in showLogoutDialog, which is the only path that sends the unbind request, so it is
     * non-null when showContentView dismisses it.
     */
    public PromptDialog logoutDialog;
    /**
     * Built lazily on first use and then reused, unlike the clear-records dialog, which is rebuilt
     * on each tap.
     */
    public BaseDialog clearCacheDialog;
    /**
     * Read again by the phone-call click and the logout success, so it must be loaded here in
     * initView.
     */
    public ConfigsVo configs;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState,
                            TitleView toolbar,
                            Intent intent) {
        toolbar.setTitle(getString(R.string.s_settings));
        tvUserPhone.setText(GpsChecker.maskPhone(WrapperApplication.getMember().phone));
        tvAppCode.setText("1.9.7.2");
        configs = WrapperApplication.getConfigs();
        // The call row is only made visible when a service number exists; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(configs.customer_service)) {
            llPhoneCall.setVisibility(View.VISIBLE);
            tvPhone.setText(configs.customer_service);
        }
        tvLanguage.setText(GpsChecker.currentLanguageName());
        UserInfoVo userInfoVo = WrapperApplication.getUserInfo();
        // The clear-records row is shown only when the user info flag equals 1; any other value
        // hides it with GONE.
        ll_clear_records.setVisibility(userInfoVo.im_clear_all_msg_open == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        initData();
        // Passes false to the presenter's setNeedDialog before posting the enhance-config request.
        requestEnhanceConfig(false);
    }

    private void requestEnhanceConfig(boolean boo) {
        presenter.setNeedDialog(boo);
        presenter.postData("api/im/get_enhance_config.html", new CategoryRequest().build(), null, EnhanceConfigVo.class);
    }

    private void initData() {
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_setting;
    }

    /**
     * Responses are routed by URL substring, so each request this screen posts needs its own
     * branch here.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/common/update_um_token.html")) {
            // Runs only after the server accepts the unbind. It clears the member, tells listeners
            // with LoginSuccessEvent(false) and blanks the cached IM signature before the IM
            // logout.
            WrapperApplication.setMember(null);
            EventBus.getDefault().post(new LoginSuccessEvent(false));
            // IM 退出登录
            CacheStore.put("im_user_sig", "");
            WrapperApplication.getV2TIMManager().logout(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Log.i("zhbim", "退出成功, ");
                    WrapperApplication.getDefaultMmkv().encode("conversation_last_time", "");
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "退出失败, " + code + desc);
                }
            });
            // The screen finishes right away and does not wait for the IM logout callback. The
            // conversation timestamp is only cleared if that logout succeeds.
            logoutDialog.dismiss();
            if (configs.shop_mode == 1) {
                setResult(3);
            }
            finish();
        } else if (url.contains("api/im/get_enhance_config.html")) {
            // The cast relies on requestEnhanceConfig having asked for EnhanceConfigVo.class.
            EnhanceConfigVo enhanceConfig = (EnhanceConfigVo) vo;
            WrapperApplication.setEnhanceConfig(enhanceConfig);
        }
    }

    /**
     * Request code 1 comes from the personal-information screen, and this screen then reports
     * result 1 whatever that screen returned. Any other request finishes this screen when the
     * result code is 35.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            setResult(1);
        } else if (resultCode == 35) {
            finish();
        }
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        // Returns early on a null result or an empty message, so the message checks below never
        // see null.
        if (result == null || TextUtils.isEmpty(result.getMessage())) return;
        String message = result.getMessage();
        if (message.contains("api/common/update_um_token.html")) {
        }
    }

    @OnClick({R.id.ll_personal_information, R.id.ll_account_security, R.id.ll_privacy_settings, R.id.tv_log_out,
            R.id.ll_about_app, R.id.ll_clear_cache, R.id.ll_language, R.id.ll_phone_call, R.id.ll_clear_records})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_personal_information:
                // Request code 1 is matched in onActivityResult to pass result 1 back to this
                // screen's caller.
                startActivityForResult(PersonalInformationActivity.createIntent(mActivity), 1);
                break;
            case R.id.ll_account_security:
                // Request code 35 here is separate from the resultCode 35 check in
                // onActivityResult, which finishes this screen.
                startActivityForResult(AccountSecurityActivity.getStartIntent(mActivity), 35);
                break;
            case R.id.ll_privacy_settings:
                startActivity(PrivacySettingsActivity.createIntent(mActivity));
                break;
            case R.id.tv_log_out:
                showLogoutDialog();
                break;
            case R.id.ll_about_app:
                startActivity(AboutAppActivity.createIntent(mActivity));
                break;
            case R.id.ll_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.ll_language:
                // After a choice the language screen then opens the main screen instead of login.
                startActivity(SelectedLanguageActivity.newIntent(mActivity, SelectedLanguageActivity.TYPE_FROM_SETTINGS));
                break;
            case R.id.ll_phone_call:
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + configs.customer_service));
                startActivity(intent);
                break;

            case R.id.ll_clear_records:
                showClearRecordsDialog();
                break;
        }
    }

    /**
     * A new PromptDialog is built on each tap. Only the commit button is wired here, and it sends
     * the unbind request.
     */
    private void showLogoutDialog() {
        logoutDialog = new PromptDialog(mActivity);
        logoutDialog.setHelperCallback(new BaseDialog.HelperCallback() {
            @Override
            public void help(Dialog dialog, ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 退出请求
                        unbindPushToken();
                    }
                }, R.id.tv_commit);
            }
        }).show();
    }

    /**
     * Shared counter for the asynchronous conversation deletes. startClearConversations resets it
     * before each batch.
     */
    public int deletedConversationCount;

    private void showClearRecordsDialog() {
        BaseDialog baseDialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_clear_records;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.tv_cancel) {
                            dismiss();
                        } else if (viewId == R.id.tv_clear_records) {
                            // 清除本地 聊天记录
                            List<MessageDataBean> messageDataBeans = DatabaseUtils.getMessages();
                            // Local message rows are deleted one id at a time before the IM
                            // conversations are touched. ImEvent(24) is then posted once now and
                            // again when all conversation deletes have reported back.
                            for (int j = 0; j < messageDataBeans.size(); j++) {
                                DatabaseUtils.deleteMessage(messageDataBeans.get(j).id);
                            }
                            EventBus.getDefault().post(new ImEvent(24));
                            // Only starts the asynchronous work. The dialog is dismissed at once,
                            // and the success toast comes later from the delete callbacks.
                            startClearConversations(); // 清理
                            dismiss();
                        }
                    }
                }, R.id.tv_clear_records, R.id.tv_cancel);
            }
        };
        baseDialog.show();
    }

    private void startClearConversations() {
        // Asks for one page from offset 0 with at most 500 conversations. The size of that page
        // becomes the target count for each delete.
        WrapperApplication.getV2TIMManager().getConversationManager().getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Log.i("zhbim", "getConversationList onSuccess");
                final List<V2TIMConversation> conversations = v2TIMConversationResult.getConversationList();
                // Reset before any delete is issued, so results from an earlier batch are not
                // counted.
                deletedConversationCount = 0;
                for (int i = 0; i < conversations.size(); i++) {
                    deleteConversationWithCount(conversations.size(), conversations.get(i).getConversationID());
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "getConversationList  err code = " + code + ", desc = " + desc);
            }
        });

    }

    /**
     * count is the batch size, and every callback bumps the shared counter. With an empty list no
     * delete runs, so no toast or event follows.
     */
    private void deleteConversationWithCount(int count, String id) {
        WrapperApplication.getV2TIMManager().getConversationManager().deleteConversation(id, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbim", "删除会画 成功");
                deletedConversationCount++;
                // The toast and event fire on the success that brings the counter up to count. For
                // example, with 3 conversations the third callback raises it to 3, and if that
                // callback is a success it fires.
                if (deletedConversationCount >= count) {
                    showEmptyResultToast(getString(R.string.s_empty_success));
                    // 删除完成 清理会话成功
                    EventBus.getDefault().post(new ImEvent(24));
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "删除会画 失败" + code + desc);
                // Failures also count toward the batch, so one failed delete does not keep the
                // counter below count.
                deletedConversationCount++;
            }
        });
    }

    private void showEmptyResultToast(String message) {
        showToast(message);
    }

    private void unbindPushToken() {
        // Sends the device push token with system "android". The response comes back in
        // showContentView under this same URL.
        presenter.postData("api/common/update_um_token.html", new CategoryRequest().build(),
                new ParamsBuilder().withDefaults()
                        .put("system", "android")
                        .put("um_token", WrapperApplication.getDeviceToken())
                        .build(),
                BaseVo.class);
    }

    //清空缓存对话框
    private void showClearCacheDialog() {
        // Built only on the first call. Later calls show the same instance again.
        if (clearCacheDialog == null) {
            clearCacheDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_clear_cache;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int viewId = v.getId();
                            if (viewId == R.id.tv_cancel) {
                                dismiss();
                            } else if (viewId == R.id.tv_clear_information) {
                                // This branch only shows the success text and closes the dialog.
                                // The handler does nothing else.
                                showToastMessage(getString(R.string.s_clear_success));
                                dismiss();
                            }
                        }
                    }, R.id.tv_clear_information, R.id.tv_cancel);
                }
            };
        }
        clearCacheDialog.show();
    }

    private void showToastMessage(String message) {
        showToast(message);
    }
}
