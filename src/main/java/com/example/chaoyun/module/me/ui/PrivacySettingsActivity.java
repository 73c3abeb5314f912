/*
 * Shows the privacy settings screen, which has two sliding switches and a phone-visibility picker.
 * The targeted-advertising switch is stored only in the local MMKV store. The privacy-mode switch
 * and the phone-visibility choice are written to the signed-in user's IM profile, as the level and
 * the custom field "vPhoneM". loadData fetches the enhance config first; its response decides
 * which rows are shown and then reads the IM profile to restore the label and the privacy switch.
 * Both switch animations share containerWidth, imageWidth and slideRange, which are measured only
 * on the privacy-mode row.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

public class PrivacySettingsActivity extends WrapperStatusActivity<CommonPresenter> {
    /**
     * MMKV key for the advertising switch; a missing entry reads as true, so the switch starts
     * open.
     */
    public static final String targetedAdvertisingKey = "Targeted_Advertising";
    @BindView(R.id.iv_targeted_advertising)
    public ImageView iv_privacy_modeiv_targeted_advertising;
    @BindView(R.id.cl_targeted_advertising)
    public AutoConstraintLayout cl_targeted_advertising;
    @BindView(R.id.tv_check_my_phone)
    public TextView tv_check_my_phone;
    @BindView(R.id.iv_privacy_mode)
    public ImageView iv_privacy_mode;
    @BindView(R.id.cl_privacy_mode)
    public AutoConstraintLayout cl_privacy_mode;
    @BindView(R.id.ll_check_my_phone)
    public LinearLayout ll_check_my_phone;
    /**
     * Stays false until loadPhoneVisibility sees profile level 1, and otherwise changes only after
     * a successful IM profile write.
     */
    public boolean privacyModeOpen = false;
    public boolean targetedAdvertisingOpen = true;
    /**
     * Recomputed before every animation, so it picks up widths measured after layout.
     */
    public int slideRange;
    public int imageWidth;
    public int containerWidth;
    public EnhanceConfigVo enhanceConfig;
    @BindView(R.id.ll_yinsi)
    public LinearLayout llYinSi;

    public static Intent createIntent(Context context) {
        return new Intent(context, PrivacySettingsActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        super.initView(savedInstanceState, mTitleView, intent);
        mTitleView.setTitle(getString(R.string.s_privacy_settings));

        // 获取视图宽度
        measureViews();
        // The 100 ms delay lets the posted measurements in measureViews run first, because
        // animateTargetedAdvertising derives its slide distance from containerWidth and
        // imageWidth.
        targetedAdvertisingOpen = WrapperApplication.getDefaultMmkv().decodeBool(targetedAdvertisingKey, true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTargetedAdvertising();
            }
        }, 100);
    }

    /**
     * View.post defers each read until the view is attached and laid out; getWidth returns 0
     * before layout.
     */
    private void measureViews() {
        cl_privacy_mode.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = cl_privacy_mode.getWidth();
            }
        });

        iv_privacy_mode.post(new Runnable() {
            @Override
            public void run() {
                imageWidth = iv_privacy_mode.getWidth();
            }
        });
    }

    @OnClick({R.id.iv_privacy_mode, R.id.cl_privacy_mode, R.id.ll_check_my_phone, R.id.cl_targeted_advertising, R.id.iv_targeted_advertising})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 隐身
            case R.id.iv_privacy_mode:
            case R.id.cl_privacy_mode:
                // The new level is the opposite of the current state ("1" when closed).
                // privacyModeOpen is not touched here; it flips only in the success callback of
                // updateSelfInfo.
                updateSelfInfo(2, !privacyModeOpen ? "1" : "0");
                break;
            // 定向广告
            case R.id.cl_targeted_advertising:
            case R.id.iv_targeted_advertising:
                // This switch flips immediately, with no server round trip, and the new value is
                // persisted before animating so a later screen open restores it.
                targetedAdvertisingOpen = !targetedAdvertisingOpen;
                WrapperApplication.getDefaultMmkv().encode(targetedAdvertisingKey, targetedAdvertisingOpen);
                animateTargetedAdvertising();
                showToast(getString(targetedAdvertisingOpen ? R.string.s_has_been_enabled : R.string.s_have_been_disabled));
                break;
            // 谁可以看见我的号码
            case R.id.ll_check_my_phone:
                showVisibilityDialog();
                break;
            default:
                break;
        }
    }

    private void animatePrivacyMode() {
        // Travel distance is the container width minus the knob width minus a scaled margin. For
        // example, a container of 120 and a knob of 50, with scaleWidth(7) returning 7, gives 63.
        slideRange = containerWidth - imageWidth - DimenUtils.scaleWidth(7);
        // Opening slides the knob from 0 to slideRange and closing slides it back. Calling this
        // while already closed animates from slideRange to 0, which places the knob at the start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_privacy_mode, "translationX", privacyModeOpen ? 0 : slideRange, privacyModeOpen ? slideRange : 0);
        animator.setDuration(200);
        animator.start();
        cl_privacy_mode.setOpen(privacyModeOpen);
    }

    private void animateTargetedAdvertising() {
        // Reuses the privacy-mode row's measurements, so both rows must share the same width and
        // knob size for the knob to land at the end.
        slideRange = containerWidth - imageWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_privacy_modeiv_targeted_advertising, "translationX", targetedAdvertisingOpen ? 0 : slideRange, targetedAdvertisingOpen ? slideRange : 0);
        animator.setDuration(200);
        animator.start();
        cl_targeted_advertising.setOpen(targetedAdvertisingOpen);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        fetchEnhanceConfig(false);
    }

    private void fetchEnhanceConfig(boolean isLoading) {
        presenter.setNeedDialog(isLoading);
        presenter.postData("api/im/get_enhance_config.html", new CategoryRequest().build(), null, EnhanceConfigVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // The server response picks visibility: the phone row follows the user info's
        // im_view_phone_open and the privacy row follows the config's im_yinshen_open, where only
        // 1 shows the row. The IM profile is then read to fill both rows.
        if (url.contains("api/im/get_enhance_config.html")) {
            enhanceConfig = (EnhanceConfigVo) vo;
            WrapperApplication.setEnhanceConfig(enhanceConfig);
            UserInfoVo userInfo = WrapperApplication.getUserInfo();
            ll_check_my_phone.setVisibility(userInfo.im_view_phone_open == 1 ? View.VISIBLE : View.GONE);
            llYinSi.setVisibility(enhanceConfig.im_yinshen_open == 1 ? View.VISIBLE : View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);
            loadPhoneVisibility();
        } else if (url.contains("api/im/post_set_yinshen.html")) {
            showToast(getString(R.string.s_set_success));
        }
    }

    private void loadPhoneVisibility() {
        // 获取登录用户信息
        WrapperApplication.getV2TIMManager().getUsersInfo(Collections.singletonList(WrapperApplication.getV2TIMManager().getLoginUser()), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // An empty list or onError leaves the label text and the switch position as they
                // are.
                if (v2TIMUserFullInfos.size() != 0) {
                    V2TIMUserFullInfo info = v2TIMUserFullInfos.get(0);
                    String vPhoneM = "";
                    Map<String, byte[]> infoCustomInfo = info.getCustomInfo();
                    if (infoCustomInfo.get("vPhoneM") != null) {
                        // The custom field holds the choice as bytes; they are turned back into
                        // the string "0", "1" or "2" written by updateSelfInfo.
                        vPhoneM = new String(infoCustomInfo.get("vPhoneM"));
                    }
                    int level = info.getLevel();
                    // Empty or "0" both mean everyone may see the number, "1" means nobody and "2"
                    // means friends only. Any other value leaves the label unchanged.
                    if (TextUtils.isEmpty(vPhoneM)) {
                        tv_check_my_phone.setText(getString(R.string.s_all_users_can_view_it));
                    } else if (vPhoneM.equals("0")) {
                        tv_check_my_phone.setText(getString(R.string.s_all_users_can_view_it));
                    } else if (vPhoneM.equals("1")) {
                        tv_check_my_phone.setText(getString(R.string.s_all_cannot_be_viewed));
                    } else if (vPhoneM.equals("2")) {
                        tv_check_my_phone.setText(getString(R.string.s_all_friends_can_view));
                    }
                    // Only level 1 turns privacy mode on; other levels keep the current value,
                    // which is false on first load.
                    if (level == 1) {
                        privacyModeOpen = true;
                    }
                    animatePrivacyMode();
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Key 1 writes the phone-visibility choice to the custom field "vPhoneM", and key 2 writes
     * privacy mode as the profile level parsed from value. The profile object carries only the
     * field being changed.
     */
    private void updateSelfInfo(int key, String value) {
        HashMap<String, byte[]> info = new HashMap<>();
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        if (key == 1) {
            info.put("vPhoneM", value.getBytes());
            v2TIMUserFullInfo.setCustomInfo(info);
        } else if (key == 2) {
            v2TIMUserFullInfo.setLevel(Integer.valueOf(value));
        }

        WrapperApplication.getV2TIMManager().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // A failed write only logs, so the switch and the label keep their previous state.
                Log.i("zhgim", "修改备注失败 错误" + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("zhgim", "修改备注成功");
                if (key == 1) {
                    showToast(getString(R.string.s_set_success));
                    switch (value) {
                        case "0":
                            tv_check_my_phone.setText(getString(R.string.s_all_users_can_view_it));
                            break;
                        case "1":
                            tv_check_my_phone.setText(getString(R.string.s_all_cannot_be_viewed));
                            break;
                        case "2":
                            tv_check_my_phone.setText(getString(R.string.s_all_friends_can_view));
                            break;
                    }
                } else {
                    // Any key other than 1 lands here. It flips the local flag rather than parsing
                    // value, which matches because onViewClicked always passes the opposite of the
                    // current state. The new state is then sent to the server.
                    privacyModeOpen = !privacyModeOpen;
                    animatePrivacyMode();
                    callSubmitPrivacyMode();
                }
            }
        });
    }

    private void showVisibilityDialog() {
        BaseDialog mDialog = new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // All four buttons dismiss the sheet; only the three options write to the profile,
                // with "0" for everyone, "1" for nobody and "2" for friends.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_all_users_can_view_it:
                                updateSelfInfo(1, "0");
                                break;
                            case R.id.tv_all_cannot_be_viewed:
                                updateSelfInfo(1, "1");
                                break;
                            case R.id.tv_all_friends_can_view:
                                updateSelfInfo(1, "2");
                                break;
                            case R.id.tv_cancel:
                                break;
                        }
                        dismiss();
                    }
                }, R.id.tv_all_users_can_view_it, R.id.tv_all_cannot_be_viewed, R.id.tv_all_friends_can_view, R.id.tv_cancel);

            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // Calls a four-argument overload rather than recursing, to give a full-width,
                // content-high sheet anchored to the bottom.
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_privacy_settings;
            }

        };
        mDialog.show();
    }

    private void callSubmitPrivacyMode() {
        presenter.setNeedDialog(true);
        // Sends the already flipped privacyModeOpen as yinshen 1 or 0, with a blocking dialog.
        presenter.postData("api/im/post_set_yinshen.html", new CategoryRequest().build(), new ParamsBuilder().put("yinshen", privacyModeOpen ? 1 : 0).build(), BaseVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_privacy_settings;
    }
}
