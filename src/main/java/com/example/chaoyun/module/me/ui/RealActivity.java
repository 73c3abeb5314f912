/*
 * Drives real-name verification from an auth status passed in the intent. Loading first fetches
 * the auth pay info; when the status is not 2 afterwards, it also fetches user info, and the
 * server's auth_status picks the outcome. Status 0 shows the not-open notice. Status 1 opens
 * RealShowDataActivity and finishes. Status 3 offers certification, status 2 polls again, and
 * status 4 toasts and finishes. The pay button starts payment or data entry, and their results
 * either reload the state or finish with result 21. When the MMKV flag "rotation" is true, a
 * status-2 load instead polls user info behind a loading dialog, and back is blocked.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.MoneyFormatter;
import app.media.cache.ResourceUtils;
import app.base.kit.tools.DrawableBuilder;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.wallet.PayTypeActivityV2;
import com.example.chaoyun.module.me.vo.AuthPayInfoVo;
import com.example.chaoyun.module.me.vo.UserInfoIdVo;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

public class RealActivity extends WrapperStatusActivity<CommonPresenter> {

    /**
     * Result code accepted from the payment screen; onActivityResult also accepts 21 from data
     * entry.
     */
    public static final int RESP_OK = 1;

    @BindView(R.id.tv_start_pay)
    public BaseTextView tvStartPay;
    @BindView(R.id.tv_did_not_open)
    public TextView tvDidNotOpen;
    public BaseDialog loadingDialog;
    public AuthPayInfoVo payInfo;
    /**
     * Decides both the pay button's action and the loading path; it is set from the intent, then
     * forced to 3 for a free check, then overwritten by the server's auth_status.
     */
    public int authStatus;
    /**
     * When it is 1, a successful child result also marks the cached user info as auth_status 1
     * before finishing.
     */
    public int type;
    /**
     * Leaves type unset, so initView reads it as 0.
     */
    public static Intent createAuthStatusIntent(Context context,int authStatus) {
        return new Intent(context, RealActivity.class)
                .putExtra("auth_status",authStatus)

                ;
    }

    public static Intent createAuthStatusTypeIntent(Context context, int authStatus, int type) {
        return new Intent(context, RealActivity.class)
                .putExtra("auth_status", authStatus)
                .putExtra("type", type);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity context.
     */
    public static void start(Context context, int authStatus) {
        Intent intent = new Intent();
        intent.setClass(context, RealActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auth_status", authStatus);
        context.startActivity(intent);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        refreshAuthState();
    }

    /**
     * Status 2 with the rotation flag set goes straight to polling user info; every other case
     * loads the pay info with a progress dialog.
     */
    private void refreshAuthState(){
        if(authStatus==2){
            if(WrapperApplication.getDefaultMmkv().decodeBool("rotation")){
                showLoading();
                scheduleUserInfoPoll();
            }else {
                presenter.setNeedDialog(true);
                presenter.postData(
                        "api/user_auth/get_auth_pay_info",
                        new CategoryRequest().build(),
                        new ParamsBuilder().build(), AuthPayInfoVo.class);
            }
        }else {
            presenter.setNeedDialog(true);
            presenter.postData(
                    "api/user_auth/get_auth_pay_info",
                    new CategoryRequest().build(),
                    new ParamsBuilder().build(), AuthPayInfoVo.class);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 and 21 are treated alike whatever the request code. Under status 2 the
        // state is reloaded; otherwise 21 is passed back to the caller and the screen closes.
        if (resultCode == RESP_OK||resultCode==21) {
            if(authStatus==2){
                refreshAuthState();
            }else {
                setResult(21);
                if(type==1){
                    UserInfoVo userInfo = WrapperApplication.getUserInfo();
                    userInfo.auth_status=1;
                    WrapperApplication.setUserInfo(userInfo);
                }
                finish();
            }
        }

    }

    @Override
    public void onBackPressedSupport() {
        // While rotation is true, back presses are ignored, so polling cannot be left this way.
        boolean rotation = WrapperApplication.getDefaultMmkv().decodeBool("rotation");
        if(!rotation){
            super.onBackPressedSupport();
        }

    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if(url.contains("api/user_auth/get_auth_pay_info")){
            this.payInfo = (AuthPayInfoVo) vo;
            tvStartPay.setText(getString(R.string.s_payment_pay)+MoneyFormatter.format(payInfo.pay_money));
            tvStartPay.setVisibility(View.VISIBLE);
            // A price of zero or less means nothing to pay: the status becomes 3, which also makes
            // the check below fetch user info.
            if(payInfo.pay_money<=0.0){
                authStatus=3;
                tvStartPay.setText(getString(R.string.s_to_certification));
            }
            if(authStatus!=2){
                presenter.setNeedDialog(false);
                presenter.postData(
                        "api/user/get_user_info",
                        new CategoryRequest().build(),
                        new ParamsBuilder().build(), UserInfoIdVo.class);
            }
        }else if(url.contains("api/user/get_user_info")){
            UserInfoIdVo baseVo1 = (UserInfoIdVo) vo;
            // The server's value replaces the local status; values with no case below change
            // nothing on screen.
            authStatus = baseVo1.auth_status;

            switch (authStatus){
                case 0:
                    tvStartPay.setVisibility(View.GONE);
                    tvDidNotOpen.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Clears the flag before leaving so that back works again and the next load
                    // does not poll.
                    WrapperApplication.getDefaultMmkv().encode("rotation",false);
                    startActivity(RealShowDataActivity.createIntent(mActivity));
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    finish();
                    break;
                case 3:
                    WrapperApplication.getDefaultMmkv().encode("rotation",false);
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                    }
                    tvStartPay.setText(getString(R.string.s_to_certification));
                    tvStartPay.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    scheduleUserInfoPoll();
                    break;
                case 4:
                    showToast(getString(R.string.s_verification_progress));
                    finish();
                    break;
            }

        }
    }
    /**
     * Counts polls that have run; nothing here resets it, so the limit of 5 holds for the whole
     * life of the activity.
     */
    public int retryCount;
    /**
     * Each poll runs 3 s after scheduling and its reply re-enters here through status 2. With a
     * count of 0 to 4 a new poll is scheduled, so after the fifth poll returns status 2, the flag
     * is cleared and the activity finishes.
     */
    private void scheduleUserInfoPoll() {
        if (retryCount >= 5) {
            WrapperApplication.getDefaultMmkv().encode("rotation",false);
            finish();
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryCount++;
                // Skips the request when no presenter is present at run time.
                if (presenter != null) {
                    presenter.setNeedDialog(false);
                    presenter.postData(
                            "api/user/get_user_info",
                            new CategoryRequest().build(),
                            new ParamsBuilder().build(), UserInfoIdVo.class);
                }
            }
        }, 3000);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        // Resets the flag on each creation, so a fresh screen starts on the pay-info path.
        WrapperApplication.getDefaultMmkv().encode("rotation",false);
        titleBar.setTitle(getString(R.string.s_real_name_authentication));
        // Missing extras read as 0.
        authStatus = getIntent().getIntExtra("auth_status",0);
        type = getIntent().getIntExtra("type",0);


    }
    /**
     * Reuses an existing dialog. It cannot be closed by back or an outside touch, so only the
     * status 1 and 3 branches or finishing the activity dismiss it.
     */
    private void showLoading() {
        if(loadingDialog!=null){
            loadingDialog.show();
            return;
        }
        loadingDialog = new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_loading_v2;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                // Gives the loading panel a white background with 5 dp rounded corners.
                helper.setBackground(R.id.loading_view,
                        new DrawableBuilder(Color.parseColor("#FFFFFF"))
                                .setCornerRadii(ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(5))
                );
            }

        };
        loadingDialog.show();

    }
    @Override
    public int getViewLayout() {
        return R.layout.activity_real;
    }


    @OnClick(R.id.tv_start_pay)
    public void onViewClicked() {
        if (authStatus==0) {
            showToast(getString(R.string.s_real_name_authentication_));
        } else if (authStatus == 2) {
            // Request code 1 with the price from the loaded payInfo; the result returns through
            // onActivityResult.
            startActivityForResult(PayTypeActivityV2.newRechargeIntent(mActivity, payInfo.pay_money,1), 1);
        } else if(authStatus==3){
            Intent startIntent = RealInputDataActivity.getStartIntent(mActivity);
            startActivityForResult(startIntent,21);
        }else {
            showToast(getString(R.string.s_verification_progress));
        }
        // Shows the next screen without a transition animation.
        mActivity.overridePendingTransition(0, 0);
    }
}
