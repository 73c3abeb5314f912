package com.example.chaoyun.module.webview.ui;

import common.ads.core.reward.baidu.SurfaceVisibilityListener;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.media.cache.ResourceUtils;
import common.ui.core.drawable.RoundBackground;
import common.app.core.util.CategoryRequest;
import common.app.core.util.ParamsBuilder;
import common.app.core.util.PermissionUtils;
import common.app.core.util.DateUtils;
import common.app.core.helper.PermissionHelper;
import common.scan.core.qrcode.integration.ScanIntentBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.ScanActivity;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.UserInfoIdVo;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.AuthCodeVo;
import com.example.chaoyun.module.webview.vo.RiskControlVo;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, PermissionHelper.Listener, PermissionUtils.PermissionCallback, TencentLocationListener, LocationSource {
    public int rewardAdPosition;
    public MMKV kvStore;
    public WebParameterVo webParameter;
    public WebViewVo webViewVo;
    public ShareDataVo shareData;
    public RewardVideoAD rewardVideoAd;

    public boolean adVisible = false;
    public int adPosition2 = 0; // 广告位置

    public int loadProgress;
    public BaseDialog progressDialog;

    public boolean adLoaded;

    public boolean loadFinished;

    public String pageUrl;
    public String currentJsCallback;
    public String extraText;
    public boolean adAvailable = true;

    public List<String> urlHistory = new ArrayList<>();
    public Timer timer;
    public ConfigsVo configs;

    public String adPosId = "";
    public int adPlatform;
    public boolean isRewardPending = false;
    public String currentUrl = "";
    public int cachedAdPlatform = 0;
    public int adPlatformIndex = -1;
    public long adNextShowTime;
    public int adIndex = 0;
    public int mapOffsetY;
    public KsInterstitialAd ksInterstitialAd;
    public BaseDialog loadingDialog;
    public SupportMapFragment mapFragment;
    public boolean isMapLocating;


    /**
     * Rotates through reward-ad keys on two levels: adPosition2 picks an adconfig_ext entry,
     * rewardAdPosition picks a key inside that entry's ad_app_jili_key_android_list. Both
     * positions are kept in MMKV, so the rotation continues across launches. When app_verify is 1,
     * nothing else in this method runs.
     */
    private void chooseAndShowAd() {
        if (configs.app_verify == 1) {
            showToast(getString(R.string.s_zwkf));
            return;
        }
        // Reached when the stored outer position has run past the last entry. adAvailable is only
        // rewritten here, so while the position is in range it keeps its previous value, which
        // starts as true.
        if (this.adPosition2 > configs.adconfig_ext.size() - 1) {
            if (this.isRewardPending) {
                this.adAvailable = true;
            } else {
                this.adAvailable = false;
                if (webViewVo != null && webViewVo.value != null && configs.ad_jili_customer_ids != null && configs.ad_jili_customer_ids.size() >= 1) {
                    currentUrl = configs.ad_jili_customer_ids.get(0);
                    // currentUrl is set to the first customer id before storage permissions are
                    // requested under request code 41.
                    PermissionUtils.requestPermissions(getPackageManager(), 41, this,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    showToast(getString(R.string.s_ad_date));
                }
                // Both stored positions go back to 0, so the next call starts again from the first
                // entry and its first key.
                this.kvStore.encode("this_show_ad_position", 0);
                this.kvStore.encode("this_show_reward_ad_position", 0);
            }
        }
        if (this.adAvailable) {
            prepareStorageAccess();
            startTimeoutTimer();
            // The persisted positions replace the in-memory ones. They are checked again below
            // because the config lists may have shrunk since they were saved.
            this.adPosition2 = this.kvStore.decodeInt("this_show_ad_position", 0);
            this.rewardAdPosition = this.kvStore.decodeInt("this_show_reward_ad_position", 0);
            if (this.adPosition2 > configs.adconfig_ext.size() - 1) {
                this.adPosition2 = 0;
                this.rewardAdPosition = 0;
            } else {
                ConfigsVo.AdconfigExtDTO dto = configs.adconfig_ext.get(this.adPosition2);
                // An inner position that no longer fits the current entry's key list restarts the
                // rotation at (0, 0).
                if (this.rewardAdPosition > dto.ad_app_jili_key_android_list.size() - 1) {
                    this.adPosition2 = 0;
                    this.rewardAdPosition = 0;
                }
            }
            ConfigsVo.AdconfigExtDTO dto = configs.adconfig_ext.get(this.adPosition2);
            // An entry with no keys ends this call after the positions are reset, so the next call
            // starts from the first entry again.
            if (dto.ad_app_jili_key_android_list == null || dto.ad_app_jili_key_android_list.size() == 0) {
                if (this.webViewVo != null && webViewVo.value != null && configs.ad_jili_customer_ids != null && configs.ad_jili_customer_ids.size() >= 1) {
                    currentUrl = configs.ad_jili_customer_ids.get(0);
                    PermissionUtils.requestPermissions(getPackageManager(), 41, this,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    showToast(getString(R.string.s_ad_date));
                }
                this.kvStore.encode("this_show_ad_position", 0);
                this.kvStore.encode("this_show_reward_ad_position", 0);
                return;
            }
            // The key and platform are read before the positions advance, so the pair stored below
            // always points at the next key. For example, with two entries of three keys each the
            // order is (0,0), (0,1), (0,2), (1,0).
            this.adPosId = dto.ad_app_jili_key_android_list.get(this.rewardAdPosition);
            this.adPlatform = configs.adconfig_ext.get(this.adPosition2).out_ad_platform;
            Log.i("zhbadqh", "\nthisShowAdPosition=" + this.adPosition2 + "\nthisShowRewardAdPosition" + this.rewardAdPosition + "\neditPosId" + this.adPosId);
            // After the last key of an entry, the inner index wraps to 0 and the outer index moves
            // to the next entry.
            this.rewardAdPosition++;
            if (this.rewardAdPosition > dto.ad_app_jili_key_android_list.size() - 1) {
                this.rewardAdPosition = 0;
                this.adPosition2++;
                if (this.adPosition2 > configs.adconfig_ext.size()) {
                    this.adPosition2 = 0;
                }
            }
            // The advanced positions are saved before the risk-control check. A key that is
            // skipped below is therefore not picked again on the next call.
            this.kvStore.encode("this_show_ad_position", this.adPosition2);
            this.kvStore.encode("this_show_reward_ad_position", this.rewardAdPosition);
            // Ad ids under risk control are skipped until their limit has expired
            String s = kvStore.decodeString("this_Risk_control_ad", "");
            // An empty string means no risk-control records are stored. Otherwise the value is a
            // JSON array of RiskControlVo, and only the first record whose ad_id matches is used.
            if (!TextUtils.isEmpty(s)) {
                List<RiskControlVo> riskControlVoS = JSON.parseArray(s, RiskControlVo.class);

                int j = -1;
                for (int i = 0; i < riskControlVoS.size(); i++) {
                    if (adPosId.equals(riskControlVoS.get(i).ad_id)) {
                        j = i;
                        break;
                    }
                }
                if (j != -1) {
                    RiskControlVo vo = riskControlVoS.get(j);
                    // A limit time of 0 means the record no longer blocks anything, and it is
                    // removed.
                    if (vo.ad_start_limit_time != 0) {
                        if (vo.ad_start_limit_time_tomorrow) {
                            // With the "tomorrow" flag set, the key stays blocked for the rest of
                            // the day the limit started. The recursive call then tries the next
                            // key in the rotation.
                            if (DateUtils.isToday(vo.ad_start_limit_time)) {
                                reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                                showToast(getString(R.string.s_risk_control));
                                chooseAndShowAd();
                                return;
                            }
                            // Once that day has passed, the record is dropped and the shortened
                            // list is written back.
                            riskControlVoS.remove(j);
                            String rickControlJson = new Gson().toJson(riskControlVoS);  //vo -> josn的格式
                            kvStore.encode("this_Risk_control_ad", rickControlJson);
                        } else {
                            // Without the flag, the block lasts one hour: 60 * 60 * 1000 =
                            // 3,600,000 ms after ad_start_limit_time.
                            if (System.currentTimeMillis() - 60 * 60 * 1000 > vo.ad_start_limit_time) {
                                riskControlVoS.remove(j);
                                String rickControlJson = new Gson().toJson(riskControlVoS);  //vo -> josn的格式
                                kvStore.encode("this_Risk_control_ad", rickControlJson);
                            } else {
                                reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                                showToast(getString(R.string.s_hourly_risk_control));
                                chooseAndShowAd();
                                return;
                            }
                        }
                    } else {
                        riskControlVoS.remove(j);
                        String rickControlJson = new Gson().toJson(riskControlVoS);  //vo -> josn的格式
                        kvStore.encode("this_Risk_control_ad", rickControlJson);
                    }
                    return;
                }
            }

            // Only platforms 1, 3 and 4 load an ad. Any other value loads nothing, although the
            // loading dialog and timer have already been started.
            switch (this.adPlatform) {
                case 1: {
                    // 1 腾讯广点通
                    this.rewardVideoAd = createRewardVideoAd(this.adPosId);
                    this.rewardVideoAd.loadAD();
                    Log.i("zhbads", "1腾讯");
                    break;
                }
                case 3:
                    loadRewardVideoAd2(this.adPosId);
                    Log.i("zhbads", "3快手");
                    break;
                case 4:
                    showRewardAd(this.adPosId);
                    Log.i("zhbads", "4百度");
                    break;
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity, such as
     * the application context.
     */
    public static void start(Context context, WebParameterVo vo) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webParameterVo", vo);
        context.startActivity(intent);
    }

    /**
     * These static helpers let callers outside the class read and write its fields. The setters
     * return the value they stored.
     */
    public static boolean setLoadingFlag(WebViewActivity activity, boolean adVisible) {
        activity.adVisible = adVisible;
        return adVisible;
    }

    public static int getShowCount(WebViewActivity activity) {
        return activity.loadProgress;
    }

    private void showShareDialog() {
        DialogFragment shareDialog;
        // The activity is attached to PermissionHelper and adLoaded is set before the dialog is
        // built. shareData and webParameter must already be non-null.
        PermissionHelper.attach(this);
        this.adLoaded = true;
        shareDialog = ShareDialog.newInstance(this, this.urlHistory, true,
                this.shareData.url, this.webParameter.platform_num, this.webParameter.is_cps); // 分享数据
        // Style 1 is DialogFragment.STYLE_NO_TITLE.
        shareDialog.setStyle(1, R.style.BottomDialogTheme);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    private void logMessage(String msg) {
        Log.i("zhbzja", "WebViewActivity msg==" + msg + "当前包名" + getPackageName());
    }

    private void startQrScan() {
        // QR_TYPE is written to the default MMKV before the scan starts.
        WrapperApplication.getDefaultMmkv().encode("QR_TYPE", 1);
        ScanIntentBuilder builder = new ScanIntentBuilder(this.mActivity);
        builder.setOrientationLocked(true);
        builder.setCaptureActivity(ScanActivity.class);
        builder.initiateScan();
    }

    public static void toast(WebViewActivity activity, String s) {
        activity.showToast(s);
    }

    public static boolean isLoadFinished(WebViewActivity activity) {
        return activity.loadFinished;
    }

    public static void invokePendingAction(WebViewActivity activity) {
        activity.runPendingAction();
    }

    public static boolean setMapLocating(WebViewActivity activity, boolean z) {
        activity.isMapLocating = z;
        return z;
    }


    private void showKsInterstitial(final KsVideoPlayConfig config) {
        // The listener is set before showing, so events raised by showInterstitialAd are logged.
        // With no cached ad, only a log line is written.
        if (this.ksInterstitialAd != null) {
            this.ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

                // 广告点击事件
                @Override
                public void onAdClicked() {
                    logMessage("快手插屏广告点击");
                }

                // 广告关闭
                @Override
                public void onAdClosed() {
                    logMessage("快手用户点击插屏关闭按钮");
                }

                // 广告曝光
                @Override
                public void onAdShow() {
                    logMessage("快手插屏广告曝光");
                }

                // 广告页面已关闭
                @Override
                public void onPageDismiss() {
                    logMessage("快手插屏广告关闭");
                }

                // 视频播放跳过事件
                @Override
                public void onSkippedAd() {
                    logMessage("快手插屏广告播放跳过");
                }

                // 视频播放完成
                @Override
                public void onVideoPlayEnd() {
                    logMessage("快手插屏广告播放完成");
                }

                // 视频播放出错
                @Override
                public void onVideoPlayError(int i, int i1) {
                    logMessage("插屏广告播放出错");
                }

                // 视频播放开始
                @Override
                public void onVideoPlayStart() {
                    logMessage("快手插屏广告播放开始");
                }
            });

            // 调用 ksInterstitialAd.showInterstitialAd，展示插屏广告
            ksInterstitialAd.showInterstitialAd(this, config);

        } else {
            logMessage("暂无可用插屏广告，请等待缓存加载或者重新刷新");
        }
    }

    private SurfaceVisibilityListener.RewardAdListener createBaiduRewardListener() {
        return new SurfaceVisibilityListener.RewardAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                logMessage("百度广告 激励视频 onVideoDownloadSuccess,isReady=" + getWebViewProxy(WebViewActivity.this).isReady());
                // Marks the ad ready only after the video has downloaded.
                setAdReady(WebViewActivity.this, true);

            }

            @Override
            public void onVideoDownloadFailed() {
                logMessage("百度广告 激励视频 onVideoDownloadFailed");
            }

            @Override
            public void onAdClick() {
                logMessage("百度广告 激励视频 onAdClick");
            }

            @Override
            public void playCompletion() {
                logMessage("百度广告 激励视频 playCompletion");

            }

            @Override
            public void onSkip(float seconds) {
                logMessage("百度广告 激励视频 onSkip: " + seconds);

            }

            @Override
            public void onAdFailed(String reason) {
                // On failure the ad is refreshed and the error text is passed to notifyCallback.
                refreshAd();
                logMessage("百度广告 激励视频 onAdFailed" + reason);
                notifyCallback(WebViewActivity.this, "百度广告异常 msg=" + reason);
            }

            @Override
            public void onAdClose(float arg0) {
                logMessage("百度广告 激励视频 onAdClose" + arg0);
                // The page is called back only when a callback_name is present. With callback "cb"
                // and callback_name "done", the script run is
                // AppSdk.cb('done','{"isComplete":"1"}').
                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                        getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                        logMessage("弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                    }
                }
                // The status bar is hidden after the ad closes, whether or not the page was called
                // back.
                setStatusBarVisible(WebViewActivity.this, false);
            }

            @Override
            public void onRewardVerify(boolean arg0) {
                logMessage("百度广告 激励视频 onRewardVerify: " + arg0);
            }

            @Override
            public void onAdLoaded() {
                logMessage("百度广告 激励视频 onAdLoaded");
            }

            @Override
            public void onAdShow() {
                logMessage("百度广告 激励视频 onAdShow");
                // A shown ad clears the stored limit time and the "tomorrow" flag.
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time", 0);
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", false);
            }
        };
    }

    public static Activity getHostActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    private void requestUserInfo() {
        // User info is fetched without the presenter's progress dialog and parsed as UserInfoIdVo.
        presenter.setNeedDialog(false);
        CategoryRequest params = new CategoryRequest();
        presenter.postData("api/user/get_user_info", params.build(), new ParamsBuilder().build(), UserInfoIdVo.class);
    }

    public static void invokeHandleAuthCode(WebViewActivity activity, AuthCodeVo vo) {
        activity.handleAuthCode(vo);
    }

    public static Activity getCurrentActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    public static void notifyTaskFinished(WebViewActivity activity) {
        activity.onTaskFinished();
    }

    public static void log(WebViewActivity activity, String s) {
        activity.logMessage(s);
    }

    public static Activity getOwnerActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    public static String getPageUrl(WebViewActivity activity) {
        return activity.pageUrl;
    }

    public static String getCurrentJsCallback(WebViewActivity activity) {
        return activity.currentJsCallback;
    }

    public static String setCurrentJsCallback(WebViewActivity activity, String s) {
        activity.currentJsCallback = s;
        return s;
    }

    /**
     * True only when called on the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static List getUrlHistory(WebViewActivity activity) {
        return activity.urlHistory;
    }

    private void prepareStorageAccess() {
        // The loading dialog is built once and reused. It cannot be dismissed by back or by
        // touching outside, so it stays up until code closes it.
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_loading_v2;
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setBackground(R.id.loading_view, new RoundBackground(Color.parseColor("#FFFFFF"))
                            .withRadius(ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(5)));
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    int gravity = Gravity.CENTER;
                    setDialogParams(dialog, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, gravity);
                }
            };
        }
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
