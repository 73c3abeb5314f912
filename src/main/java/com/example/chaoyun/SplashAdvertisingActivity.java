/*
 * Shows a launch-screen ad from one of three ad SDKs picked by the server config, then moves on to
 * the next screen. initView reads the placement id and out_ad_platform from
 * WrapperApplication.getConfigs() and dispatches. Value 1 goes through the runtime permission
 * check to the SplashAD loader, 3 loads a KsAdSDK splash, 4 shows a mobads SplashAd, and any other
 * value skips ahead. The end, skip, dismiss and error callbacks shown for each SDK lead to
 * jumpToNextPage, which uses the same config to choose the following activity. splashContainer and
 * adPlacementId are set in initView and must be ready before any loader runs.
 */
package com.example.chaoyun;

import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.RequestParameters;
import app.core.UiUtils;
import app.core.SettingsStore;
import com.example.chaoyun.util.CacheStore;
import com.gyf.immersionbar.ImmersionBar;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * 开屏广告
 */
public class SplashAdvertisingActivity extends WrapperMvpActivity<CommonPresenter> implements SplashADZoomOutListener {
    @BindView(R.id.status_bar_view)
    public View status_bar_view;
    /**
     * Live mobads ad, kept so dismissAdView can destroy it; null when none is shown.
     */
    public SplashAd adView;
    public String adPlacementId;
    public boolean isFetchOnly = false;
    /**
     * Passed to the SplashAD constructor, with null sent as 0.
     */
    public Integer fetchDelay;
    public ViewGroup splashContainer;
    public boolean isFullScreen = false;
    /**
     * Static so the dialog's button listeners can cancel the instance built in
     * showPermissionDeniedDialog.
     */
    public static AlertDialog permissionDialog;

    /**
     * Collects whichever of the four permissions are not yet granted. With none missing, the ad
     * loads at once. Otherwise only the missing ones are requested under code 1024, and loading
     * resumes in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermissions() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            loadSplashAd(this, splashContainer, adPlacementId, this);
        } else {
            // requestPermissions needs an array, so the list is copied into one of exactly its
            // size.
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Builds the ad view with a listener in which show error, show end and skip each end the
     * splash through jumpToNextPage; clicks and download-tip events only log.
     */
    private void showKsSplashAd(KsSplashScreenAd ad) {
        View splashView = ad.getView(this, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                logMessage("开屏广告点击");
            }

            @Override
            public void onAdShowError(int code, String extra) {
                logMessage("开屏广告显示错误 " + code + " extra " + extra);
                jumpToNextPage();
            }

            @Override
            public void onAdShowStart() {
                logMessage("开屏广告显示开始");
            }

            @Override
            public void onAdShowEnd() {
                logMessage("开屏广告显示结束");
                jumpToNextPage();

            }

            /**
             * 用户点击开屏广告-跳过开屏广告
             */
            @Override
            public void onSkippedAd() {
                logMessage("用户跳过开屏广告");
                jumpToNextPage();
            }

            /**
             * 下载合规弹窗显示回调
             */
            @Override
            public void onDownloadTipsDialogShow() {
                logMessage("开屏广告显示下载合规弹窗");
            }

            /**
             * 取消下载回调
             */
            @Override
            public void onDownloadTipsDialogCancel() {
                logMessage("开屏广告取消下载合规弹窗");
            }

            /**
             * 关闭下载合规弹窗
             */
            @Override
            public void onDownloadTipsDialogDismiss() {
                logMessage("开屏广告关闭下载合规弹窗");
            }
        });

        // The ad can arrive after the activity has begun finishing, and then it is not attached.
        // Old children are removed so the ad view fills the container alone.
        if (!isFinishing()) {
            splashContainer.removeAllViews();
            //添加并显示view
            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashContainer.addView(splashView);
        }
    }

    /**
     * Destroys the mobads ad and clears the reference, so a second call does nothing.
     */
    private void dismissAdView() {
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashAdvertisingActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Light status-bar icons, with status_bar_view as the bar's placeholder view.
        ImmersionBar.with(this)
                .statusBarDarkFont(false).statusBarView(status_bar_view)
                .init();
        splashContainer = findViewById(R.id.splash_container);
        // False makes loadSplashAd fetch and show in one step instead of only fetching.
        isFetchOnly = false;
        ConfigsVo configs = WrapperApplication.getConfigs();
        adPlacementId = configs.ad_app_start_key;
        // Selects the ad platform from the server config. Case 2 starts no ad and goes straight
        // on.
        switch (configs.out_ad_platform) {
            case 1://广点通
                startSplashAd();
                break;
            case 2:
                jumpToNextPage();
                break;
            case 3:
                loadKsSplashAd();
                break;
            case 4:
                loadBaiduSplashAd();
                break;
            // Unknown platform values are handled like 2.
            default:
                jumpToNextPage();
                break;
        }
    }

    /**
     * Runtime permissions exist only from API 23 (M), so older devices load the SplashAD directly.
     */
    private void startSplashAd() {
        //判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            loadSplashAd(this, splashContainer, adPlacementId, this);
        }
    }

    private void logMessage(String msg) {
        // All SDK events are logged at info level under one tag with the package name appended, so
        // one logcat filter shows the whole splash flow.
        Log.i("zhbzja", "msg== " + msg + " 当前包名" + getPackageName());
    }

    /**
     * Returning false declines the SDK's zoom-out mode, so onZoomOut and onZoomOutPlayFinish only
     * log.
     */
    @Override
    public boolean isSupportZoomOut() {
        logMessage("isSupportZoomOut");
        return false;
    }

    @Override
    public void onZoomOut() {
        logMessage("onZoomOut");
    }

    @Override
    public void onZoomOutPlayFinish() {
        logMessage("onZoomOutPlayFinish");
    }

    /**
     * A normal close and a failed fill (onNoAD below) both continue to the next screen, so a
     * failed fill does not leave the splash empty.
     */
    @Override
    public void onADDismissed() {
        logMessage("onADDismissed");
        jumpToNextPage();
    }

    @Override
    public void onNoAD(AdError error) {
        logMessage("onNoAD");
        jumpToNextPage();
    }

    /**
     * Counts shown ads in CacheStore under this_ad_opening, reading the default 0 when nothing is
     * stored: the first presentation stores 1, the next stores 2.
     */
    @Override
    public void onADPresent() {
        logMessage("onADPresent");
        int value = (int) CacheStore.get("this_ad_opening", 0);
        CacheStore.put("this_ad_opening", value + 1);
    }

    @Override
    public void onADClicked() {
        logMessage("onADClicked");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        logMessage("onADLoaded");
    }

    @Override
    public void onADExposure() {
        logMessage("onADExposure");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        logMessage("onADTick");
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    /**
     * Handles every request code the same way. When config app_verify is 1, the ad loads whatever
     * was granted. Otherwise the denied permissions are listed again and either the denied dialog
     * opens or the ad loads.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (WrapperApplication.getConfigs().app_verify == 1) {
            loadSplashAd(this, splashContainer, adPlacementId, this);
        } else {
            // Each denied check appends its label and a trailing '/'. Denied read storage meets
            // both storage checks, so the storage label is added twice.
            StringBuffer permissionInfo = new StringBuffer();
            PackageManager packageManager = getPackageManager();
            // Grants are queried for the package named in the literal, not through
            // getPackageName().
            if (packageManager.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") != PackageManager.PERMISSION_GRANTED || packageManager.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") != PackageManager.PERMISSION_GRANTED) {
                permissionInfo.append(getString(R.string.s_storage));
                permissionInfo.append("/");
            }
            if (packageManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.supernf.pz") != PackageManager.PERMISSION_GRANTED || packageManager.checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") != PackageManager.PERMISSION_GRANTED) {
                permissionInfo.append(getString(R.string.s_storage));
                permissionInfo.append("/");
            }
            if (packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, "com.supernf.pz") != PackageManager.PERMISSION_GRANTED) {
                permissionInfo.append(getString(R.string.s_phones));
                permissionInfo.append("/");
            }
            if (packageManager.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    "com.supernf.pz") != PackageManager.PERMISSION_GRANTED) {
                permissionInfo.append(getString(R.string.s_positioning));
                permissionInfo.append("/");
            }
            if (!TextUtils.isEmpty(permissionInfo.toString())) {//部分权限未获得
                showPermissionDeniedDialog(permissionInfo.toString());
            } else {
                loadSplashAd(this, splashContainer, adPlacementId, this);
            }

        }
    }

    /**
     * The message drops the last character of permission, the trailing '/' of the list, so 'A/B/'
     * is shown as 'A/B'. An empty argument is replaced by a fallback literal, which also loses its
     * last character. Settings opens this app's details page and finishes the activity without
     * loading an ad; Cancel loads the SplashAD anyway.
     */
    private void showPermissionDeniedDialog(String permission) {
        if (TextUtils.isEmpty(permission)) {
            permission = "权限限";
        }
        permissionDialog = new AlertDialog.Builder(mActivity)
                .setMessage(getString(R.string.s_have_been_banned) + permission.substring(0, permission.length() - 1) + getString(R.string.s_manually_permission))
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.cancel();
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.cancel();
                        loadSplashAd(SplashAdvertisingActivity.this, splashContainer, adPlacementId, SplashAdvertisingActivity.this);
                    }
                }).create();
        permissionDialog.show();
    }

    /**
     * Reads the launching intent's token extra, which is null when the activity was started
     * through createIntent, since that adds no extras.
     */
    private String getBiddingToken() {
        return getIntent().getStringExtra("token");
    }

    /**
     * Dismiss, failure and landing-page close all continue through jumpToNextPage; only dismiss
     * destroys the ad first.
     */
    private void loadBaiduSplashAd() {
        SplashInteractionListener listener = new SplashInteractionListener() {
            @Override
            public void onAdCacheSuccess() {
                logMessage("百度 onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                logMessage("百度 onAdCacheFailed");
            }

            @Override
            public void onAdClick() {
                logMessage("百度 onAdClick");
            }

            @Override
            public void onAdDismissed() {
                logMessage("百度 onAdDismissed");
                dismissAdView();
                jumpToNextPage();
            }

            @Override
            public void onAdFailed(String arg0) {
                logMessage("百度 onAdFailed:" + arg0);
                jumpToNextPage();
            }

            @Override
            public void onAdLoaded() {
                logMessage("百度 onADLoaded");
            }

            @Override
            public void onAdPresent() {
                logMessage("百度 onAdPresent 展示成功");
            }

            @Override
            public void onLpClosed() {
                logMessage("百度 lp页面关闭");
                jumpToNextPage();
            }
        };

        // Splash options come from SettingsStore, each boolean sent as the string true or false.
        // With nothing stored, the defaults send displayDownloadInfo true and the other three
        // false.
        RequestParameters.AdParamsBuilder params = new RequestParameters.AdParamsBuilder()
                .put("fetchAd", "true")
                .put("shake_logo_size", "80")
                .put("displayDownloadInfo", String.valueOf(SettingsStore.getInstance()
                        .getBoolean("splash_display_download", true)))
                .put("use_dialog_frame", String.valueOf(SettingsStore.getInstance()
                        .getBoolean("splash_use_dialog_frame", false)))
                .put("display_region", String.valueOf(SettingsStore.getInstance()
                        .getBoolean("splash_display_region", false)))
                .put("region_click", String.valueOf(SettingsStore.getInstance()
                        .getBoolean("splash_region_click", false)));


        // Kept in adView so dismissAdView can destroy it later.
        adView = new SplashAd(mActivity, adPlacementId, params.build(), listener);
        adView.show(splashContainer);
    }

    /**
     * With no links in config, the main screen opens; in shop mode 1 a non-member gets the login
     * screen instead. Outside shop mode, open_default_platform 1 also opens the default platform's
     * page in a WebViewActivity on top of the main screen. A non-empty links list sends the user
     * to AdvertisingActivity. Every path ends with onBackPressedSupport.
     */
    private void openHomePage() {
        ConfigsVo configsVo = WrapperApplication.getConfigs();
        List<ConfigsVo.LinksBean> links = configsVo.links;
        if (null == links || links.size() == 0) {
            if (configsVo.shop_mode == 1) {
                if (WrapperApplication.hasMember()) {
                    startActivity(MainActivity.createMainIntent(mActivity));
                } else {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                }
                onBackPressedSupport();
                // Returns early so onBackPressedSupport below is not reached a second time.
                return;
            } else {
                startActivity(MainActivity.createMainIntent(mActivity));
                if (WrapperApplication.getConfigs().open_default_platform == 1) {
                    // Expects default_platform_info to be present whenever open_default_platform
                    // is 1.
                    ConfigsVo.PlatformDataBean platformData = WrapperApplication.getConfigs().default_platform_info;
                    WebParameterVo webParameterVo = new WebParameterVo();
                    // id and platform_num both take the platform number.
                    webParameterVo.id = webParameterVo.platform_num = platformData.platform_num;
                    webParameterVo.title = platformData.platform_name;
                    webParameterVo.loadUrl = platformData.platform_web_url;
                    webParameterVo.imgUrl = platformData.platform_picture;
                    startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 2));
                }
            }
        } else {
            startActivity(AdvertisingActivity.createIntent(mActivity));
        }
        onBackPressedSupport();
    }

    /**
     * An SDK can report more than one ending callback; once the activity is finishing, further
     * calls do nothing.
     */
    private void jumpToNextPage() {
        if (!isFinishing()) {
            openHomePage();
        }
    }

    /**
     * adPlacementId must be decimal digits, since Long.valueOf throws NumberFormatException
     * otherwise.
     */
    private void loadKsSplashAd() {
        KsScene scene = new KsScene.Builder(Long.valueOf(adPlacementId))
                .needShowMiniWindow(false)
                .build();
        // A load error skips ahead; a loaded ad goes to showKsSplashAd, whose listener handles its
        // end.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                logMessage("开屏广告请求失败" + code + msg);
                jumpToNextPage();
            }

            @Override
            public void onRequestResult(int adNumber) {
                logMessage("开屏广告广告填充" + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                logMessage("开始数据返回成功");
                showKsSplashAd(ksSplashScreenAd);
            }
        });
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent1) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * Current SplashAD, replaced on each loadSplashAd call.
     */
    public SplashAD splashAd;

    /**
     * Set when a SplashAD request starts.
     */
    public long requestStartTime;

    /**
     * Picks one of four SplashAD calls from isFetchOnly and isFullScreen. With both false, as
     * initView sets isFetchOnly and the field default leaves isFullScreen, it fetches and shows in
     * container. The fetch-only calls load without displaying.
     */
    private void loadSplashAd(Activity activity, ViewGroup container, String placementId,SplashADListener listener) {
        requestStartTime = System.currentTimeMillis();
        splashAd = createSplashAd(activity, placementId, listener, fetchDelay, getBiddingToken());
        if (isFetchOnly) {
            if (isFullScreen) {
                splashAd.fetchFullScreenAdOnly();
            } else {
                splashAd.fetchAdOnly();
            }
        } else {
            if (isFullScreen) {
                splashAd.fetchFullScreenAndShowIn(container);
            } else {
                splashAd.fetchAndShowIn(container);
            }
        }
    }

    private void noop() {
    }

    /**
     * Builds the SplashAD with fetchDelay, null sent as 0; bidToken is only logged here. In
     * full-screen mode the logo resource comes from the developer_logo intent extra, 0 when
     * absent. Load params always come from UiUtils for the splash scene.
     */
    public SplashAD createSplashAd(Activity context, String placementId, SplashADListener listener, Integer fetchDelay, String bidToken) {
        Log.i("zhbtxsd", "getSplashAd: BiddingToken " + bidToken);
        SplashAD splashAD;
        if (!TextUtils.isEmpty(bidToken)) {
            splashAD = new SplashAD(context, placementId, listener,
                    fetchDelay == null ? 0 : fetchDelay
            );
        } else {
            splashAD = new SplashAD(context, placementId, listener,
                    fetchDelay == null ? 0 : fetchDelay
            );
        }
        if (isFullScreen) {
            splashAD.setDeveloperLogo(getIntent().getIntExtra("developer_logo", 0));
        }
        splashAD.setLoadAdParams(UiUtils.buildLoadAdParams("splash"));
        return splashAD;
    }
}
