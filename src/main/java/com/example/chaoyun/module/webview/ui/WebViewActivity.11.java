package com.example.chaoyun.module.webview.ui;

import app.base.common.utils.ImageSaveUtils;
import app.base.fragment.BaseDialog;
import app.common.core.permission.PermissionHelper;
import app.common.core.utils.DateUtils;
import app.common.core.utils.PermissionUtils;
import app.common.core.utils.ProgressConstants;
import app.sdk.core.ads.impl.AdController;
import app.sdk.core.ads.impl.AdHelper;
import app.view.progress.ProgressCenterDraw;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.baidu.mobads.sdk.api.AdView;
import com.czp.library.ArcProgress;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.map.MapActivity;
import com.example.chaoyun.module.me.ui.UserHomeActivity;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, PermissionHelper.Callback, PermissionUtils.PermissionListener, TencentLocationListener, LocationSource {

    public AdHelper adHelper;
    public boolean adAvailable = true;
    public boolean contentLoaded = false;
    public boolean loadFinished = false;
    public int adPosition = -1;
    public ConfigsVo configs;
    @BindView(R.id.my_web_progress)
    public ArcProgress myWebProgress;
    public BaseDialog loadingDialog;
    public int maxProgress;
    public int adIndex = 0;
    public static final int modeTwo = 2;
    public String adKey;
    public KsRewardVideoAd ksRewardVideoAd;
    public AdController adController;
    public KsInterstitialAd ksInterstitialAd;
    public long adNextShowTime;
    public int adLoadState;
    public TencentLocationRequest locationRequest;
    public double longitude = 0.0D;
    public AdView adView2;
    public int progressStep;

    public int locationRetryCount = 0;
    public static final String actionSetShare = "setShare";//设置分享
    public static final String actionHideShare = "hideShare";//隐藏分享
    public static final String actionToLogin = "toLogin";//跳转登录
    public static final String actionSaveImage = "saveImage";//保存视频图片
    public static final String actionOpenQrCode = "openQrCode";//打开二维码
    public static final String actionStartRealNameAuth = "startRealNameAuth";//实名认证
    public static final String actionGetUserLookVideoTime = "getUserLookVideoTime";//查看视频时长
    public static final String actionOpenJuheAd = "openJuheAd";//打开聚合广告
    public static final String actionOpenWebPage = "openWebPage";
    public static final String actionOpenNewsBannerAd = "openNewsBannerAd";
    public static final String actionGetRsaEncryptParam = "getRsaEncryptParam";//RSA编码数据
    public static final String actionSetNewsAdverHb = "setNewsAdverHb";//带时长的广告
    public static final String actionSetNewsExtendLink = "setNewsExtendLink";//带链接的广告
    public static final String actionToUserIndex = "toUserIndex";//跳转会员主页
    public static final String OPEN_MINI_PROGRAM = "openMiniProgram";//打开小程序
    public static final int BANNER_TYPE= 1;


    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.rl_web_reward)
    public RelativeLayout RlWebReward;

    @BindView(R.id.ll_con_link)
    public LinearLayout llConLink;

    @BindView(R.id.iv_con_sv_link)
    public ImageView ivConSvLink;

    @BindView(R.id.tv_con_link_name)
    public TextView tvConLinkName;

    public View contentView;
    public class JsBridge {

        public AgentWeb agentWeb;
        public WebViewActivity activity;

        // Called from page scripts with a JSON message; dispatches on its event on the UI thread.
        @JavascriptInterface
        public void test(String msg) {
            Log.i("zhbweb", "aaa" + msg);
            msg.replace("\\\"", "\"").replace("\"{\"", "{\"").replace("\"}\"", "\"}");
            Log.i("zhbxc", isMainThread() + "1");
           runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivTitleRight.setVisibility(View.VISIBLE);
                    if (getKvStore(WebViewActivity.this) == null)
                    {
                        setKvStore(WebViewActivity.this,WrapperApplication.getDefaultMmkv());
                    }
                    setPendingWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                    String action = getPendingWebViewVo(WebViewActivity.this).event;
                    if (!TextUtils.isEmpty(action)) {
                        switch (action) {
                            default:
                                break;
                            case actionSetShare:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                if (getWebViewVo(WebViewActivity.this).value.show_btns != null) {
                                    getUrlList(WebViewActivity.this).clear();
                                    getUrlList(WebViewActivity.this).addAll(getWebViewVo(WebViewActivity.this).value.show_btns);
                                    if (!getWebViewVo(WebViewActivity.this).value.show_btns.get(0).equals("sendFriend")) {
                                        getUrlList(WebViewActivity.this).add(0,"sendFriend");
                                    }
                                    setAdLoaded(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.is_collection == 1 ? true : false);
                                }
                                getShareData(WebViewActivity.this).url = !TextUtils.isEmpty(getPendingWebViewVo(WebViewActivity.this).value.url) ? getPendingWebViewVo(WebViewActivity.this).value.url : "";
                                getShareData(WebViewActivity.this).title = !TextUtils.isEmpty(getPendingWebViewVo(WebViewActivity.this).value.title) ? getPendingWebViewVo(WebViewActivity.this).value.title : "";
                                getShareData(WebViewActivity.this).imgUrl = !TextUtils.isEmpty(getPendingWebViewVo(WebViewActivity.this).value.album) ? getPendingWebViewVo(WebViewActivity.this).value.album : "";
                                getShareData(WebViewActivity.this).describe = !TextUtils.isEmpty(getPendingWebViewVo(WebViewActivity.this).value.description) ? getPendingWebViewVo(WebViewActivity.this).value.description : "";
                                break;
                            case actionHideShare:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                ivTitleRight.setVisibility(View.GONE);
                                break;
                            case actionToLogin:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                getOuterActivity().startActivity(LoginActivity.createLoginIntent(JsBridge.getActivity(JsBridge.this)));
                                break;
                            case "getAuthCode":
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                getKvStore(WebViewActivity.this).encode("login_repeat",5);
                                if (!WrapperApplication.isLoggedIn()) {
                                    getOuterActivity().startActivityForResult(LoginActivity.createLoginIntent(JsBridge.getActivity(JsBridge.this)), 8);
                                } else {
                                    handleJsMessage(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.platform_num);
                                }
                                break;
                            case actionSaveImage:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && !TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.img_url)) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ImageSaveUtils.saveImage(ImageSaveUtils.loadImage(getWebViewVo(WebViewActivity.this).value.img_url));

                                            }
                                        }).start();
                                }
                                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && getWebViewVo(WebViewActivity.this).value.img_list_url != null) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < getWebViewVo(WebViewActivity.this).value.img_list_url.size(); i++) {
                                                    ImageSaveUtils.saveImage(ImageSaveUtils.loadImage(getWebViewVo(WebViewActivity.this).value.img_list_url.get(i)));
                                                }
                                            }
                                        }).start();
                                }
                                break;
                            case "saveImageList":
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                if (getWebViewVo(WebViewActivity.this) != null && getWebViewVo(WebViewActivity.this).value != null && getWebViewVo(WebViewActivity.this).value.img_list_url != null) {
                                    for (int i = 0; i < getWebViewVo(WebViewActivity.this).value.img_list_url.size(); i++) {
                                           ImageSaveUtils.saveImage(ImageSaveUtils.loadImage(getWebViewVo(WebViewActivity.this).value.img_list_url.get(i)));
                                    }
                                }
                                break;
                            case actionStartRealNameAuth:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                setLastOrderId(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.callback_link);
                                if (!WrapperApplication.isLoggedIn()) {
                                    getOuterActivity().startActivityForResult(LoginActivity.createLoginIntent(JsBridge.getActivity(JsBridge.this)), 8);
                                } else {
                                    reloadWebPage(WebViewActivity.this);
                                }
                                break;
                            case actionGetUserLookVideoTime:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                setShareUrl(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.callback_name);
                                String data = "{\"time\":" + "\""
                                        + WrapperApplication.getDefaultMmkv().decodeLong("Watch_duration") /1000
                                        + "\"}";
                                Gson jsGson = new Gson();
                                String response = String.format("AppSdk[%1$s](%2$s,%3$s)", jsGson.toJson(getWebViewVo(WebViewActivity.this).callback), jsGson.toJson(getShareUrl(WebViewActivity.this)), jsGson.toJson(data));
                                JsBridge.getWeb(JsBridge.this).getJsAccessEntrace().quickCallJs(response);
                                break;
                            case actionOpenJuheAd:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                if (getWebViewVo(WebViewActivity.this).value.type.equals("1")) {
                                    requestLocationPermission(WebViewActivity.this);
                                } else if (getWebViewVo(WebViewActivity.this).value.type.equals("2")) {//激励视频
                                    if (!TextUtils.isEmpty(getWebViewVo(WebViewActivity.this).value.adid) && getConfigs(WebViewActivity.this).ad_jili_customer_ids != null && getConfigs(WebViewActivity.this).ad_jili_customer_ids.contains(getWebViewVo(WebViewActivity.this).value.adid)) {
                                        loadRewardAd(WebViewActivity.this);
                                        startTimeoutTimer();
                                        setCurrentUrl(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.adid);
                                        PermissionUtils.requestPermissions(getPackageManager(), 41, WebViewActivity.this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                                    } else {
                                        if (getKvStore(WebViewActivity.this)  == null) {
                                            setKvStore(WebViewActivity.this,WrapperApplication.getDefaultMmkv());
                                        }
                                        startLocating(WebViewActivity.this);
                                    }
                                } else if (getWebViewVo(WebViewActivity.this).value.type.equals("3")) {//广告
                                    setMiniProgramType(WebViewActivity.this,2);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            prepareWebView(WebViewActivity.this);
                                        }
                                    });
                                }
                                break;
                            case actionOpenQrCode:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                handleSchemeLink(WebViewActivity.this);
                                break;
                            case actionOpenWebPage:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                WebParameterVo adWebParameter = new WebParameterVo();
                                adWebParameter.loadUrl = getWebViewVo(WebViewActivity.this).value.url;
                                getOuterActivity().startActivity(createIntent(JsBridge.getActivity(JsBridge.this), adWebParameter, 3));
                                break;
                            case actionOpenNewsBannerAd:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                setMiniProgramType(WebViewActivity.this,2);
                                if (DateUtils.isToday(getKvStore(WebViewActivity.this).decodeLong("ad_app_news_next_time"))) {
                                    setStepCount(WebViewActivity.this,getWebViewVo(WebViewActivity.this).value.one_day_times);
                                    if (getWebViewVo(WebViewActivity.this).value.one_day_times != 0) {
                                        if (getWebViewVo(WebViewActivity.this).value.one_day_times > getKvStore(WebViewActivity.this).decodeInt("ad_app_news_one_day_times") && System.currentTimeMillis() - WrapperApplication.getDefaultMmkv().decodeLong("ad_app_news_next_time") > getWebViewVo(WebViewActivity.this).value.next_time * 1000L) {//允许播放
                                            prepareWebView(WebViewActivity.this);
                                        }
                                    } else {//一天次数为0
                                        getKvStore(WebViewActivity.this).encode("ad_app_news_one_day_times", 0);
                                        if (System.currentTimeMillis() - WrapperApplication.getDefaultMmkv().decodeLong("ad_app_news_next_time") > getWebViewVo(WebViewActivity.this).value.next_time * 1000L) {//允许播放
                                            prepareWebView(WebViewActivity.this);
                                        }
                                    }
                                } else {
                                    getKvStore(WebViewActivity.this).encode("ad_app_news_next_time", 0);
                                    getKvStore(WebViewActivity.this).encode("ad_app_news_one_day_times", 0);
                                    prepareWebView(WebViewActivity.this);
                                }
                                break;
                            case actionGetRsaEncryptParam:
                                handleAdResult(WebViewActivity.this, getPendingWebViewVo(WebViewActivity.this).value.str);
                                break;
                            case actionSetNewsAdverHb:
                                WebViewVo actionSetNewsAdverHb = new Gson().fromJson(msg,WebViewVo.class);
                                setRewardVerified(WebViewActivity.this, false);
                                setRewardCallbackName(WebViewActivity.this, actionSetNewsAdverHb.value.news_id);
                                setSceneId(WebViewActivity.this, actionSetNewsAdverHb.value.time_len);
                                setJsCallbackName(WebViewActivity.this,actionSetNewsAdverHb.value.user_id);
                                RlWebReward.setVisibility(View.VISIBLE);
                                if (getJsCallbackName(WebViewActivity.this).equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
                                    setRewardVerified(WebViewActivity.this, true);
                                    getOuterActivity().myWebProgress.setOnCenterDraw(new ProgressCenterDraw(JsBridge.getActivity(JsBridge.this), ProgressConstants.CENTER_DRAW_STYLES[0]));
                                    myWebProgress.setMax(0);
                                    myWebProgress.OooO0OO();
                                } else {
                                    setRewardCounter(WebViewActivity.this, 0);
                                    setAdLoadState(WebViewActivity.this,actionSetNewsAdverHb.value.time_len * 1000 / 20);
                                    myWebProgress.setMax(getAdLoadState(WebViewActivity.this));
                                    getOuterActivity().myWebProgress.setOnCenterDraw(new ProgressCenterDraw(JsBridge.getActivity(JsBridge.this), ProgressConstants.CENTER_DRAW_STYLES[0]));
                                    startProgressTimer();
                                }
                                break;
                            case actionSetNewsExtendLink:
                                setAdWebParameter(WebViewActivity.this,new WebParameterVo());
                                getAdWebParameter(WebViewActivity.this).title = getPendingWebViewVo(WebViewActivity.this).value.title;
                                getAdWebParameter(WebViewActivity.this).loadUrl = getPendingWebViewVo(WebViewActivity.this).value.url;
                                getAdWebParameter(WebViewActivity.this).platform_num  = getPendingWebViewVo(WebViewActivity.this).value.platform_num;
                                setLocationRequested(WebViewActivity.this,true);
                                llConLink.setVisibility(View.VISIBLE);
                                llConLink.getBackground().setAlpha(100);
                                switch (getPendingWebViewVo(WebViewActivity.this).value.icon_type) {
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
                                tvConLinkName.setText(getAdWebParameter(WebViewActivity.this).title);
                                break;
                            case actionToUserIndex:
                                setWebViewVo(WebViewActivity.this,new Gson().fromJson(msg,WebViewVo.class));
                                UserHomeActivity.start(JsBridge.getActivity(JsBridge.this),getWebViewVo(WebViewActivity.this).value.user_id);
                                WebViewActivity.this.overridePendingTransition(0, 0);
                                break;
                            case "openMap":
                                getOuterActivity().startActivity(MapActivity.newIntent(JsBridge.getActivity(JsBridge.this),getPendingWebViewVo(WebViewActivity.this).value.latitude, getPendingWebViewVo(WebViewActivity.this).value.longitude,getPendingWebViewVo(WebViewActivity.this).value.scale,getPendingWebViewVo(WebViewActivity.this).value.name, getPendingWebViewVo(WebViewActivity.this).value.address));
                                break;
                            case "showTuiGuang":
                                if (isLocationRequested(WebViewActivity.this)) {
                                    llConLink.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "hideTuiGuang":
                                llConLink.setVisibility(View.GONE);
                                break;
                            case OPEN_MINI_PROGRAM:
                                IWXAPI api = WXAPIFactory.createWXAPI(WrapperApplication.getAppContext(),getPendingWebViewVo(WebViewActivity.this).value.appId);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = getPendingWebViewVo(WebViewActivity.this).value.userName; // 填小程序原始id
                                req.path = getPendingWebViewVo(WebViewActivity.this).value.path;
                                req.miniprogramType = getPendingWebViewVo(WebViewActivity.this).value.miniProgramType;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                                break;
                            case "sendEquipmentSteps":
                                PermissionUtils.requestPermissions(JsBridge.getActivity(JsBridge.this).getPackageManager(), 54, WebViewActivity.this, "android.permission.ACTIVITY_RECOGNITION");
                                break;
                            case "openSandeMiniProgram":
                                WebViewVo.ValueBean.PayDataDTO payDataDTO = getPendingWebViewVo(WebViewActivity.this).value.pay_data;
                                handlePayData(WebViewActivity.this,new Gson().toJson(payDataDTO),payDataDTO);
                                break;
                            case "getScheme":
                                break;
                        }
                    }
                }

            });
        }

    }
}
