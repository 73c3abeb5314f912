/*
 * Shows a bottom-anchored chooser for publishing news, publishing a video or going live, and shows
 * or hides each option from the application-wide configs. A tap does not open a screen directly.
 * It posts a request through the presenter, and the reply comes back to showContentView or
 * onError, which match on the request URL and then start a publishing screen, update the cached
 * configs or user, or open a prompt dialog. Going live is a chain: user info checks real-name
 * status and the anchor agreement, then a live-authority request runs, then a camera and
 * microphone permission check, and only the granted callback starts the live screen. When exactly
 * one option is enabled, the dialog clicks it itself and hides its own list.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpDialogFragment;
import app.net.request.ApiResult;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.LiveAuthVo;
import com.example.chaoyun.module.home.vo.NewsConfigVo;
import com.example.chaoyun.module.live.LiveActivity;
import com.example.chaoyun.module.live.ui.AnchorAgreementActivity;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.module.me.ui.RealShowDataActivity;
import com.example.chaoyun.module.me.vo.UserInfoIdVo;
import com.example.chaoyun.videoplayer.activity.ReleasedVideoActivity;
import com.example.chaoyun.videoplayer.vo.VideoConfigVo;
import com.tencent.mmkv.MMKV;

/**
 * Implements PermissionCallback so that the checkPermissions call in the live-authority step
 * reports back through applyPermission or havePermission on this dialog.
 */
public class SelLiveOrVideoDialog extends BaseMvpDialogFragment<CommonPresenter> implements PermissionUtils.PermissionCallback {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SINGLE = 1;
    @BindView(R.id.tv_release_consulting)
    public TextView tvReleaseConsulting;
    @BindView(R.id.tv_release_video)
    public TextView tvReleaseVideo;
    @BindView(R.id.tv_release_live)
    public TextView tv_release_live;

    @BindView(R.id.ll_sel_live_or_video)
    public LinearLayout llSelLiveOrVideo;
    /**
     * Holds the last video-config reply, which is passed on to the video publishing screen.
     */
    public VideoConfigVo videoConfig;
    public ConfigsVo configs;
    /**
     * True only when exactly one of news, video and live is enabled. It hides the option list,
     * removes the window dim, clears the presenter dialog flag for video and user-info requests,
     * and makes cancelling the certification prompt close this dialog too.
     */
    public boolean autoSelect;
    /**
     * Default key-value store, read in applyPermission for the saved camera flag and its time.
     */
    public MMKV mmkv;
    public int selectedType;///选择的type   如果是发布消息和发布视频则不用该字段
    public int typeStatus;///0走以前  1不展示直播

    /**
     * Stores the type under the key that initData reads. If the dialog is created without
     * arguments, getArguments() returns null and initData throws. Passing TYPE_SINGLE hides the
     * live option.
     */
    public static SelLiveOrVideoDialog newInstance(int type) {
        SelLiveOrVideoDialog selLiveOrVideoDialog = new SelLiveOrVideoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type_Status", type);
        selLiveOrVideoDialog.setArguments(bundle);
        return selLiveOrVideoDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sel_live_or_video;
    }

    /**
     * Views must already be bound here, since setVisibility and performClick run on them.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mmkv = WrapperApplication.getDefaultMmkv();
        configs = WrapperApplication.getConfigs();
        Bundle arguments = getArguments();
        typeStatus = arguments.getInt("type_Status", TYPE_NONE);
        // A flag of 0 hides the option; any other value shows it.
        tvReleaseConsulting.setVisibility(configs.open_submit_news == 0 ? View.GONE : View.VISIBLE);
        tvReleaseVideo.setVisibility(configs.open_submit_video == 0 ? View.GONE : View.VISIBLE);
        tv_release_live.setVisibility(configs.open_live== 0 ? View.GONE : View.VISIBLE);
        // Auto-select fires only when exactly one flag is 1 and the other two are 0. For example,
        // news=1, video=0, live=0 clicks the news option, which posts the news-config request at
        // once. With two or more options enabled, the list stays and nothing is clicked.
        if (configs.open_submit_news == 1 && configs.open_submit_video == 0&&configs.open_live==0) {
            autoSelect = true;
            tvReleaseConsulting.performClick();
        }
        if (configs.open_submit_news == 0 && configs.open_submit_video == 1&&configs.open_live==0) {
            autoSelect = true;
            tvReleaseVideo.performClick();
        }
        else if (configs.open_submit_news == 0 && configs.open_submit_video == 0&&configs.open_live==1) {
            autoSelect = true;
            tv_release_live.performClick();
        }

        // The list is hidden on auto-select because a request is already in flight and there is
        // nothing to choose.
        llSelLiveOrVideo.setVisibility(autoSelect ? View.GONE : View.VISIBLE);
        // This runs after the auto-select checks, which look only at configs.
        if (typeStatus == TYPE_SINGLE) {
            tv_release_live.setVisibility(View.GONE);
        }
    }


    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * Sizes the window to full width and content height, pinned to the bottom. The dim is removed
     * on auto-select because the list is hidden, and a dimmed empty backdrop would be all that
     * shows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        if (autoSelect) {
            dialogWindow.setDimAmount(0);
        }
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * The failing request is found by its URL appearing in the error message. Codes 31001 to 31004
     * map to prompt types; any other code or URL gets only the base handling from super.onError.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (!TextUtils.isEmpty(result.getMessage())) {
            if (result.getMessage().contains("api/v181.news/get_submit_news_config.html")) {
                result.getUrl();
                int code = result.getCode();
                switch (code) {
                    // 31001 means the feature is switched off. News uses type 4 and video uses
                    // type 5; confirming either one hides that option.
                    case 31001:
                        showPromptDialog(4, getString(R.string.s_information_disabled));
                        break;
                    case 31002:
                        // The format joins prefix, adver_name and suffix with nothing in between,
                        // so any spacing must come from the string resources.
                        showPromptDialog(1, String.format("%1$s%2$s%3$s", getString(R.string.s_release_informations), WrapperApplication.getConfigs().adver_name, getString(R.string.s_after_can_publish)));
                        break;
                    case 31003:
                        showPromptDialog(3, String.format("%1$s%2$s%3$s", getString(R.string.s_the_current), WrapperApplication.getConfigs().adver_name, getString(R.string.s_disabled_administrator)));
                        break;
                    case 31004:
                        showPromptDialog(2, String.format("%1$s%2$s%3$s", getString(R.string.s_the_current), WrapperApplication.getConfigs().adver_name, getString(R.string.s_please_renew)));
                        break;
                }
            }
            else if (result.getMessage().contains("api/v181.video/get_post_config.html")) {
                int code = result.getCode();
                switch (code) {
                    case 31001:
                        showPromptDialog(5, getString(R.string.s_no_send_videos));
                        break;
                    case 31002:
                        showPromptDialog(1, String.format("%1$s%2$s%3$s", getString(R.string.s_fabu_shiping_need), WrapperApplication.getConfigs().adver_name, getString(R.string.s_after_can_publish)));
                        break;
                    case 31003:
                        showPromptDialog(3, String.format("%1$s%2$s%3$s", getString(R.string.s_the_current), WrapperApplication.getConfigs().adver_name, getString(R.string.s_disabled_administrator)));
                        break;
                    case 31004:
                        showPromptDialog(2, String.format("%1$s%2$s%3$s", getString(R.string.s_the_current), WrapperApplication.getConfigs().adver_name, getString(R.string.s_please_renew)));
                        break;
                }
            }
        }
    }

    /**
     * Dispatches on a substring of the request URL, and the first matching branch wins. Branch
     * order therefore matters wherever one URL contains another.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        // The server's open_submit_video replaces the cached flag and is saved back, so later
        // dialogs show or hide the video option from the fresh value. The dialog closes whether or
        // not publishing is allowed.
        if (url.contains("api/v181.video/get_post_config.html")) {
            videoConfig = (VideoConfigVo) vo;
            if(configs.open_submit_video!=videoConfig.open_submit_video){
                configs.open_submit_video=videoConfig.open_submit_video;
                WrapperApplication.setConfigs(configs);
            }
            if (videoConfig.open_submit_video == 0) {
                showToast(getContext(), getString(R.string.s_no_send_videos));
            }
            else {
                startActivity(ReleasedVideoActivity.getStartIntent(getContext(), videoConfig));
            }
            dismiss();
        }
        else if (url.contains("api/user/get_user_info.html")) {
            UserInfoVo userInfoVo = (UserInfoVo) vo;
            WrapperApplication.setUserInfo(userInfoVo);
            // selectedType records which option asked for user info; the live option sets it to
            // TYPE_SINGLE + 1.
            if (selectedType == TYPE_SINGLE) {
                if (userInfoVo.auth_status == 1) {
                    dismiss();
                }
                else {
                    // Reads the status from the cached user. 0 opens real-name entry with request
                    // code 21, 4 means review is pending, and any other status except 1 falls
                    // through to the certification prompt.
                    int authStatus = WrapperApplication.getUserInfo().auth_status;
                    if (authStatus == 0) {
                        //实名认证
                        startActivityForResult(RealActivity.createAuthStatusIntent(getContext(), authStatus), 21);
                        dismiss();
                        return;
                    }
                    if (authStatus == 4) {
                        //认证中
                        showToast(getActivity(), getString(R.string.s_verification_progress));
                        dismiss();
                        return;
                    }
                    showPasswordErrorDialog(String.format("%1$s%2$s", getString(R.string.s_can_they_become), WrapperApplication.getConfigs().adver_name));
                }
            }
            else if (selectedType == TYPE_SINGLE + 1) {
                if (userInfoVo.auth_status == 1) {
                    if (userInfoVo.live_agreement == 0) {
                        startActivity(AnchorAgreementActivity.newIntent(getContext()));
                        dismiss();
                    }
                    else {
                        fetchLiveAuthority();
                    }
                }
                else {
                    int authStatus = WrapperApplication.getUserInfo().auth_status;
                    if (authStatus == 0) {
                        //实名认证
                        startActivityForResult(RealActivity.createAuthStatusIntent(getContext(), authStatus), 21);
                        dismiss();
                        return;
                    }
                    if (authStatus == 4) {
                        //认证中
                        showToast(getActivity(), getString(R.string.s_verification_progress));
                        dismiss();
                        return;
                    }
                    showPasswordErrorDialog(getString(R.string.s_broadcast_performed));
                }
            }
        }
        else if (url.contains("api/v181.news/get_submit_news_config.html")) {
            NewsConfigVo newsConfigVo = (NewsConfigVo) vo;
            if (newsConfigVo.open_submit == 0) {
                showPromptDialog(4, getString(R.string.s_information_disabled));
            }
            else {
                startActivity(ReleaseConsultingActivity.createIntent(getActivity(), newsConfigVo));
                dismiss();
            }
        }
        else if (url.contains("api/user/get_user_info")) {
            UserInfoIdVo userInfoVo = (UserInfoIdVo) vo;  //只刷新实名认证状态使用
            UserInfoVo userInfo = WrapperApplication.getUserInfo();
            userInfo.auth_status = userInfoVo.auth_status;
            WrapperApplication.setUserInfo(userInfo);
        }
        else if (url.contains("api/v197.live/get_user_open_live_authority.html")) {  ///直播权限查询
            LiveAuthVo liveAuthVo = (LiveAuthVo) vo;
            if (liveAuthVo.state == 1) {
                PermissionUtils.checkPermissions(getActivity().getPackageManager(), 32, this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            }
            else {
                showFailureDialog();
                dismiss();
            }
        }
    }

    /**
     * Posts with default category and params; the reply goes to the live-authority branch of
     * showContentView.
     */
    private void fetchLiveAuthority() {
        presenter.postData("api/v197.live/get_user_open_live_authority.html", new CategoryRequest().build(), new ParamsBuilder().build(), LiveAuthVo.class);
    }

    /**
     * PromptDialog is a static class, so this dialog is passed in to give it access to strings,
     * configs and views.
     */
    private void showPromptDialog(int type, String message) {
        new PromptDialog(this, getActivity(), type, message).show();
    }

    /**
     * Confirmation prompt whose type picks the button text and the confirm action: 1 membership, 2
     * renewal, 3 disabled, 4 news off, 5 video off. Touching outside does not close it.
     */
    private static class PromptDialog extends BaseDialog {

        private final int type;
        private final String message;
        private final SelLiveOrVideoDialog outer;

        public PromptDialog(SelLiveOrVideoDialog outer, Context context, int type, String message) {
            super(context);
            this.outer = outer;
            this.type = type;
            this.message = message;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_prompt_v4;
        }

        @Override
        public void setDialogParams(Dialog window) {
            window.setCanceledOnTouchOutside(false);
            setDialogParams(window, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }

        @Override
        public void help(ViewHelper2 helper) {
            // Types 3 and 4 hide cancel, so only confirm remains. Type 5 is not listed, so it
            // keeps the layout's default button texts and both buttons.
            switch (type) {
                case 1: //会员
                    helper.setText(R.id.tv_determine, String.format("%1$s%2$s", outer.getString(R.string.s_become), WrapperApplication.getConfigs().adver_name));
                    break;
                case 2: //续费
                    helper.setText(R.id.tv_determine, outer.getString(R.string.s_to_renew));
                    break;
                case 3: //禁用
                case 4: //停用
                    helper.setVisible(R.id.tv_cancel, false);
                    helper.setText(R.id.tv_determine, outer.getString(R.string.s_determine));
                    break;
            }
            helper.setText(R.id.dialog_prompt, message);
            helper.setOnClickListener(new PromptClickListener(this), R.id.tv_cancel, R.id.tv_determine);
        }

        /**
         * Cancel only closes the prompt. Confirm runs the type's action and then closes the prompt
         * for every type.
         */
        private class PromptClickListener implements View.OnClickListener {

            private final PromptDialog promptDialog;

            public PromptClickListener(PromptDialog promptDialog) {
                this.promptDialog = promptDialog;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        promptDialog.dismiss();
                        break;
                    case R.id.tv_determine:
                        switch (promptDialog.type) {
                            case 1:
                                // Membership needs real-name certification first: 0 asks to
                                // certify, 1 opens membership, 2 or 3 ask to re-certify, and 4
                                // shows a pending toast. Any other value only closes the prompt.
                                int authStatus = WrapperApplication.getUserInfo().auth_status;
                                if (authStatus == 0) {
                                    //实名认证
                                    showPasswordErrorFor(promptDialog.outer, String.format("%1$s%2$s", promptDialog.outer.getString(R.string.s_can_they_become), WrapperApplication.getConfigs().adver_name));
                                }
                                else if (authStatus == 1) {
                                    promptDialog.outer.startActivity(AdvertiserMemberActivity.newIntent(promptDialog.outer.getActivity()));
                                }
                                else if (authStatus == 2 || authStatus == 3) {
                                    //重新实名认证
                                    showPasswordErrorFor(promptDialog.outer, String.format("%1$s%2$s", promptDialog.outer.getString(R.string.s_authentication_become), WrapperApplication.getConfigs().adver_name));
                                }
                                else if (authStatus == 4) {
                                    //认证中
                                    showMessageFromInner(promptDialog.outer, promptDialog.outer.getActivity(), promptDialog.outer.getString(R.string.s_verification_progress));
                                }
                                break;
                            case 2://续费
                                promptDialog.outer.startActivity(AdvertiserMemberActivity.newIntent(promptDialog.outer.getActivity()));
                                break;
                            case 3://禁用
                                promptDialog.dismiss();
                                break;
                            case 4://停用
                                // getConfigs returns the outer dialog's configs object, so this
                                // write changes the outer field. It is then saved app-wide and the
                                // button is hidden, with no further request.
                                getConfigs(promptDialog.outer).open_submit_news = 0;
                                WrapperApplication.setConfigs(getConfigs(promptDialog.outer));
                                promptDialog.outer.tvReleaseConsulting.setVisibility(View.GONE);
                                break;
                            case 5://停用
                                getConfigs(promptDialog.outer).open_submit_video = 0;
                                WrapperApplication.setConfigs(getConfigs(promptDialog.outer));
                                promptDialog.outer.tvReleaseVideo.setVisibility(View.GONE);
                                break;
                        }
                        promptDialog.dismiss();
                        break;
                }
            }
        }
    }

    /**
     * Reuses the password-error layout as a certification prompt. The two buttons are relabelled
     * cancel and go-to-certification, and titleText becomes the message.
     */
    private void showPasswordErrorDialog(String titleText) {
        BaseDialog baseDialog = new BaseDialog(getContext()) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void setDialogParams(Dialog window) {
                setDialogParams(window, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(290), Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, titleText);
                helper.setText(R.id.tv_forget_passwords, SelLiveOrVideoDialog.this.getString(R.string.s_cancel));
                helper.setText(R.id.tv_retry, SelLiveOrVideoDialog.this.getString(R.string.s_go_to_certification));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                // When auto-selected, the outer dialog has no visible list, so
                                // cancelling closes it as well as this prompt.
                                if (isAutoSelected(SelLiveOrVideoDialog.this)) {
                                    SelLiveOrVideoDialog.this.getDialog().dismiss();
                                }
                                dismiss();
                                break;
                            case R.id.tv_retry:
                                // Routes by the cached status: 0 starts real-name entry, 1 shows
                                // certified data, 2 or 3 restart certification for result 21 with
                                // no transition animation, and 4 shows a pending toast. Both
                                // dialogs close afterwards for any status.
                                int authStatus = WrapperApplication.getUserInfo().auth_status;
                                if (authStatus == 0) {
                                    //实名认证
                                    SelLiveOrVideoDialog.this.startActivity(RealActivity.createAuthStatusIntent(SelLiveOrVideoDialog.this.getContext(), authStatus));
                                }
                                else if (authStatus == 1) {
                                    SelLiveOrVideoDialog.this.startActivity(RealShowDataActivity.createIntent(SelLiveOrVideoDialog.this.getContext()));
                                }
                                else if (authStatus == 2 || authStatus == 3) {
                                    //重新实名认证
                                    SelLiveOrVideoDialog.this.startActivityForResult(RealActivity.createAuthStatusIntent(SelLiveOrVideoDialog.this.getContext(), authStatus), 21);
                                    SelLiveOrVideoDialog.this.getActivity().overridePendingTransition(0, 0);
                                }
                                else if (authStatus == 4) {
                                    //认证中
                                    showMessage(SelLiveOrVideoDialog.this, SelLiveOrVideoDialog.this.getContext(), SelLiveOrVideoDialog.this.getString(R.string.s_verification_progress));
                                }
                                SelLiveOrVideoDialog.this.getDialog().dismiss();
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }
        };
        baseDialog.show();
    }

    /**
     * No-live-permission notice. The second button and its divider are removed, leaving confirm,
     * which only dismisses; touching outside also cancels. The caller dismisses this dialog right
     * after showing it.
     */
    private void showFailureDialog() {
        BaseDialog baseDialog = new BaseDialog(getContext()) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_failure;
            }

            @Override
            public void setDialogParams(Dialog window) {
                window.setCanceledOnTouchOutside(true);
                setDialogParams(window, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_prompt_title, getString(R.string.s_no_permission));
                helper.setText(R.id.tv_prompt_name, getString(R.string.s_broadcast));
                helper.setGone(R.id.tv_forget_passwords);
                helper.setGone(R.id.view_failure);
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
        };
        baseDialog.show();
    }

    /**
     * Bound by ButterKnife, and also reached through performClick in initData, which is how
     * auto-select runs.
     */
    @OnClick({R.id.tv_release_consulting, R.id.tv_release_live, R.id.tv_release_video, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_release_consulting:
                // Both adver_status branches post the same request.
                if (configs.adver_status == 1) {
                    fetchNewsConfig();
                }
                else {
                    fetchNewsConfig();
                }
                break;
            case R.id.tv_release_video://发布视频
                if (configs.adver_status == 1) {
                    fetchVideoConfig(!autoSelect);
                }
                else {
                    fetchVideoConfig(!autoSelect);
                }
                break;
            case R.id.tv_release_live:
                // Marks the coming user-info reply as part of the live flow. Without this,
                // showContentView would not take the live branch.
                selectedType = TYPE_SINGLE + 1;
                fetchUserInfo(!autoSelect);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Always sets the presenter dialog flag, unlike the video and user-info fetches, which clear
     * it on auto-select.
     */
    private void fetchNewsConfig() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v181.news/get_submit_news_config.html", new CategoryRequest().build(), new ParamsBuilder().build(), NewsConfigVo.class);
    }

    /**
     * Callers pass !autoSelect, so the flag is true only after a manual tap. The body params are
     * null here, unlike the other requests.
     */
    private void fetchVideoConfig(boolean autoSelect) {
        presenter.setNeedDialog(autoSelect);
        presenter.postData("api/v181.video/get_post_config.html", new CategoryRequest().build(), null, VideoConfigVo.class);
    }

    private void fetchUserInfo(boolean autoSelect) {
        presenter.setNeedDialog(autoSelect);
        presenter.postData("api/user/get_user_info.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().build(), UserInfoVo.class);
    }

    /**
     * These static helpers give the nested and anonymous dialog classes an explicit path to this
     * dialog's state and toast or prompt methods.
     */
    public static boolean isAutoSelected(SelLiveOrVideoDialog dialog) {
        return dialog.autoSelect;
    }

    public static void showMessageFromInner(SelLiveOrVideoDialog outer, Context context, String text) {
        outer.showToast(context, text);
    }

    public static void showMessage(SelLiveOrVideoDialog dialog, Context context, String message) {
        dialog.showToast(context, message);
    }

    public static void showPasswordErrorFor(SelLiveOrVideoDialog promptDialog, String message) {
        promptDialog.showPasswordErrorDialog(message);
    }

    public static ConfigsVo getConfigs(SelLiveOrVideoDialog outer) {
        return outer.configs;
    }

    /**
     * With app_verify 0, permission is requested at once. Otherwise, a saved CAMERA_STR flag
     * blocks asking again until AppConfig.logRetentionMillis has passed since CAMERA_STR_TIME. For
     * example, with a stored time T, a request at T + logRetentionMillis + 1 asks again, while an
     * earlier one only shows a toast. Without the flag, it asks at once.
     */
    @Override
    public void applyPermission(String[] permission, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(), permission, requestCode);
        }
        else {
            boolean mmkv_camera_str = this.mmkv.decodeBool("CAMERA_STR", false);
            long mmkv_camera_str_time = this.mmkv.decodeLong("CAMERA_STR_TIME", 0L);
            if (mmkv_camera_str) {
                if (System.currentTimeMillis() - mmkv_camera_str_time > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(getActivity(), permission, requestCode);
                }
                else {
                    showToast(getContext(), getString(R.string.s_camera_permissions));
                }
            }
            else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(getActivity(), permission, requestCode);
            }
        }
    }

    /**
     * The only place that starts LiveActivity. The dialog closes after the launch.
     */
    @Override
    public void havePermission(int requestCode) {
        //权限申请成功
        startActivity(LiveActivity.newIntent(getContext()));
        dismiss();
    }
}
