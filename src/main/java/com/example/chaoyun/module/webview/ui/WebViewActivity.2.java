package com.example.chaoyun.module.webview.ui;

import app.ads.sdk.core.api.AdHelper;
import app.ads.sdk.core.api.BannerAdListener;
import app.core.UiUtils;
import app.module.common.helper.PermissionHelper;
import app.module.common.util.CategoryRequest;
import app.module.common.util.ParamsBuilder;
import app.module.common.util.PermissionUtils;
import app.base.fragment.BaseDialog2;
import app.wrapper.base.mvp.presenter.DataPresenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AppActivity;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.AuthCodeVo;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.just.agentweb.AgentWeb;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, PermissionHelper.PermissionCallback, PermissionUtils.Callback, TencentLocationListener, LocationSource {

    //打开小程序
    public static final String OPEN_MINI_PROGRAM = "openMiniProgram";
    //获取授权码的action
    public static final String AUTH_CODE_ACTION = "getAuthCode";

    //打开地图的action
    public static final String OPEN_MAP_ACTION = "openMap";
    //展示推广的action
    public static final String SHOW_PROMO_ACTION = "showTuiGuang";
    //隐藏推广的action
    public static final String HIDE_PROMO_ACTION = "hideTuiGuang";
    //打开Sande小程序的action
    public static final String KEY_OPEN_SANDE_MINI_PROGRAM = "openSandeMiniProgram";
    //BANNER广告
    public static final int BANNER_TYPE = 1;

    public static final int AD_TYPE_MAX = 3;

    /**
     * Static, so one dialog reference is shared by every instance of this activity and outlives
     * any single one.
     */
    public static AlertDialog alertDialog;

    public AgentWeb agentWeb;
    public WebParameterVo webParameterVo;
    public UnifiedInterstitialAD iad;
    public ShareDataVo shareDataVo;
    //激励视频相关
    public RewardVideoAD rewardVideoAd;
    public ConfigsVo configs;
    public AdHelper adHelper;
    public long timestamp;
    public KsInterstitialAd mKsInterstitialAd;
    //--------------------------Banner相关---------------------------------------
    public View contentView;
    public KsRewardVideoAd mKsRewardVideoAd;
    public BaseDialog2 baseDialog;
    public AdView adView2;
    public SupportMapFragment mapFragment;
    public Timer timer;
    public TimerTask timerTask;
    public boolean adPending = false;
    public String pendingData = "";
    public String resultData = "";

    public int adPlatformIndex = -1;

    public int adIndex = 0;

    public boolean loadFinished = false;

    // 供内部类和其他成员使用的静态访问方法
    public static void accessLoadBaiduBannerAd(WebViewActivity activity, ViewGroup container, String adPlaceId, int widthRatio, int heightRatio) {
        activity.loadBaiduBannerAd(container, adPlaceId, widthRatio, heightRatio);
    }

    public static FrameLayout.LayoutParams accessCreateBannerLayoutParams(WebViewActivity activity) {
        return activity.createBannerLayoutParams();
    }

    public static BaseDialog2 getBaseDialog(WebViewActivity activity) {
        return activity.baseDialog;
    }

    public static Timer getTimer(WebViewActivity activity) {
        return activity.timer;
    }

    public static Timer setTimer(WebViewActivity activity, Timer timer) {
        activity.timer = timer;
        return timer;
    }

    public static TimerTask getTimerTask(WebViewActivity activity) {
        return activity.timerTask;
    }

    public static String setResultData(WebViewActivity activity, String resultData) {
        activity.resultData = resultData;
        return resultData;
    }

    public static WebParameterVo getWebParameterVo(WebViewActivity activity) {
        return activity.webParameterVo;
    }

    public static void accessLoadBannerAd(WebViewActivity activity, int type, String posId) {
        activity.loadBannerAd(type, posId);
    }

    public static void accessShowInterstitialAd(WebViewActivity activity) {
        activity.showInterstitialAd();
    }

    public static boolean setLoadFinished(WebViewActivity activity, boolean loadFinished) {
        activity.loadFinished = loadFinished;
        return loadFinished;
    }

    public static AgentWeb getAgentWeb(WebViewActivity activity) {
        return activity.agentWeb;
    }

    public static KsInterstitialAd setKsInterstitialAd(WebViewActivity activity, KsInterstitialAd ksInterstitialAd) {
        activity.mKsInterstitialAd = ksInterstitialAd;
        return ksInterstitialAd;
    }

    public static void accessShowKsInterstitial(WebViewActivity activity, KsVideoPlayConfig config) {
        activity.showKsInterstitial(config);
    }

    public static void accessReportAdOpen(WebViewActivity activity, boolean open) {
        activity.reportAdOpen(open);
    }

    public static AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public static View getNoAdView(WebViewActivity activity) {
        return activity.contentView;
    }

    public static RewardVideoAD getRewardVideoAd(WebViewActivity activity) {
        return activity.rewardVideoAd;
    }

    public static boolean setAdPending(WebViewActivity activity, boolean adPending) {
        activity.adPending = adPending;
        return adPending;
    }

    public static Activity getHostActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    public static void showToastText(WebViewActivity activity, String message) {
        activity.showToast(message);
    }

    public static DataPresenter getPresenter(WebViewActivity activity) {
        return activity.presenter;
    }

    public static ShareDataVo getShareDataVo(WebViewActivity activity) {
        return activity.shareDataVo;
    }

    public static String getPendingData(WebViewActivity activity) {
        return activity.pendingData;
    }

    public static void accessReportAdError(WebViewActivity activity, String message) {
        activity.reportAdError(message);
    }

    public static KsRewardVideoAd setKsRewardVideoAd(WebViewActivity activity, KsRewardVideoAd ksRewardVideoAd) {
        activity.mKsRewardVideoAd = ksRewardVideoAd;
        return ksRewardVideoAd;
    }

    public static void showToastMessage(WebViewActivity activity, String message) {
        activity.showToast(message);
    }

    public static void accessShowKsRewardVideo(WebViewActivity activity, KsVideoPlayConfig config) {
        activity.showKsRewardVideo(config);
    }

    public static String accessGetTypeLabel(WebViewActivity activity, int type) {
        return activity.getTypeLabel(type);
    }

    public static AdHelper getAdHelper(WebViewActivity activity) {
        return activity.adHelper;
    }

    public static boolean accessIsUserAgentExcluded(WebViewActivity activity, String url) {
        return activity.isUserAgentExcluded(url);
    }

    public static Activity getHostActivity2(WebViewActivity activity) {
        return activity.mActivity;
    }

    /**
     * On success the pay result goes straight to launchMiniProgram. On failure only a toast is
     * shown and nothing is reported back to the page.
     */
    private void startPayment(String orderInfo, WebViewVo.ValueBean.PayDataDTO payData) {

        PayUtil.CashierPaySingle(this, orderInfo, new OnPayResultListener() {

            @Override
            public void onSuccess(OrderInfo resultInfo) {

                launchMiniProgram(resultInfo);

                if ("02010005".equals(payData.product_code) || "02030001".equals(payData.product_code) || "02040001".equals(payData.product_code) || "02000002".equals(payData.product_code) || "02010007".equals(payData.product_code)) {
                }
            }

            @Override
            public void onError(String msg) {
                showHintToast(WebViewActivity.this, msg + "111");
            }
        });

    }

    /**
     * Builds a fresh Baidu banner on each call and adds it to the container. The container's
     * existing children are only cleared when the load fails.
     */
    private void loadBaiduBannerAd(ViewGroup container, String adPlaceId, int widthRatio, int heightRatio) {
        // 初始化Banner广告
        if (adView2 != null) {
            adView2.setListener(null);
            adView2 = null;
        }

        //广告皮肤主题
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_BLUE_THEME);

        // 广告加载失败时显示的占位视图
        contentView = getLayoutInflater().inflate(R.layout.no_ad_view, null);

        adView2 = new AdView(this, adPlaceId);
        adView2.setListener(new BannerAdListener() {

            @Override
            public void onAdClick(JSONObject jsonObject) {
                logAdEvent(WebViewActivity.this, "百度广告Banner 横幅广告 onAdClick ");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                logAdEvent(WebViewActivity.this, "百度广告Banner 横幅广告 onAdShow " + jsonObject.toString());
            }

            @Override
            public void onAdFailed(String nativeErrorMsg) {
                logAdEvent(WebViewActivity.this, "百度广告Banner 横幅广告 onAdFailed " + nativeErrorMsg);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Clearing the container first means the placeholder replaces the failed banner
                // instead of stacking under it. It also avoids adding the same placeholder twice
                // if the failure is reported again.
                container.removeAllViews();
                container.addView(getNoAdView(WebViewActivity.this), lp);
                // A failed load goes on to the next banner source, the same as onNoAD in the other
                // banner listener.
                switchBannerAd();
            }

            @Override
            public void onAdSwitch() {
                logAdEvent(WebViewActivity.this, "百度广告Banner 横幅广告 onAdSwitch");
            }

            @Override
            public void onAdReady(AdView adView) {
                logAdEvent(WebViewActivity.this, "百度广告Banner 横幅广告 onAdReady " + adView);
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                logAdEvent(WebViewActivity.this, "百度广告Banner 横幅广告 onAdClose");
            }

        });

        // 按传入的宽高比例计算广告位尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Using the shorter side keeps the banner the same size whether the activity is in
        // portrait or landscape.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Multiplying before dividing keeps precision in integer math. For example, a 1080x2340
        // screen with ratio 20:3 gives 3 * 1080 / 20 = 162 px. A widthRatio of 0 throws
        // ArithmeticException.
        int adHeight = heightRatio * screenWidth / widthRatio;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, adHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // 放入广告位
        container.addView(adView2, lp);
    }

    /**
     * Any orientation that is not portrait, including undefined, switches to portrait. Each call
     * flips the requested orientation.
     */
    private void toggleOrientation() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    /**
     * Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, so "abc" becomes
     * "YWJj\n". If encoding fails the result is "". A null str throws NullPointerException.
     */
    public static String encodeBase64(String str) {
        String byEncodeStr = "";
        try {
            byEncodeStr = Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return byEncodeStr;
    }

    private UnifiedInterstitialADListener createInterstitialListener() {
        //半屏插屏广告处理回调
        return new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                logAdEvent(WebViewActivity.this, "插屏广告 onADReceive");
            }

            @Override
            public void onVideoCached() {
                logAdEvent(WebViewActivity.this, "插屏广告 onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                logAdEvent(WebViewActivity.this, "插屏广告 adError");
            }

            @Override
            public void onADOpened() {
                logAdEvent(WebViewActivity.this, "插屏广告 onADOpened");
            }

            @Override
            public void onADExposure() {
                logAdEvent(WebViewActivity.this, "插屏广告 onADExposure");
            }

            @Override
            public void onADClicked() {
                logAdEvent(WebViewActivity.this, "插屏广告 onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                logAdEvent(WebViewActivity.this, "插屏广告 onRenderSuccess");
            }

            @Override
            public void onADClosed() {
                logAdEvent(WebViewActivity.this, "插屏广告 onADClosed");
                // The page is only called back when it supplied a callback name. The log line
                // below is written either way. With callback "onResult" and name "done", the call
                // is AppSdk.onResult('done','{"isComplete":"1"}').
                if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(
                            String.format("AppSdk.%1$s('%2$s','" + "{\"isComplete\":\"%3$s\"}" + "')",
                                    getWebViewVo(WebViewActivity.this).callback,
                                    getWebViewVo(WebViewActivity.this).value.callback_name,
                                    1));
                }
                logAdEvent(WebViewActivity.this, "弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','" + "{\"isComplete\":\"%3$s\"}" + "')",
                        getWebViewVo(WebViewActivity.this).callback,
                        getWebViewVo(WebViewActivity.this).value.callback_name,
                        1));
            }

            @Override
            public void onRenderSuccess() {
                logAdEvent(WebViewActivity.this, "插屏广告 onRenderSuccess");
                //显示次数计数
                int adPlaqueCount = WrapperApplication.getMMKV().decodeInt("this_ad_plaque");
                adPlaqueCount++;
                WrapperApplication.getMMKV().encode("this_ad_plaque", adPlaqueCount);
                //记录时间
                WrapperApplication.getMMKV().encode("this_ad_plaque_last_open_time", System.currentTimeMillis());

                logAdEvent(WebViewActivity.this, "onRenderSuccess");
                // The ad is shown only after rendering succeeds, so a failed render shows nothing.
                accessShowInterstitialAd(WebViewActivity.this);
            }

            @Override
            public void onRenderFail() {
                logAdEvent(WebViewActivity.this, "插屏广告 onRenderFail");
            }
        };
    }

    private void requestAuthCode(String payType) {
        // The dialog flag is turned off before postData so it is already in effect for this
        // request. The auth code comes back as an AuthCodeVo.
        presenter.setNeedDialog(false);
        presenter.postData("api/auth/get_auth_code.html", new CategoryRequest().build(), new ParamsBuilder().addCommon().add("platform_num", payType).build(), AuthCodeVo.class);
    }

    private UnifiedInterstitialMediaListener createInterstitialMediaListener() {
        //半屏插屏广告视频回调
        return new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoLoading");
            }

            @Override
            public void onVideoReady(long l) {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoReady");
            }

            @Override
            public void onVideoStart() {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoStart");
            }

            @Override
            public void onVideoPause() {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoComplete");
            }

            @Override
            public void onVideoError(AdError adError) {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoError");
            }

            @Override
            public void onVideoPageOpen() {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose() {
                logAdEvent(WebViewActivity.this, "插屏广告 视频 onVideoPageClose");
            }
        };
    }

    /**
     * Only one interstitial is kept. The previous one is closed and destroyed before it is
     * replaced, so its listeners cannot fire on a stale object.
     */
    private UnifiedInterstitialAD loadInterstitialAd3() {
        if (iad != null) {
            iad.close();
            iad.destroy();
        }
        // configs must already be loaded, or reading ad_app_index_key throws NullPointerException.
        iad = new UnifiedInterstitialAD(this, configs.ad_app_index_key, createInterstitialListener());
        iad.setMediaListener(createInterstitialMediaListener());
        // Load parameters are set before the caller loads, so the request carries the
        // "interstitial" parameters.
        iad.setLoadAdParams(UiUtils.buildLoadAdParams("interstitial"));
        return iad;
    }

    private UnifiedBannerADListener createBannerListener() {
        return new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                logAdEvent(WebViewActivity.this, "Banner广告 onNoAD");
                switchBannerAd();
            }

            @Override
            public void onADReceive() {
                logAdEvent(WebViewActivity.this, "Banner广告 onADReceive");
            }

            @Override
            public void onADExposure() {
                logAdEvent(WebViewActivity.this, "Banner广告 onADExposure");
            }

            @Override
            public void onADClosed() {
                logAdEvent(WebViewActivity.this, "Banner广告 onADClosed");

                // Counting only happens for the banner type. Closes of other types leave both
                // stored values unchanged.
                if (getMiniProgramType(WebViewActivity.this) == BANNER_TYPE) {
                    //刷新下次时间
                    getKvStore(WebViewActivity.this).encode("ad_app_news_next_time", System.currentTimeMillis());

                    //叠加显示次数
                    if (getStepCount(WebViewActivity.this) == 0) {
                        getKvStore(WebViewActivity.this).encode("ad_app_news_one_day_times", 0);
                    } else {
                        int currentDateTime = getKvStore(WebViewActivity.this).decodeInt("ad_app_news_one_day_times");
                        currentDateTime++;
                        getKvStore(WebViewActivity.this).encode("ad_app_news_one_day_times", currentDateTime);
                    }
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClicked() {
                logAdEvent(WebViewActivity.this, "Banner广告 onADClicked");
            }
        };
    }

    /**
     * This overload sets no "isShowForwardAndBack" extra. A reader of that extra therefore gets
     * the default it passes to getBooleanExtra.
     */
    public static Intent newIntent(Context context, WebParameterVo vo, int type) {
        return new Intent(context, WebViewActivity.class).putExtra("webParameterVo", vo).putExtra("type", type);
    }

    /**
     * The extra keys here must match the keys this activity reads from its intent. Renaming one
     * silently drops that value.
     */
    public static Intent newIntent(Context context, WebParameterVo vo, int type, boolean isShowForwardAndBack) {
        return new Intent(context, WebViewActivity.class).putExtra("webParameterVo", vo).putExtra("type", type)
                .putExtra("isShowForwardAndBack", isShowForwardAndBack);
    }

}
