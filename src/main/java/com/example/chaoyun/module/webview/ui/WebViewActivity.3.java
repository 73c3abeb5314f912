package com.example.chaoyun.module.webview.ui;

import app.ad.sdk.interstitial.core.AdLogger;
import app.ad.sdk.interstitial.core.InterstitialAdWrapper;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.common.util.MediaCache;
import app.media.cache.ResourceUtils;
import app.core.framework.config.ConfigHolder;
import app.webview.bridge.RequestParams;
import app.core.framework.orderdb.PermissionHelper;
import app.core.framework.util.CategoryRequest;
import app.core.framework.util.ParamsBuilder;
import app.core.framework.util.PermissionUtils;
import app.core.framework.util.SignUtils;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.news.ui.PlatformDetailsActivity;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.SchemeVo;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.VideoLink;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.just.agentweb.AgentWeb;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import java.util.Map;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener,
        PermissionHelper.OnPermissionResult, PermissionUtils.PermissionCallback, TencentLocationListener, LocationSource {
    public AgentWeb mAgentWeb;
    public boolean finished = false;
    public int saas_id;
    public int loadProgress;
    public WebViewVo webViewVo;
    public WebViewVo callbackData;
    public ShareDataVo shareData;
    public int adPlatformIndex = -1;
    public String adAppKey = "";
    public SupportMapFragment mapFragment;
    public TencentMap tencentMap;
    public TencentLocationManager locationManager;
    public TencentLocationRequest locationRequest;
    public WebParameterVo webParameter;
    @BindView(R.id.iv_title_left)
    public ImageView ivTitleLeft;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    public ConfigsVo configs;
    public InterstitialAdWrapper interstitialAd2;

    private void loadPlatformBaseInfo() {
        saas_id = webParameter.saas_id;
        String platform_num;
        // A platform_num carried by the page's webViewVo takes precedence over the one in
        // webParameter.
        if (webViewVo != null && webViewVo.value != null && !TextUtils.isEmpty(webViewVo.value.platform_num)) {
            platform_num = webViewVo.value.platform_num;
        } else {
            platform_num = webParameter.platform_num;
        }
        if (!TextUtils.isEmpty(platform_num)) {
            presenter.setNeedDialog(true);
            ((CommonPresenter) presenter)
                    .postData("api/message/get_platform_base_info.html", new CategoryRequest().build(),
                            new ParamsBuilder().start().add("platform_num", platform_num)
                                    .add("saas_id", saas_id).build(), PlatformBaseVo.class);
        } else {
            // With no platform_num, the details screen is opened with the placeholder "-1" under
            // request code 2 instead of querying the server.
            PlatformBaseVo baseInfo = new PlatformBaseVo();
            baseInfo.platform_num = "-1";
            Intent intent = PlatformDetailsActivity.newIntentWithSaasId(mActivity
                    , baseInfo, saas_id);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Runs AppSdk['<callback>']('<callback_name>','{"sign":"..."}') in the page. callbackData and
     * callbackData.value must be non-null. Only the two names are escaped; the sign is inserted as
     * it is.
     */
    private void callJsWithSign(String params) {
        String md5 = SignUtils.hash(SignUtils.secretKey);
        String sign = SignUtils.sign(md5, params);
        mAgentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk['%1$s']('%2$s','{\"sign\":\"%3$s\"}')",
                escapeJsString(callbackData.callback), escapeJsString(callbackData.value.callback_name), sign));
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void handleLocationResult() {//获取外跳配置
        // This request is sent with setNeedDialog(false), unlike the platform lookup, which sets
        // it to true.
        presenter.setNeedDialog(false);
        ((CommonPresenter) presenter)
                .postData("api/v161.platform/get_outer_app_scheme.html", new CategoryRequest().build(), null, SchemeVo.class);
    }

    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // The banner uses the full display width at a 6.4:1 ratio. For example, a width of 1080
        // gives 1080 / 6.4 = 168.75, which rounds to a height of 169.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
        return layoutParams;
    }

    /**
     * 生成加密后字符串
     */
    private String buildSignedMessage(String sendMsg) {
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
        // Line breaks are removed from the encoded text so the result stays on one line, in the
        // form "<sendMsg> ___<encoded>___".
        String result = String.format("%1$s ___%2$s___", sendMsg, finalParams.replaceAll("\n", ""));

        return result;
    }

    private void callStorageJs(String imgUrl) {//保存图片至手机
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 v) {
                v.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            case R.id.tv_save_img:
                                // Saving runs off the main thread, and the dialog is dismissed
                                // without waiting for it to finish.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // A "http" prefix also matches "https". Anything else is
                                        // treated as a local file path.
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
                // Touching outside does not close the dialog; only the save and cancel buttons do.
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_img;
            }
        }.show();
    }

    private void initInterstitialAd() {
        if (ConfigHolder.instance().getBoolean("interstitial_full", false)) {
            // requestFeature only works before the content view is set, so when interstitial_full
            // is on this method must run before setContentView.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        AdLogger adListener = new AdLogger() {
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
                // The ad is shown only once its video has downloaded. interstitialAd2 is assigned
                // before load() is called, so it is already set by this callback.
                interstitialAd2.show();
            }

            @Override
            public void onAdLoaded() {
                logAdEvent(WebViewActivity.this, "百度插屏 onADLoaded");
                if (interstitialAd2 != null) logAdEvent(WebViewActivity.this, "百度插屏 ecpm=" + interstitialAd2.getEcpm());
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
        // configs must be loaded before this call, because it supplies the ad slot key.
        interstitialAd2 = new InterstitialAdWrapper(mActivity, configs.ad_app_index_key);
        interstitialAd2.setListener(adListener);
        interstitialAd2.load();
    }

    private void updateTitleIcons() {
        ivTitleRight.setVisibility(View.VISIBLE);
        // Only loadProgress values 1, 2 and 3 change the icons. Any other value leaves them
        // unchanged, but the right icon is still made visible.
        switch (loadProgress) {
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

    private void initLocation() {
        //腾讯定位API
        locationManager = TencentLocationManager.getInstance(mActivity);
        // 设置坐标系为 gcj-02
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        // 允许使用 GPS
        locationRequest.setAllowGPS(true);
        // The location interval is given in milliseconds, so updates arrive every 3 seconds.
        locationRequest.setInterval(3000);

        //腾讯地图API
        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
    }

    private void requestVideoLink(String ad_id) {
        // On Android 11 and later, all-files access is required. Without it the method shows a
        // prompt and returns without requesting the link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Log.i("zhbsys", "没有MANAGE_EXTERNAL_STORAGE权限");
                showPermissionDialog("请授权所有文件的管理权限,否则无法正观看广告!");
                return;
            } else {
                Log.i("zhbsys", "有MANAGE_EXTERNAL_STORAGE权限");
            }
        }

        prepareStorageAccess();

        ((CommonPresenter) presenter)
                .postData("api/common/get_video_link_by_ad_id.html", new CategoryRequest().build(),
                        new ParamsBuilder().add("ad_id", ad_id).build(), VideoLink.class);
    }

    private void initShareData() {
        shareData = new ShareDataVo();
        shareData.url = webParameter.loadUrl;
        shareData.title = webParameter.title;
        shareData.drawable_imgUrl = R.mipmap.share_icon_link2;
        // The share description is always empty; only the url, title and icon are filled in from
        // the page.
        shareData.describe = "";
    }
}
