/*
 * Drives a notification-settings screen: it reports whether system notifications are on and, when
 * they are off, shows a dialog that can open the system settings; for members it also shows three
 * message-category switches. loadData asks the presenter for the saved switch states, and the
 * reply comes back through showContentView, which matches the url and passes the NoticeVo to
 * applyNoticeConfig. Each tap flips one flag, slides that knob and posts all three flags back, and
 * the update reply shows a toast. Knob travel uses widths that initView measures after layout, so
 * animations depend on those posted reads having run.
 */
package com.example.chaoyun.module.me.ui;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.media.cache.GpsChecker;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.NoticeVo;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

public class MessageActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.tv_message)
    public TextView tvMessage;
    @BindView(R.id.al_graphic)
    public AutoConstraintLayout alGraphic;
    @BindView(R.id.iv_graphic)
    public ImageView ivGraphic;
    @BindView(R.id.al_is_open_interactive)
    public AutoConstraintLayout alIsOpenInteractive;
    @BindView(R.id.iv_open_interactive)
    public ImageView ivOpenInteractive;
    @BindView(R.id.al_system_message)
    public AutoConstraintLayout alSystemMessage;
    @BindView(R.id.iv_system_message)
    public ImageView ivSystemMessage;
    @BindView(R.id.ll_message)
    public LinearLayout llMessage;
    /**
     * Local mirrors of the server's 1/0 switch values; each is flipped on tap and overwritten by
     * applyNoticeConfig.
     */
    public boolean graphicOpen;
    public boolean systemOpen;
    public boolean interactiveOpen;
    /**
     * Recomputed before every animation from the measured widths of the graphic row, which serve
     * all three rows.
     */
    public int slideDistance;
    public int ivGraphicWidth;
    public int alGraphicWidth;
    public boolean notificationEnabled;
    /**
     * Created lazily on the first call to showNoticeDialog and reused afterwards, so repeated
     * refreshes show one instance.
     */
    public BaseDialog noticeDialog;

    public static Intent launch(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_alerts));
        // Posting defers the reads until after layout; reading getWidth directly in initView would
        // give 0.
        alGraphic.post(new Runnable() {
            @Override
            public void run() {
                alGraphicWidth = alGraphic.getWidth();
            }
        });
        ivGraphic.post(new Runnable() {
            @Override
            public void run() {
                ivGraphicWidth = ivGraphic.getWidth();
            }
        });
        refreshNotificationStatus();
        // Non-members get no switch list, and loadData skips the config request for them.
        llMessage.setVisibility(WrapperApplication.hasMember()?View.VISIBLE:View.GONE);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        if (WrapperApplication.hasMember()){
            loadNoticeConfig();
        }else {
            // With no request to wait for, this moves the screen straight to its content state.
            showContentState();
        }
    }

    private void loadNoticeConfig() {
        presenter.setNeedDialog(false);
        // The reply is delivered to showContentView, which recognises it by this same path.
        presenter.postData("api/common/get_notice_config.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().build(), NoticeVo.class);
    }

    @SuppressLint("NewApi")
    private void openNotificationSettings() {
        Intent intent = new Intent();
        // Android 8.0+ uses the documented package extra, 5.0 to 7.x use the "app_package" and
        // "app_uid" extras, and older versions fall back to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0及以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0及以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else { // 4.4及以下，可以跳转应用详情后手动打开通知管理页
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 is the value onActivityResult checks before refreshing the status.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            refreshNotificationStatus();
        }
    }

    @Override
    public void onRestart() {
        // Returning from the settings screen restarts this activity, so the status is checked
        // again even if no result arrives.
        refreshNotificationStatus();
        super.onRestart();
    }

    /**
     * Both branches set result code 4, so the caller gets the same code whatever the state; only
     * the label and the dialog differ.
     */
    private void refreshNotificationStatus() {
        notificationEnabled=GpsChecker.isNotificationEnabled();
        if (notificationEnabled) {
            tvMessage.setText(getString(R.string.s_been_open));
            setResult(4);
            // When notifications are now enabled, a dialog left open from an earlier refresh is
            // closed.
            if (noticeDialog != null) {
                noticeDialog.dismiss();
            }
        }else {
            tvMessage.setText(getString(R.string.s_did_not_open));
            setResult(4);
            showNoticeDialog();
        }
    }

    /**
     * The row container and its knob are both bound, so tapping either toggles the same switch.
     */
    @OnClick({R.id.al_graphic,R.id.iv_graphic,R.id.al_is_open_interactive, R.id.iv_open_interactive, R.id.al_system_message, R.id.iv_system_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_graphic:
            case R.id.al_graphic:
                graphicOpen =!graphicOpen;
                animateGraphic();
                updateNoticeConfig();
                break;
            case R.id.iv_open_interactive:
            case R.id.al_is_open_interactive:
                interactiveOpen = !interactiveOpen;
                animateInteractive();
                updateNoticeConfig();
                break;
            case R.id.iv_system_message:
            case R.id.al_system_message:
                systemOpen = !systemOpen;
                animateSystemMessage();
                updateNoticeConfig();
                break;
            default:
                break;
        }
    }

    /**
     * All three flags are sent as 1 or 0 on every change, so the server always receives the full
     * current state rather than just the toggled one.
     */
    private void updateNoticeConfig() {
        presenter.setNeedDialog(false);
        presenter.postData("api/common/update_notice_config.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().put("open_platform_image_msg",
                graphicOpen ? 1 : 0).put("open_platform_interaction_msg",
                interactiveOpen ? 1 : 0).put("open_system_msg",
                systemOpen ? 1 : 0).build(), BaseVo.class);
    }

    private void animateSystemMessage() {
        // For example, a 120px row, a 50px knob and scaleWidth(7) of 10 give 60; opening slides
        // the knob 0 to 60 and closing slides it 60 to 0.
        slideDistance = alGraphicWidth - ivGraphicWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(ivSystemMessage, "translationX", new float[]{systemOpen?0:slideDistance,  systemOpen ? slideDistance : 0})
                .setDuration(200).start();
        alSystemMessage.setOpen(systemOpen);
    }

    private void animateGraphic() {
        slideDistance = alGraphicWidth - ivGraphicWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(ivGraphic, "translationX", new float[]{graphicOpen ? 0 : slideDistance, graphicOpen ? slideDistance : 0})
                .setDuration(200).start();
        alGraphic.setOpen(graphicOpen);
    }

    private void animateInteractive() {
        slideDistance = alGraphicWidth - ivGraphicWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(ivOpenInteractive, "translationX", new float[]{interactiveOpen ? 0 : slideDistance, interactiveOpen ? slideDistance : 0})
                .setDuration(200).start();
        alIsOpenInteractive.setOpen(interactiveOpen);
    }

    /**
     * Any value other than 1 counts as closed; each switch is animated either way, so a closed
     * knob slides from slideDistance back to 0.
     */
    private void applyNoticeConfig(NoticeVo entity) {
        graphicOpen = entity.open_platform_image_msg == 1;
        animateGraphic();

        interactiveOpen = entity.open_platform_interaction_msg == 1;
        animateInteractive();

        systemOpen = entity.open_system_msg == 1;
        animateSystemMessage();
    }

    private void showNoticeDialog() {
        if (noticeDialog == null) {
            // Built once and kept in noticeDialog; it is dismissed by its cancel button or by
            // refreshNotificationStatus once notifications are on.
            noticeDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_notice;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    // Outside taps are ignored, so the user must choose cancel or the settings
                    // button.
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    // The notice text is a format string filled with the app name.
                    helper.setText(R.id.tv_notice, String.format(MessageActivity.this.getString(R.string.s_notifications),
                            MessageActivity.this.getString(R.string.app_name)));
                    ((LinearLayout) helper.getView(R.id.ll_notice)).getBackground().setAlpha(200);
                    // The settings button leaves the dialog open; it closes when the status
                    // refresh on return finds notifications enabled.
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_cancel:
                                    dismiss();
                                    break;
                                case R.id.tv_inform:
                                    openNotificationSettings();
                                    break;
                            }
                        }
                    }, R.id.tv_cancel, R.id.tv_inform);
                }
            };
        }
        noticeDialog.show();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The base handling runs first, and only then is the reply routed to this screen's own
        // logic.
        super.showContentView(url, vo);
        // Responses are routed by matching the request path inside the url string.
        if (url.contains("api/common/get_notice_config.html")){
            // The cast relies on the get request having asked for NoticeVo as its response type.
            applyNoticeConfig((NoticeVo)vo);
        }else if (url.contains("api/common/update_notice_config.html")){
            // The update reply carries only a BaseVo, so success is reported with a toast and the
            // local flags are kept as they are.
            showToast(getString(R.string.s_modify_success));
        }
    }
}
