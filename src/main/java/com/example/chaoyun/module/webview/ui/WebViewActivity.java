package com.example.chaoyun.module.webview.ui;

import lib.ad.core.helper.impl.AdHelper;
import lib.ad.core.helper.impl.InterstitialAdHelper;
import lib.base.core.event.EventDispatcher;
import lib.base.core.result.ResultDispatcher;
import lib.widget.core.dialog.loading.LoadingDialog;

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

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, EventDispatcher.Listener,
        ResultDispatcher.Listener, TencentLocationListener, LocationSource {
    public static final String actionToUserIndex = "toUserIndex";//回到我的页面-回跳个人中心
    public static final int modeTwo = 2;
    public static final String actionSetShare = "setShare";//分享
    public static final int AD_TYPE_MAX = 3;
    public static final String actionHideShare = "hideShare";//隐藏分享
    public static final String actionToLogin = "toLogin";//前往登陆
    public static final String actionSaveImage = "saveImage";//保存图片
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
     * These dialogs are static, so there is one reference per process rather than per activity.
     * Opening a second instance overwrites what the first stored.
     */
    public static AlertDialog permissionDialog;
    public static AlertDialog alertDialog;
    public static final String OPEN_MAP_ACTION = "openMap"; // 打开地图页面
    public static AlertDialog hintDialog;
    public static final String SEND_EQUIPMENT_STEPS = "sendEquipmentSteps"; // 发送设备步数
    public static final String HIDE_PROMO_ACTION = "hideTuiGuang"; // 隐藏推广
    public static final int BANNER_TYPE = 1;
    public static final String KEY_OPEN_SANDE_MINI_PROGRAM = "openSandeMiniProgram";//打开对应小程序
    public static final String SHOW_PROMO_ACTION = "showTuiGuang"; // 显示推广
    public static final String OPEN_MINI_PROGRAM = "openMiniProgram"; // 打开小程序
    public AgentWeb agentWeb;
    public String shareUrl;
    public int pageType;
    public String currentUrl;
    public WebParameterVo webParameter;
    public UnifiedInterstitialAD interstitialAd2s;
    public ShareDataVo shareData;
    public WebViewVo webViewVo;
    public int clickCount;
    public boolean adLoaded;
    public UserInfoIdVo userInfo;
    public String newsId;
    public String lastOrderId;
    public MMKV kvStore;
    public RewardVideoAD rewardVideoAd;
    public SchemeVo schemeVo;
    public UnifiedBannerView bannerView;//广点通banner
    public WebParameterVo adWebParameter;
    public boolean isMapReady;
    public int retryCount;
    public int maxProgress;
    public String adKey;
    public int rewardAdPosition;
    public String adPosId;
    public ConfigsVo configs;
    public String pendingUrl;
    public boolean isMapLocating;
    public int adShowIndex;
    public WebViewVo callbackData;
    public int adLoadState;
    public boolean isLocationRequested;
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
    @BindView(R.id.my_web_progress)
    public ArcProgress myWebProgress;
    public AdHelper adHelper;
    public long lastActionTime;
    public KsInterstitialAd interstitialAd;
    public InterstitialAdHelper interstitialAd2;
    public View contentView;
    public KsRewardVideoAd ksRewardVideoAd;
    public LoadingDialog loadingDialog;
    public AdView adView;
    public TencentLocationRequest locationRequest;
    public TencentLocationManager locationManager;
    /**
     * 计时器
     */
    public Timer timer;
    public SupportMapFragment mapFragment;
    public TencentMap tencentMap;
    public boolean interstitialRequesting;
    public int bannerAdType;
    public int loadedCount;
    public LoadingDialog progressDialog;
    public Timer pollTimer;
    public int pendingType;
    public String adPlatformName;
    public boolean rewardFinished;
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
     * Starts at -1, outside any list index, until a position is assigned.
     */
    public int adPosition = -1;
    public boolean isRewardPending = false;
    public String rewardAdPlacementId = "zjad_YOUR_REWARD_AD_ID";
    public int adIndex = 0;
    public boolean adReady = false;
    public boolean adAvailable = true;//广告是否可用
    public String adAppKey = "";
    public String adAppKey2 = "";
    public int progress = 0;
    /**
     * Starts at -1, outside any list index, until a platform is chosen.
     */
    public int adPlatformIndex = -1;
    public String currentJsCallback = "";
    public int cachedAdPlatform = 0; // 缓存的广告平台
    /**
     * Starts at -1, outside any list index, until a source is chosen.
     */
    public int adSourceIndex = -1;
    public String jsCallbackName = "";
    public boolean loadFinished = false;
    public int locationRetryCount = 0; // 定位重试次数
    /**
     * Latitude and longitude stay at 0.0 until a location result is stored.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;

    /**
     * These static helpers take the activity as an explicit argument. The setters return the value
     * they store, so a call can sit inside an expression.
     */
    public static int getRetryCount(WebViewActivity activity) {
        return activity.retryCount;
    }

    public static int setRetryCount(WebViewActivity activity, int i) {
        activity.retryCount = i;
        return i;
    }

    // 返回自增前的值
    public static int incrementRetryCount(WebViewActivity activity) {
        // For example, if retryCount is 2 this returns 2 and leaves 3.
        return activity.retryCount++;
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

    public static int setMaxProgress(WebViewActivity activity, int i) {
        activity.maxProgress = i;
        return i;
    }

    public static String runBuildSignedMessage(WebViewActivity activity, String s) {
        return activity.buildSignedMessage(s);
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
     * Builds the listener for the rewarded video. It shows the ad on load, lifts the stored limit
     * on show, reports completion to the page on close, and records limits and risk-control
     * entries on error.
     */
    private RewardVideoADListener createRewardVideoListener() {
        return new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // The ad is shown as soon as loading finishes, so a load request also acts as a
                // show request.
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
                // A successful show clears the limit that onError records, resetting the time to 0
                // and the tomorrow flag to false.
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time",0);
                getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow",false);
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
                // The page is called back only when webViewVo, its value and a non-empty
                // callback_name are all present. Otherwise the ad closes with no notice to the
                // page.
                if(getWebViewVo(WebViewActivity.this)!=null&&getWebViewVo(WebViewActivity.this).value!=null &&
                        !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)
                        &&!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.callback_name)
                ){
                    // For example, with callback "x" and callback_name "y" this runs
                    // AppSdk.x('y','{"isComplete":"1"}'). isComplete is always 1 here, whether or
                    // not onReward or onVideoComplete fired.
                    getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')"
                            , getWebViewVo(WebViewActivity.this).callback,
                            getWebViewVo(WebViewActivity.this).value.callback_name,
                            1));
                    // This logs the same script text that was just sent to the page.
                    logAdEvent(WebViewActivity.this,"弹窗广告关闭:" + String.format("AppSdk.%1$s('%2$s','{\"isComplete\":\"%3$s\"}')"
                            , getWebViewVo(WebViewActivity.this).callback,
                            getWebViewVo(WebViewActivity.this).value.callback_name,
                            1));
                }
                // The status bar is hidden after every close, whether or not the page was called
                // back.
                setStatusBarVisible(WebViewActivity.this,false);
            }

            // Error codes fall into three groups. Codes 5009, 5004 and 5013 store the current time
            // with the tomorrow flag false. Codes 5005, 5018 and 5019 store the time with the flag
            // true. Code 6000 stores them only if its message contains one of the listed
            // substrings. Any other code shows a retry message and leaves both stored keys
            // unchanged.
            @Override
            public void onError(AdError adError) {
                int errorCode = adError.getErrorCode();

                // 记录广告错误信息
                getKvStore(WebViewActivity.this).encode("msg_code", "msg=" + adError.getErrorMsg() + "/code=" + adError.getErrorCode());

                // 处理不同类型的错误码
                if (errorCode == 5009 || errorCode == 5004 || errorCode == 5013) {
                    // System.currentTimeMillis gives milliseconds since the epoch, and that is the
                    // unit stored under this key.
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time", System.currentTimeMillis());
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", false);
                } else if (errorCode == 5005 || errorCode == 5018 || errorCode == 5019 ) {
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time", System.currentTimeMillis());
                    getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", true);
                } else if (errorCode == 6000 ) {
                    String errorMsg = adError.getErrorMsg();
                    if(!TextUtils.isEmpty(errorMsg)){
                        // A null or empty message skips this check, so a 6000 error with no text
                        // sets no limit.
                        if(errorMsg.contains("109511")||errorMsg.contains("102006")||errorMsg.contains("109506")||errorMsg.contains("100135")){
                            getKvStore(WebViewActivity.this).encode("ad_start_limit_time", System.currentTimeMillis());
                            getKvStore(WebViewActivity.this).encode("ad_start_limit_time_tomorrow", true);
                        }
                    }
                } else {
                    // 其他错误
                    showMessage(WebViewActivity.this,getString(R.string.s_please_again_later));
                }

                // 更新风控广告信息
                List<RiskControlVo> riskControlVoList;
                // The empty-string default means nothing has been saved yet, which leads to the
                // branch that builds a new list.
                String risk_control_ad = getKvStore(WebViewActivity.this).decodeString("this_Risk_control_ad", "");
                int index = -1;

                if (!TextUtils.isEmpty(risk_control_ad)) {
                    // This list is read with fastjson but written back with Gson below, so the
                    // field names of RiskControlVo must map the same way in both libraries.
                    riskControlVoList = JSON.parseArray(risk_control_ad, RiskControlVo.class);

                    // 查找是否存在当前广告ID的风控信息
                    for (int i = 0; i < riskControlVoList.size(); i++) {
                        // Entries are keyed by the page title compared with ad_id. Only the first
                        // match is updated, and later duplicates stay as they are.
                        if (getPageTitle(WebViewActivity.this).equals(riskControlVoList.get(i).ad_id)) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        // 存在则更新
                        RiskControlVo riskControlVo = riskControlVoList.get(index);
                        riskControlVo.ad_start_limit_time = System.currentTimeMillis();
                        // This reads back the tomorrow flag stored earlier in this same call, or
                        // the last stored value when the error code set none.
                        riskControlVo.ad_start_limit_time_tomorrow = getKvStore(WebViewActivity.this).decodeBool("ad_start_limit_time_tomorrow");
                    } else {
                        // 不存在则添加
                        RiskControlVo riskControlVo = new RiskControlVo();
                        riskControlVo.ad_id = getPageTitle(WebViewActivity.this);
                        riskControlVo.ad_start_limit_time = System.currentTimeMillis();
                        riskControlVo.ad_start_limit_time_tomorrow = getKvStore(WebViewActivity.this).decodeBool("ad_start_limit_time_tomorrow");
                        // A title with no entry is appended, so the list gains at most one entry
                        // per distinct title per error.
                        riskControlVoList.add(riskControlVo);
                    }
                } else {
                    // 没有风控数据，新建列表
                    riskControlVoList = new ArrayList<>();
                    RiskControlVo riskControlVo = new RiskControlVo();
                    riskControlVo.ad_id = getPageTitle(WebViewActivity.this);
                    riskControlVo.ad_start_limit_time = System.currentTimeMillis();
                    riskControlVo.ad_start_limit_time_tomorrow = getKvStore(WebViewActivity.this).decodeBool("ad_start_limit_time_tomorrow");
                    riskControlVoList.add(riskControlVo);
                }

                // 保存风控数据
                String jsonString = new Gson().toJson(riskControlVoList);
                getKvStore(WebViewActivity.this).encode("this_Risk_control_ad", jsonString);

                // 刷新广告
                refreshAd();
                logAdEvent(WebViewActivity.this,"优量汇 onError msg=" + adError.getErrorMsg() + "/code=" + adError.getErrorCode());
                // The same error text is both logged and passed to notifyCallback.
                notifyCallback(WebViewActivity.this,"优量汇 onError msg=" + adError.getErrorMsg() + "/code=" + adError.getErrorCode());

            }

        };
    }

    public static void runStartPayment(WebViewActivity activity, String s, WebViewVo.ValueBean.PayDataDTO dto) {
        activity.startPayment(s, dto);
    }

    public static String getNewsId(WebViewActivity activity) {
        return activity.newsId;
    }

    public static void runCallJsResult(WebViewActivity activity, String s, String s1, String s2) {
        activity.callJsResult(s, s1, s2);
    }

    /**
     * This returns the same mActivity as getHostActivity.
     */
    public static Activity getContextActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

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

    public static WebViewVo getCallbackData(WebViewActivity activity) {
        return activity.callbackData;
    }

    public static WebViewVo setCallbackData(WebViewActivity activity, WebViewVo vo) {
        activity.callbackData = vo;
        return vo;
    }

    public static boolean setAdLoaded(WebViewActivity activity, boolean z) {
        activity.adLoaded = z;
        return z;
    }

    public static String setLastOrderId(WebViewActivity activity, String s) {
        activity.lastOrderId = s;
        return s;
    }

    public static void runRequestUserInfo(WebViewActivity activity) {
        activity.requestUserInfo();
    }

    public static void runChooseAndShowAd(WebViewActivity activity) {
        activity.chooseAndShowAd();
    }

    public static ConfigsVo getConfigs(WebViewActivity activity) {
        return activity.configs;
    }

    public static String setNewsId(WebViewActivity activity, String s) {
        activity.newsId = s;
        return s;
    }

    public static void runPrepareStorageAccess(WebViewActivity activity) {
        activity.prepareStorageAccess();
    }

    public static int setAdLoadState(WebViewActivity activity, int i) {
        activity.adLoadState = i;
        return i;
    }

    public static int getAdLoadState(WebViewActivity activity) {
        return activity.adLoadState;
    }

    public static void runLoadBannerAd(WebViewActivity activity) {
        activity.loadBannerAd();
    }

    public static void runStartQrScan(WebViewActivity activity) {
        activity.startQrScan();
    }

    public static int setAdShowIndex(WebViewActivity activity, int i) {
        activity.adShowIndex = i;
        return i;
    }

    public static int getAdShowIndex(WebViewActivity activity) {
        return activity.adShowIndex;
    }

    public static void showToastMessage(WebViewActivity activity, String s) {
        activity.showToast(s);
    }

    public static void runRequestAuthCode(WebViewActivity activity, String s) {
        activity.requestAuthCode(s);
    }

    public static String getAdPosId(WebViewActivity activity) {
        return activity.adPosId;
    }

    public static void runCallJsWithSign(WebViewActivity activity, String s) {
        activity.callJsWithSign(s);
    }

    public static String setAdKey(WebViewActivity activity, String s) {
        activity.adKey = s;
        return s;
    }

    public static int setRewardAdPosition(WebViewActivity activity, int i) {
        activity.rewardAdPosition = i;
        return i;
    }

    public static void runLoadInterstitialByPlatform(WebViewActivity activity) {
        activity.loadInterstitialByPlatform();
    }

    public static String setAdPosId(WebViewActivity activity, String s) {
        activity.adPosId = s;
        return s;
    }

    public static WebParameterVo getAdWebParameter(WebViewActivity activity) {
        return activity.adWebParameter;
    }

    public static WebParameterVo setAdWebParameter(WebViewActivity activity, WebParameterVo vo) {
        activity.adWebParameter = vo;
        return vo;
    }

    /**
     * This returns the same mActivity as getContextActivity.
     */
    public static Activity getHostActivity(WebViewActivity activity) {
        return activity.mActivity;
    }

    public static boolean getLocationRequested(WebViewActivity activity) {
        return activity.isLocationRequested;
    }

    public static boolean setLocationRequested(WebViewActivity activity, boolean z) {
        activity.isLocationRequested = z;
        return z;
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
     * showTip, showHint and showToastMessage all forward to the same showToast.
     */
    public static void showTip(WebViewActivity activity, String s) {
        activity.showToast(s);
    }

    /**
     * This is a thin forwarder to handleLocationResult.
     */
    public static void runHandleLocationResult(WebViewActivity activity) {
        activity.handleLocationResult();
    }

    public static void showHint(WebViewActivity activity, String s) {
        activity.showToast(s);
    }
}
