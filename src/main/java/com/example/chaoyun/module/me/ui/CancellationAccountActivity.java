/*
 * Lets the signed-in user delete their account. Tapping the agreement row opens the agreement page
 * in WebViewActivity, and tapping the cancel button opens a dialog that asks for an SMS code. In
 * that dialog, the send button posts a code request and the confirm button posts the deletion with
 * the typed code, both through the presenter. Replies come back to showContentView: the code reply
 * starts the countdown on timerHandler, and the deletion reply clears the stored user, posts a
 * logged-out event, logs out of the IM manager and finishes with result 35. sendPhoneView and
 * sendCodeView are only assigned by the dialog, so they stay null until it has been shown once.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.media.cache.GpsChecker;

import app.core.AppConfig;
import com.example.chaoyun.util.CacheStore;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import org.greenrobot.eventbus.EventBus;

import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import me.winds.widget.usage.TitleView;

/**
 * Describe： 注销账号
 */
public class CancellationAccountActivity extends WrapperMvpActivity<CommonPresenter> {

    /**
     * Assigned in the dialog's help callback, and each newly opened dialog replaces them with its
     * own views, so the countdown and the code reply always write to the latest dialog.
     */
    private TextView sendPhoneView;
    private TextView sendCodeView;

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

        titleView.setTitle(getString(R.string.s_account_security));

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_cancellation_account;
    }

    /**
     * Worked example: showContentView sends 59, so 59 is shown at once, then 58 after one second,
     * and so on down to 1. The message with 0 then arrives about 59 seconds after the first and
     * restores the button. The field is nulled in onDestroy.
     */
    Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {

            //msg.what为剩余秒数，每秒发送下一个Message并刷新按钮文字，归零后恢复可点击
            if (msg.what <= 0) {
                sendCodeView.setText(getString(com.example.chaoyun.R.string.s_get_code));
                // Drops any other queued ticks as well, so if two countdowns were running, both
                // end when the first reaches zero.
                timerHandler.removeCallbacksAndMessages(null);
                sendCodeView.setEnabled(true);
            } else {
                sendCodeView.setText(String.format(getString(com.example.chaoyun.R.string.s_reacquire), String.valueOf(msg.what)));
                // The pre-decrement means the next message carries one less than the number just
                // shown.
                timerHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                sendCodeView.setEnabled(false);
            }
        }
    };

    @OnClick({com.example.chaoyun.R.id.ll_zhuxiaoxieyi, com.example.chaoyun.R.id.tv_zhuxiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.example.chaoyun.R.id.ll_zhuxiaoxieyi:
                WebParameterVo parameterVo = new WebParameterVo();
                parameterVo.title = getString(com.example.chaoyun.R.string.s_logout_agreement_s);
                // The URL is AppConfig.developBaseUrl with the relative path appended directly, so
                // the base must end with a slash for the two to join into a valid path.
                parameterVo.loadUrl = String.format("%1$s%2$s", AppConfig.developBaseUrl, "mobile/user/destory_account_agreement.html");
                startActivity(WebViewActivity.createIntent(mActivity,parameterVo,3));
                break;
            case com.example.chaoyun.R.id.tv_zhuxiao:
                showVerificationDialog();
                break;

        }
    }

    /**
     * 注销账号
     *
     * @param authCode
     */
    private void destroyAccount(String authCode) {
        // Empty input shows a toast and sends no request; a non-empty code is sent exactly as
        // typed, with no local format check.
        if (TextUtils.isEmpty(authCode)) {
            showToast(getString(R.string.s_please_enter_verification_code));
            return;
        }

        // Sends the stored user's id and phone together with the typed code as phone_code; the
        // reply is recognised in showContentView by this path appearing in its url.
        presenter.postData("api/user/destory_account.html", new CategoryRequest().build()
                , new ParamsBuilder()
                        .put("user_id", WrapperApplication.getUserInfo().user_id)
                        .put("phone", WrapperApplication.getUserInfo().phone)
                        .put("phone_code", authCode)
                        .build()
                , BaseVo.class);
    }

    /**
     * Returns a plain intent with no extras; a caller that starts it for result receives 35 once
     * the account is deleted.
     */
    public static Intent getStartIntent(Context context) {

        return new Intent(context, CancellationAccountActivity.class);
    }

    /**
     * 获取注销账号验证码
     */
    private void fetchPhoneCode() {
        // Uses the stored user's country code and phone. The send button stays enabled until the
        // reply starts the countdown in showContentView.
        presenter.postData("api/phone_code/get_destory_phone_code.html", new CategoryRequest().build()
                , new ParamsBuilder()
                        .put("country_code", WrapperApplication.getUserInfo().country_code)
                        .put("phone", WrapperApplication.getUserInfo().phone)
                        .build()
                , BaseVo.class);
    }

    private void showVerificationDialog() {
        // A new anonymous dialog is built on every tap; its three overrides supply the layout,
        // bind the views into the activity's fields, and set the size.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_code;
            }

            @Override
            public void help(ViewHelper2 helper) {

                sendPhoneView = helper.getView(R.id.tv_send_phone);
                sendCodeView = helper.getView(R.id.vp_tv_send_code);

                // Shows the masked number before any code has been sent; showContentView writes
                // the same text again when the code reply arrives.
                sendPhoneView.setText(String.format(getString(R.string.s_number_sent), GpsChecker.maskPhone(WrapperApplication.getUserInfo().phone)));

                EditText codeInput = helper.getView(R.id.et_input_yzm);
                // One listener serves the three ids passed after it. Close also stops the
                // countdown, because sendCodeView is reassigned by the next dialog and leftover
                // ticks would otherwise update that new button.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_close:
                                timerHandler.removeCallbacksAndMessages(null);
                                dismiss();
                                break;
                            case R.id.vp_tv_send_code:
                                fetchPhoneCode();
                                break;
                            case R.id.tv_confirm_code:
                                destroyAccount(codeInput.getText().toString());
                                break;
                        }
                    }
                }, R.id.iv_close, R.id.vp_tv_send_code, R.id.tv_confirm_code);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Width and height come from DimenUtils.scaleWidth(650) and scaleHeight(500), and
                // the dialog is centred on screen.
                super.setDialogParams(dialog, DimenUtils.scaleWidth(650), DimenUtils.scaleHeight(500), Gravity.CENTER);
            }
        }.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the handler no longer touches the views once the activity is
        // gone; the field is null from this point on.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies are told apart by looking for the request path inside url.
        if (url.contains("api/phone_code/get_destory_phone_code.html")) {
            sendPhoneView.setText(String.format(getString(com.example.chaoyun.R.string.s_number_sent), GpsChecker.maskPhone(WrapperApplication.getUserInfo().phone)));
            // Starts the countdown at 59; timerHandler then reposts itself once per second.
            timerHandler.sendEmptyMessage(59);
        } else if (url.contains("api/user/destory_account.html")) {
            showToast(getString(R.string.s_cancellation_success));
            // The stored user is cleared before the event is posted, so subscribers that read it
            // during the post find no user.
            WrapperApplication.setUserInfo(null);
            EventBus.getDefault().post(new LoginSuccessEvent(false));
            // Empties the cached IM signature kept under the key im_user_sig.
            CacheStore.put("im_user_sig", "");
            // The IM logout runs asynchronously; its outcome is only logged and does not hold back
            // setResult or finish.
            WrapperApplication.getV2TIMManager().logout(new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "退出失败, " + code + desc);

                }

                @Override
                public void onSuccess() {

                    Log.i("zhbim", "退出成功, ");

                }
            });
            // Result code 35 tells a caller that started this screen for result that the account
            // was deleted.
            setResult(35);
            finish();
        }
    }
}
