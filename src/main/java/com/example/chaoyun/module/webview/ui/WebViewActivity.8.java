package com.example.chaoyun.module.webview.ui;

import OooOOOo.OooO0o0.OooO00o.OooO0O0.OooO00o.o00oOoo;
import app.core.AppConfig;
import app.core.LocationCache;
import app.core.UiUtils;
import common.app.core.event.model.OpenStepEvent;
import common.app.core.request.CategoryRequest;
import common.app.core.request.ParamsBuilder;
import common.app.core.request.PermissionUtils;
import common.app.core.settings.AdSettings;
import app.orderdb.ContentResizer;
import common.app.core.share.ShareUtil;
import common.base.core.permission.PermissionRequester;
import common.base.core.util.ClipboardUtil;
import theme.core.base.color.ColorUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.ui.SendFriendActivity;
import com.example.chaoyun.module.me.ui.ComplaintsActivity;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.SchemeVo;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.ShareVo;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.just.agentweb.AgentWeb;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.winds.widget.usage.TitleView;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter>
        implements ShareDialog.OnShareSelectListener, ShareUtil.OnShareResultListener,
        PermissionUtils.PermissionCallback, TencentLocationListener, LocationSource {

    public Timer pollTimer;

    public AgentWeb agentWeb;

    @BindView(R.id.views)
    public View views;

    @BindView(R.id.iv_loadings)
    public ImageView iv_loadings;

    /**
     * Static, so one dialog reference is shared by every instance of this screen.
     */
    public static AlertDialog permissionDialog;

    public String pendingUrl;
    public String currentTitle;
    public int loadProgress;
    public int retryCount;
    public WebParameterVo webParameter;
    public WebViewVo webViewVo;
    public ShareDataVo shareData;
    public SchemeVo schemeVo;

    public MMKV kvStore;
    public ConfigsVo configs;

    public static Activity getActivity2(WebViewActivity activity) {

        return activity.mActivity;
    }

    public static SchemeVo getSchemeVo(WebViewActivity activity) {
        return activity.schemeVo;
    }

    public static AlertDialog getAlertDialog2() {
        return permissionDialog;
    }

    /**
     * Starts empty; permission code 41 reads it when granted.
     */
    public String currentUrl = "";
    public String adKey;

    /**
     * 收藏当前资讯
     */
    private void favoriteNews() {
        // The loading dialog is shown for the favorite request; the item is identified by
        // webParameter.id.
        presenter.setNeedDialog(true);
        presenter.postData("api/news/news_favorite.html", new CategoryRequest().build(),
                new ParamsBuilder().put("news_id", webParameter.id).create().getParams(), BaseVo.class);
    }


    //////////////////////////////////////// 奖励视频广告  ////////////////////////////////////////////////////////////////////

    public boolean loadFinished = false;

    public RewardVideoAD rewardVideoAd;
    public o00oOoo adHelper;

    private void showRewardAd(String str) {
        adHelper = new o00oOoo(mActivity, str, createBaiduRewardListener(), AdSettings.getInstance().getBoolean("reward_use_surface", false));
        // Policy 3 is used when no setting is stored.
        int i = AdSettings.getInstance().getInt("reward_download_confirm_policy",
                3);
        adHelper.OooOO0(i);
        adHelper.OooOOO("user123456");
        adHelper.OooOO0O("aa?=bb&cc?=dd");
        adHelper.OooO0o();
        if (adHelper != null) {
            boolean z = AdSettings.getInstance().getBoolean("reward_show_dialog", false);
            adHelper.OooOO0o(z);
            boolean z2 = AdSettings.getInstance().getBoolean("reward_show_countdown", false);
            adHelper.OooOOO0(z2);
            adHelper.OooOOOO();
        } else {
            showToast("请成功加载后在进行广告展示");
        }
    }

    public RewardVideoAD createRewardVideoAd(String str) {
        // Returns the held instance when present. A newly built one is returned but not stored in
        // the field.
        RewardVideoAD rewardVideoAD = this.rewardVideoAd;
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(this, str, createRewardVideoListener(), false);
            rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData("APP's custom data")
                    .setUserId("APP's user id for server verify")
                    .build());
            rewardVideoAD.setLoadAdParams(UiUtils.buildLoadAdParams("reward_video"));
        }
        return rewardVideoAD;
    }


    @Override
    public void onShareSelected(ShareVo shareVo) {
        // Keeps the chosen share option id so onShareResult can later pick the matching page
        // callback. Only ids 1 to 4 report a result back.
        retryCount = shareVo.id;
        // Image fallback order: the share data's own image, then the page image, then the platform
        // picture. If all are empty, imgUrl stays empty. shareData is changed in place, so later
        // shares from this screen reuse the filled value.
        if (TextUtils.isEmpty(shareData.imgUrl)) {
            if (!TextUtils.isEmpty(webParameter.imgUrl)) {
                shareData.imgUrl = webParameter.imgUrl;
            } else {
                if (!TextUtils.isEmpty(webParameter.platform_picture)) {
                    shareData.imgUrl = webParameter.platform_picture;
                }
            }
        }
        switch (retryCount) {
            case 0://转发
                // Forwarding requires a logged-in member; otherwise the login screen opens.
                if (WrapperApplication.hasMember()) {
                    // loadProgress holds the intent "type" (default 2). A value of 1 forwards the
                    // item as a news message; anything else forwards it as a platform card.
                    if (loadProgress == 1) {
                        // 转发快讯
                        ConsultingVo consultingVo = new ConsultingVo();
                        consultingVo.news_id = webParameter.id;
                        consultingVo.title = webParameter.title;
                        consultingVo.url = webParameter.loadUrl;
                        consultingVo.img = webParameter.imgUrl;
                        consultingVo.author_name = webParameter.author_name;
                        consultingVo.messageType = "shareNews";
                        consultingVo.platform_num = webParameter.platform_num;
                        // A single-item list; the receiving screen takes a list even for one
                        // message.
                        List list = new ArrayList();
                        list.add(consultingVo);
                        startActivity(SendFriendActivity.createConsultingIntent(mActivity, list, 5));
                    } else {
                        // 转发平台
                        ShareFriendVo shareFriendVo = new ShareFriendVo();
                        shareFriendVo.title = shareData.title;
                        if (!TextUtils.isEmpty(shareData.imgUrl)) {
                            shareFriendVo.imgUrl = shareData.imgUrl;
                        } else {
                            if (!TextUtils.isEmpty(webParameter.platform_picture)) {
                                shareFriendVo.imgUrl = webParameter.platform_picture;
                            } else {
                                shareFriendVo.imgUrl = webParameter.imgUrl;
                            }
                        }
                        shareFriendVo.url = shareData.url;
                        shareFriendVo.id = webParameter.id;
                        shareFriendVo.platform_number = webParameter.platform_num;
                        shareFriendVo.platform_name = webParameter.platform_name;
                        shareFriendVo.platform_img = webParameter.platform_picture;
                        shareFriendVo.is_cps = webParameter.is_cps;
                        shareFriendVo.messageType = "sharePlatform";
                        shareFriendVo.describe = "";
                        // Request code 23 identifies this forward when the result returns.
                        startActivityForResult(SendFriendActivity.createShareIntent(mActivity, shareFriendVo,
                                1), 23);
                    }

                } else {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                }
                break;
            case 1://微信分享
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.WEIXIN);
                break;
            case 2://微信朋友圈
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 3://qq分享
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.QQ);
                break;
            case 4://qq空间
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.QZONE);
                break;
            case 5:
                // Option 5 also requires a logged-in member.
                if (WrapperApplication.hasMember()) {
                    handleCollection(shareVo);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case 6://复制链接
                ClipboardUtil.copy(shareData.url);
                break;
            case 7://刷新
                // Reloads the page currently shown, not the original URL.
                agentWeb.getWebCreator().getWebView().reload();
                break;
            case 8://投诉
                // Complaint type follows the same rule as forwarding: 1 for news, 2 for everything
                // else.
                if (loadProgress == 1) {
                    startActivity(ComplaintsActivity.createIntent(mActivity, webParameter, 1));
                } else {
                    startActivity(ComplaintsActivity.createIntent(mActivity, webParameter, 2));
                }
                break;
            case 9:
                loadPlatformBaseInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareResult(int rstFrom) {
        // With no page callback data the share result is dropped silently.
        if (webViewVo == null || webViewVo.value == null) {
            return;
        }
        // retryCount still holds the option picked in onShareSelected. Forward, copy, refresh and
        // the other options fall to default and report nothing.
        switch (retryCount) {
            case 1:
                callJsResult(webViewVo.callback, webViewVo.value.weixin_callback, String.valueOf(rstFrom));
                break;
            case 2:
                callJsResult(webViewVo.callback, webViewVo.value.weixin_pyq_callback, String.valueOf(rstFrom));
                break;
            case 3:
                callJsResult(webViewVo.callback, webViewVo.value.qq_callback, String.valueOf(rstFrom));
                break;
            case 4:
                callJsResult(webViewVo.callback, webViewVo.value.qzone_callback, String.valueOf(rstFrom));
                break;
            default:
                break;
        }
    }

    //////////////////////////////////////// 插屏广告  ////////////////////////////////////////////////////////////////////
    public boolean interstitialRequesting = false;
    public KsInterstitialAd ksInterstitialAd;
    public boolean isMapLocating;

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd2() {
        // 请求进行中时不重复请求
        if (interstitialRequesting) {
            return;
        }
        interstitialRequesting = true;
        // The previous ad is dropped before the request so only an ad from this load can be
        // stored.
        ksInterstitialAd = null;
        // Long.valueOf throws NumberFormatException when the configured key is null or not a
        // decimal number.
        KsScene scene = new KsScene.Builder(Long.valueOf(configs.ad_app_index_key))
                .setBackUrl("ksad://returnback")
                .build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String s) {
                logAdEvent(WebViewActivity.this, "快手插屏广告请求失败" + i + s);
                setLoaded(WebViewActivity.this,false);
            }

            @Override
            public void onRequestResult(int i) {
                logAdEvent(WebViewActivity.this, "快手插屏广告请求填充个数 " + i);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                setLoaded(WebViewActivity.this,false);
                // A null or empty fill stores and shows nothing.
                if (list != null && list.size() > 0) {
                    setKsInterstitialAd(WebViewActivity.this,list.get(0));
                    logAdEvent(WebViewActivity.this, "快手插屏广告请求成功");
                    KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .showLandscape(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                            .build();
                    showKsVideo(WebViewActivity.this,videoPlayConfig);
                }
            }
        });
    }

    //////////////////////////////////////// 激励视频广告  ////////////////////////////////////////////////////////////////////

    public KsRewardVideoAd ksRewardVideoAd;
    /**
     * 0 is passed straight to the scene builder as the requested orientation.
     */
    public int screenOrientation = 0;

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd2(String key) {
        ksRewardVideoAd = null;
        // The key must parse as a long, or a NumberFormatException is thrown before any request.
        KsScene scene = new KsScene.Builder(Long.valueOf(key))
                .setBackUrl("ksad://returnback")
                .screenOrientation(screenOrientation)
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // On failure the ad is refreshed first, then the page is notified with the code
                // and message.
                refreshAd();
                logAdEvent(WebViewActivity.this, "快手 激励视频广告请求失败" + i + s);
                notifyCallback(WebViewActivity.this, "快手广告异常code=" + i + " msg=" + s);
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // Only the first ad of the fill is kept and played.
                if (list != null && list.size() > 0) {
                    setKsRewardVideoAd(WebViewActivity.this,list.get(0));
                    logAdEvent(WebViewActivity.this, "快手 激励视频广告请求成功");
                    playRewardVideo(WebViewActivity.this,null);
                }
            }
        });
    }


 /////////////////////////////////////// banner  ////////////////////////////////////////////////////////////////////

    public UnifiedBannerView bannerView;

    public UnifiedBannerView createBannerView(String positionId) {
        // The banner is built once per activity. Later calls reuse it and ignore the positionId
        // passed in.
        if (bannerView == null) {
            if (bannerView != null) {
                bannerView.destroy();
            }
            bannerView = new UnifiedBannerView(this, positionId, createBannerListener());
            bannerView.setLoadAdParams(UiUtils.buildLoadAdParams("banner"));
        }
        // 每30秒自动刷新
        bannerView.setRefresh(30);
        return bannerView;
    }

    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        // 40 and 41 are storage requests, 36 is location and 54 is asked without any throttle.
        switch (requestCode) {
            case 40:
            case 41:
                // 存储权限：被拒绝后在间隔时间内不再申请
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                } else {
                    boolean isShow = kvStore.decodeBool("READ_EXTERNAL_STORAGE_STR", false);
                    long time = kvStore.decodeLong("READ_EXTERNAL_STORAGE_STR_TIME", 0L);
                    if (isShow) {
                        if ((System.currentTimeMillis() - time) > AppConfig.logRetentionMillis) {
                            new PermissionRequester();
                            PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                        } else {
                            showToast(getString(R.string.s_store_permissions));
                        }
                    } else {
                        new PermissionRequester();
                        PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                    }
                }
                break;
            case 36:
                // 定位权限：被拒绝后在间隔时间内不再申请
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                } else {
                    boolean isShow = kvStore.decodeBool("LOCATION_STR", false);
                    long time = kvStore.decodeLong("LOCATION_STR_TIME", 0L);
                    if (isShow) {
                        if ((System.currentTimeMillis() - time) > AppConfig.logRetentionMillis) {
                            new PermissionRequester();
                            PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                        } else {
                            showToast(getString(R.string.s_disabled_location_s));
                            // Even when the request is skipped, location handling continues so the
                            // page goes on without a fix.
                            handleLocationResult();
                        }
                    } else {
                        new PermissionRequester();
                        PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                    }
                }
                break;
            case 54:
                new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void havePermission(int requestCode) {
        // Each code resumes the action that asked for the permission. 40 uses adKey and 41 uses
        // currentUrl, so these must be set before requesting.
        switch (requestCode) {
            case 40:
                callStorageJs(adKey);
                break;
            case 41:
                requestVideoLink(currentUrl);
                break;
            case 36:
                initLocation();
                break;
            case 54:
                // The flag is stored before the event is posted, so listeners already see it set.
                kvStore.encode("get_is_open_setp", true);
                OooOoO.OooO00o.OooO00o.OooOO0O_2.OooO0o().OooOOOO(new OpenStepEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        // Obtains the default store on first use only.
        if (kvStore == null) {
            kvStore = WrapperApplication.getDefaultMmkv();
        }
        // The login_repeat counter is reset to 0 each time this screen opens.
        kvStore.encode("login_repeat", 0);
        configs = WrapperApplication.getConfigs();
        ContentResizer.attach(this);
        // The type defaults to 2 when the intent has none.
        loadProgress = getIntent().getIntExtra("type", 2);
        // webParameter must be present in the intent, since its fields are read in the next lines.
        webParameter = (WebParameterVo) getIntent().getSerializableExtra("webParameterVo");
        isMapLocating = getIntent().getBooleanExtra("isShowForwardAndBack", false);
        pendingUrl = webParameter.loadUrl;
        currentTitle = webParameter.title;
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        views.setBackgroundColor(Color.parseColor(ColorUtil.getThemeColor()));
        Glide.with(mActivity).load(R.drawable.loading).into(iv_loadings);
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // Restores a pending share login result after the activity is recreated. All callbacks
        // only log.
        mShareAPI.fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.i("zhbbb", "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.i("zhbbb", "onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.i("zhbbb", "onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.i("zhbbb", "onCancel");
            }
        });
    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Only is_open_gps == 1 uses the map. Otherwise location handling runs at once without a
        // fix.
        if (webParameter != null && webParameter.is_open_gps == 1) {
            // The map is looked up only while all three are still null, so a repeat loadData keeps
            // the first instances.
            if (fragmentManager == null && mapFragment == null && tencentMap == null) {
                fragmentManager = getSupportFragmentManager();
                mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);
                tencentMap = mapFragment.getMap();
            }
            isMapReady = true;
            // A cached valid location skips the permission request.
            if (LocationCache.hasValidLocation()) {
                loadLocation();
            } else {
                PermissionUtils.requestPermission(mActivity.getPackageManager(), 36, this, "android.permission.ACCESS_FINE_LOCATION");
            }
        } else {
            handleLocationResult();
        }
    }
////////////////////////////////////////地图  ////////////////////////////////////////////////////////////////////

    public SupportMapFragment mapFragment; // 主 Fragment（用于显示地图）
    public TencentMap tencentMap; // 腾讯地图实例

    public boolean isMapReady;
    public FragmentManager fragmentManager;

    /*定位相关*/
    public TencentLocationManager locationManager;
    public TencentLocationRequest locationRequest;

    /**
     * 0, 0 is what this screen reports when no fix was obtained.
     */
    public double latitude = 0, longitude = 0;

    @Override
    public void deactivate() {
        // Can be called more than once; after the first call the manager is null and the removal
        // is skipped.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // locationManager and locationRequest must be set before activation; deactivate clears
        // both.
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());

        // Codes 1 to 3 are only logged. 0 and any other code fall through without action.
        switch (error) {
            case 1://设备缺少使用腾讯定位服务需要的基本条件
                Log.i("zhbmap", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2://manifest 中配置的 key 不正确
                Log.i("zhbmap", "manifest 中配置的 key 不正确");
                break;
            case 3://自动加载libtencentloc.so失败
                Log.i("zhbmap", "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }
        // Coordinates are reset and reported right after the request, before any fix can arrive.
        // deactivate then removes the listener.
        latitude = 0;
        longitude = 0;
        handleLocationResult();
        deactivate();
    }

    public TimerTask timerTask;
}
