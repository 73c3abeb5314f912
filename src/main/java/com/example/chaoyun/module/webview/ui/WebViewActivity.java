/*
 * Hosts a web page in AgentWeb and lets its scripts drive native features. Page scripts call the
 * JsBridge object registered as valrabex_app with a JSON message whose event picks an action:
 * share setup, login, auth codes, image saving, QR scanning, maps, mini programs, payment, a timed
 * red packet or an ad. Results go back to the page as AppSdk calls through quickCallJs. Startup
 * runs initView, then loadData, whose every path reaches handleLocationResult; its scheme response
 * in showContentView builds the title icons, share data and WebView. Reward videos rotate through
 * configs.adconfig_ext on platforms 1, 3 and 4, with hourly or same-day cooldowns kept in MMKV per
 * ad id.
 */
package com.example.chaoyun.module.webview.ui;

import com.example.chaoyun.util.ShareUtil;
import app.permission.PermissionUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.sdk.api.AdView;
import com.czp.library.ArcProgress;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.UserInfoIdVo;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.RiskControlVo;
import com.example.chaoyun.module.webview.vo.SchemeVo;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.just.agentweb.AgentWeb;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.baidu.mobads.sdk.api.AdViewListener;
import app.core.UiUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.base.fragment.BaseMvpDialogFragment;
import app.base.fragment.DataPresenter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AppActivity;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.webview.vo.AuthCodeVo;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;
import com.pay.paytypelibrary.base.PayUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import java.io.UnsupportedEncodingException;
import org.json.JSONObject;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.MediaCache;
import app.media.cache.ResourceUtils;
import app.core.SettingsStore;
import app.webview.bridge.RequestParams;
import app.core.SignUtils;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.module.news.ui.PlatformDetailsActivity;
import com.example.chaoyun.module.webview.vo.VideoLink;
import app.core.ApiEndpoints;
import android.Manifest;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import androidx.annotation.RequiresApi;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.module.webview.vo.ClickRedEnvelopesVo;
import com.example.chaoyun.videoplayer.activity.VideoViewActivityV3;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import java.util.HashMap;
import app.core.LocationCache;
import com.example.chaoyun.util.ViewRadiusHelper;
import com.lzy.okgo.OkGo;
import com.example.chaoyun.util.ImageLoader;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.example.chaoyun.module.webview.vo.FavoritesVo;
import com.example.chaoyun.module.webview.vo.ShareVo;
import com.joooonho.SelectableRoundedImageView;
import com.just.agentweb.AgentWebConfig;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import app.util.date.DateUtils;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;
import android.text.Html;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import app.base.kit.tools.DrawableBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import android.graphics.Color;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import com.example.chaoyun.ScanActivity;
import app.core.AppConfig;
import common.app.core.event.model.OpenStepEvent;
import app.orderdb.ContentResizer;
import app.permission.PermissionRequester;
import com.example.chaoyun.util.ClipboardUtils;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.module.im.ui.SendFriendActivity;
import com.example.chaoyun.module.me.ui.ComplaintsActivity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import me.winds.widget.usage.TitleView;
import app.net.request.ApiResult;
import app.view.progress.ProgressCenterDraw;
import com.google.zxing.integration.android.IntentResult;
import com.example.chaoyun.util.ProgressIcons;
import app.model.LianMaiWrapper;
import org.greenrobot.eventbus.EventBus;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import androidx.annotation.NonNull;
import butterknife.ButterKnife;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.greenrobot.eventbus.Subscribe;
import android.webkit.JavascriptInterface;
import app.http.request.TextHolder;
import app.model.ValueHolder;
import butterknife.OnClick;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.videoplayer.event.GeneralEvent;
import com.example.chaoyun.module.map.MapActivity;
import com.example.chaoyun.module.me.ui.UserHomeActivity;

/**
 * Implements five callbacks so the activity can serve as share-dialog listener, share-result
 * listener, permission callback, location listener and the map's LocationSource. When loadData
 * sets up the map, initLocation hands `this` to tencentMap. The map then calls activate, whose
 * location fix arrives in onLocationChanged.
 */
public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, ShareUtil.OnShareResultListener,
        PermissionUtils.PermissionCallback, TencentLocationListener, LocationSource {//带链接的广告
    /**
     * The event names below are compared against WebViewVo.event inside JsBridge.test; a page
     * message whose event matches none of them is ignored.
     */
    public static final String actionToUserIndex = "toUserIndex";//回到我的页面-回跳个人中心
    public static final int modeTwo = 2;
    public static final String actionSetShare = "setShare";//分享
    public static final int AD_TYPE_MAX = 3;//设置分享
    public static final String actionHideShare = "hideShare";//隐藏分享
    public static final String actionToLogin = "toLogin";//前往登陆
    public static final String actionSaveImage = "saveImage";
    //获取授权码的action
    public static final String AUTH_CODE_ACTION = "getAuthCode"; // 获取授权码
    public static final String saveImageListKey = "saveImageList";//保存图片列表
    public static final String actionOpenQrCode = "openQrCode";//打开扫一扫
    public static final String actionStartRealNameAuth = "startRealNameAuth";//开始实名认证
    public static final String actionGetUserLookVideoTime = "getUserLookVideoTime";//获取用户观看时间
    public static final String actionOpenJuheAd = "openJuheAd";//展示聚合广告
    public static final String actionOpenWebPage = "openWebPage";//打开网页
    public static final String actionOpenNewsBannerAd = "openNewsBannerAd";//展示资讯banner图广告
    public static final String actionGetRsaEncryptParam = "getRsaEncryptParam";//获取RSA加密参数
    public static final String actionSetNewsAdverHb = "setNewsAdverHb";//设置资讯红包广告
    public static final String actionSetNewsExtendLink = "setNewsExtendLink";//设置资讯推广链接
    /**
     * Static, so one dialog slot is shared by every instance; both showPermissionDialog overloads
     * cancel the dialog held here before storing a new one, and their button handlers cancel
     * whatever this field holds at click time.
     */
    public static AlertDialog permissionDialog;

    /**
     * Slot used only by showRiskControlDialog, which cancels the previous dialog before replacing
     * it.
     */
    public static AlertDialog alertDialog;

    //打开地图的action
    public static final String OPEN_MAP_ACTION = "openMap"; // 打开地图页面
    public static AlertDialog hintDialog;
    public static final String SEND_EQUIPMENT_STEPS = "sendEquipmentSteps";
    //隐藏推广的action
    public static final String HIDE_PROMO_ACTION = "hideTuiGuang";
    //BANNER广告
    public static final int BANNER_TYPE = 1;
    //打开Sande小程序的action
    public static final String KEY_OPEN_SANDE_MINI_PROGRAM = "openSandeMiniProgram";
    //展示推广的action
    public static final String SHOW_PROMO_ACTION = "showTuiGuang";//跳转会员主页
    public static final String OPEN_MINI_PROGRAM = "openMiniProgram"; // 打开小程序
    /**
     * Stays null until the scheme response reaches showContentView and initAgentWeb runs. Code
     * that runs earlier, such as onKeyDown and onResume, checks it for null first.
     */
    public AgentWeb agentWeb;
    /**
     * Holds the callback name from the last getUserLookVideoTime message, which is then used as
     * the second argument of the AppSdk reply.
     */
    public String watchTimeCallbackName;
    public int pageType;

    /**
     * Ad id of the app's own video ad. It is set before storage permission is requested under code
     * 41, and havePermission or onRequestPermissionsResult passes it to requestVideoLink.
     */
    public String videoAdId = "";
    /**
     * Read from the "webParameterVo" intent extra in initView, which dereferences it at once, so
     * every launch must supply one.
     */
    public WebParameterVo webParameter;
    public UnifiedInterstitialAD interstitialAd2s;
    /**
     * Share payload for the share dialog and ShareUtil. initShareData creates it, and later page
     * titles, finished loads, followed links and setShare messages overwrite its fields.
     */
    public ShareDataVo shareData;
    /**
     * Message stored by events that keep their full request. Ad close handlers, QR results and
     * share results read its callback and value.callback_name to answer the page, so those
     * handlers depend on a prior message having set it.
     */
    public WebViewVo webViewVo;
    public int clickCount;//插屏广告
    /**
     * The share dialog code sets this to true, and setShare sets it from value.is_collection (1
     * gives true).
     */
    public boolean isCollection;
    public UserInfoIdVo userInfo;
    public String newsId;
    public String realNameCallbackLink;
    /**
     * MMKV store for ad cooldowns, rotation cursors, permission-denial times and the login_repeat
     * flag; initView, onViewClicked, onMemberEvent and the bridge each fall back to the default
     * instance when it is null.
     */
    public MMKV kvStore;
    //激励视频相关
    public RewardVideoAD rewardVideoAd;
    /**
     * List of app schemes from get_outer_app_scheme. shouldOverrideUrlLoading loops over its data
     * on every link, and it is assigned right before initAgentWeb, so it is set whenever a page
     * can navigate.
     */
    public SchemeVo schemeVo;


 /////////////////////////////////////// banner  ////////////////////////////////////////////////////////////////////

    public UnifiedBannerView bannerView;//广点通banner
    /**
     * Target of the promotion bar set by setNewsExtendLink; tapping ll_con_link opens it in a new
     * WebViewActivity.
     */
    public WebParameterVo extendLinkParameter; // 资讯推广链接

    public boolean isMapReady;
    /**
     * Id of the option last picked in the share dialog. onShareSelected writes it and
     * onShareResult reads it, to choose which page callback receives the result.
     */
    public int shareOptionId;
    /**
     * Red-packet viewing time in seconds from setNewsAdverHb. openRedPackage sends it as time_len,
     * and onResume restarts the ring timer while it is non-zero and above progress.
     */
    public int maxProgress;
    /**
     * Image URL from the last long press on an image; request code 40 passes it to callStorageJs
     * once storage access is granted.
     */
    public String pressedImageUrl;
    /**
     * Position in the current adconfig_ext entry's reward key list. It is persisted as
     * this_show_reward_ad_position, so the rotation carries over to later instances.
     */
    public int rewardAdPosition;

    /**
     * Reward ad id currently being loaded. The qq.e error handler and chooseAndShowAd use it as
     * the key for entries in the this_Risk_control_ad list.
     */
    public String adPosId = "";
    public ConfigsVo configs;
    /**
     * Initial page, copied from webParameter.loadUrl. A value not starting with "http" is treated
     * as HTML: it gets a text zoom of 250 and is loaded as data after the AgentWeb is built.
     */
    public String pendingUrl;
    /**
     * When true, or when screenType is 2, onPageFinished shows the bottom back/forward bar once
     * the page has history.
     */
    public boolean showForwardAndBack;
    /**
     * Daily limit from the last openNewsBannerAd message. The banner close handler only increments
     * the stored daily count when this is non-zero.
     */
    public int adOneDayTimes;
    /**
     * Every message parsed by the bridge lands here, including events that do not replace
     * webViewVo, such as getRsaEncryptParam, setNewsExtendLink and openMap.
     */
    public WebViewVo jsMessage;
    /**
     * Tick count for the red-packet ring, computed as time_len * 1000 / 20 because the poll timer
     * ticks every 20 ms.
     */
    public int rewardCounterMax;
    /**
     * Remembers that a promotion link exists, so a later showTuiGuang message can reveal the bar
     * again after hideTuiGuang.
     */
    public boolean extendLinkSet;
    public int mapOffsetY;
    @BindView(R.id.rl_web_reward)
    public RelativeLayout RlWebReward;
    @BindView(R.id.bannerContainer_web)
    public ViewGroup bannerContainer_web;
    @BindView(R.id.ic_loading)
    public RelativeLayout ic_loading;
    @BindView(R.id.iv_con_sv_link)
    public ImageView ivConSvLink;
    @BindView(R.id.iv_title_left)
    public ImageView ivTitleLeft;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.iv_loadings)
    public ImageView iv_loadings;
    @BindView(R.id.layout_container)
    public LinearLayout layout_container;
    @BindView(R.id.ll_con_link)
    public LinearLayout llConLink;
    @BindView(R.id.ll_left)
    public LinearLayout ll_left;
    @BindView(R.id.ll_rlght)
    public LinearLayout ll_rlght;
    @BindView(R.id.ll_wv_bottom)
    public LinearLayout ll_wv_bottom;
    /**
     * Progress ring for the red-packet countdown. It is driven from the pollTimer thread through
     * setProgress and reset to max 0 once the count completes.
     */
    @BindView(R.id.my_web_progress)
    public ArcProgress myWebProgress;
    /**
     * Platform 4 reward video created by showRewardAd; its listener reads it back to log
     * readiness.
     */
    public RewardVideoAd baiduRewardVideoAd;
    public long lastActionTime;//banner广告
    /**
     * Platform 1 interstitial, shown by showInterstitialAd once its listener reports
     * onRenderSuccess.
     */
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Platform 4 interstitial, shown from onVideoDownloadSuccess after initInterstitialAd starts
     * its load.
     */
    public ExpressInterstitialAd baiduInterstitialAd;
    //--------------------------Banner相关---------------------------------------
    public View noAdView;

    //////////////////////////////////////// 激励视频广告  ////////////////////////////////////////////////////////////////////

    public KsRewardVideoAd ksRewardVideoAd;
    /**
     * Shared loading dialog, created lazily by showLoadingDialog. Reward callbacks, the 10-second
     * timeout and onResume dismiss it.
     */
    public BaseDialog loadingDialog;
    /**
     * Only read in shouldOverrideUrlLoading, which closes it when it is set; adView2 holds the
     * banner that is actually loaded.
     */
    public AdView adView;
    public TencentLocationRequest locationRequest;

    /*定位相关*/
    public TencentLocationManager locationManager;
    /**
     * 计时器
     */
    public Timer timer;
////////////////////////////////////////地图  ////////////////////////////////////////////////////////////////////

    public SupportMapFragment mapFragment; // 主 Fragment（用于显示地图）
    public TencentMap tencentMap;

    //////////////////////////////////////// 插屏广告  ////////////////////////////////////////////////////////////////////
    public boolean interstitialRequesting = false;
    /**
     * Banner mode. The bridge sets 2, and only BANNER_TYPE (1) makes the platform 1 banner's close
     * callback update the news-banner time and daily count.
     */
    public int bannerAdType;
    public int loadedCount;
    /**
     * Bottom dialog reused by showSaveImageDialog; downloadAndPlayVideo also dismisses it when it
     * is showing.
     */
    public BaseDialog saveImageDialog;
    /**
     * Timer for the 20 ms red-packet ticks, separate from `timer`, which only guards the ad
     * loading timeout.
     */
    public Timer pollTimer;
    public int pendingType;
    public String adPlatformName;
    public boolean rewardFinished;
    /**
     * Paired with `timer`; startTimeoutTimer schedules only while both are null, and the timeout
     * task resets both to null.
     */
    public TimerTask timerTask;
    public FragmentManager fragmentManager;
    @BindView(R.id.rl_banner)
    public RelativeLayout rl_banner;
    @BindView(R.id.tv_con_link_name)
    public TextView tvConLinkName;
    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    @BindView(R.id.tv_xx)
    public TextView tv_xx;
    @BindView(R.id.views)
    public View views;
    public List<String> urlList = new ArrayList<>();
    /**
     * Index in adconfig_ext of the fallback banner that switchBannerAd last picked; -1 means none
     * yet. switchBannerAd only accepts later indexes, so each entry is tried at most once per
     * instance.
     */
    public int adPosition = -1;
    /**
     * Also lets chooseAndShowAd keep ads available after the rotation runs past its last entry.
     */
    public boolean isRewardPending = false;
    public String rewardAdPlacementId = "zjad_YOUR_REWARD_AD_ID";
    /**
     * Platform of the chosen fallback banner, 0 until switchBannerAd picks one. The no-argument
     * loadBannerAd uses the fallback only when this, adPosition and adAppKey are all set.
     */
    public int adIndex = 0;
    public boolean adReady = false;
    public boolean adAvailable = true;//广告是否可用
    public String adAppKey = "";
    public String rewardAdAppKey = "";
    public int progress = 0;
    /**
     * Index in adconfig_ext of the reward fallback that switchRewardAd picked; -1 means none, so
     * requestAd uses the default platform.
     */
    public int adPlatformIndex = -1;
    /**
     * The WebView's default user agent plus the app suffix, without the signed part. Hosts matched
     * by isUserAgentExcluded get this one.
     */
    public String unsignedUserAgent = "";
    /**
     * 缓存广告平台
     */
    public int cachedAdPlatform = 0; // 缓存的广告平台
    public int adSourceIndex = -1;
    /**
     * Owner of the current red packet. If it equals the logged-in IM user, the packet is shown as
     * complete at once.
     */
    public String redPacketUserId = "";


    //////////////////////////////////////// 奖励视频广告  ////////////////////////////////////////////////////////////////////

    public boolean loadFinished = false;
    public int locationRetryCount = 0; // 定位重试次数
    /**
     * GCJ-02 coordinates from LocationCache or the last fix, both 0 when no fix; initAgentWeb
     * sends them as the appgps header.
     */
    public double latitude = 0.0;
    public double longitude = 0.0D;

    /**
     * Static accessors like this give anonymous listeners and JsBridge a named way to read or
     * write the activity's state. Each setter returns the value it stored, so a call can be used
     * inline.
     */
    public static int getShareOptionId(WebViewActivity activity) {
        return activity.shareOptionId;
    }

    public static int setShareOptionId(WebViewActivity activity, int shareOptionId) {
        activity.shareOptionId = shareOptionId;
        return shareOptionId;
    }

    // 返回自增前的值
    public static int incrementShareOptionId(WebViewActivity activity) {
        // For example, if shareOptionId is 2 this returns 2 and leaves 3.
        return activity.shareOptionId++;
    }

    public static int getMaxProgress(WebViewActivity activity) {
        return activity.maxProgress;
    }

    public static String getAdPlatformName(WebViewActivity activity) {
        return activity.adPlatformName;
    }

    public static String setAdPlatformName(WebViewActivity activity, String value) {
        activity.adPlatformName = value;
        return value;
    }

    public static int setMaxProgress(WebViewActivity activity, int maxProgress) {
        activity.maxProgress = maxProgress;
        return maxProgress;
    }

    /**
     * Wraps buildSignedMessage for the settings and WebViewClient anonymous classes, which sign
     * the user agent with it.
     */
    public static String runBuildSignedMessage(WebViewActivity activity, String sendMsg) {
        return activity.buildSignedMessage(sendMsg);
    }

    public static UnifiedBannerView setBannerView(WebViewActivity activity, UnifiedBannerView view) {
        activity.bannerView = view;
        return view;
    }

    public static UnifiedBannerView getBannerView(WebViewActivity activity) {
        return activity.bannerView;
    }

    public static AdView getAdView(WebViewActivity activity) {
        return activity.adView;
    }

    /**
     * Listener for the platform 1 reward video. It shows the ad as soon as it loads and clears the
     * global cooldown once it shows. On close it tells the page the view is complete. On error it
     * records a cooldown globally and for the current ad id, then moves on through refreshAd.
     */
    private RewardVideoADListener createRewardVideoListener() {
        return new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // rewardVideoAd was stored by requestAd, loadRewardAd or chooseAndShowAd before
                // loadAD was called, so it is the instance that just loaded.
                getRewardVideoAd(WebViewActivity.this).showAD();
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告 " + "onADLoad");
            }

            @Override
            public void onVideoCached() {
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告 " + "onVideoCached");
            }

            @Override
            public void onADShow() {
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告 " + "onADShow");
                // A limit time of 0 makes requestAd and loadRewardAd skip their cooldown checks,
                // so a successful show lifts any earlier block.
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time",0);
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow",false);
                // adReady is only ever set to true here and by the other SDKs' ready callbacks.
                setAdReady(WebViewActivity.this,true);
            }

            @Override
            public void onADExpose() {
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告 " + "onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告 " + "onReward");
            }

            @Override
            public void onADClick() {
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告 " + "onADClick");
            }

            @Override
            public void onVideoComplete() {
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告 " + "onVideoComplete");
            }

            @Override
            public void onADClose() {
                logAdEvent(WebViewActivity.this,"腾讯激励视频广告被关闭 " + "onADClose");
                // The page is only answered when a message with a callback name is stored. For
                // example, callback "cb" and callback_name "done" produce
                // AppSdk.cb('done','{"isComplete":"1"}').
                if(getWebViewVo(WebViewActivity.this)!=null&&getWebViewVo(WebViewActivity.this).value!=null &&
                        !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)
                        &&!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)
                ){
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')"
                            , getWebViewVo(WebViewActivity.this).callback,
                            getWebViewVo(WebViewActivity.this).value.callback_name,
                            1));
                    logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')"
                            , getWebViewVo(WebViewActivity.this).callback,
                            getWebViewVo(WebViewActivity.this).value.callback_name,
                            1));
                }
                // Clearing adPending here marks that no reward video is open.
                setAdPending(WebViewActivity.this,false);
            }

            @Override
            public void onError(AdError adError) {
                // The code chooses the cooldown. For 5009, 5004 and 5013 the block lasts an hour;
                // for 5005, 5018 and 5019 it lasts the rest of the day. For 6000 only certain
                // message texts block for the day. Any other code only shows a toast.
                int errorCode = adError.getErrorCode();

                // 记录广告错误信息
                getKvStore(WebViewActivity.this).encode("msg_code", "msg=" + adError.getErrorMsg() + "/code=" + adError.getErrorCode());

                // 处理不同类型的错误码
                if (errorCode == 5009 || errorCode == 5004 || errorCode == 5013) {
                    // The tomorrow flag false selects the hourly rule: a later request is refused
                    // while now - 3600000 <= this time.
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time", System.currentTimeMillis());
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", false);
                } else if (errorCode == 5005 || errorCode == 5018 || errorCode == 5019 ) {
                    // The tomorrow flag true selects the same-day rule: a later request is refused
                    // while DateUtils.isToday(this time) holds.
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time", System.currentTimeMillis());
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", true);
                } else if (errorCode == 6000 ) {
                    // For code 6000 the decision comes from the message text. If it contains none
                    // of the four listed substrings, no cooldown is written and no toast is shown.
                    String errorMsg = adError.getErrorMsg();
                    if(!TextUtils.isEmpty(errorMsg)){
                        if(errorMsg.contains("109511")||errorMsg.contains("102006")||errorMsg.contains("109506")||errorMsg.contains("100135")){
                            getKvStore(WebViewActivity.this).encode("ad_start_limit_time", System.currentTimeMillis());
                            getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", true);
                        }
                    }
                } else {
                    // 其他错误
                    showToastMessage(WebViewActivity.this,getString(R.string.s_please_again_later));
                }

                // 更新风控广告信息
                List<RiskControlVo> riskControlVoList;
                // Per-id cooldown list kept as JSON. chooseAndShowAd reads it with fastjson to
                // skip ids still under a limit, and removes entries once their limit has passed.
                String risk_control_ad = getKvStore(WebViewActivity.this).decodeString("this_Risk_control_ad", "");
                // -1 means the current adPosId has no entry yet, so a new one is appended below.
                int index = -1;

                if (!TextUtils.isEmpty(risk_control_ad)) {
                    riskControlVoList = JSON.parseArray(risk_control_ad, RiskControlVo.class);

                    // 查找是否存在当前广告ID的风控信息
                    for (int i = 0; i < riskControlVoList.size(); i++) {
                        // Entries are keyed by the ad id compared with ad_id. Only the first
                        // match is updated, and later duplicates stay as they are.
                        if (getAdPosId(WebViewActivity.this).equals(riskControlVoList.get(i).ad_id)) {
                            // Only the first matching entry is updated; later duplicates keep
                            // their old times.
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        // 存在则更新
                        RiskControlVo riskControlVo = riskControlVoList.get(index);
                        riskControlVo.ad_start_limit_time = System.currentTimeMillis();
                        // Reads the flag that was just stored. For error codes that stored
                        // nothing, it holds whatever an earlier error or show left.
                        riskControlVo.ad_start_limit_time_tomorrow = getKvStore(WebViewActivity.this).decodeBool("ad_start_limit_time_tomorrow");
                    } else {
                        // 不存在则添加
                        RiskControlVo riskControlVo = new RiskControlVo();
                        riskControlVo.ad_id = getAdPosId(WebViewActivity.this);
                        riskControlVo.ad_start_limit_time = System.currentTimeMillis();
                        riskControlVo.ad_start_limit_time_tomorrow = getKvStore(WebViewActivity.this).decodeBool("ad_start_limit_time_tomorrow");
                        riskControlVoList.add(riskControlVo);
                    }
                } else {
                    // 没有风控数据，新建列表
                    riskControlVoList = new ArrayList<>();
                    // First error for any id: the list starts with a single entry for the current
                    // ad.
                    RiskControlVo riskControlVo = new RiskControlVo();
                    riskControlVo.ad_id = getAdPosId(WebViewActivity.this);
                    riskControlVo.ad_start_limit_time = System.currentTimeMillis();
                    riskControlVo.ad_start_limit_time_tomorrow = getKvStore(WebViewActivity.this).decodeBool("ad_start_limit_time_tomorrow");
                    riskControlVoList.add(riskControlVo);
                }

                // 保存风控数据
                String jsonString = new Gson().toJson(riskControlVoList);
                // Saved as Gson JSON and read back with fastjson in chooseAndShowAd, so
                // RiskControlVo field names must match in both.
                getKvStore(WebViewActivity.this).encode("this_Risk_control_ad", jsonString);

                // 刷新广告
                refreshAd();
                // refreshAd, just above, re-enters chooseAndShowAd, which advances the rotation
                // and may land on another id or platform.
                logAdEvent(WebViewActivity.this,"优量汇 onError msg=" + adError.getErrorMsg() + "/code=" + adError.getErrorCode());
                accessReportAdError(WebViewActivity.this,"优量汇 onError msg=" + adError.getErrorMsg() + "/code=" + adError.getErrorCode());

            }

        };
    }

    /**
     * Payment entry for the openSandeMiniProgram event; orderInfo is the Gson JSON of the same pay
     * data passed as dto.
     */
    public static void runStartPayment(WebViewActivity activity, String orderInfo, WebViewVo.ValueBean.PayDataDTO dto) {
        activity.startPayment(orderInfo, dto);
    }

    public static String getNewsId(WebViewActivity activity) {
        return activity.newsId;
    }

    public static void runCallJsResult(WebViewActivity activity, String functionName, String callbackKey, String status) {
        activity.callJsResult(functionName, callbackKey, status);
    }

    public static Activity getContextActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    /**
     * Several listeners call through this without a null check, such as the interstitial close and
     * the platform 3 click. They assume a message was stored before the ad was shown.
     */
    public static WebViewVo getWebViewVo(WebViewActivity activity) {
        return activity.webViewVo;
    }

    public static WebViewVo setWebViewVo(WebViewActivity activity, WebViewVo vo) {
        activity.webViewVo = vo;
        return vo;
    }

    public static MMKV setKvStore(WebViewActivity activity, MMKV mmkv) {
        activity.kvStore = mmkv;
        return mmkv;
    }

    public static MMKV getKvStore(WebViewActivity activity) {
        return activity.kvStore;
    }

    public static WebViewVo getJsMessage(WebViewActivity activity) {
        return activity.jsMessage;
    }

    public static WebViewVo setJsMessage(WebViewActivity activity, WebViewVo vo) {
        activity.jsMessage = vo;
        return vo;
    }

    public static boolean setCollection(WebViewActivity activity, boolean isCollection) {
        activity.isCollection = isCollection;
        return isCollection;
    }

    public static String setRealNameCallbackLink(WebViewActivity activity, String realNameCallbackLink) {
        activity.realNameCallbackLink = realNameCallbackLink;
        return realNameCallbackLink;
    }

    public static void runRequestUserInfo(WebViewActivity activity) {
        activity.requestUserInfo();
    }

    /**
     * Bridge entry for a reward video when the page gives no app-owned ad id.
     */
    public static void runChooseAndShowAd(WebViewActivity activity) {
        activity.chooseAndShowAd();
    }

    public static ConfigsVo getConfigs(WebViewActivity activity) {
        return activity.configs;
    }

    public static String setNewsId(WebViewActivity activity, String newsId) {
        activity.newsId = newsId;
        return newsId;
    }

    public static void runShowLoadingDialog(WebViewActivity activity) {
        activity.showLoadingDialog();
    }

    public static int setRewardCounterMax(WebViewActivity activity, int rewardCounterMax) {
        activity.rewardCounterMax = rewardCounterMax;
        return rewardCounterMax;
    }

    public static int getRewardCounterMax(WebViewActivity activity) {
        return activity.rewardCounterMax;
    }

    public static void runLoadBannerAd(WebViewActivity activity) {
        activity.loadBannerAd();
    }

    public static void runStartQrScan(WebViewActivity activity) {
        activity.startQrScan();
    }

    public static int setAdOneDayTimes(WebViewActivity activity, int adOneDayTimes) {
        activity.adOneDayTimes = adOneDayTimes;
        return adOneDayTimes;
    }

    public static int getAdOneDayTimes(WebViewActivity activity) {
        return activity.adOneDayTimes;
    }

    public static void showToastMessage(WebViewActivity activity, String message) {
        activity.showToast(message);
    }

    /**
     * Bridge entry for getAuthCode once the user is a member; the reply arrives in
     * showContentView.
     */
    public static void runRequestAuthCode(WebViewActivity activity, String payType) {
        activity.requestAuthCode(payType);
    }

    public static String getAdPosId(WebViewActivity activity) {
        return activity.adPosId;
    }

    public static void runCallJsWithSign(WebViewActivity activity, String params) {
        activity.callJsWithSign(params);
    }

    public static String setPressedImageUrl(WebViewActivity activity, String pressedImageUrl) {
        activity.pressedImageUrl = pressedImageUrl;
        return pressedImageUrl;
    }

    public static int setRewardAdPosition(WebViewActivity activity, int rewardAdPosition) {
        activity.rewardAdPosition = rewardAdPosition;
        return rewardAdPosition;
    }

    public static void runLoadInterstitialByPlatform(WebViewActivity activity) {
        activity.loadInterstitialByPlatform();
    }

    public static String setAdPosId(WebViewActivity activity, String adPosId) {
        activity.adPosId = adPosId;
        return adPosId;
    }

    public static WebParameterVo getExtendLinkParameter(WebViewActivity activity) {
        return activity.extendLinkParameter;
    }

    public static WebParameterVo setExtendLinkParameter(WebViewActivity activity, WebParameterVo vo) {
        activity.extendLinkParameter = vo;
        return vo;
    }

    public static Activity getHostActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    public static boolean isExtendLinkSet(WebViewActivity activity) {
        return activity.extendLinkSet;
    }

    public static boolean setExtendLinkSet(WebViewActivity activity, boolean extendLinkSet) {
        activity.extendLinkSet = extendLinkSet;
        return extendLinkSet;
    }

    public static TimerTask setTimerTask(WebViewActivity activity, TimerTask task) {
        activity.timerTask = task;
        return task;
    }

    public static boolean setRewardFinished(WebViewActivity activity, boolean finished) {
        activity.rewardFinished = finished;
        return finished;
    }

    public static AlertDialog getHintDialog() {
        return hintDialog;
    }

    /**
     * Like showToastMessage, showHint, showToastText and toast, this just forwards to the base
     * showToast.
     */
    public static void showTip(WebViewActivity activity, String message) {
        activity.showToast(message);
    }

    public static void runHandleLocationResult(WebViewActivity activity) {
        activity.handleLocationResult();
    }

    public static void showHint(WebViewActivity activity, String message) {
        activity.showToast(message);
    }

    // The loading dialog shown while an ad loads; the ad callbacks and the timeout close it.
    public static BaseDialog getLoadingDialog(WebViewActivity activity) {
        return activity.loadingDialog;
    }

    public static BaseDialog getSaveImageDialog(WebViewActivity activity) {
        return activity.saveImageDialog;
    }

    public static ShareDataVo getShareData(WebViewActivity activity) {
        return activity.shareData;
    }

    public static WebParameterVo getWebParameter(WebViewActivity activity) {
        return activity.webParameter;
    }

    public static String getPendingUrl(WebViewActivity activity) {
        return activity.pendingUrl;
    }

    public static String getImageUrl(WebViewActivity activity) {
        return activity.imageUrl;
    }

    public static String setVideoAdId(WebViewActivity activity, String videoAdId) {
        activity.videoAdId = videoAdId;
        return videoAdId;
    }

    public static String getWatchTimeCallbackName(WebViewActivity activity) {
        return activity.watchTimeCallbackName;
    }

    public static String setWatchTimeCallbackName(WebViewActivity activity, String watchTimeCallbackName) {
        activity.watchTimeCallbackName = watchTimeCallbackName;
        return watchTimeCallbackName;
    }

    public static String getRedPacketUserId(WebViewActivity activity) {
        return activity.redPacketUserId;
    }

    public static String setRedPacketUserId(WebViewActivity activity, String redPacketUserId) {
        activity.redPacketUserId = redPacketUserId;
        return redPacketUserId;
    }

    // The reward ring counter, advanced every 20 ms up to getRewardCounterMax.
    public static int getRewardCounter(WebViewActivity activity) {
        return activity.rewardCounter;
    }

    public static int setRewardCounter(WebViewActivity activity, int rewardCounter) {
        activity.rewardCounter = rewardCounter;
        return rewardCounter;
    }

    // Returns the value before the increment.
    public static int getAndIncrementRewardCounter(WebViewActivity activity) {
        return activity.rewardCounter++;
    }

    // Pending means the red packet can be opened (rl_web_reward then requests it).
    public static boolean setRewardPending(WebViewActivity activity, boolean isRewardPending) {
        activity.isRewardPending = isRewardPending;
        return isRewardPending;
    }

    public static boolean setAdReady(WebViewActivity activity, boolean adReady) {
        activity.adReady = adReady;
        return adReady;
    }

    public static int getBannerAdType(WebViewActivity activity) {
        return activity.bannerAdType;
    }

    public static int setBannerAdType(WebViewActivity activity, int bannerAdType) {
        activity.bannerAdType = bannerAdType;
        return bannerAdType;
    }

    // Clears the in-flight flag of the Kuaishou interstitial request.
    public static boolean setInterstitialRequesting(WebViewActivity activity, boolean interstitialRequesting) {
        activity.interstitialRequesting = interstitialRequesting;
        return interstitialRequesting;
    }

    // Set when the location settings were opened; onRestart then loads again.
    public static boolean setRefreshing(WebViewActivity activity, boolean isRefreshing) {
        activity.isRefreshing = isRefreshing;
        return isRefreshing;
    }

    // The "isShowForwardAndBack" extra: the forward/back bar is shown.
    public static boolean isShowForwardAndBack(WebViewActivity activity) {
        return activity.showForwardAndBack;
    }

    public static void openRedEnvelope(WebViewActivity activity) {
        activity.openRedPackage();
    }

    // A page video entering or leaving full screen turns the screen.
    public static void accessToggleOrientation(WebViewActivity activity) {
        activity.toggleOrientation();
    }
    public WebParameterVo webParameterVo;
    public UnifiedInterstitialAD iad;
    public ShareDataVo shareDataVo;
    public long timestamp;
    public KsInterstitialAd mKsInterstitialAd;
    public KsRewardVideoAd mKsRewardVideoAd;
    public BaseMvpDialogFragment baseDialog;
    public AdView adView2;
    public boolean adPending = false;
    public String pendingData = "";
    public String resultData = "";

    // 供内部类和其他成员使用的静态访问方法
    public static void accessLoadBaiduBannerAd(WebViewActivity activity, ViewGroup container, String adPlaceId, int widthRatio, int heightRatio) {
        activity.loadBaiduBannerAd(container, adPlaceId, widthRatio, heightRatio);
    }

    public static FrameLayout.LayoutParams accessCreateBannerLayoutParams(WebViewActivity activity) {
        return activity.createBannerLayoutParams();
    }

    public static BaseMvpDialogFragment getBaseDialog(WebViewActivity activity) {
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
        activity.ksInterstitialAd = ksInterstitialAd;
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
        return activity.noAdView;
    }

    public static RewardVideoAD getRewardVideoAd(WebViewActivity activity) {
        return activity.rewardVideoAd;
    }

    public static boolean setAdPending(WebViewActivity activity, boolean adPending) {
        activity.adPending = adPending;
        return adPending;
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
        activity.ksRewardVideoAd = ksRewardVideoAd;
        return ksRewardVideoAd;
    }

    public static void accessShowKsRewardVideo(WebViewActivity activity, KsVideoPlayConfig config) {
        activity.showKsRewardVideo(config);
    }

    public static String accessGetTypeLabel(WebViewActivity activity, int type) {
        return activity.getTypeLabel(type);
    }

    public static RewardVideoAd getBaiduRewardVideoAd(WebViewActivity activity) {
        return activity.baiduRewardVideoAd;
    }

    public static boolean accessIsUserAgentExcluded(WebViewActivity activity, String url) {
        return activity.isUserAgentExcluded(url);
    }

    public static Activity getHostActivity2(WebViewActivity activity) {
        return activity.mActivity;
    }

    /**
     * Opens the cashier for one order. On success the returned OrderInfo is handed to
     * launchMiniProgram, and on error the SDK's message is shown with a suffix.
     */
    private void startPayment(String orderInfo, WebViewVo.ValueBean.PayDataDTO payData) {

        PayUtil.CashierPaySingle(this, orderInfo, new OnPayResultListener() {

            @Override
            public void onSuccess(OrderInfo resultInfo) {

                // The success OrderInfo carries the mini-program id, original id, path, token and
                // type that launchMiniProgram needs.
                launchMiniProgram(resultInfo);

                if ("02010005".equals(payData.product_code) || "02030001".equals(payData.product_code) || "02040001".equals(payData.product_code) || "02000002".equals(payData.product_code) || "02010007".equals(payData.product_code)) {
                }
            }

            @Override
            public void onError(String msg) {
                showToastMessage(WebViewActivity.this, msg + "111");
            }
        });

    }

    /**
     * Replaces the platform 4 banner in container. On failure the container is cleared to show
     * noAdView and switchBannerAd tries another platform. The ad view is sized from the shorter
     * screen side and the ratio given.
     */
    private void loadBaiduBannerAd(ViewGroup container, String adPlaceId, int widthRatio, int heightRatio) {
        // 初始化Banner广告
        if (adView2 != null) {
            // Detaching the listener from the old view keeps its late callbacks from reaching this
            // activity once the field is replaced.
            adView2.setListener(null);
            adView2 = null;
        }

        //广告皮肤主题
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_BLUE_THEME);

        // 广告加载失败时显示的占位视图
        noAdView = getLayoutInflater().inflate(R.layout.no_ad_view, null);

        adView2 = new AdView(this, adPlaceId);
        adView2.setListener(new AdViewListener() {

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
                container.removeAllViews();
                container.addView(getNoAdView(WebViewActivity.this), lp);
                // Moves the banner rotation to the next adconfig_ext entry whose platform is
                // neither the default one nor 3.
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
        // The shorter side is used so the banner keeps the same size in portrait and landscape.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Height follows the ratio. For example, a 1080 x 2340 screen with ratio 20:3 gives 3 *
        // 1080 / 20 = 162 px. A widthRatio of 0 would throw ArithmeticException, and callers pass
        // 20.
        int adHeight = heightRatio * screenWidth / widthRatio;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, adHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // 放入广告位
        container.addView(adView2, lp);
    }

    /**
     * Called when a page video enters or leaves full screen. It flips between portrait and
     * landscape based on the current orientation, and onConfigurationChanged then sets or clears
     * the window's fullscreen flags.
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
     * "YWJj\n". If encoding fails the result is "". A null text throws NullPointerException.
     */
    public static String encodeBase64(String text) {
        String byEncodeStr = "";
        try {
            byEncodeStr = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return byEncodeStr;
    }

    /**
     * Listener for the platform 1 interstitial. It counts each render in the application MMKV
     * under this_ad_plaque, stamps the time, and shows the ad only after rendering succeeds. On
     * close it tells the page the ad is complete.
     */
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
                // Unlike the reward listener, this reads webViewVo.value without null checks, so
                // the page must have stored a message before the interstitial closes.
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
                // Running total of rendered interstitials; for example, a stored 4 becomes 5.
                adPlaqueCount++;
                WrapperApplication.getMMKV().encode("this_ad_plaque", adPlaqueCount);
                //记录时间
                WrapperApplication.getMMKV().encode("this_ad_plaque_last_open_time", System.currentTimeMillis());

                logAdEvent(WebViewActivity.this, "onRenderSuccess");
                // showInterstitialAd also checks isValid, so an expired ad is not shown.
                accessShowInterstitialAd(WebViewActivity.this);
            }

            @Override
            public void onRenderFail() {
                logAdEvent(WebViewActivity.this, "插屏广告 onRenderFail");
            }
        };
    }

    /**
     * Asks the server for an auth code for payType (the page's platform_num); showContentView
     * sends the reply to handleAuthResult.
     */
    private void requestAuthCode(String payType) {
        presenter.setNeedDialog(false);
        presenter.postData("api/auth/get_auth_code.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().put("platform_num", payType).build(), AuthCodeVo.class);
    }

    /**
     * Video-stage callbacks of the platform 1 interstitial; each only logs.
     */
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
            public void onVideoReady(long videoDuration) {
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
     * Closes and destroys any previous interstitial before building a new one with the configured
     * index key, so only one instance stays live.
     */
    private UnifiedInterstitialAD createInterstitialAd() {
        if (iad != null) {
            iad.close();
            iad.destroy();
        }
        iad = new UnifiedInterstitialAD(this, configs.ad_app_index_key, createInterstitialListener());
        iad.setMediaListener(createInterstitialMediaListener());
        iad.setLoadAdParams(UiUtils.buildLoadAdParams("interstitial"));
        return iad;
    }

    /**
     * Listener for the platform 1 banner. A failed fill moves to the next fallback platform. A
     * close in BANNER_TYPE mode records the close time and counts the close against the daily
     * limit.
     */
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

                // These keys feed the openNewsBannerAd check: ad_app_news_next_time spaces out
                // banners by value.next_time seconds, and ad_app_news_one_day_times is compared
                // with value.one_day_times.
                if (getBannerAdType(WebViewActivity.this) == BANNER_TYPE) {
                    //刷新下次时间
                    getKvStore(WebViewActivity.this).encode("ad_app_news_next_time", System.currentTimeMillis());

                    //叠加显示次数
                    if (getAdOneDayTimes(WebViewActivity.this) == 0) {
                        // With no daily limit set, the count is held at 0 instead of growing.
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
     * initView reads "type" as screenType (default 2) and "webParameterVo" as webParameter, so
     * both extras must be set here.
     */
    public static Intent createIntent(Context context, WebParameterVo vo, int type) {
        return new Intent(context, WebViewActivity.class).putExtra("webParameterVo", vo).putExtra("type", type);
    }

    /**
     * Same as createIntent, plus the flag that enables the bottom back/forward bar.
     */
    public static Intent createIntentWithForward(Context context, WebParameterVo vo, int type, boolean isShowForwardAndBack) {
        return new Intent(context, WebViewActivity.class).putExtra("webParameterVo", vo).putExtra("type", type)
                .putExtra("isShowForwardAndBack", isShowForwardAndBack);
    }
    public boolean finished = false;
    public int saas_id; // 广告位置

    /**
     * Intent "type". A value of 1 forwards items as news and files complaints as type 1; 2 shows
     * the close icon and the bottom bar; 3 hides the share icon; other values leave the default
     * icons.
     */
    public int screenType;

    /**
     * Share option 9. It takes platform_num from the stored page message, else from webParameter.
     * With a number it fetches platform details and opens PlatformDetailsActivity from the reply;
     * with none it opens that screen at once with a placeholder of "-1".
     */
    private void loadPlatformBaseInfo() {
        saas_id = webParameter.saas_id;
        String platform_num;
        if (webViewVo != null && webViewVo.value != null && !TextUtils.isEmpty(webViewVo.value.platform_num)) {
            platform_num = webViewVo.value.platform_num;
        } else {
            platform_num = webParameter.platform_num;
        }
        if (!TextUtils.isEmpty(platform_num)) {
            presenter.setNeedDialog(true);
            presenter
                    .postData("api/message/get_platform_base_info.html", new CategoryRequest().build(),
                            new ParamsBuilder().withDefaults().put("platform_num", platform_num)
                                    .put("saas_id", saas_id).build(), PlatformBaseVo.class);
        } else {
            PlatformBaseVo baseInfo = new PlatformBaseVo();
            baseInfo.platform_num = "-1";
            Intent intent = PlatformDetailsActivity.newIntentWithSaasId(mActivity
                    , baseInfo, saas_id);
            // Request code 2 is used here and in the reply branch of showContentView.
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Runs AppSdk['<callback>']('<callback_name>','{"sign":"..."}') in the page. jsMessage and
     * jsMessage.value must be non-null. Only the two names are escaped; the sign is inserted as
     * it is.
     */
    private void callJsWithSign(String params) {
        String md5 = SignUtils.hash(SignUtils.secretKey);
        String sign = SignUtils.sign(md5, params);
        agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk['%1$s']('%2$s','{\"sign\":\"%3$s\"}')",
                escapeJsString(jsMessage.callback), escapeJsString(jsMessage.value.callback_name), sign));
    }

    /**
     * Escapes backslash, both quote kinds, CR, LF, and U+2028/U+2029, which would end a JS string
     * literal. For example, it's becomes it\'s. A null value throws NullPointerException.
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

    /**
     * Posts the request for the outer-app scheme list. Its reply in showContentView builds the
     * page, so every location outcome, including denial and no GPS, must reach this call.
     */
    private void handleLocationResult() {//获取外跳配置
        presenter.setNeedDialog(false);
        presenter
                .postData("api/v161.platform/get_outer_app_scheme.html", new CategoryRequest().build(), null, SchemeVo.class);
    }

    /**
     * Full display width with a 6.4:1 height; for example, 1080 px wide gives round(168.75) = 169
     * px.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * 生成加密后字符串
     */
    private String buildSignedMessage(String sendMsg) {
        // Builds "key=value" pairs from RequestParams joined by "&", adds platform_num, and
        // Base64-encodes the lot. The map must have at least one entry, because the buffer is only
        // created on the first one.
        RequestParams requestParams = new RequestParams();
        Map<String, String> map = requestParams.printAndGetParams();
        StringBuffer stringBuffer = null;
        for (Map.Entry<String, String> stringEntry : map.entrySet()) {
            if (null == stringBuffer) {
                stringBuffer = new StringBuffer();
                stringBuffer.append(stringEntry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(stringEntry.getValue());
            } else {
                stringBuffer.append("&");
                stringBuffer.append(stringEntry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(stringEntry.getValue());
            }
        }
        stringBuffer.append("&");
        stringBuffer.append("platform_num=");
        stringBuffer.append(webParameter.platform_num);
        Log.i("zhagent", "stringBuffer加密前 " + stringBuffer.toString());
        String finalParams = encodeBase64(stringBuffer.toString());
        Log.i("zhagent", "stringBuffer加密后 " + finalParams);
        // Base64.DEFAULT inserts line breaks, which are removed so the user agent stays on one
        // line. The result looks like "<sendMsg> ___<base64>___".
        String result = String.format("%1$s ___%2$s___", sendMsg, finalParams.replaceAll("\n", ""));

        return result;
    }

    /**
     * Bottom sheet for a long-pressed image. Save fetches an http URL or reads any other string as
     * a path, on a new thread, and the dialog closes without waiting for the save.
     */
    private void callStorageJs(String imgUrl) {//保存图片至手机
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 v) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_save_img:
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (imgUrl.startsWith("http")) {
                                            MediaCache.saveToGallery(MediaCache.fromUrl(imgUrl));
                                        } else {
                                            MediaCache.saveToGallery(MediaCache.fromPath(imgUrl));
                                        }
                                    }
                                }.start();
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_save_img, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_img;
            }
        }.show();
    }

    /**
     * Platform 4 interstitial. If the "interstitial_full" setting is on, the window first becomes
     * full screen, keeps the screen on and hides navigation. The ad is built with the index key
     * and loaded, and the listener shows it once its video has downloaded.
     */
    private void initInterstitialAd() {
        if (SettingsStore.getInstance().getBoolean("interstitial_full", false)) {
            // requestFeature only works before the content view is set, and this method runs after
            // it (a page's or a tap's request), so it is requested only if the window lacks it.
            if (!this.getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
                this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        ExpressInterstitialListener adListener = new ExpressInterstitialListener() {
            @Override
            public void onAdClose() {
                logAdEvent(WebViewActivity.this, "百度插屏 onAdClose");
            }

            @Override
            public void onAdClick() {
                logAdEvent(WebViewActivity.this, "百度插屏 onAdClick");
            }

            @Override
            public void onNoAd(int statusCode, String message) {
                logAdEvent(WebViewActivity.this, "百度插屏 onNoAd reason:" + message + "errorCode:" + statusCode);
            }

            @Override
            public void onLpClosed() {
                logAdEvent(WebViewActivity.this, "百度插屏 onLpClosed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                logAdEvent(WebViewActivity.this, "百度插屏 onVideoDownloadSuccess");
                // The ad is shown only once its video has downloaded. baiduInterstitialAd is assigned
                // before load() is called, so it is already set by this callback.
                baiduInterstitialAd.show();
            }

            @Override
            public void onAdLoaded() {
                logAdEvent(WebViewActivity.this, "百度插屏 onADLoaded");
                if (baiduInterstitialAd != null) logAdEvent(WebViewActivity.this, "百度插屏 ecpm=" + baiduInterstitialAd.getEcpm());
            }

            @Override
            public void onVideoDownloadFailed() {
                logAdEvent(WebViewActivity.this, "百度插屏 onVideoDownloadFailed");
            }

            @Override
            public void onLoadFail(int statusCode, String message) {
                logAdEvent(WebViewActivity.this, "百度插屏 onLoadFail reason:" + message + "errorCode:" + statusCode +
                        "广告位" + getConfigs(WebViewActivity.this).ad_app_index_key);
            }

            @Override
            public void onADExposed() {
                logAdEvent(WebViewActivity.this, "百度插屏 onADExposed");
            }

            @Override
            public void onADExposureFailed() {
                logAdEvent(WebViewActivity.this, "百度插屏 onADExposureFailed");
            }
        };
        baiduInterstitialAd = new ExpressInterstitialAd(mActivity, configs.ad_app_index_key);
        baiduInterstitialAd.setListener(adListener);
        baiduInterstitialAd.load();
    }

    /**
     * Runs from the scheme reply just before the WebView is built, so the title bar reflects
     * screenType when the page appears.
     */
    private void updateTitleIcons() {
        ivTitleRight.setVisibility(View.VISIBLE);
        // Only screenType values 1, 2 and 3 change the icons. Any other value leaves them
        // unchanged, but the right icon is still made visible.
        switch (screenType) {
            case 1:
                ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
                break;
            case 2:
                ivTitleLeft.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.navigation_icon_close));
                ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
                break;
            case 3:
                ivTitleRight.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Sets up location for the map: GCJ-02 coordinates, request level 4, GPS allowed, 3000 ms
     * interval. Registering this activity as the map's location source makes the map call
     * activate, which starts the updates. tencentMap is only set in loadData when is_open_gps is
     * 1.
     */
    private void initLocation() {
        //腾讯定位API
        locationManager = TencentLocationManager.getInstance(mActivity);
        // 设置坐标系为 gcj-02
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        // 允许使用 GPS
        locationRequest.setAllowGPS(true);
        locationRequest.setInterval(3000);

        //腾讯地图API
        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
    }

    /**
     * On Android 11 and later, all-files access is required; without it a settings dialog is shown
     * and nothing is requested. Otherwise the loading dialog appears and the video link for ad_id
     * is fetched, and the reply goes to downloadAndPlayVideo.
     */
    private void requestVideoLink(String ad_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Log.i("zhbsys", "没有MANAGE_EXTERNAL_STORAGE权限");
                showPermissionDialog("请授权所有文件的管理权限,否则无法正观看广告!");
                return;
            } else {
                Log.i("zhbsys", "有MANAGE_EXTERNAL_STORAGE权限");
            }
        }

        showLoadingDialog();

        presenter
                .postData("api/common/get_video_link_by_ad_id.html", new CategoryRequest().build(),
                        new ParamsBuilder().put("ad_id", ad_id).build(), VideoLink.class);
    }

    /**
     * Default share payload from the launch parameters; drawable_imgUrl gives a local icon while
     * imgUrl is still empty.
     */
    private void initShareData() {
        shareData = new ShareDataVo();
        shareData.url = webParameter.loadUrl;
        shareData.title = webParameter.title;
        shareData.drawable_imgUrl = R.mipmap.share_icon_link2;
        shareData.describe = "";
    }

    /**
     * Set when a non-web URL opened another app. The next web URL that contains a known scheme is
     * then consumed once and the flag is cleared; onKeyDown also clears it.
     */
    public boolean externalAppOpened = false;

    public String clickId;
    public int bannerAd;
    /**
     * Time of the last reward request, appended to the reportAdOpen tag.
     */
    public long adNextShowTime;

    /**
     * Builds the AgentWeb inside layout_container with custom settings, title and full-screen
     * video handling, and link interception for user agents, payments and external apps. It then
     * loads pendingUrl, registers the bridge and sets up long-press image saving. It must run
     * after schemeVo and shareData exist.
     */
    private void initAgentWeb() {
        Map<String, String> header = new HashMap();
        header.put("referer", "https://web.example");
        Map<String, String> headerSec = new HashMap<>();
        // Longitude comes first; for example, 116.4 and 39.9 give "116.4,39.9". The header is only
        // added for pendingUrl.
        headerSec.put("appgps", String.format("%1$s,%2$s", longitude, latitude));

        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout_container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings settings = super.toSetting(webView);
                        WebSettings webSettings = settings.getWebSettings();
                        // Non-http pendingUrl content is inline HTML and is shown at 250 percent
                        // text zoom.
                        if (!TextUtils.isEmpty(getPendingUrl(WebViewActivity.this))
                                && !getPendingUrl(WebViewActivity.this).startsWith("http")) {
                            webSettings.setTextZoom(250);
                        }

                        webSettings.setDatabaseEnabled(true);
                        webSettings.setGeolocationEnabled(true);
                        webSettings.setAllowFileAccess(true);
                        String dir = getApplicationContext().getDir("database",
                                Context.MODE_PRIVATE).getPath();
                        //设置定位的数据库路径
                        webSettings.setGeolocationDatabasePath(dir);
                        //开启DOM storage功能
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setGeolocationEnabled(true);

                        // App markers appended to the WebView's own user agent. Pages can read
                        // them, and shouldOverrideUrlLoading checks for "app-framework-model-2" to
                        // tell whether signing was already done.
                        String jsCallback = webSettings.getUserAgentString()
                                + "app-framework-model-2 isapp_super_cloud_app access_login not_navigation";
                        setUnsignedUserAgent(WebViewActivity.this, jsCallback);
                        String urlJs;
                        // Hosts listed in user_agent_no_set get the plain agent; all others get
                        // the agent with the signed parameter block from buildSignedMessage.
                        if (accessIsUserAgentExcluded(WebViewActivity.this, getPendingUrl(WebViewActivity.this))) {
                            urlJs = getUnsignedUserAgent(WebViewActivity.this);
                        } else {
                            urlJs = runBuildSignedMessage(WebViewActivity.this, jsCallback);
                        }
                        Log.i("zhagent", "最终 " + urlJs);
                        webSettings.setUserAgentString(urlJs);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        //隐藏原生的缩放控件
                        webSettings.setDisplayZoomControls(false);

                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setAllowFileAccess(true);
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setSupportZoom(true);
                        webSettings.setLoadWithOverviewMode(true);
                        //自适应屏幕
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int mDensity = dm.densityDpi;
                        String toastStr = "densityDpi = " + mDensity;
                        // Maps screen density to the default zoom: 240, 320 (XHIGH) and 213 (TV)
                        // give FAR, 120 gives CLOSE, and 160 or anything else gives MEDIUM.
                        if (mDensity == 240) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                        } else if (mDensity == 160) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                        } else if (mDensity == 120) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                        } else {
                            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                        }
                        // The later layout call wins, so NARROW_COLUMNS replaces the SINGLE_COLUMN
                        // set above.
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                        return settings;
                    }
                })
                .setWebChromeClient(new WebChromeClient(){
                    // Leaving full-screen video flips the orientation back before the default
                    // handling restores the page.
                    @Override
                    public void onHideCustomView() {
                        accessToggleOrientation(WebViewActivity.this);
                        super.onHideCustomView();
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // A title containing "http" is usually the URL itself, so the title bar is
                        // blanked. The share title still takes the raw value.
                        if (!title.contains("http")) {
                            tvTitleCenter.setText(title);
                        } else {
                            tvTitleCenter.setText("");
                        }
                        getShareData(WebViewActivity.this).title = title;
                        getShareData(WebViewActivity.this).describe = "";
                        // Clearing the button list on each new title means a page must send
                        // setShare again to restore its own share buttons.
                        getShareList(WebViewActivity.this).clear();
                    }

                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        accessToggleOrientation(WebViewActivity.this);
                        super.onShowCustomView(view, callback);
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        getShareData(WebViewActivity.this).url = url;
                        getShareData(WebViewActivity.this).describe = "";
                        Log.i("zhbpay", "加载完毕" + url);
                        Log.i("webback", view.canGoBack() + " 尼玛 " + view.canGoForward());
                        // The bar only appears once the page has history and is never hidden here.
                        // The forward arrow's selected state follows canGoForward after every
                        // load.
                        if (isShowForwardAndBack(WebViewActivity.this) || getScreenType(WebViewActivity.this) == 2) {
                            if (view.canGoBack() && ll_wv_bottom.getVisibility() == View.GONE) {
                                ll_wv_bottom.setVisibility(View.VISIBLE);
                            }
                            ll_rlght.setSelected(view.canGoForward());
                        }
                        // The loading overlay stays 600 ms after the page finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ic_loading.setVisibility(View.GONE);
                            }
                        }, 600);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling stops loading on any certificate error; no page with a bad
                        // certificate is shown.
                        handler.cancel();
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                        String url1 = request.getUrl().toString();
                        WebSettings webSettings = webView.getSettings();
                        String currentUserAgent = webSettings.getUserAgentString();
                        if (accessIsUserAgentExcluded(WebViewActivity.this, url1)) {
                            if (!currentUserAgent.equals(getUnsignedUserAgent(WebViewActivity.this))) {
                                webSettings.setUserAgentString(getUnsignedUserAgent(WebViewActivity.this));
                                webView.loadUrl(url1);
                                Log.i("zhagent", "不包含 " + webSettings.getUserAgentString());
                            }
                        } else {
                            // The marker check means the agent is signed once; later links keep
                            // the signed agent until an excluded host switches it back.
                            if (!currentUserAgent.contains("app-framework-model-2")) {
                                currentUserAgent = currentUserAgent
                                        + "app-framework-model-2 isapp_super_cloud_app access_login app_share_select not_navigation";
                                String signedUserAgent = runBuildSignedMessage(WebViewActivity.this, currentUserAgent);
                                Log.i("zhagent", "最终 " + signedUserAgent);
                                webSettings.setUserAgentString(signedUserAgent);
                                webView.loadUrl(url1);
                            }
                        }

                        String appName = "";
                        Log.i("zhburl", "" + url1);
                        // Any navigation destroys the platform 1 banner and closes adView, so a
                        // banner never outlives the page that requested it.
                        if (getBannerView(WebViewActivity.this) != null) {
                            getBannerView(WebViewActivity.this).destroy();
                        }
                        if (getAdView(WebViewActivity.this) != null) {
                            getAdView(WebViewActivity.this).close();
                        }
                        // A payment deep link is handed to the system with ACTION_VIEW and the
                        // WebView does not load it.
                        if (url1.contains("weixin://wap/pay")) {
                            Log.i("zhbpay", "微信支付拦截成功");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url1));
                            startActivity(intent);
                            return true;
                        } else if (url1.contains("mclient.alipay.com")) {
                            Log.i("zhbpay", "支付宝支付");
                            PayTask task = new PayTask(getHostActivity(WebViewActivity.this));
                            boolean isIntercepted = task.payInterceptorWithUrl(url1, true, new H5PayCallback() {
                                @Override
                                public void onPayResult(final H5PayResultModel result) {
                                    Log.i("zhbalipay", result.getResultCode());
                                    final String resultStatus = result.getResultCode();
                                    final String url = result.getReturnUrl();
                                    // Only result code 9000 with a non-empty return URL loads that
                                    // URL; any other result goes back one page. Both run on the UI
                                    // thread because the callback may not.
                                    if (!TextUtils.isEmpty(url) && resultStatus.equals("9000")) {
                                        WebViewActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.i("zhbpay", "支付宝支付结果");
                                                webView.loadUrl(url);
                                            }
                                        });
                                    } else {
                                        WebViewActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.goBack();
                                            }
                                        });
                                    }
                                }
                            });

                            if (isIntercepted) {
                                Log.i("zhbpay", "拦截成功");
                                return true;
                            } else {
                                return super.shouldOverrideUrlLoading(webView, request);
                            }
                        } else {
                            Log.i("zhbpay", "没有支付 正常URl");
                            // For web and file URLs, one that contains a known app scheme right
                            // after an app was opened is consumed once. Other such URLs become the
                            // share URL and load normally.
                            if (url1.startsWith("http://") || url1.startsWith("https://") || url1.startsWith("file://")) {
                                boolean isH5App = false;
                                for (int j = 0; j < getSchemeVo(WebViewActivity.this).data.size(); j++) {
                                    if (url1.contains(getSchemeVo(WebViewActivity.this).data.get(j).android_scheme)) {
                                        isH5App = true;
                                        break;
                                    }
                                }
                                if (isH5App && isExternalAppOpened(WebViewActivity.this)) {
                                    setExternalAppOpened(WebViewActivity.this, false);
                                    return true;
                                }
                                Map<String, String> extraHeaders = new HashMap<>();
                                getShareData(WebViewActivity.this).url = url1;
                                getShareData(WebViewActivity.this).describe = "";
                                return super.shouldOverrideUrlLoading(webView, request);
                            } else {
                                // Any other scheme is treated as an app link: the flag is set
                                // first so the follow-up web redirect is skipped, and the scheme
                                // list supplies the app name for the install prompt.
                                setExternalAppOpened(WebViewActivity.this, true);
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url1));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                List<ResolveInfo> infos = getPackageManager()
                                        .queryIntentActivities(intent, 0);
                                for (int i = 0; i < getSchemeVo(WebViewActivity.this).data.size(); i++) {
                                    if (url1.contains(getSchemeVo(WebViewActivity.this).data.get(i).android_scheme)) {
                                        appName = getSchemeVo(WebViewActivity.this).data.get(i).app_name;
                                        break;
                                    }
                                }
                                // An empty list means no installed app can take the link, so the
                                // user is asked to install the app named above; the URL is
                                // consumed either way.
                                if (!infos.isEmpty()) {
                                    startActivity(intent);
                                } else {
                                    showToastMessage(WebViewActivity.this, "请先安装" + appName + "APP");
                                }
                                return true;
                            }
                        }
                    }
                })                                      //设置 Web 页面的 WebViewClient
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //检测网页的安全类型
                .additionalHttpHeader(pendingUrl, headerSec)         //可以额外设置header
                .createAgentWeb()                                    //创建AgentWeb
                .go(pendingUrl);                                     //WebView载入该url地址的页面并显示。

        // HTML content is loaded against ApiEndpoints.baseUrl, so relative links and scripts
        // resolve on the API host.
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (!pendingUrl.startsWith("http")) {
                agentWeb.getUrlLoader().loadDataWithBaseURL(ApiEndpoints.baseUrl, pendingUrl, "text/html;", "charset=UTF-8", null);
            }
        }
        //注册一个js调用java的对象
        agentWeb.getJsInterfaceHolder().addJavaObject("valrabex_app", new JsBridge(this, agentWeb));
        // Long-pressing an image stores its URL and asks for storage access under code 40, which
        // leads to callStorageJs. Text fields keep the default behaviour and every other target
        // consumes the press.
        WebView mWebView = agentWeb.getWebCreator().getWebView();
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                Log.i("webimg", "type=" + hitTestResult.getType() + " extra=" + hitTestResult.getExtra());
                if (hitTestResult == null) {
                    return false;
                }
                switch (hitTestResult.getType()) {
                    case WebView.HitTestResult.EDIT_TEXT_TYPE:
                        return false;
                    case WebView.HitTestResult.IMAGE_TYPE:
                        Log.i("webimg", hitTestResult.getExtra());
                        setPressedImageUrl(WebViewActivity.this, hitTestResult.getExtra());
                        PermissionUtils.checkPermissions(getPackageManager(), 40, WebViewActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return true;
                    default:
                        return true;
                }
            }
        });
        // These three names are removed from the WebView, leaving valrabex_app as the page's only
        // named native object among them.
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("accessibility");
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Fetches the red packet's state for newsId; showContentView opens the detail screen for
     * "detail_info" or the red-packet dialog for anything else.
     */
    private void requestRedPackageInfo() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.news/get_adver_redpackage_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("news_id", newsId)
                        .build(), ClickRedEnvelopesVo.class);
    }
    /**
     * Downloads the ad's mp4 and plays it in VideoViewActivityV3 under request code 53. When that
     * screen returns result 53, onActivityResult tells the page the ad is complete. A failed
     * download shows a toast on the UI thread.
     */
    private void downloadAndPlayVideo(VideoLink videoLink) {
        MediaCache.getInstance().downloadMp4(videoLink.ad_link, new MediaCache.DownloadCallback() {
            @Override
            public void onDownloadSuccess(String filePath) {
                startActivityForResult(VideoViewActivityV3.createIntent(getHostActivity(WebViewActivity.this), filePath,
                        videoLink, getWebParameter(WebViewActivity.this)), 53);
                if (getSaveImageDialog(WebViewActivity.this) != null
                        && getSaveImageDialog(WebViewActivity.this).isShowing()) {
                    getSaveImageDialog(WebViewActivity.this).dismiss();
                }
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> showToastMessage(WebViewActivity.this, getString(R.string.s_advertising_exception)));
                if (getSaveImageDialog(WebViewActivity.this) != null
                        && getSaveImageDialog(WebViewActivity.this).isShowing()) {
                    getSaveImageDialog(WebViewActivity.this).dismiss();
                }
            }

            @Override
            public void onDownloading(int percent) {
                Log.i("zhbvideo", "进度=" + percent);
            }
        });
    }

    /**
     * 上报看广告
     */
    private void reportAdOpen(boolean open) {
        String tag = "";
        if (WrapperApplication.getUserInfo() != null){
            tag = String.format("%1$s%2$s%3$s", WrapperApplication.getUserInfo().phone, open ? "open" : "callback", adNextShowTime);
        }
        logMessage("tag=" + tag);
        presenter.postData("https://telemetry.example/api/message/ad_open.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("tag", tag)
                        .build(), BaseVo.class);
    }
    /**
     * 发送广告关闭及领取红包
     */
    private void openRedPackage() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.news/open_adver_redpackage.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("news_id", newsId)
                        .put("time_len", maxProgress)
                        .build(), BaseVo.class);
    }

    /**
     * 上报广告异常
     */
    private void reportAdError(String errMessage) {
        logMessage("广告接口异常，请稍后再试");
        presenter.setNeedDialog(false);
        presenter.postData("https://telemetry.example/api/message/post_errmsg.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("content", errMessage)
                        .put("tag", "jili_ad")
                        .put("app_name", getString(R.string.app_name))
                        .build(), BaseVo.class);
    }

    public static boolean isExternalAppOpened(WebViewActivity activity) {
        return activity.externalAppOpened;
    }

    /**
     * Takes a URL despite the parameter name, and returns true if it contains any entry of
     * user_agent_no_set. A missing or empty array gives false.
     */
    private boolean isUserAgentExcluded(String userAgent) {
        String[] excludedAgents = ResourceUtils.getStringArray(R.array.user_agent_no_set);
        if (excludedAgents != null && excludedAgents.length != 0) {
            for (int i = 0; i < excludedAgents.length; i++) {
                if (userAgent.contains(excludedAgents[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    public static AlertDialog noticeDialog;
    public int tickCount;
    public boolean pageLoaded = false;
    public boolean firstResume = true;
    public String imageUrl = "";
    /**
     * Counts returns with result code 8; nothing else reads it here.
     */
    public int loadCount = 0;
    public int selectedIndex = -1;

    //sdk获取授权码
    private void handleAuthResult(AuthCodeVo result) {
        // With show_confirm 0 the whole AuthCodeVo goes to the page as JSON at once. Otherwise the
        // confirm dialog opens 500 ms later, unless the activity is finishing. jsString turns each
        // argument into a quoted JS string.
        if (result.show_confirm == 0) {
            String res = new Gson().toJson(result);
            agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk[%1$s](%2$s,%3$s)", jsString(webViewVo.callback), jsString(webViewVo.value.callback_name), jsString(res)));
        } else {
            if (!isFinishing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("zhbxc",(WebViewActivity.isMainThread()+"1"));
                        WebViewActivity.accessShowAuthDialog(WebViewActivity.this, result);
                    }
                }, 500);
            }
        }
    }
    /**
     * Bottom dialog for the auth request, showing the platform's picture and name and, when a
     * member is logged in, their avatar and nick name. Cancel steps back in page history or leaves
     * the activity. Allow passes the auth result JSON back through callJsResult and then again as
     * a quoted string argument.
     */
    private void showAuthDialog(AuthCodeVo authCode) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_auth_code;
            }

            @Override
            public void help(ViewHelper2 helper) {
                ImageView iv_auth_image = helper.getView(R.id.iv_auth_image);
                ImageLoader.load(WebViewActivity.getHostActivity(WebViewActivity.this),iv_auth_image, authCode.platform_picture);
                helper.setText(R.id.tv_auth_name, authCode.platform_name);
                helper.setText(R.id.tv_user_id, String.format(WebViewActivity.this.getString(R.string.s_personal_information_),WebViewActivity.this.getString(R.string.app_name)));
                MemberVo memberVo = WrapperApplication.getMember();
                if (memberVo != null){
                    SelectableRoundedImageView iv_auth_head = helper.getView(R.id.iv_auth_head);
                    ImageLoader.load(WebViewActivity.getHostActivity(WebViewActivity.this),iv_auth_head,memberVo.header_image);
                    ViewRadiusHelper.setRadius(iv_auth_head, 4);
                    helper.setText(R.id.tv_user_name, memberVo.nick_name);
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_auth_cancel:
                                if (WebViewActivity.getAgentWeb(WebViewActivity.this).getWebCreator().getWebView().canGoBack()) {
                                    WebViewActivity.getAgentWeb(WebViewActivity.this).getWebCreator().getWebView().goBack();
                                } else {
                                    WebViewActivity.this.onBackPressedSupport();
                                }
                                dismiss();
                                break;
                            case R.id.tv_auth_allow:
                                String callback = new Gson().toJson(authCode);
                                WebViewActivity.runCallJsResult(WebViewActivity.this, WebViewActivity.getWebViewVo(WebViewActivity.this).callback, WebViewActivity.getWebViewVo(WebViewActivity.this).value.callback_name, callback);
                                WebViewActivity.getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(String.format("AppSdk[%1$s](%2$s,%3$s)", jsString(WebViewActivity.getWebViewVo(WebViewActivity.this).callback), jsString(WebViewActivity.getWebViewVo(WebViewActivity.this).value.callback_name), jsString(callback)));
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_auth_cancel, R.id.tv_auth_allow);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }

    /**
     * Uses the cached coordinates instead of asking for a new fix, then continues with the scheme
     * request.
     */
    private void loadLocation() {
        latitude = LocationCache.getLatitude();
        longitude = LocationCache.getLongitude();

        handleLocationResult();
    }

    /**
     * Copies the HTTP client's cookies for ApiEndpoints.baseUrl into the WebView cookie store,
     * after dropping session cookies. Any exception is swallowed, leaving the cookies as they
     * were.
     */
    private void syncCookies() {
        try {
            List<Cookie> cookies = OkGo.getInstance().getClient().getCookieJar().loadForRequest(HttpUrl.parse(ApiEndpoints.baseUrl));
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            for (Cookie cookie : cookies) {
                AgentWebConfig.syncCookie(ApiEndpoints.baseUrl, String.format("%s=%s", cookie.name(), cookie.value()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The status is inserted raw, so it must be valid JS. For example, "cb", "wx" and "1" produce
     * AppSdk["cb"]("wx",{status:1}). Nothing happens before the AgentWeb exists.
     */
    private void callJsResult(String functionName, String callbackKey, String status) {
        if (agentWeb != null) {
            if (agentWeb.getJsAccessEntrace() != null) {
                agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk[%1$s](%2$s,{status:%3$s})", jsString(functionName), jsString(callbackKey), status));
            }
        }
    }

    /**
     * Gson writes a quoted, escaped JSON string that is also a valid JS literal; a null value
     * becomes null.
     */
    private static String jsString(String value) {
        return new Gson().toJson(value);
    }
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isValid()) {
            interstitialAd.show();
        }

    }

    /**
     * With no fallback chosen yet, it uses the configured default platform. For platform 3 it
     * looks for the first adconfig_ext entry on another platform and loads that banner. Once
     * switchBannerAd has picked a fallback, that platform and key are used instead.
     */
    private void loadBannerAd() {
        if (adIndex == 0 || adPosition == -1 || TextUtils.isEmpty(adAppKey)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerContainer_web.setVisibility(View.VISIBLE);
                    bannerContainer_web.removeAllViews();
                    String ad_app_qb_key = WebViewActivity.getConfigs(WebViewActivity.this).ad_app_qb_key;
                    int out_ad_platform = WebViewActivity.getConfigs(WebViewActivity.this).out_ad_platform;
                    switch (out_ad_platform) {
                        case 1:
                            // Clearing the field makes createBannerView build a new banner, so
                            // each load starts fresh.
                            WebViewActivity.setBannerView(WebViewActivity.this, null);
                            if (WebViewActivity.getBannerView(WebViewActivity.this) == null) {
                                WebViewActivity.setBannerView(WebViewActivity.this, createBannerView(ad_app_qb_key));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bannerContainer_web.addView(WebViewActivity.getBannerView(WebViewActivity.this), WebViewActivity.accessCreateBannerLayoutParams(WebViewActivity.this));
                                    }
                                });
                            }
                            WebViewActivity.getBannerView(WebViewActivity.this).loadAD();

                            break;
                        case 3:
                            if (WebViewActivity.getConfigs(WebViewActivity.this) != null && WebViewActivity.getConfigs(WebViewActivity.this).adconfig_ext != null) {
                                for(int i=0; i<WebViewActivity.getConfigs(WebViewActivity.this).adconfig_ext.size(); i++){
                                    ConfigsVo.AdconfigExtDTO ad = WebViewActivity.getConfigs(WebViewActivity.this).adconfig_ext.get(i);
                                    int platform = ad.out_ad_platform;
                                    if(platform != WebViewActivity.getConfigs(WebViewActivity.this).out_ad_platform){
                                        WebViewActivity.accessLoadBannerAd(WebViewActivity.this, platform, ad.ad_app_qb_key);
                                        return;
                                    }
                                }
                            }

                            break;
                        case 4:
                            // The 20:3 ratio gives a strip 3/20 of the shorter screen side in
                            // height.
                            WebViewActivity.accessLoadBaiduBannerAd(WebViewActivity.this, bannerContainer_web, ad_app_qb_key,20,3);
                            break;
                    }
                }

            });
        } else {
            loadBannerAd(adIndex, adAppKey);
        }
    }

    /**
     * Loads a banner for an explicit platform after clearing the container. Platform 1 builds a
     * new UnifiedBannerView and platform 4 a 20:3 ad view; platform 3 only clears the container.
     */
    private void loadBannerAd(int out_ad_platform, String ad_app_qb_key) {
        bannerContainer_web.removeAllViews();
            switch (out_ad_platform) {
                case 1:
                    bannerView = null;
                    if (bannerView == null) {
                        bannerView=createBannerView(ad_app_qb_key);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bannerContainer_web.addView(WebViewActivity.getBannerView(WebViewActivity.this), WebViewActivity.accessCreateBannerLayoutParams(WebViewActivity.this));
                            }
                        });
                    }
                    bannerView.loadAD();
                    break;
                case 3:
                        break;
                case 4:
                    loadBaiduBannerAd(bannerContainer_web, ad_app_qb_key,20,3);
                    break;
            }

    }

    // Saves the current page as a favorite, asking for a name unless it is a collection
    private void addFavorite(ShareVo shareVo) {
        // Entries already marked as a collection are saved with just the URL. Otherwise a dialog
        // asks for a name, pre-filled with the page title, and refuses an empty one. Either reply
        // ends in showContentView, which toasts by is_favorite.
        if (shareVo.isCollection) {
            presenter.postData("api/outer_favorite/add_one.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("platform_num", webParameter.platform_num).put("url", shareData.url).build(),
                    FavoritesVo.class);
        } else {
            new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    EditText et_fill_in_link = helper.getView(R.id.et_fill_in_link);
                    if (!TextUtils.isEmpty(tvTitleCenter.getText().toString())) {
                        et_fill_in_link.setText(tvTitleCenter.getText().toString());
                    }
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.iv_close) {
                                dismiss();
                            } else if (view.getId() == R.id.tv_save_link_name) {
                                String title = et_fill_in_link.getText().toString();
                                if (TextUtils.isEmpty(title)) {
                                    WebViewActivity.showToastMessage(WebViewActivity.this, WebViewActivity.this.getString(R.string.s_name_link));
                                    return;
                                }
                                ((CommonPresenter) WebViewActivity.getPresenter(WebViewActivity.this)).postData("api/outer_favorite/add_one.html", new CategoryRequest().build(),
                                        new ParamsBuilder().put("platform_num", WebViewActivity.getWebParameter(WebViewActivity.this).platform_num)
                                                .put("title", title)
                                                .put("url", WebViewActivity.getShareData(WebViewActivity.this).url).build(),
                                        FavoritesVo.class);
                                dismiss();
                            }
                        }
                    }, R.id.iv_close, R.id.tv_save_link_name);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(460), Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_fill_in_link_name;
                }
            }.show();
        }
    }

    // Points the user to the app's system settings when a permission was refused
    private void showPermissionDialog(int requestCode, String message) {
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("package:" + WebViewActivity.this.getPackageName());
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                        WebViewActivity.this.startActivity(intent);
                        WebViewActivity.getPermissionDialog().cancel();
                        // For location (code 36), opening settings sets isRefreshing, so onRestart
                        // reruns loadData when the user comes back. Cancel instead goes on without
                        // a location through handleLocationResult.
                        if (requestCode == 36) {
                            WebViewActivity.setRefreshing(WebViewActivity.this, true);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewActivity.getPermissionDialog().cancel();
                        if (requestCode == 36) {
                            WebViewActivity.runHandleLocationResult(WebViewActivity.this);
                        }
                    }
                }).create();
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * One dialog instance is reused. Save runs on a new thread: an http URL is downloaded, and any
     * other string is decoded by MediaCache.decode. The dialog cannot be cancelled, so only its
     * buttons close it.
     */
    private void showSaveImageDialog() {
        if (saveImageDialog == null) {
            saveImageDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            if (id == R.id.tv_cancel) {
                                dismiss();
                            } else if (id == R.id.tv_save_img) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // remote images are downloaded, anything else is decoded from the string itself
                                        if (WebViewActivity.getImageUrl(WebViewActivity.this).startsWith("http")) {
                                            MediaCache.saveToGallery(MediaCache.fromUrl(WebViewActivity.getImageUrl(WebViewActivity.this)));
                                        } else {
                                            MediaCache.saveToGallery(MediaCache.decode(WebViewActivity.getImageUrl(WebViewActivity.this)));
                                        }
                                    }
                                }.start();
                                dismiss();
                            }
                        }
                    }, R.id.tv_save_img, R.id.tv_cancel);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_loading;
                }
            };
        }
        saveImageDialog.show();
    }

    /**
     * Shows the red packet's owner and description. hb_type 0 selects the green close icon and the
     * unit view; any other value selects the yellow icon and the yuan unit. next_page picks the
     * open, none-left or already-opened state, and the open button claims the packet through
     * openRedEnvelope.
     */
    private void showRedEnvelopeDialog(ClickRedEnvelopesVo redEnvelope) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                ImageLoader.load(WebViewActivity.getHostActivity(WebViewActivity.this),
                        (ImageView) helper.getView(R.id.con_red_envelope), redEnvelope.header_image);
                SelectableRoundedImageView iv_con_bg = helper.getView(R.id.iv_con_bg);
                helper.setText(R.id.tv_con_red_user, redEnvelope.nick_name);
                helper.setText(R.id.tv_con_red_type, redEnvelope.brief);
                ((ImageView) helper.getView(R.id.iv_con_close))
                        .setImageResource(redEnvelope.hb_type == 0 ? R.mipmap.clos_green : R.mipmap.clos_yellow);
                if (redEnvelope.hb_type == 0) {
                    helper.setVisible(R.id.iv_con_danwei, true);
                    helper.setVisible(R.id.iv_danwei_yuan, false);
                } else {
                    helper.setVisible(R.id.iv_con_danwei, false);
                    helper.setVisible(R.id.iv_danwei_yuan, true);
                }
                // A null next_page would throw NullPointerException in this switch; an unknown
                // value shows the layout without any state.
                switch (redEnvelope.next_page) {
                    case "open_hb":
                        iv_con_bg.setImageResource(redEnvelope.hb_type == 0 ? R.mipmap.open_q : R.mipmap.open_red);
                        helper.setVisible(R.id.tv_con_open_red, true);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case "no_hb":
                        iv_con_bg.setImageResource(redEnvelope.hb_type != 0 ? R.mipmap.guoqi : R.mipmap.green1);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case "already_open":
                        iv_con_bg.setImageResource(redEnvelope.hb_type != 0 ? R.mipmap.guoqi : R.mipmap.green1);
                        helper.setVisible(R.id.ll_con_openg_red, true);
                        helper.setText(R.id.tv_con_re_amount, redEnvelope.money);
                        break;
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.iv_con_close) {
                            dismiss();
                        } else if (id == R.id.ll_con_collection_details) {
                            dismiss();
                        } else if (id == R.id.tv_con_open_red) {
                            WebViewActivity.openRedEnvelope(WebViewActivity.this);
                            dismiss();
                        }
                    }
                }, R.id.tv_con_open_red, R.id.ll_con_collection_details, R.id.iv_con_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, DimenUtils.scaleWidth(610), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_open_consulting_red_envelope;
            }
        }.show();
    }
    public static final String OPEN_MINI_PROGRAM_ACTION = "openSandeMiniProgram";
    public int rewardCounter;

    /**
     * Points to the all-files access settings for this package; requestVideoLink uses it when that
     * access is missing on Android 11 and later.
     */
    private void showPermissionDialog(String message) {
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + WebViewActivity.getHostActivity(WebViewActivity.this).getPackageName()));
                WebViewActivity.this.startActivity(intent);
                WebViewActivity.getPermissionDialog().cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.getPermissionDialog().cancel();
            }
        }).create();
        permissionDialog.show();
    }

    /**
     * 加载广告的提示弹框
     */
    private void showPromptDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override
            public void help(ViewHelper2 viewHelper2) {
                // Seconds shown = (rewardCounterMax - rewardCounter) * 20 / 1000, using integer
                // division. For example, (500 - 100) * 20 / 1000 = 8. A difference of 49 gives 980
                // / 1000 = 0, and any result of 0 or less is shown as 1.
                int secondsLeft = (WebViewActivity.getRewardCounterMax(WebViewActivity.this) - WebViewActivity.getRewardCounter(WebViewActivity.this)) * 20 / 1000;
                // The seconds figure is drawn in the theme colour between the two grey text parts.
                viewHelper2.setText(R.id.dialog_prompt, Html.fromHtml(String.format("<font color='#333333'>%1$s</font><font color='%2$s'>%3$s</font><font color='#333333'>%4$s</font>", WebViewActivity.this.getString(R.string.s_watch), ColorUtil.getThemeColor(), Integer.valueOf(secondsLeft <= 0 ? 1 : secondsLeft), WebViewActivity.this.getString(R.string.s_envelope_after_seconds))));
                viewHelper2.setText(R.id.tv_determine, WebViewActivity.this.getString(R.string.s_determine));
                viewHelper2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.tv_determine) {
                            dismiss();
                        }
                    }
                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                // The width is 620 converted to pixels.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        }.show();
    }

    /**
     * Builds a dialog that opens the all-files access settings, and only shows it if the activity
     * is not finishing.
     */
    private void showRiskControlDialog(String message) {
        AlertDialog previousDialog = alertDialog;
        if (previousDialog != null) {
            previousDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + WebViewActivity.this.getPackageName()));
                WebViewActivity.this.startActivity(intent);
                WebViewActivity.getAlertDialog().cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewActivity.getAlertDialog().cancel();
            }
        }).create();
        if (isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Picks the interstitial by the default platform: 1 builds a new one and loads it, 3 loads
     * through loadInterstitialAd, and 4 uses initInterstitialAd. Other values do nothing.
     */
    private void loadInterstitialByPlatform() {
        int platform = configs.out_ad_platform;
        if (platform == 1) {
            UnifiedInterstitialAD unifiedInterstitialAD = createInterstitialAd();
            interstitialAd = unifiedInterstitialAD;
            unifiedInterstitialAD.loadAD();
        } else if (platform == 3) {
            loadInterstitialAd();
        } else if (platform == 4) {
            initInterstitialAd();
        }
    }

    /**
     * Shows the loading dialog and reports the request before choosing a platform. With no
     * fallback cached it uses the default platform, and platform 1 is checked against the global
     * cooldown first. Once switchRewardAd has cached a fallback, loadRewardAd handles it instead.
     */
    private void requestAd() {
        showLoadingDialog();
        adNextShowTime = System.currentTimeMillis();
        reportAdOpen(true);
        String ad_app_jili_key_android = configs.ad_app_jili_key_android;
        if (cachedAdPlatform == 0 || adPlatformIndex == -1 || TextUtils.isEmpty(rewardAdAppKey)) {
            int platform = configs.out_ad_platform;
            if (platform == 1) {
                Long limitTime = kvStore.decodeLong("ad_start_limit_time");
                // A stored 0 means no block. With the tomorrow flag, a limit set earlier today
                // blocks until the date changes. Without it, the block holds while now - 3600000
                // <= limit: a limit at 10:00 blocks a request at 10:30 but not at 11:01.
                if (limitTime != 0L) {
                    if (kvStore.decodeBool("ad_start_limit_time_tomorrow")) {
                        if (DateUtils.isToday(limitTime)) {
                            reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                            showToast(getString(R.string.s_risk_control));
                            // A blocked request moves to the next fallback platform instead of
                            // failing outright.
                            switchRewardAd();
                            return;
                        }
                    } else if (System.currentTimeMillis() - 3600000 <= limitTime) {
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
            } else if (platform == 3) {
                loadRewardVideoAd(ad_app_jili_key_android);
            } else if (platform == 4) {
                showRewardAd(ad_app_jili_key_android);
            }
        } else {
            // cachedAdPlatform and rewardAdAppKey come from switchRewardAd, so once one fallback
            // has been picked, later requests go straight to it.
            loadRewardAd(cachedAdPlatform, rewardAdAppKey);
        }
    }

    /**
     * Shows the loaded platform 3 reward video, or only logs if none is usable. The main listener
     * closes the loading dialog and tells the page the ad is complete on click, close or skip; a
     * play error moves the rotation on. The play-again listener only logs.
     */
    private void showKsRewardVideo(final KsVideoPlayConfig ksVideoPlayConfig) {
        if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
            logMessage("快手暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            return;
        }
        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                logAdEvent(WebViewActivity.this,"快手激励视频广告点击");
                if (getLoadingDialog(WebViewActivity.this) != null) {
                    getLoadingDialog(WebViewActivity.this).dismiss();
                }

                // A click also counts as completion for the page and clears adPending.
                if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(
                            String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')",
                                    getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                }
                logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                setAdPending(WebViewActivity.this, false);
            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {
                logAdEvent(WebViewActivity.this,"onExtraRewardVerify：");
            }

            @Override
            public void onPageDismiss() {
                if (getLoadingDialog(WebViewActivity.this) != null) {
                    getLoadingDialog(WebViewActivity.this).dismiss();
                }
                logAdEvent(WebViewActivity.this,"快手激励视频广告关闭");
                if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(
                            String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')",
                                    getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                }
                logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                setAdPending(WebViewActivity.this, false);
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                logAdEvent(WebViewActivity.this,"快手激励视频广告分阶段获取激励，当前任务类型为：" + accessGetTypeLabel(WebViewActivity.this,taskType) + "，当前完成任务类型为：" + accessGetTypeLabel(WebViewActivity.this,currentTaskStatus));
            }

            @Override
            public void onRewardVerify() {
                logAdEvent(WebViewActivity.this,"快手激励视频广告获取激励");
            }

            @Override
            public void onVideoPlayEnd() {
                if (getLoadingDialog(WebViewActivity.this) != null) {
                    getLoadingDialog(WebViewActivity.this).dismiss();
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (getLoadingDialog(WebViewActivity.this) != null) {
                    getLoadingDialog(WebViewActivity.this).dismiss();
                }
                // refreshAd re-enters chooseAndShowAd, so a failed video moves straight on to the
                // next id in the rotation.
                WebViewActivity.this.refreshAd();
                showToastMessage(WebViewActivity.this, WebViewActivity.this.getString(R.string.s_please_again_later));
                accessReportAdError(WebViewActivity.this,"快手广告异常code=" + code + " extra=" + extra);
            }

            @Override
            public void onVideoPlayStart() {
                // A play start marks the ad as ready and lifts the global cooldown, like the
                // onADShow handlers of the other platforms.
                setAdReady(WebViewActivity.this, true);
                logAdEvent(WebViewActivity.this,"快手激励视频广告播放开始");
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time", 0);
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", false);
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                if (getLoadingDialog(WebViewActivity.this) != null) {
                    getLoadingDialog(WebViewActivity.this).dismiss();
                }
                logAdEvent(WebViewActivity.this,"快手激励视频广告跳过播放完成");
                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)
                        && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(
                            String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')",
                                    getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                    logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                }
                setAdPending(WebViewActivity.this, false);
            }
        });
        ksRewardVideoAd.setRewardPlayAgainInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            public static final String REWARD_AGAIN_LABEL = "再看一个";

            @Override
            public void onAdClicked() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告点击");
            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {
                logAdEvent(WebViewActivity.this,"快手onExtraRewardVerify" + extraRewardType);
            }

            @Override
            public void onPageDismiss() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告关闭");
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                logAdEvent(WebViewActivity.this,"快手激励视频广告分阶段获取激励，当前任务类型为：" + accessGetTypeLabel(WebViewActivity.this,taskType) + "，当前完成任务类型为：" + accessGetTypeLabel(WebViewActivity.this,currentTaskStatus));
            }

            @Override
            public void onRewardVerify() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告获取激励");
            }

            @Override
            public void onVideoPlayEnd() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告播放完成");
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告播放出错");
            }

            @Override
            public void onVideoPlayStart() {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告播放开始");
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                logAdEvent(WebViewActivity.this,"快手再看一个激励视频广告跳过播放完成");
            }
        });
        ksRewardVideoAd.showRewardVideoAd(this, ksVideoPlayConfig);
    }

    /**
     * Same platform dispatch and cooldown as requestAd, but for an explicit platform and key. A
     * block is only logged here, not shown as a toast, and showLoadingDialog is not called.
     */
    private void loadRewardAd(int platform, String adKey) {
        adNextShowTime = System.currentTimeMillis();
        reportAdOpen(true);
        if (platform == 1) {
            Long limitTime = kvStore.decodeLong("ad_start_limit_time");
            if (limitTime != 0) {
                if (kvStore.decodeBool("ad_start_limit_time_tomorrow")) {
                    if (DateUtils.isToday(limitTime)) {
                        reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                        logMessage(getString(R.string.s_risk_control));
                        switchRewardAd();
                        return;
                    }
                } else if (System.currentTimeMillis() - 3600000 <= limitTime) {
                    reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                    logMessage(getString(R.string.s_hourly_risk_control));
                    switchRewardAd();
                    return;
                }
            }
            logMessage("正常显示优惠量广告");
            RewardVideoAD createRewardVideoAd = createRewardVideoAd(adKey);
            rewardVideoAd = createRewardVideoAd;
            createRewardVideoAd.loadAD();
        } else if (platform == 3) {
            loadRewardVideoAd(adKey);
        } else if (platform == 4) {
            showRewardAd(adKey);
        }
    }
    /**
     * Index of the adconfig_ext entry used by the reward rotation, persisted as
     * this_show_ad_position; onDestroy moves it on by one.
     */
    public int adPosition2 = 0;

    public String pageUrl;
    public String extraText;

    /**
     * Buttons passed to the share dialog. setShare fills it and onReceivedTitle empties it.
     */
    public List<String> shareList = new ArrayList<>();
    public int adPlatform;
    public KsInterstitialAd ksInterstitialAd;


    /**
     * Chooses and loads the next reward video. Each call shows the next key of the current
     * adconfig_ext entry, and moves on to the next entry after that entry's last key. The cursor
     * is saved in MMKV, ids under cooldown are skipped by calling itself again, and empty key
     * lists fall back to the app's own video ad.
     */
    private void chooseAndShowAd() {
        if (configs.app_verify == 1) {
            showToast(getString(R.string.s_zwkf));
            return;
        }
        // Once the in-memory cursor is past the last entry, a call with no pending reward turns
        // ads off for this instance. It falls back to the app's first own ad id, or shows a toast
        // when there is none, and resets the stored cursor to 0.
        if (this.adPosition2 > configs.adconfig_ext.size() - 1) {
            if (this.isRewardPending) {
                this.adAvailable = true;
            } else {
                this.adAvailable = false;
                if (webViewVo != null && webViewVo.value != null && configs.ad_jili_customer_ids != null && configs.ad_jili_customer_ids.size() >= 1) {
                    videoAdId = configs.ad_jili_customer_ids.get(0);
                    // videoAdId is set to the first customer id before storage permissions are
                    // requested under request code 41.
                    PermissionUtils.checkPermissions(getPackageManager(), 41, this,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    showToast(getString(R.string.s_ad_date));
                }
                this.kvStore.encode("this_show_ad_position", 0);
                this.kvStore.encode("this_show_reward_ad_position", 0);
            }
        }
        if (this.adAvailable) {
            showLoadingDialog();
            // The timeout closes the loading dialog after 10 s even if no ad arrives.
            startTimeoutTimer();
            // Starting from the stored cursor lets rotation continue across instances;
            // out-of-range values from a changed config reset to entry 0, key 0.
            this.adPosition2 = this.kvStore.decodeInt("this_show_ad_position", 0);
            this.rewardAdPosition = this.kvStore.decodeInt("this_show_reward_ad_position", 0);
            if (this.adPosition2 > configs.adconfig_ext.size() - 1) {
                this.adPosition2 = 0;
                this.rewardAdPosition = 0;
            } else {
                ConfigsVo.AdconfigExtDTO dto = configs.adconfig_ext.get(this.adPosition2);
                if (this.rewardAdPosition > dto.ad_app_jili_key_android_list.size() - 1) {
                    this.adPosition2 = 0;
                    this.rewardAdPosition = 0;
                }
            }
            ConfigsVo.AdconfigExtDTO dto = configs.adconfig_ext.get(this.adPosition2);
            // An entry without keys cannot be rotated, so the app's own video ad is used and the
            // stored cursor is reset.
            if (dto.ad_app_jili_key_android_list == null || dto.ad_app_jili_key_android_list.size() == 0) {
                if (this.webViewVo != null && webViewVo.value != null && configs.ad_jili_customer_ids != null && configs.ad_jili_customer_ids.size() >= 1) {
                    videoAdId = configs.ad_jili_customer_ids.get(0);
                    PermissionUtils.checkPermissions(getPackageManager(), 41, this,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    showToast(getString(R.string.s_ad_date));
                }
                this.kvStore.encode("this_show_ad_position", 0);
                this.kvStore.encode("this_show_reward_ad_position", 0);
                return;
            }
            this.adPosId = dto.ad_app_jili_key_android_list.get(this.rewardAdPosition);
            this.adPlatform = configs.adconfig_ext.get(this.adPosition2).out_ad_platform;
            Log.i("zhbadqh", "\nthisShowAdPosition=" + this.adPosition2 + "\nthisShowRewardAdPosition" + this.rewardAdPosition + "\neditPosId" + this.adPosId);
            // Worked example: with entry 0 keys [A, B] and a stored cursor of (0,0), this call
            // shows A and stores (0,1). The next call shows B, and the key index 2 is past the
            // list, so (1,0) is stored.
            this.rewardAdPosition++;
            if (this.rewardAdPosition > dto.ad_app_jili_key_android_list.size() - 1) {
                this.rewardAdPosition = 0;
                this.adPosition2++;
                if (this.adPosition2 > configs.adconfig_ext.size()) {
                    this.adPosition2 = 0;
                }
            }
            this.kvStore.encode("this_show_ad_position", this.adPosition2);
            this.kvStore.encode("this_show_reward_ad_position", this.rewardAdPosition);
            // Ad ids under risk control are skipped until their limit has expired
            String riskControlRecords = kvStore.decodeString("this_Risk_control_ad", "");
            // Blocked ids show the matching toast and move on recursively. Each call has already
            // saved the advanced cursor, so each retry tries a different key. Entries whose limit
            // has passed, or whose time is 0, are removed and saved.
            if (!TextUtils.isEmpty(riskControlRecords)) {
                List<RiskControlVo> riskControlVoS = JSON.parseArray(riskControlRecords, RiskControlVo.class);

                int matchIndex = -1;
                for (int i = 0; i < riskControlVoS.size(); i++) {
                    if (adPosId.equals(riskControlVoS.get(i).ad_id)) {
                        matchIndex = i;
                        break;
                    }
                }
                if (matchIndex != -1) {
                    RiskControlVo vo = riskControlVoS.get(matchIndex);
                    if (vo.ad_start_limit_time != 0) {
                        if (vo.ad_start_limit_time_tomorrow) {
                            if (DateUtils.isToday(vo.ad_start_limit_time)) {
                                reportAdError("當前 錯誤碼 " + kvStore.decodeString("msg_code"));
                                showToast(getString(R.string.s_risk_control));
                                chooseAndShowAd();
                                return;
                            }
                            riskControlVoS.remove(matchIndex);
                            String rickControlJson = new Gson().toJson(riskControlVoS);  //vo -> josn的格式
                            kvStore.encode("this_Risk_control_ad", rickControlJson);
                        } else {
                            if (System.currentTimeMillis() - 60 * 60 * 1000 > vo.ad_start_limit_time) {
                                riskControlVoS.remove(matchIndex);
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
                        riskControlVoS.remove(matchIndex);
                        String rickControlJson = new Gson().toJson(riskControlVoS);  //vo -> josn的格式
                        kvStore.encode("this_Risk_control_ad", rickControlJson);
                    }
                }
            }

            // Only platforms 1, 3 and 4 load anything; an entry with another platform value leaves
            // the loading dialog to the timeout.
            switch (this.adPlatform) {
                case 1: {
                    // 1 腾讯广点通
                    this.rewardVideoAd = createRewardVideoAd(this.adPosId);
                    this.rewardVideoAd.loadAD();
                    Log.i("zhbads", "1腾讯");
                    break;
                }
                case 3:
                    loadRewardVideoAd(this.adPosId);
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
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; no "type" extra is set,
     * so screenType falls back to 2.
     */
    public static void start(Context context, WebParameterVo vo) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webParameterVo", vo);
        context.startActivity(intent);
    }

    public static boolean setExternalAppOpened(WebViewActivity activity, boolean externalAppOpened) {
        activity.externalAppOpened = externalAppOpened;
        return externalAppOpened;
    }

    public static int getScreenType(WebViewActivity activity) {
        return activity.screenType;
    }

    private void showShareDialog() {
        DialogFragment shareDialog;
        // The activity is attached to PermissionHelper and isCollection is set before the dialog is
        // built. shareData and webParameter must already be non-null.
        ShareUtil.register(this);
        this.isCollection = true;
        // Passing this activity as the listener brings the chosen option back through
        // onShareSelected. The list, URL, platform_num and is_cps go to ShareDialog unchanged.
        shareDialog = ShareDialog.newInstance(this, this.shareList, true,
                this.shareData.url, this.webParameter.platform_num, this.webParameter.is_cps); // 分享数据
        shareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * Every log line carries the package name, so shared tags can be told apart across apps that
     * include this screen.
     */
    private void logMessage(String msg) {
        Log.i("zhbzja", "WebViewActivity msg==" + msg + "当前包名" + getPackageName());
    }

    /**
     * Stores QR_TYPE 1 in the default MMKV, then starts a portrait-locked ScanActivity through
     * IntentIntegrator. The scanned text returns in onActivityResult.
     */
    private void startQrScan() {
        WrapperApplication.getDefaultMmkv().encode("QR_TYPE", 1);
        IntentIntegrator builder = new IntentIntegrator(this.mActivity);
        builder.setOrientationLocked(true);
        builder.setCaptureActivity(ScanActivity.class);
        builder.initiateScan();
    }

    public static void toast(WebViewActivity activity, String message) {
        activity.showToast(message);
    }

    public static boolean isLoadFinished(WebViewActivity activity) {
        return activity.loadFinished;
    }

    public static boolean setShowForwardAndBack(WebViewActivity activity, boolean showForwardAndBack) {
        activity.showForwardAndBack = showForwardAndBack;
        return showForwardAndBack;
    }


    /**
     * Shows the loaded platform 3 interstitial with listeners that only log; with none loaded it
     * only logs.
     */
    private void showKsInterstitial(final KsVideoPlayConfig config) {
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
                public void onVideoPlayError(int code, int extra) {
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

    /**
     * Listener for the platform 4 reward video. A finished download marks the ad ready, a failure
     * moves the rotation on and reports it, and a show lifts the global cooldown. A close tells
     * the page the ad is complete and clears adPending.
     */
    private RewardVideoAd.RewardAdListener createBaiduRewardListener() {
        return new RewardVideoAd.RewardAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                logMessage("百度广告 激励视频 onVideoDownloadSuccess,isReady=" + getBaiduRewardVideoAd(WebViewActivity.this).isReady());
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
                refreshAd();
                logMessage("百度广告 激励视频 onAdFailed" + reason);
                accessReportAdError(WebViewActivity.this, "百度广告异常 msg=" + reason);
            }

            @Override
            public void onAdClose(float arg0) {
                logMessage("百度广告 激励视频 onAdClose" + arg0);
                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                    if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)) {
                        getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                        logMessage("弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')", getWebViewVo(WebViewActivity.this).callback, getWebViewVo(WebViewActivity.this).value.callback_name, 1));
                    }
                }
                setAdPending(WebViewActivity.this, false);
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
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time", 0);
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", false);
            }
        };
    }

    /**
     * The reply's auth_status in showContentView decides whether the real-name screen opens or a
     * toast is shown.
     */
    private void requestUserInfo() {
        presenter.setNeedDialog(false);
        CategoryRequest params = new CategoryRequest();
        presenter.postData("api/user/get_user_info", params.build(), new ParamsBuilder().build(), UserInfoIdVo.class);
    }

    public static void accessShowAuthDialog(WebViewActivity activity, AuthCodeVo vo) {
        activity.showAuthDialog(vo);
    }

    public static Activity getCurrentActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    public static void logAdEvent(WebViewActivity activity, String msg) {
        activity.logMessage(msg);
    }

    public static Activity getOwnerActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    public static String getPageUrl(WebViewActivity activity) {
        return activity.pageUrl;
    }

    public static String getUnsignedUserAgent(WebViewActivity activity) {
        return activity.unsignedUserAgent;
    }

    public static String setUnsignedUserAgent(WebViewActivity activity, String unsignedUserAgent) {
        activity.unsignedUserAgent = unsignedUserAgent;
        return unsignedUserAgent;
    }

    /**
     * True on the main looper's thread; it is only logged here.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static List getShareList(WebViewActivity activity) {
        return activity.shareList;
    }

    /**
     * Built once and reused. It cannot be cancelled by back or outside taps, so ad callbacks, the
     * 10 s timeout and onResume are what close it. A second call while it is showing does nothing.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_loading_v2;
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setBackground(R.id.loading_view, new DrawableBuilder(Color.parseColor("#FFFFFF"))
                            .setCornerRadii(ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(5)));
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    setDialogParams(dialog, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }
            };
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    public String currentTitle;

    public static Activity getActivity2(WebViewActivity activity) {

        return activity.mActivity;
    }

    public static SchemeVo getSchemeVo(WebViewActivity activity) {
        return activity.schemeVo;
    }

    public static AlertDialog getPermissionDialog() {
        return permissionDialog;
    }

    /**
     * 收藏当前资讯
     */
    private void favoriteNews() {
        presenter.setNeedDialog(true);
        // The reply toggles webViewVo.value.is_collection and posts GeneralEvent(1).
        presenter.postData("api/news/news_favorite.html", new CategoryRequest().build(),
                new ParamsBuilder().put("news_id", webParameter.id).build(), BaseVo.class);
    }

    /**
     * Builds a platform 4 reward video from the settings store: surface rendering, download
     * confirm policy (default 3), skip dialog and countdown. It then calls load and show on the
     * new instance.
     */
    private void showRewardAd(String adPlaceId) {
        baiduRewardVideoAd = new RewardVideoAd(mActivity, adPlaceId, createBaiduRewardListener(), SettingsStore.getInstance().getBoolean("reward_use_surface", false));
        int downloadConfirmPolicy = SettingsStore.getInstance().getInt("reward_download_confirm_policy",
                3);
        baiduRewardVideoAd.setDownloadAppConfirmPolicy(downloadConfirmPolicy);
        baiduRewardVideoAd.setUserId("user123456");
        baiduRewardVideoAd.setExtraInfo("aa?=bb&cc?=dd");
        baiduRewardVideoAd.load();
        if (baiduRewardVideoAd != null) {
            boolean showDialogOnSkip = SettingsStore.getInstance().getBoolean("reward_show_dialog", false);
            baiduRewardVideoAd.setShowDialogOnSkip(showDialogOnSkip);
            boolean useRewardCountdown = SettingsStore.getInstance().getBoolean("reward_show_countdown", false);
            baiduRewardVideoAd.setUseRewardCountdown(useRewardCountdown);
            baiduRewardVideoAd.show();
        } else {
            showToast("请成功加载后在进行广告展示");
        }
    }

    public RewardVideoAD createRewardVideoAd(String posId) {
        // Builds a new instance for the given id on each call; the caller stores it in the field.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(this, posId, createRewardVideoListener(), false);
        rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                .setCustomData("APP's custom data")
                .setUserId("APP's user id for server verify")
                .build());
        // The "reward_video" parameters come from UiUtils.buildLoadAdParams, like the
        // "interstitial" and "banner" sets used for the other formats.
        rewardVideoAD.setLoadAdParams(UiUtils.buildLoadAdParams("reward_video"));
        return rewardVideoAD;
    }


    /**
     * Fills in a missing share image from webParameter.imgUrl, then platform_picture, and handles
     * the picked option. Options 0–9 are forward, four social targets, favorite, copy link,
     * reload, complaint and platform details.
     */
    @Override
    public void onShareSelected(ShareVo shareVo) {
        shareOptionId = shareVo.id;
        if (TextUtils.isEmpty(shareData.imgUrl)) {
            if (!TextUtils.isEmpty(webParameter.imgUrl)) {
                shareData.imgUrl = webParameter.imgUrl;
            } else {
                if (!TextUtils.isEmpty(webParameter.platform_picture)) {
                    shareData.imgUrl = webParameter.platform_picture;
                }
            }
        }
        switch (shareOptionId) {
            case 0://转发
                // Forwarding needs a logged-in member; otherwise the login screen opens. Platform
                // forwards use request code 23, and onActivityResult answers the page's
                // friend_callback when the result is 23.
                if (WrapperApplication.hasMember()) {
                    // screenType holds the intent "type" (default 2). A value of 1 forwards the
                    // item as a news message; anything else forwards it as a platform card.
                    if (screenType == 1) {
                        // 转发快讯
                        ConsultingVo consultingVo = new ConsultingVo();
                        consultingVo.news_id = webParameter.id;
                        consultingVo.title = webParameter.title;
                        consultingVo.url = webParameter.loadUrl;
                        consultingVo.img = webParameter.imgUrl;
                        consultingVo.author_name = webParameter.author_name;
                        consultingVo.messageType = "shareNews";
                        consultingVo.platform_num = webParameter.platform_num;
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
                if (WrapperApplication.hasMember()) {
                    addFavorite(shareVo);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case 6://复制链接
                ClipboardUtils.copy(shareData.url);
                break;
            case 7://刷新
                agentWeb.getWebCreator().getWebView().reload();
                break;
            case 8://投诉
                if (screenType == 1) {
                    // The complaint type follows screenType: 1 for news, 2 for every other page.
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
        // Share results are only reported when the page has stored a message; callJsResult passes
        // rstFrom unquoted as the status.
        if (webViewVo == null || webViewVo.value == null) {
            return;
        }
        // shareOptionId still holds the option picked in onShareSelected. Forward, copy, refresh and
        // the other options fall to default and report nothing.
        switch (shareOptionId) {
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

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        // 请求进行中时不重复请求
        if (interstitialRequesting) {
            return;
        }
        // The flag is cleared in both onError and onInterstitialAdLoad, so a new request can start
        // once the previous one ends either way.
        interstitialRequesting = true;
        ksInterstitialAd = null;
        // The index key is parsed as a long, so a non-numeric key throws NumberFormatException
        // before any request is made.
        KsScene scene = new KsScene.Builder(Long.valueOf(configs.ad_app_index_key))
                .setBackUrl("ksad://returnback")
                .build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                logAdEvent(WebViewActivity.this, "快手插屏广告请求失败" + code + msg);
                setInterstitialRequesting(WebViewActivity.this,false);
            }

            @Override
            public void onRequestResult(int adNumber) {
                logAdEvent(WebViewActivity.this, "快手插屏广告请求填充个数 " + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                setInterstitialRequesting(WebViewActivity.this,false);
                if (list != null && list.size() > 0) {
                    setKsInterstitialAd(WebViewActivity.this,list.get(0));
                    logAdEvent(WebViewActivity.this, "快手插屏广告请求成功");
                    KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(true)
                            .showLandscape(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                            .build();
                    accessShowKsInterstitial(WebViewActivity.this,videoPlayConfig);
                }
            }
        });
    }
    /**
     * Passed to the platform 3 reward scene; this class never changes it from 0.
     */
    public int screenOrientation = 0;

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd(String key) {
        ksRewardVideoAd = null;
        KsScene scene = new KsScene.Builder(Long.valueOf(key))
                .setBackUrl("ksad://returnback")
                .screenOrientation(screenOrientation)
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                refreshAd();
                logAdEvent(WebViewActivity.this, "快手 激励视频广告请求失败" + code + msg);
                accessReportAdError(WebViewActivity.this, "快手广告异常code=" + code + " msg=" + msg);
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (list != null && list.size() > 0) {
                    setKsRewardVideoAd(WebViewActivity.this,list.get(0));
                    logAdEvent(WebViewActivity.this, "快手 激励视频广告请求成功");
                    accessShowKsRewardVideo(WebViewActivity.this,null);
                }
            }
        });
    }

    /**
     * Reuses an existing banner and only builds a new one when the field is null, which the
     * loadBannerAd paths ensure. The 30-second auto-refresh is set on every call.
     */
    public UnifiedBannerView createBannerView(String positionId) {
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
        // Each code resumes the action that asked for the permission. 40 uses pressedImageUrl and
        // 41 uses videoAdId, so these must be set before requesting.
        switch (requestCode) {
            case 40:
                callStorageJs(pressedImageUrl);
                break;
            case 41:
                requestVideoLink(videoAdId);
                break;
            case 36:
                initLocation();
                break;
            case 54:
                kvStore.encode("get_is_open_setp", true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new OpenStepEvent());
                break;
            default:
                break;
        }
    }

    /**
     * Runs before loadData. It resets login_repeat, loads configs, reads the type, parameter and
     * bar extras, and prepares the title bar and loading animation. It also lets the share SDK
     * finish any pending auth from the saved state.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleBar, Intent intent) {
        if (kvStore == null) {
            kvStore = WrapperApplication.getDefaultMmkv();
        }
        kvStore.encode("login_repeat", 0);
        configs = WrapperApplication.getConfigs();
        ContentResizer.attach(this);
        screenType = getIntent().getIntExtra("type", 2);
        webParameter = (WebParameterVo) getIntent().getSerializableExtra("webParameterVo");
        showForwardAndBack = getIntent().getBooleanExtra("isShowForwardAndBack", false);
        pendingUrl = webParameter.loadUrl;
        currentTitle = webParameter.title;
        views.setBackgroundColor(Color.parseColor(ColorUtil.getThemeColor()));
        Glide.with(mActivity).load(R.drawable.loading).into(iv_loadings);
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.i("zhbbb", "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                Log.i("zhbbb", "onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Log.i("zhbbb", "onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                Log.i("zhbbb", "onCancel");
            }
        });
    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        if (webParameter != null && webParameter.is_open_gps == 1) {
            if (fragmentManager == null && mapFragment == null && tencentMap == null) {
                fragmentManager = getSupportFragmentManager();
                mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);
                tencentMap = mapFragment.getMap();
            }
            isMapReady = true;
            if (LocationCache.hasValidLocation()) {
                loadLocation();
            } else {
                PermissionUtils.checkPermissions(mActivity.getPackageManager(), 36, this, "android.permission.ACCESS_FINE_LOCATION");
            }
        } else {
            handleLocationResult();
        }
    }

    @Override
    public void deactivate() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());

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
        // When the request fails, coordinates are reset and reported without a fix, and
        // deactivate then removes the listener.
        if (error != 0) {
            latitude = 0;
            longitude = 0;
            handleLocationResult();
            deactivate();
        }
    }
    public boolean isRefreshing;

    /**
     * Cancels any running poll first so only one timer ticks. Every 20 ms the counter advances by
     * one until it reaches getRewardCounterMax. Then polling stops, the reward is marked verified
     * and the progress ring is reset.
     */
    public void startProgressTimer() {
        stopProgressTimer();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Worked example: time_len 10 gives a max of 10 * 1000 / 20 = 500 ticks, so
                    // the ring fills in about 10 s. The counter is never reset here, so a
                    // restarted timer continues from where it stopped.
                    if (getRewardCounter(WebViewActivity.this) < getRewardCounterMax(WebViewActivity.this)) {
                        getAndIncrementRewardCounter(WebViewActivity.this);
                    } else {
                        stopProgressTimer();
                        setRewardPending(WebViewActivity.this, true);
                        myWebProgress.setOnCenterDraw(new ProgressCenterDraw(WebViewActivity.getHostActivity(WebViewActivity.this), ProgressIcons.COMPLETE_ICONS[0]));
                        myWebProgress.setMax(0);
                        myWebProgress.clearProgress();
                    }
                    Log.i("timessssss123", DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                    myWebProgress.setProgress(getRewardCounter(WebViewActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 20, 20);
    }

    /**
     * Only one timeout can be pending, because a new one needs both fields null. After 10000 ms it
     * closes the loading dialog on the UI thread and clears both fields for the next call.
     */
    public void startTimeoutTimer() {
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (getLoadingDialog(WebViewActivity.this) != null && getLoadingDialog(WebViewActivity.this).isShowing()) {
                                getLoadingDialog(WebViewActivity.this).dismiss();
                            }
                            getTimer(WebViewActivity.this).cancel();
                            getTimerTask(WebViewActivity.this).cancel();
                            setTimer(WebViewActivity.this, null);
                            setTimerTask(WebViewActivity.this, null);
                        }
                    });
                }
            };
            timer.schedule(timerTask, 10000);
        }
    }

    /**
     * Launches a mini program through the chat SDK with the order's app id and original id. The
     * path is the order path with "token_id=" and the token appended; for example, "pages/pay?"
     * and "t1" give "pages/pay?token_id=t1". A non-numeric program type throws
     * NumberFormatException.
     */
    public void launchMiniProgram(OrderInfo info) {//拉取小程序
        String wxAppId = info.getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, wxAppId);
        api.registerApp(wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = info.getGhOriId();
        req.path = info.getPathUrl() + "token_id=" + info.getTokenId();
        req.miniprogramType = Integer.parseInt(info.getMiniProgramType());
        api.sendReq(req);
    }

    /**
     * 切换广告
     */
    public void switchRewardAd() {
        // Picks the first adconfig_ext entry after adPlatformIndex whose platform differs from the
        // default, caches it for requestAd, and loads it. For example, platforms [1, 3, 4] with
        // default 1 and index -1 pick index 1 (platform 3). The next call picks index 2, and after
        // that nothing is left.
        for (int i = 0; i < configs.adconfig_ext.size(); i++) {
            ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
            int platform = adconfigExtDTO.out_ad_platform;
            if (platform != configs.out_ad_platform) {
                if (i > adPlatformIndex) {
                    adPlatformIndex = i;
                    cachedAdPlatform = platform;
                    rewardAdAppKey = adconfigExtDTO.ad_app_jili_key_android;
                    loadRewardAd(platform, rewardAdAppKey);
                    logMessage("切换广告 showAdType" + cachedAdPlatform + "  showAdPosition" + adPlatformIndex);
                    break;
                }
            }
        }
    }

    /**
     * Stopping before a new timer starts, and in onStop, keeps at most one tick loop running.
     */
    public void stopProgressTimer() {
        // 取消轮询任务
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Same forward-only search as switchRewardAd, but for banners, and also skips platform 3. For
     * example, platforms [1, 3, 4] with default 1 go straight to index 2 (platform 4).
     */
    public void switchBannerAd() {
        for (int i = 0; i < configs.adconfig_ext.size(); i++) {
            ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
            int platform = adconfigExtDTO.out_ad_platform;
            if (platform != configs.out_ad_platform && platform != 3) {
                if (i > adPosition) {
                    adPosition = i;
                    adIndex = platform;
                    adAppKey = adconfigExtDTO.ad_app_qb_key;
                    loadBannerAd(platform, adAppKey);
                    logMessage("切换广告Banner showAdType" + adIndex + "  showAdPosition" + adPosition);
                    break;
                }
            }
        }
    }

    /**
     * Kept as a separate name for the error paths; it simply re-enters the reward rotation.
     */
    public void refreshAd() {
        chooseAndShowAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult shareResultVo = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        Log.i("zhbqr", data + "");
        if (shareResultVo != null && !TextUtils.isEmpty(shareResultVo.getContents())) {
            String result = shareResultVo.getContents();
            Log.i("zhbqr", result + "");
            result = escapeJsString(result);
            Log.i("zhbqr", result + "");
            // Escaping keeps quotes in the scan from breaking the call; for example, a'b is sent
            // as a\'b inside '...'.
            Log.i("zhbqr", String.format("AppSdk.%1$s('%2$s',\"{'result':'%3$s'}\")", webViewVo.callback, webViewVo.value.callback_name, result) + "");
            agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk.%1$s('%2$s',\"{'result':'%3$s'}\")", webViewVo.callback, webViewVo.value.callback_name, result));
        }
        if (resultCode == 21) {
            if (!TextUtils.isEmpty(realNameCallbackLink)) {
                agentWeb.getWebCreator().getWebView().loadUrl(realNameCallbackLink);
            }
        } else if (resultCode == 8) {
            loadCount++;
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
            // The page from the video screen opens one second later in a new WebViewActivity, and
            // only when the returned intent carries one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    WebParameterVo webParameterVo = null;
                    if (data != null) {
                        webParameterVo = (WebParameterVo) data.getSerializableExtra("webParameterVo");
                    }
                    if (webParameterVo != null) {
                        start(WebViewActivity.getHostActivity(WebViewActivity.this), webParameterVo);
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
        EventBus.getDefault().post(new LianMaiWrapper(1));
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
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        if (configs != null && configs.adconfig_ext != null) {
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
            if (result.getMessage().contains("api/v161.platform/get_outer_app_scheme.html")) {
                showToast(getString(R.string.s_restart_your_App));
            } else if (result.getMessage().contains("api/common/get_video_link_by_ad_id.html")) {
                showToast(getString(R.string.s_advertising_exception));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        externalAppOpened = false;
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (adView2 != null) {
            adView2.destroy();
        }
        if (agentWeb == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe
    public void onLianMaiEvent(LianMaiWrapper event) {
        if (event.state == 2) {
            finish();
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        latitude = tencentLocation.getLatitude();
        longitude = tencentLocation.getLongitude();
        handleLocationResult();
        deactivate();
    }

    @Subscribe
    public void onMemberEvent(LoginSuccessEvent loginEvent) {
        if (webViewVo != null && "getAuthCode".equals(webViewVo.event)) {
            if (kvStore == null) {
                kvStore = WrapperApplication.getDefaultMmkv();
            }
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
                    EventBus.getDefault().post(new OpenStepEvent());
                } else
                    showPermissionDialog(54, "请设置健康运动权限,否则无法正常获取步数");
                break;
            case 36:
                //定位
                if (permissionOK) {
                    //已授权
                    initLocation();
                } else {
                    if (WrapperApplication.getConfigs().app_verify == 0)
                        showPermissionDialog(36, getString(R.string.s_disabled_location_s));
                    else {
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
                    callStorageJs(pressedImageUrl);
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
                    requestVideoLink(videoAdId);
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
        if (isRefreshing) {
            isRefreshing = false;
            loadData(null, null);
        }
        if (AppConfig.debugFlag) {
            PermissionUtils.checkPermissions(mActivity.getPackageManager(), 54, this, android.Manifest.permission.ACTIVITY_RECOGNITION);
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (agentWeb != null && agentWeb.getWebCreator() != null && agentWeb.getWebCreator().getWebView() != null) {
            agentWeb.getWebCreator().getWebView().resumeTimers();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onResume();
        if (maxProgress != 0 && maxProgress > progress) {
            startProgressTimer();
        }
        EventBus.getDefault().post(new LianMaiWrapper(0));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopProgressTimer();
        EventBus.getDefault().post(new LianMaiWrapper(1));
    }
    @Override
    public int getViewLayout() {
        return R.layout.fragment_web_view;
    }
    @OnClick({R.id.iv_title_right, R.id.iv_title_left,
            R.id.ll_left,R.id.ll_rlght,R.id.ll_con_link,
            R.id.tv_1,R.id.tv_2,R.id.tv_3,R.id.tv_4,R.id.tv_5,R.id.tv_6,R.id.tv_7,R.id.tv_8,2131298832,R.id.rl_web_reward,
            R.id.tv_10,R.id.tv_11,R.id.tv_12,R.id.tv_13,2131299519
    })
    public void onViewClicked(View v) {
        // Title icons handle share and close, ll_left/ll_rlght navigate page history, and
        // ll_con_link opens the promotion link. The numbered tv_ buttons run ads and cooldown
        // settings directly.
        if (kvStore == null) {
            kvStore = WrapperApplication.getDefaultMmkv();
        }
        switch (v.getId()) {
            case R.id.iv_title_right:
                showShareDialog();
                break;
            case R.id.iv_title_left:
                EventBus.getDefault().post(new LianMaiWrapper(1));
                finish();
                break;
            case R.id.ll_left:
                if (agentWeb.getWebCreator().getWebView().canGoBack()){
                    agentWeb.getWebCreator().getWebView().goBack();
                }else{
                    onBackPressedSupport();
                }
                break;
            case R.id.ll_rlght:
                agentWeb.getWebCreator().getWebView().goForward();
                break;
            case R.id.ll_con_link:
                start(mActivity,extendLinkParameter);
                break;
            case R.id.rl_web_reward:
                // Before the countdown ends, a tap shows how many seconds are left; afterwards it
                // fetches the red packet.
                if (!isRewardPending) {
                    showPromptDialog();
                } else {
                    requestRedPackageInfo();
                }
                break;

            //测试
            case R.id.tv_1:
                loadInterstitialByPlatform();
                break;
            case R.id.tv_2:
                loadBannerAd();
                break;
            case R.id.tv_3:
                chooseAndShowAd();
                break;


            case R.id.tv_4:
                // Setting only the time leaves the stored tomorrow flag as it was. With the flag
                // false, this starts the hourly block in requestAd.
                kvStore.encode("ad_start_limit_time", System.currentTimeMillis());
                logMessage("设置限制一小时");
                break;
            case R.id.tv_5:
                logMessage("设置限制同一天");
                kvStore.encode("ad_start_limit_time", System.currentTimeMillis());
                kvStore.encode("ad_start_limit_time_tomorrow", true);
                break;
            case R.id.tv_6:
                kvStore.encode("ad_start_limit_time", 0);
                kvStore.encode("ad_start_limit_time_tomorrow", false);
                logMessage("取消限制");
                break;

            case R.id.tv_7:
                kvStore.encode("ad_start_limit_time", 0);
                break;
            case R.id.tv_8:
                kvStore.encode("ad_start_limit_time", 0);
                kvStore.encode("ad_start_limit_time_tomorrow", false);
                break;

            case R.id.tv_10:

                switchBannerAd();
                break;

            case R.id.tv_11:
                reportAdOpen(false);
                break;
            case R.id.tv_12:
                reportAdError("测试");
                break;
            case R.id.tv_13:
                requestVideoLink("111");
                break;
        }
    }


    @Subscribe
    public void onWxEvent(ValueHolder data) {
        onShareResult(data.code);
    }






    @Subscribe
    public void onWxXCXEvent(TextHolder data) {

        String text = data.value;
        agentWeb.getUrlLoader().loadUrl(text);
        Log.i("devwx", "4=" + text);

    }
    /**
     * Object exposed to page scripts as valrabex_app; its methods run on a WebView thread, not the
     * UI thread.
     */
    public class JsBridge {

        public AgentWeb agentWeb;
        public WebViewActivity activity;

        // Called from page scripts with a JSON message; dispatches on its event on the UI thread.
        @JavascriptInterface
        public void test(String msg) {
            Log.i("zhbweb", "aaa" + msg);
            msg.replace("\\\"", "\"").replace("\"{\"", "{\"").replace("\"}\"", "\"}");
            Log.i("zhbxc", isMainThread() + "1");
           // All handling runs on the UI thread, because @JavascriptInterface methods are called
           // on a WebView background thread.
           runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivTitleRight.setVisibility(View.VISIBLE);
                    if (getKvStore(WebViewActivity.this) == null)
                    {
                        setKvStore(WebViewActivity.this,WrapperApplication.getDefaultMmkv());
                    }
                    // Malformed JSON is dropped silently; a message without an event is parsed but
                    // triggers nothing.
                    try {
                        setJsMessage(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                    } catch (JsonParseException e) {
                        return;
                    }
                    if (getJsMessage(WebViewActivity.this) == null) {
                        return;
                    }
                    String action = getJsMessage(WebViewActivity.this).event;
                    if (!TextUtils.isEmpty(action)) {
                        switch (action) {
                            default:
                                break;
                            case actionSetShare:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                // The button list only changes when show_btns is present; the
                                // share data below is replaced either way, and missing fields
                                // become empty strings.
                                if (getWebViewVo(WebViewActivity.this).value.show_btns != null) {
                                    getShareList(WebViewActivity.this).clear();
                                    getShareList(WebViewActivity.this).addAll(getWebViewVo(WebViewActivity.this).value.show_btns);
                                    // The forward button is always first: for example, [wx, qq]
                                    // becomes [sendFriend, wx, qq].
                                    if (!getWebViewVo(WebViewActivity.this).value.show_btns.isEmpty() && !getWebViewVo(WebViewActivity.this).value.show_btns.get(0).equals("sendFriend")) {
                                        getShareList(WebViewActivity.this).add(0,"sendFriend");
                                    }
                                    setCollection(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.is_collection == 1 ? true : false);
                                }
                                getShareData(WebViewActivity.this).url = !TextUtils.isEmpty(getJsMessage(WebViewActivity.this).value.url) ? getJsMessage(WebViewActivity.this).value.url : "";
                                getShareData(WebViewActivity.this).title = !TextUtils.isEmpty(getJsMessage(WebViewActivity.this).value.title) ? getJsMessage(WebViewActivity.this).value.title : "";
                                getShareData(WebViewActivity.this).imgUrl = !TextUtils.isEmpty(getJsMessage(WebViewActivity.this).value.album) ? getJsMessage(WebViewActivity.this).value.album : "";
                                getShareData(WebViewActivity.this).describe = !TextUtils.isEmpty(getJsMessage(WebViewActivity.this).value.description) ? getJsMessage(WebViewActivity.this).value.description : "";
                                break;
                            case actionHideShare:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                ivTitleRight.setVisibility(View.GONE);
                                break;
                            case actionToLogin:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                JsBridge.getActivity(JsBridge.this).startActivity(LoginActivity.createLoginIntent(JsBridge.getActivity(JsBridge.this)));
                                break;
                            case "getAuthCode":
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                // login_repeat 5 is read by onMemberEvent after login. A
                                // non-member is sent to login with request code 8; a member's code
                                // is requested at once.
                                getKvStore(WebViewActivity.this).encode("login_repeat",5);
                                if (!WrapperApplication.hasMember()) {
                                    JsBridge.getActivity(JsBridge.this).startActivityForResult(LoginActivity.createLoginIntent(JsBridge.getActivity(JsBridge.this)), 8);
                                } else {
                                    runRequestAuthCode(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.platform_num);
                                }
                                break;
                            // The single image and every image in img_list_url are saved on
                            // separate background threads; nothing is reported back to the page.
                            case actionSaveImage:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.img_url)) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MediaCache.saveToGallery(MediaCache.fromUrl(getWebViewVo(WebViewActivity.this).value.img_url));

                                            }
                                        }).start();
                                }
                                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && getWebViewVo(WebViewActivity.this).value.img_list_url != null) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < getWebViewVo(WebViewActivity.this).value.img_list_url.size(); i++) {
                                                    MediaCache.saveToGallery(MediaCache.fromUrl(getWebViewVo(WebViewActivity.this).value.img_list_url.get(i)));
                                                }
                                            }
                                        }).start();
                                }
                                break;
                            case "saveImageList":
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && getWebViewVo(WebViewActivity.this).value.img_list_url != null) {
                                    final List<String> imgUrls = getWebViewVo(WebViewActivity.this).value.img_list_url;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < imgUrls.size(); i++) {
                                                MediaCache.saveToGallery(MediaCache.fromUrl(imgUrls.get(i)));
                                            }
                                        }
                                    }).start();
                                }
                                break;
                            case actionStartRealNameAuth:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                setRealNameCallbackLink(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.callback_link);
                                if (!WrapperApplication.hasMember()) {
                                    JsBridge.getActivity(JsBridge.this).startActivityForResult(LoginActivity.createLoginIntent(JsBridge.getActivity(JsBridge.this)), 8);
                                } else {
                                    runRequestUserInfo(WebViewActivity.this);
                                }
                                break;
                            case actionGetUserLookVideoTime:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                setWatchTimeCallbackName(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.callback_name);
                                // Watch_duration is stored in milliseconds and sent as whole
                                // seconds: 125000 becomes {"time":"125"}, which is then quoted
                                // again as a JS string.
                                String data = "{\"time\":" + "\""
                                        + WrapperApplication.getDefaultMmkv().decodeLong("Watch_duration") /1000
                                        + "\"}";
                                Gson jsGson = new Gson();
                                String response = String.format("AppSdk[%1$s](%2$s,%3$s)", jsGson.toJson(getWebViewVo(WebViewActivity.this).callback), jsGson.toJson(getWatchTimeCallbackName(WebViewActivity.this)), jsGson.toJson(data));
                                JsBridge.getWeb(JsBridge.this).getJsAccessEntrace().quickCallJs(response);
                                break;
                            case actionOpenJuheAd:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                // Type 1 shows an interstitial, type 2 a reward video and type 3 a
                                // banner. For type 2, an adid in ad_jili_customer_ids plays the
                                // app's own video after storage permission 41; any other uses the
                                // rotation.
                                if (getWebViewVo(WebViewActivity.this).value.type.equals("1")) {
                                    runLoadInterstitialByPlatform(WebViewActivity.this);
                                } else if (getWebViewVo(WebViewActivity.this).value.type.equals("2")) {//激励视频
                                    if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.adid) && getConfigs(WebViewActivity.this).ad_jili_customer_ids != null && getConfigs(WebViewActivity.this).ad_jili_customer_ids.contains(getWebViewVo(WebViewActivity.this).value.adid)) {
                                        runShowLoadingDialog(WebViewActivity.this);
                                        startTimeoutTimer();
                                        setVideoAdId(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.adid);
                                        PermissionUtils.checkPermissions(getPackageManager(), 41, WebViewActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                                    } else {
                                        if (getKvStore(WebViewActivity.this)  == null) {
                                            setKvStore(WebViewActivity.this,WrapperApplication.getDefaultMmkv());
                                        }
                                        runChooseAndShowAd(WebViewActivity.this);
                                    }
                                } else if (getWebViewVo(WebViewActivity.this).value.type.equals("3")) {//广告
                                    setBannerAdType(WebViewActivity.this,2);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            runLoadBannerAd(WebViewActivity.this);
                                        }
                                    });
                                }
                                break;
                            case actionOpenQrCode:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                runStartQrScan(WebViewActivity.this);
                                break;
                            case actionOpenWebPage:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                WebParameterVo adWebParameter = new WebParameterVo();
                                adWebParameter.loadUrl = getWebViewVo(WebViewActivity.this).value.url;
                                JsBridge.getActivity(JsBridge.this).startActivity(createIntent(JsBridge.getActivity(JsBridge.this), adWebParameter, 3));
                                break;
                            case actionOpenNewsBannerAd:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                setBannerAdType(WebViewActivity.this,2);
                                // If the last banner time is today, a non-zero daily limit needs
                                // fewer closes than the limit and more than next_time seconds
                                // since then. For example, with limit 3, count 2 and next_time 60,
                                // it needs over 60000 ms. A limit of 0 only checks the time.
                                // Otherwise both counters reset and the banner loads at once.
                                if (DateUtils.isToday(getKvStore(WebViewActivity.this).decodeLong("ad_app_news_next_time"))) {
                                    setAdOneDayTimes(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.one_day_times);
                                    if (getWebViewVo(WebViewActivity.this).value.one_day_times != 0) {
                                        if (getWebViewVo(WebViewActivity.this).value.one_day_times > getKvStore(WebViewActivity.this).decodeInt("ad_app_news_one_day_times") && System.currentTimeMillis() - WrapperApplication.getDefaultMmkv().decodeLong("ad_app_news_next_time") > getWebViewVo(WebViewActivity.this).value.next_time * 1000L) {//允许播放
                                            runLoadBannerAd(WebViewActivity.this);
                                        }
                                    } else {//一天次数为0
                                        getKvStore(WebViewActivity.this).encode("ad_app_news_one_day_times", 0);
                                        if (System.currentTimeMillis() - WrapperApplication.getDefaultMmkv().decodeLong("ad_app_news_next_time") > getWebViewVo(WebViewActivity.this).value.next_time * 1000L) {//允许播放
                                            runLoadBannerAd(WebViewActivity.this);
                                        }
                                    }
                                } else {
                                    getKvStore(WebViewActivity.this).encode("ad_app_news_next_time", 0);
                                    getKvStore(WebViewActivity.this).encode("ad_app_news_one_day_times", 0);
                                    runLoadBannerAd(WebViewActivity.this);
                                }
                                break;
                            case actionGetRsaEncryptParam:
                                // Signs the page's value.str and answers with the sign; this event
                                // does not replace webViewVo.
                                runCallJsWithSign(WebViewActivity.this, getJsMessage(WebViewActivity.this).value.str);
                                break;
                            case actionSetNewsAdverHb:
                                WebViewVo actionSetNewsAdverHb = new Gson().fromJson(msg,WebViewVo.class);
                                // Starts a new red-packet countdown: the box appears, and if the
                                // packet belongs to the logged-in IM user it is ready at once.
                                // Otherwise the counter resets and the ring runs time_len seconds;
                                // for example, 15 seconds gives 750 ticks.
                                setRewardPending(WebViewActivity.this, false);
                                setNewsId(WebViewActivity.this, actionSetNewsAdverHb.value.news_id);
                                setMaxProgress(WebViewActivity.this, actionSetNewsAdverHb.value.time_len);
                                setRedPacketUserId(WebViewActivity.this,actionSetNewsAdverHb.value.user_id);
                                RlWebReward.setVisibility(View.VISIBLE);
                                if (getRedPacketUserId(WebViewActivity.this).equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
                                    setRewardPending(WebViewActivity.this, true);
                                    JsBridge.getActivity(JsBridge.this).myWebProgress.setOnCenterDraw(new ProgressCenterDraw(JsBridge.getActivity(JsBridge.this), ProgressIcons.COMPLETE_ICONS[0]));
                                    myWebProgress.setMax(0);
                                    myWebProgress.clearProgress();
                                } else {
                                    setRewardCounter(WebViewActivity.this, 0);
                                    setRewardCounterMax(WebViewActivity.this,actionSetNewsAdverHb.value.time_len * 1000 / 20);
                                    myWebProgress.setMax(getRewardCounterMax(WebViewActivity.this));
                                    JsBridge.getActivity(JsBridge.this).myWebProgress.setOnCenterDraw(new ProgressCenterDraw(JsBridge.getActivity(JsBridge.this), ProgressIcons.COMPLETE_ICONS[0]));
                                    startProgressTimer();
                                }
                                break;
                            case actionSetNewsExtendLink:
                                // Builds the promotion target from this message and shows the bar
                                // at partial opacity. icon_type 1–3 pick the icon; other values
                                // keep the current one.
                                setExtendLinkParameter(WebViewActivity.this,new WebParameterVo());
                                getExtendLinkParameter(WebViewActivity.this).title = getJsMessage(WebViewActivity.this).value.title;
                                getExtendLinkParameter(WebViewActivity.this).loadUrl = getJsMessage(WebViewActivity.this).value.url;
                                getExtendLinkParameter(WebViewActivity.this).platform_num  = getJsMessage(WebViewActivity.this).value.platform_num;
                                setExtendLinkSet(WebViewActivity.this,true);
                                llConLink.setVisibility(View.VISIBLE);
                                llConLink.getBackground().setAlpha(100);
                                switch (getJsMessage(WebViewActivity.this).value.icon_type) {
                                    default:
                                        break;
                                    case 1:
                                        ivConSvLink.setImageResource(R.mipmap.icon_lianjie);
                                        break;
                                    case 2:
                                        ivConSvLink.setImageResource(R.mipmap.icon_gwd);
                                        break;
                                    case 3:
                                        ivConSvLink.setImageResource(R.mipmap.icon_dianpu);
                                        break;
                                }
                                tvConLinkName.setText(getExtendLinkParameter(WebViewActivity.this).title);
                                break;
                            case actionToUserIndex:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                // The transition is turned off so the profile screen opens without
                                // animation.
                                UserHomeActivity.start(JsBridge.getActivity(JsBridge.this),getWebViewVo(WebViewActivity.this).value.user_id);
                                WebViewActivity.this.overridePendingTransition(0, 0);
                                break;
                            case "openMap":
                                JsBridge.getActivity(JsBridge.this).startActivity(MapActivity.newIntent(JsBridge.getActivity(JsBridge.this),getJsMessage(WebViewActivity.this).value.latitude, getJsMessage(WebViewActivity.this).value.longitude,getJsMessage(WebViewActivity.this).value.scale,getJsMessage(WebViewActivity.this).value.name, getJsMessage(WebViewActivity.this).value.address));
                                break;
                            case "showTuiGuang":
                                // The bar can only come back if a setNewsExtendLink message set it
                                // before.
                                if (isExtendLinkSet(WebViewActivity.this)) {
                                    llConLink.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "hideTuiGuang":
                                llConLink.setVisibility(View.GONE);
                                break;
                            case OPEN_MINI_PROGRAM:
                                // Opens the mini program named in the message with its path and
                                // type; the API is created with the message's app id.
                                IWXAPI api = WXAPIFactory.createWXAPI(WrapperApplication.getAppContext(),getJsMessage(WebViewActivity.this).value.appId);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = getJsMessage(WebViewActivity.this).value.userName; // 填小程序原始id
                                req.path = getJsMessage(WebViewActivity.this).value.path;
                                req.miniprogramType = getJsMessage(WebViewActivity.this).value.miniProgramType;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                                break;
                            case "sendEquipmentSteps":
                                // Permission 54 leads to havePermission or
                                // onRequestPermissionsResult, which set get_is_open_setp and post
                                // OpenStepEvent.
                                PermissionUtils.checkPermissions(JsBridge.getActivity(JsBridge.this).getPackageManager(), 54, WebViewActivity.this, "android.permission.ACTIVITY_RECOGNITION");
                                break;
                            case "openSandeMiniProgram":
                                WebViewVo.ValueBean.PayDataDTO payDataDTO = getJsMessage(WebViewActivity.this).value.pay_data;
                                // The pay data is sent to the cashier both as JSON and as the
                                // object.
                                runStartPayment(WebViewActivity.this,new Gson().toJson(payDataDTO),payDataDTO);
                                break;
                            case "getScheme":
                                break;
                        }
                    }
                }

            });
        }
        public AgentWeb web;

        /**
         * Keeps the activity and AgentWeb it was created with; getActivity and getWeb read them
         * back from the anonymous code in test.
         */
        public JsBridge(WebViewActivity activityTemp, AgentWeb webTemp) {
            this.activity = activityTemp;
            this.web = webTemp;
        }

        public static WebViewActivity getActivity(JsBridge bridge) {
            return bridge.activity;
        }

        public static AgentWeb getWeb(JsBridge bridge) {
            return bridge.web;
        }

        /**
         * A second page entry that only logs the values it receives.
         */
        @JavascriptInterface
        public void postTacptchaCode(String ticket, String randstr, String errorCode) {
            Log.i("devyzm","ticket="+ticket+"   randstr="+randstr+" ret"+errorCode);
        }

    }

    /**
     * Labels for the staged reward callbacks of the platform 3 SDK; codes other than 0–2 give an
     * empty string.
     */
    private String getTypeLabel(int type) {
        switch (type) {
            case 0: return "观看视频";
            case 1: return "浏览落地页";
            case 2: return "使用APP";
            default: return "";
        }
    }


    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/auth/get_auth_code.html")) {
            AuthCodeVo auth = (AuthCodeVo) vo;
            handleAuthResult(auth);
        } else if (url.contains("api/news/news_favorite.html")) {
            // The favourite state on the stored message is flipped locally after the server reply,
            // so webViewVo must still hold it.
            if (webViewVo.value.is_collection == 0) {
                webViewVo.value.is_collection = 1;
                showToast(getString(R.string.s_collection_success));
            } else {
                webViewVo.value.is_collection = 0;
                showToast(getString(R.string.s_cancel_success));
            }
            EventBus.getDefault().post(new GeneralEvent(1));

        } else if (url.contains("api/message/get_platform_base_info.html")) {
            PlatformBaseVo baseVo = (PlatformBaseVo) vo;
            startActivityForResult(PlatformDetailsActivity.newIntentWithSaasId(mActivity,baseVo,saas_id),2);
        } else if (url.contains("api/outer_favorite/add_one.html")) {
            FavoritesVo vo1 = (FavoritesVo) vo;
            if (vo1.is_favorite == 1) {
                showToast(getString(R.string.s_collection_success));
            } else {
                showToast(getString(R.string.s_has_been_cancelled));
            }
            EventBus.getDefault().post(new GeneralEvent(1));
        } else if (url.contains("api/user/get_user_info")) {
            userInfo = (UserInfoIdVo) vo;
            // auth_status 2 or 3 opens the real-name screen, 0 and 4 only show a toast, and 1 does
            // nothing.
            switch (userInfo.auth_status) {
                case 0:
                    showToast(getString(R.string.s_function_disabled));
                    break;
                case 1:
                    break;
                case 2:
                case 3:
                    startActivity(RealActivity.createAuthStatusIntent(mActivity,userInfo.auth_status));
                    break;
                case 4:
                    showToast(getString(R.string.s_verification_under_way));
                    break;
            }
        } else if (url.contains("api/v161.platform/get_outer_app_scheme.html")) {
            // The scheme list is stored before the WebView is built, because link handling reads
            // it on every navigation.
            schemeVo = (SchemeVo) vo;

            updateTitleIcons();

            initShareData();
            initAgentWeb();

        } else if (url.contains("api/v180.news/get_adver_redpackage_info.html")) {
            ClickRedEnvelopesVo clickRedEnvelopesVo = (ClickRedEnvelopesVo) vo;
            String nextPage = clickRedEnvelopesVo.next_page;
            // Only "detail_info" opens the detail screen; any other value, including the dialog's
            // states, shows the red-packet dialog. A null value would throw here.
            switch (nextPage) {
                case "detail_info":
                    startActivity(ConsultingRedEnvelopeDetailsActivity.newIntent(mActivity, clickRedEnvelopesVo));
                    break;
                default:
                    showRedEnvelopeDialog(clickRedEnvelopesVo);
                    break;

            }

        } else if (url.contains("api/v180.news/open_adver_redpackage.html")) {
            // After a claim, the packet info is fetched again so the dialog shows the amount
            // received.
            requestRedPackageInfo();

        } else if (url.contains("api/common/get_video_link_by_ad_id.html")) {
            VideoLink videoLink = (VideoLink) vo;
            // The returned link is downloaded and then played; the loading dialog stays up until
            // the video screen returns.
            downloadAndPlayVideo(videoLink);
        }
}
    public boolean contentLoaded = false;
    public int progressStep;
}
