package com.example.chaoyun.module.webview.ui;

import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import app.widget.progress.ProgressCenterDraw;
import app.scan.code.result.parser.ParsedResult;
import app.scan.code.result.parser.ResultParser;
import app.core.AppConfig;
import app.common.core.util.DateUtils;
import app.common.core.util.PermissionUtils;
import app.common.core.util.ResourceArrays;
import app.common.core.helper.PermissionHelper;
import app.model.LianMaiWrapper;
import app.common.core.event.model.StepCountEvent;
import lib.event.bus.EventDispatcher;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.baidu.mobads.sdk.api.AdView;
import com.czp.library.ArcProgress;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.just.agentweb.AgentWeb;
import com.pay.paytypelibrary.base.OrderInfo;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.umeng.socialize.UMShareAPI;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, PermissionHelper.Callback, PermissionUtils.PermissionCallback, TencentLocationListener, LocationSource {
    public WebParameterVo webParameter;
    public WebViewVo webViewVo;

    public static final String HIDE_PROMO_ACTION = "hideTuiGuang";
    @BindView(R.id.my_web_progress)
    public ArcProgress myWebProgress;
    public UnifiedBannerView bannerView;
    public boolean adVisible = false;
    public Timer timer;
    public TimerTask timerTask;
    public TencentLocationManager locationManager;
    public AgentWeb agentWeb;
    public int adPosition2 = 0;
    public MMKV kvStore;
    public BaseDialog loadingDialog;
    public Timer pollTimer;
    public AdView adView2;

    public int progress;
    public int maxProgress;
    public int rewardAdPosition;
    public int adIndex = 0;
    public boolean isRefreshing;
    public boolean loadFinished = false;
    public int adLoadState;
    public int cachedAdPlatform = 0;
    /**
     * -1 means no fallback entry has been tried yet, so the first switch can pick index 0.
     */
    public int adPlatformIndex = -1;
    public int adPosition = -1;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String newsId;
    public String adAppKey = "";
    public String adAppKey2 = "";
    public int adView;
    public String lastOrderId;
    public ConfigsVo configs;
    public String adKey;

    /**
     * Cancels any running poll first so only one timer ticks. Every 20 ms the counter advances by
     * one until it reaches getAdLoadState. Then polling stops, the reward is marked verified and
     * the progress ring is reset.
     */
    public void startProgressTimer() {
        stopProgressTimer();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (getRewardCounter(WebViewActivity.this) < getAdLoadState(WebViewActivity.this)) {
                        getAndIncrementRewardCounter(WebViewActivity.this);
                    } else {
                        stopProgressTimer();
                        setRewardVerified(WebViewActivity.this, true);
                        myWebProgress.setOnCenterDraw(new ProgressCenterDraw(WebViewActivity.getActivity(WebViewActivity.this), ResourceArrays.PROGRESS_CENTER[0]));
                        myWebProgress.setMax(0);
                        myWebProgress.OooO0OO();
                    }
                    Log.i("timessssss123", DateUtils.format(System.currentTimeMillis(), "HH:mm:ss"));
                    myWebProgress.setProgress(getRewardCounter(WebViewActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 20, 20);
    }

    /**
     * Only schedules when no timeout is pending, so repeated calls don't stack timers.
     */
    public void startTimeoutTimer() {
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Fires once after 10000 ms and does its UI work on the main thread. The guard
                    // above only passes again once timer and timerTask are null.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (getBottomAd(WebViewActivity.this) != null && getBottomAd(WebViewActivity.this).isShowing()) {
                                getBottomAd(WebViewActivity.this).dismiss();
                            }
                            getTimer(WebViewActivity.this).cancel();
                            getTimerTask(WebViewActivity.this).cancel();
                            setTimer(WebViewActivity.this, null);
                            setRefreshTask(WebViewActivity.this, null);
                        }
                    });
                }
            };
            timer.schedule(timerTask, 10000);
        }
    }

    public void launchMiniProgram(OrderInfo info) {//拉取小程序
        String wxAppId = info.getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, wxAppId);
        api.registerApp(wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = info.getGhOriId();
        // token_id is appended directly, so getPathUrl must already end with '?' or '&'.
        req.path = info.getPathUrl() + "token_id=" + info.getTokenId();
        // Throws NumberFormatException if the mini program type is not a decimal integer.
        req.miniprogramType = Integer.parseInt(info.getMiniProgramType());
        api.sendReq(req);
    }

    /**
     * 切换广告
     */
    public void switchRewardAd() {
        // Tries the next entry after adPlatformIndex whose platform differs from the main one. The
        // index only grows, so each entry is tried at most once per page. Example: platforms
        // [1,2,1,5] with main platform 1 give index 1, then index 3, then nothing.
        for (int i = 0; i < configs.adconfig_ext.size(); i++) {
            ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
            int showAdType2 = adconfigExtDTO.out_ad_platform;
            if (showAdType2 != configs.out_ad_platform) {
                if (i > adPlatformIndex) {
                    adPlatformIndex = i;
                    cachedAdPlatform = showAdType2;
                    adAppKey2 = adconfigExtDTO.ad_app_jili_key_android;
                    loadRewardAd(showAdType2, adAppKey2);
                    logMessage("切换广告 showAdType" + cachedAdPlatform + "  showAdPosition" + adPlatformIndex);
                    break;
                }
            }
        }
    }

    public void stopProgressTimer() {
        // 取消轮询任务
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    public void switchBannerAd() {
        for (int i = 0; i < configs.adconfig_ext.size(); i++) {
            ConfigsVo.AdconfigExtDTO adConfigExtDTO2 = configs.adconfig_ext.get(i);
            int showAdType2 = adConfigExtDTO2.out_ad_platform;
            // This is the same walk as switchRewardAd, but with its own cursor adPosition.
            // Platform 3 is never chosen for banners.
            if (showAdType2 != configs.out_ad_platform && showAdType2 != 3) {
                if (i > adPosition) {
                    adPosition = i;
                    // adIndex stores the platform value, not the list position.
                    adIndex = showAdType2;
                    adAppKey = adConfigExtDTO2.ad_app_qb_key;
                    loadBannerAd(showAdType2, adAppKey);
                    logMessage("切换广告Banner showAdType" + adIndex + "  showAdPosition" + adPosition);
                    break;
                }
            }
        }
    }

    public void refreshAd() {
        chooseAndShowAd();
    }

    /**
     * Escapes the scanned text so it can sit inside the quoted JS string built in
     * onActivityResult. Quotes and backslashes would otherwise end the literal early, and raw
     * newlines or U+2028/U+2029 would break the script line. Example: a'b becomes a\'b. The extra
     * 16 in the capacity leaves room for a few escapes.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ParsedResult shareResultVo = ResultParser.parse(requestCode, resultCode, data);
        Log.i("zhbqr", data + "");
        // This runs for any resultCode, so a scan result reaches the page before the resultCode
        // branches below.
        if (shareResultVo != null && !TextUtils.isEmpty(shareResultVo.getContents())) {
            String result = shareResultVo.getContents();
            Log.i("zhbqr", result + "");
            result = escapeJsString(result);
            Log.i("zhbqr", result + "");
            // The result goes inside single quotes within a double-quoted argument, so both quote
            // kinds must be escaped. With callback "cb", name "n" and result "x" the call is
            // AppSdk.cb('n',"{'result':'x'}").
            Log.i("zhbqr", String.format("AppSdk.%1$s('%2$s',\"{'result':'%3$s'}\")", webViewVo.callback, webViewVo.value.callback_name, result) + "");
            agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk.%1$s('%2$s',\"{'result':'%3$s'}\")", webViewVo.callback, webViewVo.value.callback_name, result));
        }
        // Only one of these branches runs. Result codes not listed here go to UMShareAPI so share
        // callbacks still arrive.
        if (resultCode == 21) {
            if (!TextUtils.isEmpty(lastOrderId)) {
                agentWeb.getWebCreator().getWebView().loadUrl(lastOrderId);
            }
        } else if (resultCode == 8) {
            adView++;
        } else if (resultCode == 23) {
            callJsResult(webViewVo.callback, webViewVo.value.friend_callback, "1");
        } else if (resultCode == 53) {
            if (webViewVo != null) {
                if (webViewVo.value != null) {
                    if (!TextUtils.isEmpty(webViewVo.value.callback_name) && !TextUtils.isEmpty(webViewVo.value.callback_name)) {
                        agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", webViewVo.callback, webViewVo.value.callback_name, "1"));
                        logMessage("app 自己廣告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", webViewVo.callback, webViewVo.value.callback_name, "1"));
                    }
                }
            }
            // After 1000 ms the page named by the returned webParameterVo extra is opened. Nothing
            // opens when the extra is absent.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    WebParameterVo webParameterVo = null;
                    if (data != null) {
                        webParameterVo = (WebParameterVo) data.getSerializableExtra("webParameterVo");
                    }
                    if (webParameterVo != null) {
                        openWebView(WebViewActivity.getHostActivity(WebViewActivity.this), webParameterVo);
                    }
                }
            }, 1000);//延时1s
        } else {
            try {
                UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        EventDispatcher.getInstance().post(new LianMaiWrapper(1));
        // setResult must run before the activity finishes for the caller to receive 51.
        setResult(51);
        super.onBackPressedSupport();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏幕
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏幕
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        //内存释放
        try {
            if (agentWeb != null && agentWeb.getWebLifeCycle() != null) {
                agentWeb.getWebLifeCycle().onDestroy();
            }
        } catch (Exception ignored) {
        }
        if (timer != null && timerTask != null) {
            // The timeout is cancelled only when both timer and task exist, matching how
            // startTimeoutTimer creates them as a pair.
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        if (configs != null && configs.adconfig_ext != null) {
            // Rotates the stored ad slot. With 3 entries it goes 0, 1, 2, 0. The reward slot is
            // reset to 0 each time.
            if (adPosition2 < configs.adconfig_ext.size() - 1) {
                adPosition2++;
            } else {
                adPosition2 = 0;
            }
            kvStore.encode("this_show_ad_position", adPosition2);
            rewardAdPosition = 0;
            kvStore.encode("this_show_reward_ad_position", rewardAdPosition);
        }
        super.onDestroy();
    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            // Errors are told apart only by the endpoint path in the message text. Other errors
            // show no toast here.
            if (result.getMessage().contains("api/v161.platform/get_outer_app_scheme.html")) {
                showToast(getString(R.string.s_restart_your_App));
            } else if (result.getMessage().contains("api/common/get_video_link_by_ad_id.html")) {
                showToast(getString(R.string.s_advertising_exception));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key first tears down the banner ads, even if the web page then handles the key.
        adVisible = false;
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (adView2 != null) {
            adView2.OooO0Oo();
        }
        if (agentWeb == null) {
            return super.onKeyDown(keyCode, event);
        }
        // When AgentWeb consumes the key, such as back with web history, the activity does not see
        // it.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe
    public void onLianMaiEvent(LianMaiWrapper event) {
        // Seat 2 closes this page. This page itself posts 0 on resume and 1 on stop and back.
        if (event.seat == 2) {
            finish();
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        latitude = tencentLocation.getLatitude();
        longitude = tencentLocation.getLongitude();
        handleLocationResult();
        // Location is taken once; updates stop after the first fix. latitude and longitude stay
        // 0.0 until then.
        deactivate();
    }

    @Subscribe
    public void onMemberEvent(LoginSuccessEvent loginEvent) {
        if (webViewVo.event.equals("getAuthCode")) {
            if (kvStore == null) {
                kvStore = WrapperApplication.getDefaultMmkv();
            }
            // After a getAuthCode login, a login_repeat count of 5 only closes the page. Otherwise
            // the page is reopened with the same parameters.
            if (kvStore.decodeInt("login_repeat") == 5) {
                finish();
            } else {
                finish();
                startActivity(createIntent(mActivity, webParameter, 1));
            }
        } else if (loginEvent.isLogin) {
            finish();
            startActivity(createIntent(mActivity, webParameter, 1));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionOK = true;
        // An empty grantResults counts as granted. Any single denial fails the whole request.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                permissionOK = false;
                break;
            }
        }
        switch (requestCode) {
            case 54:
                if (permissionOK) {
                    kvStore.encode("get_is_open_setp", true);
                    EventDispatcher.getInstance().post(new StepCountEvent());
                } else
                    showPermissionDialog(54, "请设置健康运动权限,否则无法正常获取步数");
                break;
            case 36:
                //定位
                if (permissionOK) {
                    //已授权
                    initLocation();
                } else {
                    // When app_verify is 0, the settings dialog is shown on every denial, with no
                    // throttling.
                    if (WrapperApplication.getConfigs().app_verify == 0)
                        showPermissionDialog(36, getString(R.string.s_disabled_location_s));
                    else {
                        // Location, storage and ad download denials all share LOCATION_STR_TIME. A
                        // dialog for one of them suppresses the dialog for the others until
                        // AppConfig.logRetentionMillis has passed. With no stored time, the
                        // default 0 makes the gap large, so the first denial shows the dialog.
                        if ((System.currentTimeMillis() - kvStore.decodeLong("LOCATION_STR_TIME", 0)) > AppConfig.logRetentionMillis) {
                            showPermissionDialog(36, getString(R.string.s_disabled_location_s));
                        } else {
                            showToast(getString(R.string.s_disabled_location_s));
                            handleLocationResult();
                        }
                        kvStore.encode("LOCATION_STR", true);
                        kvStore.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                    }
                }
                break;
            case 40:
                //存储
                if (permissionOK) {
                    //已授权
                    callStorageJs(adKey);
                } else {
                    if (WrapperApplication.getConfigs().app_verify == 0)
                        showPermissionDialog(40, getString(R.string.s_disabled_storage));
                    else {
                        if ((System.currentTimeMillis() - kvStore.decodeLong("LOCATION_STR_TIME", 0)) > AppConfig.logRetentionMillis) {
                            showPermissionDialog(40, getString(R.string.s_disabled_storage));
                        } else {
                            showToast(getString(R.string.s_store_permissions));
                        }
                        kvStore.encode("LOCATION_STR", true);
                        kvStore.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                    }
                }
                break;
            case 41:
                //下载广告
                if (permissionOK) {
                    //已授权
                    requestVideoLink(webViewVo.value.adid);
                } else {
                    if (WrapperApplication.getConfigs().app_verify == 0)
                        showPermissionDialog(41, getString(R.string.s_disabled_storage_ad));
                    else {
                        if ((System.currentTimeMillis() - kvStore.decodeLong("LOCATION_STR_TIME", 0)) > AppConfig.logRetentionMillis) {
                            showPermissionDialog(41, getString(R.string.s_disabled_storage_ad));
                        } else {
                            showToast(getString(R.string.s_store_permissions));
                        }
                        kvStore.encode("LOCATION_STR", true);
                        kvStore.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                    }
                }
                break;
        }
    }

    @Override
    public void onRestart() {
        // One-shot reload flag. It is cleared before loadData so the next restart doesn't reload
        // again.
        if (isRefreshing) {
            isRefreshing = false;
            loadData(null, null);
        }
        // The result comes back to onRequestPermissionsResult as request code 54.
        if (AppConfig.debugFlag) {
            PermissionUtils.requestPermission(mActivity.getPackageManager(), 54, this, android.Manifest.permission.ACTIVITY_RECOGNITION);
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (agentWeb != null && agentWeb.getWebCreator() != null && agentWeb.getWebCreator().getWebView() != null) {
            // WebView timers are shared by all WebViews in the process, so they are resumed here
            // on return.
            agentWeb.getWebCreator().getWebView().resumeTimers();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onResume();
        // Polling restarts only when a goal is set and not yet reached. onStop stops it.
        if (maxProgress != 0 && maxProgress > progress) {
            startProgressTimer();
        }
        EventDispatcher.getInstance().post(new LianMaiWrapper(0));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // UMShareAPI keeps its own state across recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopProgressTimer();
        EventDispatcher.getInstance().post(new LianMaiWrapper(1));
    }
}
