/*
 * Hosts an AgentWeb page loaded from the app's assets and plays a bundled audio clip while it is
 * open. After the page finishes loading, the configs link list is pushed into the page through
 * AppSdk.receive_app_data. The page's script answers through the JsBridge registered as
 * valrabex_app, whose test method stores the parsed JSON in webVo and maps its event name to a tab
 * number. openTab then starts MainActivity at that tab and, for some events and config values, one
 * or two WebViewActivity screens. The music player is stopped in onDestroy.
 */
package com.example.chaoyun;

import app.video.ui.LoginHandler;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperActivity;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.module.me.vo.WebVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebViewClient;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import me.winds.widget.usage.TitleView;

/**
 * Shows a bundled HTML page with background music. Script on the page calls valrabex_app.test to
 * choose where the app goes next.
 */
public class AdvertisingActivity extends WrapperMvpActivity<LoginHandler> {



    /**
     * Set by setupAgentWeb during initView; callJs dereferences it, so JS calls can only be made
     * after initView has run.
     */
    public AgentWeb agentWeb;
    /**
     * Created and started in setupAgentWeb; the null check in onDestroy covers an activity
     * destroyed before that point.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Overwritten by each JsBridge.test call before openTab runs; the H5 branch of openTab reads
     * its value fields, so it must be set first.
     */
    public WebVo webVo;

    /**
     * Both arguments are JSON-encoded so quotes inside them are escaped; for example callbackName
     * jieshou and data [{"title":"x"}] give
     * AppSdk.receive_app_data("jieshou","[{\"title\":\"x\"}]"), so the data reaches the page as a
     * string holding JSON, not as an object.
     */
    private void callJs(String methodName, String callbackName, String data) {
        Gson gson = new Gson();
        String format = String.format("AppSdk.%1$s(%2$s,%3$s)", methodName, gson.toJson(callbackName), gson.toJson(data));
        Log.i("AdvJs", format);
        agentWeb.getJsAccessEntrace().quickCallJs(format);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AdvertisingActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_advertising;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(false).init();
        setupAgentWeb();

    }

    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.layout_container)
    public LinearLayout layout_container;

    private void setupAgentWeb() {
        // layout_container must already be bound by ButterKnife when this runs, since it becomes
        // the WebView's parent.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout_container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings iAgentWebSettings = super.toSetting(webView);
                        WebSettings webSettings = iAgentWebSettings.getWebSettings();
                        //打开本地缓存提供JS调用
                        webSettings.setDatabaseEnabled(true);
                        //打开地理定位
                        webSettings.setGeolocationEnabled(true);
                        webSettings.setAllowFileAccess(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setJavaScriptEnabled(true);//设置默认支持js
                        webSettings.setBuiltInZoomControls(true);//设置支持手势
                        // Ignores the HTTP cache, so any remote resources the page fetches are
                        // loaded fresh on every visit.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setDomStorageEnabled(true);
                        //打开地理定位
                        webSettings.setGeolocationEnabled(true);
                        return iAgentWebSettings;
                    }
                })
                .setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Sending the configs links from here means the page and its script have
                        // loaded; a call made right after go() could reach the page before AppSdk
                        // exists.
                        onViewClicked();
                    }

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        // Defers to the AgentWeb default, so link handling is whatever that
                        // library does.
                        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go("file:///android_asset/dh/index.htm");

        // valrabex_app is the name the page's script calls.
        agentWeb.getJsInterfaceHolder().addJavaObject("valrabex_app", new JsBridge(this, agentWeb));

        //开启背景音乐
        mediaPlayer = MediaPlayer.create(mActivity, R.raw.advertising);
        // MediaPlayer.create returns an already prepared player, so start can follow at once;
        // looping is never enabled here, so the clip plays once.
        mediaPlayer.start();

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public boolean isUseTitle() {
        return false;
    }



    /**
     * Inner, non-static class so that test can write the activity's webVo field and call openTab.
     */
    public class JsBridge{
        public static final String EVENT_OPEN_HOME = "open_home";
        public static final String EVENT_OPEN_MAIL = "open_mail";
        public static final String EVENT_OPEN_H5 = "open_h5";
        public static final String EVENT_OPEN_FAXIAN = "open_faxian";
        public static final String EVENT_OPEN_MSG = "open_msg";
        public static final String EVENT_OPEN_MY = "open_my";
        public WrapperActivity hostActivity;
        public AgentWeb webAgent;

        public JsBridge(WrapperActivity hostActivity, AgentWeb webAgent) {
            this.hostActivity = hostActivity;
            this.webAgent = webAgent;
        }

        /**
         * Called by page script on the WebView's JavaScript thread, not the main thread. Malformed
         * JSON or a null parse result ends the call silently, with no navigation and no log.
         */
        @JavascriptInterface
        public void test(String jsonstring) {
            Gson gson = new Gson();
            try {
                webVo = gson.fromJson(jsonstring, WebVo.class);
            } catch (JsonParseException e) {
                return;
            }
            if (webVo == null) {
                return;
            }
            // First maps the event string to 0..5; an unknown event leaves -1, so no case of the
            // second switch matches and only the log line runs.
            int a = -1;
            switch (webVo.event) {
                case EVENT_OPEN_HOME://首页
                    a = 0;
                    break;
                case EVENT_OPEN_MAIL:
                    a = 1;
                    break;
                case EVENT_OPEN_FAXIAN://发现
                    a = 2;
                    break;
                case EVENT_OPEN_MSG://消息
                    a = 3;
                    break;
                case EVENT_OPEN_MY: //我的
                    a = 4;
                    break;
                case EVENT_OPEN_H5:
                    a = 5;
                    break;
            }
            // open_h5 gives 5, which calls openTab(6), the value openTab treats as the H5 branch;
            // 0..4 pass straight through as MainActivity tab positions.
            switch (a) {
                case 0:
                    openTab(0); //首页
                    break;
                case 1:
                    openTab(1);
                    break;
                case 2:
                    openTab(2); //发现
                    break;
                case 3:
                    openTab(3); //消息
                    break;
                case 4:
                    openTab(4);//我的
                    break;
                case 5:
                    openTab(6);//h5
                    break;
            }
            Log.i("AdvWeb", "aaa" + jsonstring);

        }

    }
    /**
     * Tab 6 opens the page-chosen URL, preceded by the default platform page when
     * open_default_platform is 1; any other tab opens MainActivity at that position. Every
     * WebViewActivity here is created with mode 2.
     */
    private void openTab(int tab) {
        if (tab == 6) {
            if (WrapperApplication.getConfigs().open_default_platform == 1) {//打开默认平台
                ConfigsVo.PlatformDataBean default_platform_info = WrapperApplication.getConfigs().default_platform_info;
                WebParameterVo webParameterVo = new WebParameterVo();
                webParameterVo.id = default_platform_info.platform_num;
                webParameterVo.platform_num = default_platform_info.platform_num;
                webParameterVo.title = default_platform_info.platform_name;
                webParameterVo.loadUrl = default_platform_info.platform_web_url;
                webParameterVo.imgUrl = default_platform_info.platform_picture;
                startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 2));
            }
            // Started in this order, so MainActivity at tab 0 comes after the optional default
            // platform page and the webVo page is launched last.
            startActivity(MainActivity.createIntentWithPosition(mActivity, 0));
            WebParameterVo webParameterVo = new WebParameterVo();
            // platform_num fills both id and platform_num, and value.url becomes loadUrl.
            webParameterVo.id = webVo.value.platform_num;
            webParameterVo.platform_num = webVo.value.platform_num;
            webParameterVo.title = webVo.value.platform_name;
            webParameterVo.loadUrl = webVo.value.url;
            webParameterVo.imgUrl = webVo.value.platform_picture;
            startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 2));
        } else {
            startActivity(MainActivity.createIntentWithPosition(mActivity, tab));
            // Example: open_home with open_default_platform 1 starts MainActivity at tab 0 and
            // then the default platform's platform_web_url in a WebViewActivity.
            if (tab == 0&& WrapperApplication.getConfigs().open_default_platform == 1) {//打开默认平台
                ConfigsVo.PlatformDataBean default_platform_info = WrapperApplication.getConfigs().default_platform_info;
                WebParameterVo webParameterVo = new WebParameterVo();
                webParameterVo.id = default_platform_info.platform_num;
                webParameterVo.platform_num = default_platform_info.platform_num;
                webParameterVo.title = default_platform_info.platform_name;
                webParameterVo.loadUrl = default_platform_info.platform_web_url;
                webParameterVo.imgUrl = default_platform_info.platform_picture;
                startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 2));
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) mediaPlayer.stop();
    }

    /**
     * Serializes configs.links to JSON and hands it to callJs, which wraps it again as a string
     * argument for AppSdk.receive_app_data with callback name jieshou.
     */
    public void onViewClicked() {
        Gson gson=new Gson();
        ConfigsVo configsVo=WrapperApplication.getConfigs();
        callJs("receive_app_data", "jieshou", gson.toJson(configsVo.links));
    }
}
