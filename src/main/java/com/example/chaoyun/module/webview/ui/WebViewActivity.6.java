package com.example.chaoyun.module.webview.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import common.module.support.util.DateUtils;
import common.module.support.util.PermissionUtils;
import common.module.support.permission.PermissionHelper;
import toolkit.android.common.util.ColorUtil;
import toolkit.android.common.util.display.DimenUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ShareDialog;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.mmkv.MMKV;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, PermissionHelper.ResultListener, PermissionUtils.Callback, TencentLocationListener, LocationSource {

    public static AlertDialog permissionDialog;
    public static AlertDialog alertDialog;

    public static final String HIDE_PROMO_ACTION = "hideTuiGuang";
    public static final String OPEN_MINI_PROGRAM_ACTION = "openSandeMiniProgram";

    public MMKV kvStore;

    public ConfigsVo configs;
    public RewardVideoAD rewardVideoAd;
    public UnifiedInterstitialAD interstitialAd;
    public KsRewardVideoAd ksRewardVideoAd;
    public boolean adPending;
    public int rewardCounter;
    public int adLoadState;
    public long adNextShowTime;
    public boolean loadFinished = false;
    /**
     * 缓存广告平台
     */
    public int cachedAdPlatform = 0;

    public int adPlatformIndex = -1;
    public String adAppKey2 = "";

    public int adIndex = 0;

    private void showPermissionDialog(String str) {
        // permissionDialog is static and outlives any single activity instance. The previous one
        // is cancelled before it is replaced.
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new AlertDialog.Builder(mActivity).setMessage(str).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                // This action opens the system page for all-files access, scoped to this package
                // by the package: URI.
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + WebViewActivity.getActivityContext(WebViewActivity.this).getPackageName()));
                WebViewActivity.this.startActivity(intent);
                WebViewActivity.getAlertDialog2().cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                WebViewActivity.getAlertDialog2().cancel();
            }
        }).create();
        permissionDialog.show();
    }

    /**
     * 加载广告的提示弹框
     */
    private void showPromptDialog() {
        new BaseDialog(mActivity) {
            @Override // app.base.fragment.BaseDialog
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override // app.base.fragment.BaseDialog
            public void help(ViewHelper2 viewHelper2) {
                // Seconds shown = (adLoadState - rewardCounter) * 20 / 1000, using integer
                // division. For example, (500 - 100) * 20 / 1000 = 8. A difference of 49 gives 980
                // / 1000 = 0, and any result of 0 or less is shown as 1.
                int adLoadState = (WebViewActivity.getAdLoadState(WebViewActivity.this) - WebViewActivity.getRewardCounter(WebViewActivity.this)) * 20 / 1000;
                viewHelper2.setText(R.id.dialog_prompt, Html.fromHtml(String.format("<font color='#333333'>%1$s</font><font color='%2$s'>%3$s</font><font color='#333333'>%4$s</font>", WebViewActivity.this.getString(R.string.s_watch), ColorUtil.getThemeColor(), Integer.valueOf(adLoadState <= 0 ? 1 : adLoadState), WebViewActivity.this.getString(R.string.s_envelope_after_seconds))));
                viewHelper2.setText(R.id.tv_determine, WebViewActivity.this.getString(R.string.s_determine));
                viewHelper2.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_determine) {
                            dismiss();
                        }
                    }
                }, R.id.tv_determine);
            }

            @Override // app.base.fragment.BaseDialog
            public void setDialogParams(Dialog dialog) {
                // The prompt can only be closed with the confirm button, not by tapping outside.
                dialog.setCanceledOnTouchOutside(false);
                // The width is 620 converted to pixels. -2 and 17 equal the platform constants
                // WRAP_CONTENT and Gravity.CENTER.
                setDialogParams(dialog, DimenUtils.toPx(620), -2, 17);
            }
        }.show();
    }

    private void showRiskControlDialog(String str) {
        // The previous dialog in the static field is cancelled first, so only one of these dialogs
        // is open at a time.
        AlertDialog alertDialog2 = alertDialog;
        if (alertDialog2 != null) {
            alertDialog2.cancel();
        }
        alertDialog = new AlertDialog.Builder(mActivity).setMessage(str).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + WebViewActivity.this.getPackageName()));
                WebViewActivity.this.startActivity(intent);
                WebViewActivity.getAlertDialog().cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                WebViewActivity.getAlertDialog().cancel();
            }
        }).create();
        // The dialog is built and stored even when the activity is finishing, but it is shown only
        // while the activity is still alive. Showing a dialog on a finishing activity can fail
        // with a bad window token.
        if (isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    private void loadInterstitialByPlatform() {
        // Platform codes 1, 3 and 4 are handled. Any other value loads no interstitial.
        int i = configs.out_ad_platform;
        if (i == 1) {
            // For platform 1, the ad is kept in interstitialAd before loadAD, so the field holds
            // the instance that is loading.
            UnifiedInterstitialAD unifiedInterstitialAD = loadInterstitialAd3();
            interstitialAd = unifiedInterstitialAD;
            unifiedInterstitialAD.loadAD();
        } else if (i == 3) {
            loadInterstitialAd2();
        } else if (i == 4) {
            initInterstitialAd();
        }
    }

    /**
     * Uses the cached platform and key when all are set. Otherwise it uses configs.out_ad_platform
     * and ad_app_jili_key_android. For platform 1 the risk-control cooldown stored in kvStore is
     * checked first.
     */
    private void requestAd() {
        prepareStorageAccess();
        // adNextShowTime and reportAdOpen(true) are set before any cooldown check, so they also
        // change when the request is then blocked.
        adNextShowTime = System.currentTimeMillis();
        reportAdOpen(true);
        String ad_app_jili_key_android = configs.ad_app_jili_key_android;
        // The cached platform is used only when all three cache fields are set. If any one still
        // holds its default (0, -1 or empty), the platform from configs is used instead.
        if (cachedAdPlatform == 0 || adPlatformIndex == -1 || TextUtils.isEmpty(adAppKey2)) {
            int i = configs.out_ad_platform;
            if (i == 1) {
                Long l = kvStore.decodeLong("ad_start_limit_time");
                // A stored value of 0 means no limit was recorded, so the ad loads right away.
                if (l != 0L) {
                    // With the next-day flag set, the block lasts for the whole calendar day of
                    // the stored time and lifts on the following day.
                    if (kvStore.decodeBool("ad_start_limit_time_tomorrow")) {
                        if (DateUtils.isToday(l)) {
                            // A blocked request reports the stored msg_code, tells the user, and
                            // hands over to switchRewardAd instead of loading.
                            reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                            showToast(getString(R.string.s_risk_control));
                            switchRewardAd();
                            return;
                        }
                    } else if (System.currentTimeMillis() - 3600000 <= l) {
                        reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                        showToast(getString(R.string.s_hourly_risk_control));
                        switchRewardAd();
                        return;
                    }
                }
                logMessage("正常显示优惠量广告");
                RewardVideoAD createRewardVideoAd = createRewardVideoAd(ad_app_jili_key_android);
                rewardVideoAd = createRewardVideoAd;
                createRewardVideoAd.loadAD();
            } else if (i == 3) {
                loadRewardVideoAd2(ad_app_jili_key_android);
            } else if (i == 4) {
                showRewardAd(ad_app_jili_key_android);
            }
        } else {
            loadRewardAd(cachedAdPlatform, adAppKey2);
        }
    }

    private void showKsRewardVideo(final KsVideoPlayConfig ksVideoPlayConfig) {
        // This returns with only a log when there is no ad or it is not enabled, so the caller
        // gets no callback in that case.
        if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
            logMessage("快手暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            return;
        }
        // Both listeners are registered before showRewardVideoAd, so every playback event reaches
        // them.
        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onAdClicked() {
                logAdEvent(WebViewActivity.this,"快手激励视频广告点击");
                if (getBottomAd(WebViewActivity.this) != null) {
                    getBottomAd(WebViewActivity.this).dismiss();
                }

                // The JavaScript call is skipped when callback_name is empty, but the log line
                // below is still written.
                if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    // The page receives a call of the form AppSdk.cb('name','{"isComplete":"1"}').
                    // Here cb is the vo's callback and name is value.callback_name. The same call
                    // is sent on click, on dismiss and on skip-to-end.
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(
                            String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')",
                                    getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                }
                logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                setStatusBarVisible(WebViewActivity.this, false);
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onExtraRewardVerify(int i) {
                logAdEvent(WebViewActivity.this,"onExtraRewardVerify：");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onPageDismiss() {
                if (getBottomAd(WebViewActivity.this) != null) {
                    getBottomAd(WebViewActivity.this).dismiss();
                }
                logAdEvent(WebViewActivity.this,"快手激励视频广告关闭");
                if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(
                            String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')",
                                    getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                }
                logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                setStatusBarVisible(WebViewActivity.this, false);
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onRewardStepVerify(int i, int i2) {
                logAdEvent(WebViewActivity.this,"快手激励视频广告分阶段获取激励，当前任务类型为：" + resolveTypeName(WebViewActivity.this,i) + "，当前完成任务类型为：" + resolveTypeName(WebViewActivity.this,i2));
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onRewardVerify() {
                logAdEvent(WebViewActivity.this,"快手激励视频广告获取激励");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoPlayEnd() {
                if (getBottomAd(WebViewActivity.this) != null) {
                    getBottomAd(WebViewActivity.this).dismiss();
                }
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoPlayError(int i, int i2) {
                if (getBottomAd(WebViewActivity.this) != null) {
                    getBottomAd(WebViewActivity.this).dismiss();
                }
                // On a playback error the ad is refreshed and a retry toast is shown before the
                // error code and extra are passed to notifyCallback.
                WebViewActivity.this.refreshAd();
                showToastText(WebViewActivity.this, WebViewActivity.this.getString(R.string.s_please_again_later));
                notifyCallback(WebViewActivity.this,"快手广告异常code=" + i + " extra=" + i2);
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoPlayStart() {
                setAdReady(WebViewActivity.this, true);
                logAdEvent(WebViewActivity.this,"快手激励视频广告播放开始");
                // Starting playback clears both limit keys, so the next platform 1 request in
                // requestAd or loadRewardAd skips the cooldown check.
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time", 0);
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", false);
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoSkipToEnd(long j) {
                if (getBottomAd(WebViewActivity.this) != null) {
                    getBottomAd(WebViewActivity.this).dismiss();
                }
                logAdEvent(WebViewActivity.this,"快手激励视频广告跳过播放完成");
                // Only this handler checks the vo and its value for null before it reads
                // callback_name.
                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)
                        && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(
                            String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')",
                                    getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                    logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                }
                setStatusBarVisible(WebViewActivity.this, false);
            }
        });
        // The play-again listener only logs. It never calls the page, dismisses the bottom ad or
        // changes the status bar.
        ksRewardVideoAd.setRewardPlayAgainInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            public static final String REWARD_AGAIN_LABEL = "再看一个";

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onAdClicked() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告点击");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onExtraRewardVerify(int i) {
                logAdEvent(WebViewActivity.this,"快手onExtraRewardVerify" + i);
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onPageDismiss() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告关闭");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onRewardStepVerify(int i, int i2) {
                logAdEvent(WebViewActivity.this,"快手激励视频广告分阶段获取激励，当前任务类型为：" + resolveTypeName(WebViewActivity.this,i) + "，当前完成任务类型为：" + resolveTypeName(WebViewActivity.this,i2));
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onRewardVerify() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告获取激励");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoPlayEnd() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告播放完成");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoPlayError(int i, int i2) {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告播放出错");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoPlayStart() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告播放开始");
            }

            @Override // com.kwad.sdk.api.KsRewardVideoAd.RewardAdInteractionListener
            public void onVideoSkipToEnd(long j) {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告跳过播放完成");
            }
        });
        ksRewardVideoAd.showRewardVideoAd(this, ksVideoPlayConfig);
    }

    /**
     * Same platform dispatch and cooldown as requestAd, but for an explicit platform and key. A
     * block is only logged here, not shown as a toast, and prepareStorageAccess is not called.
     */
    private void loadRewardAd(int i, String str) {
        adNextShowTime = System.currentTimeMillis();
        reportAdOpen(true);
        // Platform values other than 1, 3 and 4 do nothing after the open report.
        if (i == 1) {
            Long l = kvStore.decodeLong("ad_start_limit_time");
            if (l != 0) {
                if (kvStore.decodeBool("ad_start_limit_time_tomorrow")) {
                    if (DateUtils.isToday(l)) {
                        reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                        logMessage(getString(R.string.s_risk_control));
                        switchRewardAd();
                        return;
                    }
                } else if (System.currentTimeMillis() - 3600000 <= l) {
                    reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                    logMessage(getString(R.string.s_hourly_risk_control));
                    switchRewardAd();
                    return;
                }
            }
            logMessage("正常显示优惠量广告");
            RewardVideoAD createRewardVideoAd = createRewardVideoAd(str);
            rewardVideoAd = createRewardVideoAd;
            createRewardVideoAd.loadAD();
        } else if (i == 3) {
            loadRewardVideoAd2(str);
        } else if (i == 4) {
            showRewardAd(str);
        }
    }
}
