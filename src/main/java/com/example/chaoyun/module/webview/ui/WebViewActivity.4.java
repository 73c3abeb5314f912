package com.example.chaoyun.module.webview.ui;

import app.media.cache.MediaCache;
import app.media.cache.ResourceUtils;
import app.base.fragment.BaseDialog;
import app.core.ApiEndpoints;
import app.core.common.helper.PermissionHelper;
import app.core.common.util.CategoryRequest;
import app.core.common.util.ParamsBuilder;
import app.core.common.util.PermissionUtils;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.ClickRedEnvelopesVo;
import com.example.chaoyun.module.webview.vo.VideoLink;
import com.example.chaoyun.videoplayer.activity.VideoViewActivityV3;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener,
        PermissionHelper.PermissionListener, PermissionUtils.PermissionResultListener, TencentLocationListener,
        LocationSource {

    public static final String SHOW_PROMO_ACTION = "showTuiGuang";
    public static final String HIDE_PROMO_ACTION = "hideTuiGuang";
    public static final String SEND_EQUIPMENT_STEPS = "sendEquipmentSteps";
    public static final String OPEN_MINI_PROGRAM = "openMiniProgram";
    @BindView(R.id.ic_loading)
    public RelativeLayout ic_loading;
    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    @BindView(R.id.ll_wv_bottom)
    public LinearLayout ll_wv_bottom;
    @BindView(R.id.layout_container)
    public LinearLayout layout_container;
    public AgentWeb agentWeb;
    public String pendingUrl;
    public BaseDialog progressDialog;

    public FragmentManager fragmentManager;
    @BindView(R.id.ll_rlght)
    public LinearLayout ll_rlght;
    public String currentJsCallback;

    public boolean adVisible = false;
    public boolean loadFinished = false;

    public String clickId;

    public String adPosId = "";

    public int clickCount;
    public int bannerAd;
    public int adView;
    public int maxProgress;
    public String newsId;

    public SupportMapFragment mapFragment;

    public double latitude = 0;

    public double longitude = 0;

    public int rewardAdPosition;

    public int mapOffsetY;

    public ConfigsVo configs;
    public long adNextShowTime;

    private void initAgentWeb() {
        Map<String, String> header = new HashMap();
        header.put("referer", "https://web.example");
        Map<String, String> headerSec = new HashMap<>();
        headerSec.put("appgps", String.format("%1$s,%2$s", longitude, latitude));

        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout_container, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings settings = super.toSetting(webView);
                        WebSettings webSettings = settings.getWebSettings();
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

                        String jsCallback = webSettings.getUserAgentString()
                                + "app-framework-model-2 isapp_super_cloud_app access_login not_navigation";
                        setCurrentJsCallback(WebViewActivity.this, jsCallback);
                        String urlJs;
                        if (checkUrlAllowed(WebViewActivity.this, getPendingUrl(WebViewActivity.this))) {
                            urlJs = getCurrentJsCallback(WebViewActivity.this);
                        } else {
                            urlJs = processPayload(WebViewActivity.this, jsCallback);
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
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                        return settings;
                    }
                })
                .setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onHideCustomView() {
                        refreshAdState(WebViewActivity.this);
                        super.onHideCustomView();
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        if (!title.contains("http")) {
                            tvTitleCenter.setText(title);
                        } else {
                            tvTitleCenter.setText("");
                        }
                        getShareData(WebViewActivity.this).title = title;
                        getShareData(WebViewActivity.this).describe = "";
                        getUrlList(WebViewActivity.this).clear();
                    }

                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        refreshAdState(WebViewActivity.this);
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
                        if (isSdkReady(WebViewActivity.this) || getShowCount(WebViewActivity.this) == 2) {
                            if (view.canGoBack() && ll_wv_bottom.getVisibility() == View.GONE) {
                                ll_wv_bottom.setVisibility(View.VISIBLE);
                            }
                            ll_rlght.setSelected(view.canGoForward());
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ic_loading.setVisibility(View.GONE);
                            }
                        }, 600);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                        String url1 = request.getUrl().toString();
                        WebSettings webSettings = webView.getSettings();
                        String currentUserAgent = webSettings.getUserAgentString();
                        if (checkUrlAllowed(WebViewActivity.this, url1)) {
                            if (!currentUserAgent.equals(getCurrentJsCallback(WebViewActivity.this))) {
                                webSettings.setUserAgentString(getCurrentJsCallback(WebViewActivity.this));
                                webView.loadUrl(url1);
                                Log.i("zhagent", "不包含 " + webSettings.getUserAgentString());
                            }
                        } else {
                            if (!currentUserAgent.contains("app-framework-model-2")) {
                                currentUserAgent = currentUserAgent
                                        + "app-framework-model-2 isapp_super_cloud_app access_login app_share_select not_navigation";
                                String urlJs2 = processPayload(WebViewActivity.this, currentUserAgent);
                                Log.i("zhagent", "最终 " + urlJs2);
                                webSettings.setUserAgentString(urlJs2);
                                webView.loadUrl(url1);
                            }
                        }

                        String appName = "";
                        Log.i("zhburl", "" + url1);
                        if (getBannerView(WebViewActivity.this) != null) {
                            getBannerView(WebViewActivity.this).destroy();
                        }
                        if (getAdView(WebViewActivity.this) != null) {
                            getAdView(WebViewActivity.this).close();
                        }
                        if (url1.contains("weixin://wap/pay")) {
                            Log.i("zhbpay", "微信支付拦截成功");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url1));
                            startActivity(intent);
                            return true;
                        } else if (url1.contains("mclient.alipay.com")) {
                            Log.i("zhbpay", "支付宝支付");
                            PayTask task = new PayTask(getContextActivity(WebViewActivity.this));
                            boolean isIntercepted = task.payInterceptorWithUrl(url1, true, new H5PayCallback() {
                                @Override
                                public void onPayResult(final H5PayResultModel result) {
                                    Log.i("zhbalipay", result.getResultCode());
                                    final String resultStatus = result.getResultCode();
                                    final String url = result.getReturnUrl();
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
                            if (url1.startsWith("http://") || url1.startsWith("https://") || url1.startsWith("file://")) {
                                boolean isH5App = false;
                                for (int j = 0; j < getSchemeVo(WebViewActivity.this).data.size(); j++) {
                                    if (url1.contains(getSchemeVo(WebViewActivity.this).data.get(j).android_scheme)) {
                                        isH5App = true;
                                        break;
                                    }
                                }
                                if (isH5App && isIntercepting(WebViewActivity.this)) {
                                    setLoadingFlag(WebViewActivity.this, false);
                                    return true;
                                }
                                Map<String, String> extraHeaders = new HashMap<>();
                                getShareData(WebViewActivity.this).url = url1;
                                getShareData(WebViewActivity.this).describe = "";
                                return super.shouldOverrideUrlLoading(webView, request);
                            } else {
                                setLoadingFlag(WebViewActivity.this, true);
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

        if (!TextUtils.isEmpty(pendingUrl)) {
            if (!pendingUrl.startsWith("http")) {
                agentWeb.getUrlLoader().loadDataWithBaseURL(ApiEndpoints.baseUrl, pendingUrl, "text/html;", "charset=UTF-8", null);
            }
        }
        //注册一个js调用java的对象
        agentWeb.getJsInterfaceHolder().addJavaObject("valrabex_app", new JsBridge(this, agentWeb));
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
                        setAdKey(WebViewActivity.this, hitTestResult.getExtra());
                        PermissionUtils.checkPermissions(getPackageManager(), 40, WebViewActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return true;
                    default:
                        return true;
                }
            }
        });
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("accessibility");
        agentWeb.getWebCreator().getWebView().removeJavascriptInterface("accessibilityTraversal");
    }

    private void requestRedPackageInfo() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v180.news/get_adver_redpackage_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("news_id", newsId)
                        .build(), ClickRedEnvelopesVo.class);
    }
    private void downloadAndPlayVideo(VideoLink videoLink) {
        MediaCache.getInstance().downloadMp4(videoLink.ad_link, new MediaCache.DownloadCallback() {
            @Override
            public void onDownloadSuccess(String filePath) {
                startActivityForResult(VideoViewActivityV3.createIntent(getHostActivity2(WebViewActivity.this), filePath,
                        videoLink, getWebParameter(WebViewActivity.this)), 53);
                if (getProgressDialog(WebViewActivity.this) != null
                        && getProgressDialog(WebViewActivity.this).isShowing()) {
                    getProgressDialog(WebViewActivity.this).dismiss();
                }
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> showErrorToast(WebViewActivity.this, getString(R.string.s_advertising_exception)));
                if (getProgressDialog(WebViewActivity.this) != null
                        && getProgressDialog(WebViewActivity.this).isShowing()) {
                    getProgressDialog(WebViewActivity.this).dismiss();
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

    public static boolean isIntercepting(WebViewActivity activity) {
        return activity.adVisible;
    }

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
}
