package com.example.chaoyun.module.webview.ui;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import app.model.LianMaiWrapper;
import app.model.TextHolder;
import app.model.ValueHolder;
import app.core.base.helper.PermissionHelper;
import app.core.base.permission.PermissionUtils;
import butterknife.OnClick;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.module.me.vo.UserInfoIdVo;
import com.example.chaoyun.module.news.ui.PlatformDetailsActivity;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.AuthCodeVo;
import com.example.chaoyun.module.webview.vo.ClickRedEnvelopesVo;
import com.example.chaoyun.module.webview.vo.FavoritesVo;
import com.example.chaoyun.module.webview.vo.SchemeVo;
import com.example.chaoyun.module.webview.vo.VideoLink;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.example.chaoyun.videoplayer.event.GeneralEvent;
import com.just.agentweb.AgentWeb;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter>
        implements ShareDialog.OnShareSelectListener, PermissionHelper.Listener, PermissionUtils.Callback, TencentLocationListener, LocationSource {

    public UserInfoIdVo userInfo;
    public MMKV          kvStore;

    public int         mapOffsetY;
    public SchemeVo   schemeVo;
    public WebViewVo  webViewVo;
    public AgentWeb   agentWeb;
    public WebParameterVo adWebParameter;
    public boolean isRewardPending;

    public boolean loadFinished = false;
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
        // Fetched lazily on the first click, because several cases below write to kvStore.
        if (kvStore == null) {
            kvStore = WrapperApplication.getDefaultMmkv();
        }
        switch (v.getId()) {
            case R.id.iv_title_right:
                showShareDialog();
                break;
            case R.id.iv_title_left:
                // The event is posted before finish() is called.
                EventBus.getDefault().post(new LianMaiWrapper(1));
                finish();
                break;
            case R.id.ll_left:
                // Back walks the page history first. The screen is left only when there is no
                // history.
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
                start3(mActivity,adWebParameter);
                break;
            case R.id.rl_web_reward:
                // With no reward pending the prompt is shown. Otherwise the red-package info is
                // requested.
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
                // tv_4 and tv_5 both stamp the current time, and tv_5 also sets the tomorrow flag.
                // tv_6 and tv_8 clear both keys, while tv_7 clears only the time.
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
        // The code is passed on to onShareResult unchanged.
        int code = data.code;
        onShareResult(code);
    }






    @Subscribe
    public void onWxXCXEvent(TextHolder data) {

        String text = data.text;
        // The text is loaded as a URL as it stands.
        agentWeb.getUrlLoader().loadUrl(text);
        Log.i("devwx", "4=" + text);

    }

    public class JsBridge {
        public WebViewActivity activity;
        public AgentWeb web;

        public JsBridge(WebViewActivity activityTemp, AgentWeb webTemp) {
            this.activity = activityTemp;
            this.web = webTemp;
        }

        /**
         * The annotation is what lets page script call this method. It only logs the three values.
         */
        @JavascriptInterface
        public void postTacptchaCode(String ticket, String randstr, String errorCode) {
            Log.i("devyzm","ticket="+ticket+"   randstr="+randstr+" ret"+errorCode);
        }

    }

    /**
     * Only types 0 to 2 have labels. Any other value gives an empty string.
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
    public void onStatusUpdate(String provider, int status, String extras) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Each branch matches by substring of the request URL, and the first match wins, so a new
        // endpoint whose path contains an existing one must be checked before it.
        if (url.contains("api/auth/get_auth_code.html")) {
            AuthCodeVo auth = (AuthCodeVo) vo;
            handleAuthResult(auth);
        } else if (url.contains("api/news/news_favorite.html")) {
            // The flag is flipped locally once the server call succeeds. 0 becomes 1, and any
            // non-zero value becomes 0.
            if (webViewVo.value.is_collection == 0) {
                webViewVo.value.is_collection = 1;
                showToast(getString(R.string.s_collection_success));
            } else {
                webViewVo.value.is_collection = 0;
                showToast(getString(R.string.s_cancel_success));
            }
            // Posted whichever way the flag went.
            EventBus.getDefault().post(new GeneralEvent(1));

        } else if (url.contains("api/message/get_platform_base_info.html")) {
            PlatformBaseVo baseVo = (PlatformBaseVo) vo;
            // The result comes back under request code 2.
            startActivityForResult(PlatformDetailsActivity.newIntentWithSaasId(mActivity,baseVo,mapOffsetY),2);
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
            // Status 0 shows a disabled notice and 1 does nothing. 2 and 3 open RealActivity with
            // that status, and 4 shows a pending notice. Any other value is ignored.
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
            // The scheme is stored first so the three setup calls below see this response. The web
            // view is set up last, after the icons and share data.
            schemeVo = (SchemeVo) vo;

            updateTitleIcons();

            initShareData();
            initAgentWeb();

        } else if (url.contains("api/v180.news/get_adver_redpackage_info.html")) {
            ClickRedEnvelopesVo clickRedEnvelopesVo = (ClickRedEnvelopesVo) vo;
            String nextPage = clickRedEnvelopesVo.next_page;
            // A switch on a String throws NullPointerException when next_page is null. Only
            // "detail_info" opens the details screen; every other value shows the dialog.
            switch (nextPage) {
                case "detail_info":
                    startActivity(ConsultingRedEnvelopeDetailsActivity.newIntent(mActivity, clickRedEnvelopesVo));
                    break;
                default:
                    showRedEnvelopeDialog(clickRedEnvelopesVo);
                    break;

            }

        } else if (url.contains("api/v180.news/open_adver_redpackage.html")) {
            // After opening, the info is requested again, so its response comes back through the
            // red-package info branch above.
            requestRedPackageInfo();

        } else if (url.contains("api/common/get_video_link_by_ad_id.html")) {
            VideoLink videoLink = (VideoLink) vo;
            downloadAndPlayVideo(videoLink);
        }
}

}
