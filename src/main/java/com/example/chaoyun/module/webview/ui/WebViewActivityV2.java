/*
 * Hosts a web page in an AgentWeb view and links it to native features: sharing, login,
 * authorization codes, saving images and intercepting payment URLs. initView reads a
 * WebParameterVo and a type from the intent, sets the title icons and the share data, then either
 * loads the page at once or first asks the server whether the user has joined the platform; the
 * page loads only when showContentView sees state 1. The page talks back through the
 * "valrabex_app" JavaScript object, whose test method parses a JSON event into the webViewVo
 * field. The auth-code, share-result, favorite and copy-link paths later read that field and
 * answer the page through AppSdk script calls. Every server reply arrives in showContentView and
 * is routed by its request path.
 */
package com.example.chaoyun.module.webview.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ClipboardUtils;
import app.media.cache.ResourceUtils;
import app.core.ApiEndpoints;
import app.orderdb.ContentResizer;
import com.example.chaoyun.util.ShareUtil;
import app.webview.bridge.RequestParams;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.ViewRadiusHelper;
import com.lzy.okgo.OkGo;
import com.alipay.sdk.util.H5PayResultModel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.ui.ComplaintsActivity;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.example.chaoyun.module.news.ui.PlatformDetailsActivity;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.AuthCodeVo;
import com.example.chaoyun.module.webview.vo.IsJoinPlatformVo;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.ShareVo;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.joooonho.SelectableRoundedImageView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.Subscribe;

public class WebViewActivityV2 extends WrapperMvpActivity<CommonPresenter> implements ShareDialog.OnShareSelectListener, ShareUtil.OnShareResultListener {

    /**
     * -1 means no auth code has been delivered since the last restart. requestAuthCode is sent
     * only while it is -1, and each delivery increments it, so repeated getAuthCode events are
     * ignored until onRestart resets it.
     */
    public int authCount = -1;
    @BindView(R.id.layout_container)
    public LinearLayout layout_container;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.iv_title_left)
    public ImageView ivTitleLeft;

    /**
     * The last event parsed from the page, which stays null until the page first calls the bridge.
     * The share-result, favorite and auth paths read webViewVo.value without a null check, so they
     * rely on an event having arrived first.
     */
    public WebViewVo webViewVo;
    /**
     * Button ids for the share dialog, replaced in full by each setShare event.
     */
    public List<String> showBtns = new ArrayList<>();
    /**
     * Follows the current page's title and URL as navigation changes them, while shareData holds
     * what is actually passed to ShareUtil.
     */
    public ShareDataVo shareDataCache = new ShareDataVo();
    public ShareDataVo shareData;
    /**
     * True when the last setShare event reported is_collection == 1; handed to the share dialog.
     */
    public boolean collectionFlag;
    /**
     * Id of the channel last picked in onShareSelected, kept so onShareResult knows which page
     * callback to invoke.
     */
    public int shareChannel;

    /**
     * Counts intercepted weixin pay URLs, starting from -1: the first one opens an external app
     * and leaves the count at 0; the second brings it to 1, so the view goes back and the count
     * returns to -1.
     */
    public int backCount = -1;

    /**
     * These values choose the title bar icons in updateTitleIcons; initView uses TYPE_TWO when the
     * intent carries no "type".
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public int type;

    public WebParameterVo parameterVo;
    public AgentWeb agentWeb;
    /**
     * Either a real URL or raw HTML: any non-empty value that does not start with "http" is
     * treated as HTML content in initAgentWeb.
     */
    public String loadUrl;
    public String title;

    /**
     * On a login event with isLogin set, this screen closes and reopens the same parameters
     * through WebViewActivity with type 1.
     */
    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        if (event.isLogin) {
            finish();
            startActivity(WebViewActivity.createIntent(mActivity, parameterVo, 1));
        }
    }

    /**
     * The extra keys "webParameterVo" and "type" must match the ones initView reads.
     */
    public static Intent getStartIntent(Context context, WebParameterVo webParameterVo, int type) {
        return new Intent(context, WebViewActivityV2.class)
                .putExtra("webParameterVo", webParameterVo)
                .putExtra("type", type);
    }

    /**
     * The right icon is made visible first, so TYPE_THREE is the only case that hides it. Any
     * other type value keeps the icons the layout defines.
     */
    private void updateTitleIcons() {
        ivTitleRight.setVisibility(View.VISIBLE);
        switch (type) {
            case TYPE_ONE:
                ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
                break;
            case TYPE_TWO:
                ivTitleLeft.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.navigation_icon_close));
                ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
                break;
            case TYPE_THREE:
                ivTitleRight.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Exposed to page script as "valrabex_app". Its methods run on the WebView's JavaScript
     * thread, not the UI thread, which is why view changes are posted with runOnUiThread.
     */
    public class AppJsBridge {


        public WebViewActivityV2 activity;
        public AgentWeb agentWeb;

        public AppJsBridge(WebViewActivityV2 context, AgentWeb agentWeb) {
            activity = context;
            this.agentWeb = agentWeb;
        }

        /**
         * The single entry point for page events: the JSON argument is cleaned, parsed into
         * webViewVo, mapped from its event name to an action number, and acted on. An unknown
         * event keeps action -1 and does nothing, though the right icon has already been made
         * visible.
         */
        @JavascriptInterface
        public void test(String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivTitleRight.setVisibility(View.VISIBLE);
                }
            });
            Log.i("logweb", "aaa" + data);
            // Removes every backslash and unquotes bracketed arrays. For example,
            // {\"show_btns\":\"[1,2]\"} becomes {"show_btns":[1,2]}, which Gson can parse.
            // Backslashes inside ordinary values are dropped as well.
            data = data.replace("\\", "");
            data = data.replace("\"[", "[");
            data = data.replace("]\"", "]");
            // Malformed JSON ends the call silently; the exception comes before the assignment, so
            // webViewVo keeps the previous event.
            try {
                webViewVo = new Gson().fromJson(data, WebViewVo.class);
            } catch (JsonParseException e) {
                return;
            }
            if (webViewVo != null && !TextUtils.isEmpty(webViewVo.event)) {

                int action = -1; // 事件对应的动作
                switch (webViewVo.event) {
                    case "setShare":
                        action = 0;
                        break;
                    case "hideShare":
                        action = 1;//隐藏分享按钮
                        break;
                    case "toLogin"://登陆
                        action = 2;
                        break;
                    case "getAuthCode"://获取授权码
                        action = 3;
                        break;
                    case "saveImage"://保存图片
                        action = 4;
                        break;
                    case "saveImageList"://保存多张
                        action = 5;
                        break;
                }

                switch (action) {
                    case 0:
                        // setShare replaces the button list and the collection flag here; the text
                        // fields of shareData are filled after the switch.
                        showBtns.clear();
                        showBtns.addAll(webViewVo.value.show_btns);

                        collectionFlag = webViewVo.value.is_collection == 1;

                        break;
                    case 1:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivTitleRight.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case 2:
                        startActivity(LoginActivity.createLoginIntent(activity));
                        break;
                    case 3:
                        // Only the first getAuthCode since the last restart sends a request. The
                        // reply reaches showContentView and then handleAuthCode.
                        if (authCount == -1) {
                            requestAuthCode(webViewVo.value.platform_num);
                        }
                        break;
                    case 4:
                        // saveImage saves img_url and then every entry of img_list_url, while
                        // saveImageList saves only the list. Each download runs synchronously on
                        // the bridge thread, one after another.
                        if (webViewVo != null && webViewVo.value != null
                                && !TextUtils.isEmpty(webViewVo.value.img_url)) {
                            saveImage(downloadBitmap(webViewVo.value.img_url));
                        }
                        if (webViewVo != null && webViewVo.value != null
                                && webViewVo.value.img_list_url != null) {
                            for (int i = 0; i < webViewVo.value.img_list_url.size(); i++) {
                                saveImage(downloadBitmap(webViewVo.value.img_list_url.get(i)));
                            }
                        }
                        break;
                    case 5:
                        if (webViewVo != null && webViewVo.value != null
                                && webViewVo.value.img_list_url != null) {
                            for (int i = 0; i < webViewVo.value.img_list_url.size(); i++) {
                                saveImage(downloadBitmap(webViewVo.value.img_list_url.get(i)));
                            }
                        }
                        break;

                }//end switch

                // Missing or empty values become "" so shareData never holds null text.
                // drawable_imgUrl, set in initShareData, is left unchanged.
                if (action == 0) {
                    shareData.url = !TextUtils.isEmpty(webViewVo.value.url) ? webViewVo.value.url : "";
                    shareData.title = !TextUtils.isEmpty(webViewVo.value.title) ? webViewVo.value.title : "";
                    shareData.imgUrl = !TextUtils.isEmpty(webViewVo.value.album) ? webViewVo.value.album : "";
                    shareData.describe = !TextUtils.isEmpty(webViewVo.value.description) ? webViewVo.value.description : "";
                }
            }

        }
    }

    /**
     * 保存图片
     *
     * @param bm
     */
    private void saveImage(Bitmap bm) {
        // A null bitmap means the download or the decode failed, and nothing is written.
        if (bm == null) {
            Log.i("logweb", "bitmap---为空");
            return;
        }

        String fileName;
        File file;
        // The target is DCIM/Camera on external storage. The folder is not created here, so when
        // it is missing FileOutputStream throws and the catch only logs.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;

        fileName = System.currentTimeMillis() + ".jpg";

        file = new File(dirPath, fileName);   //新建文件
        //将bitmap存至手机文件中
        boolean result = false;
        try {

            FileOutputStream fos = new FileOutputStream(file);                         //打开输出流
            // JPEG at quality 60 on the 0 to 100 scale; result reports whether compress wrote the
            // image.
            result = bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);//将位图信息写进输出流(参数：输出格式,输出质量，目标输出流)
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // The scan broadcast makes the file visible to gallery apps. It is sent whether or not
            // compress succeeded.
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (result) {
                Log.i("logweb", "保存在" + file.getPath());
                showToast("图片保存成功");
            } else {
                Log.i("logweb", "图片保存失败");
            }

        } catch (IOException e) {
            Log.i("logweb", "保存图片找不到文件夹");

            e.printStackTrace();
        }
    }


    /**
     * 请求加入平台状态
     */
    private void requestJoinPlatform() {
        // Shown with a loading dialog. The reply decides in showContentView whether the page is
        // loaded or the screen closes.
        presenter.setNeedDialog(true);
        presenter.postData("api/auth/get_user_join_platform_authorization.html", new CategoryRequest().build(), new ParamsBuilder().put("platform_num", parameterVo.platform_num).withDefaults().build(), IsJoinPlatformVo.class);
    }

    /**
     * 请求授权码
     *
     * @param authorizationPlatform
     */
    private void requestAuthCode(String authorizationPlatform) {
        // No loading dialog for this request. The platform number comes from the page event, not
        // from the intent.
        presenter.setNeedDialog(false);
        presenter.postData("api/auth/get_auth_code.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().put("platform_num", authorizationPlatform).build(), AuthCodeVo.class);
    }

    /**
     * 从网络加载图片
     *
     * @param imgUrl
     * @return
     */
    private Bitmap downloadBitmap(final String imgUrl) {
        // Returns null on any non-200 status, on any exception or when the bytes do not decode;
        // saveImage ignores null. Only a 2000 ms read timeout is set.
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(2000);
            connection.connect();
            //请求成功
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024 * 8];
                int len = 0;
                //读取
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                //转化成bitmap
                byte[] mByteArray = baos.toByteArray();
                return BitmapFactory.decodeByteArray(mByteArray, 0, mByteArray.length);
            } else {
                Log.i("log", "网络连接失败----" + connection.getResponseCode());
            }
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 请求加入平台的基础信息
     */
    private void requestPlatformBaseInfo() {
        // A system platform (is_system_platform == 1) gets a toast instead of a request.
        if (parameterVo.is_system_platform == 1) {
            showToast("当前是系统平台");
            return;
        }

        // Prefers the platform number from the last page event and falls back to the intent's.
        // When both are empty, no request is sent.
        String platformNumber = null;
        if (webViewVo == null || webViewVo.value == null || TextUtils.isEmpty(webViewVo.value.platform_num)) {
            platformNumber = parameterVo.platform_num;
        } else {
            platformNumber = webViewVo.value.platform_num;
        }

        if (!TextUtils.isEmpty(platformNumber)) {
            presenter.setNeedDialog(true);
            // The reply opens PlatformDetailsActivity with request code 2 in showContentView.
            presenter.postData("api/message/get_platform_base_info.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().put("platform_num", platformNumber).build(), PlatformBaseVo.class);
        }
    }

    /**
     * 回调web端的AppSdk方法
     *
     * @param callback
     * @param callbackName
     * @param data
     */
    private void invokeJsCallback(String callback, String callbackName, String data) {
        // Builds a script like AppSdk.cb('name',{status:DATA}). With callback "onAuth", name
        // "done" and data "1", the page runs AppSdk.onAuth('done',{status:1}). data is inserted as
        // is, so it must already be a script expression such as a number or a JSON object.
        agentWeb.getJsAccessEntrace().quickCallJs(
                String.format("AppSdk.%1$s('%2$s',{status:%3$s})", callback,
                        callbackName, data));
    }

    /**
     * 显示授权码的dialog
     *
     * @param authCodeVo
     */
    private void showAuthDialog(AuthCodeVo authCodeVo) {
        // A full-width dialog pinned to the bottom. Outside taps do not close it; only the cancel
        // and allow buttons do.
        new BaseDialog(mActivity) {
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_auth_code;
            }

            @Override
            public void help(ViewHelper2 helper) {
                ImageView ivImage = helper.getView(R.id.iv_auth_image);
                ImageLoader.load(WebViewActivityV2.this.mActivity, ivImage, authCodeVo.platform_picture);

                helper.setText(R.id.tv_auth_name, authCodeVo.platform_name);

                // The user's avatar, with 4 radius corners, and nickname are filled in only when a
                // member is logged in; otherwise the layout defaults remain.
                MemberVo member = WrapperApplication.getMember();

                if (member != null) {
                    //显示用户头像
                    SelectableRoundedImageView ivUserHead = helper.getView(R.id.iv_auth_head);
                    ImageLoader.load(WebViewActivityV2.this.mActivity, ivUserHead, member.header_image);
                    ViewRadiusHelper.setRadius(ivUserHead, 4);

                    // 显示用户名
                    helper.setText(R.id.tv_user_name, member.nick_name);
                }

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_auth_cancel:
                                dismiss();
                                break;

                            case R.id.tv_auth_allow:
                                // Same steps as the no-confirm branch of handleAuthCode: bump
                                // authCount, then send the code's JSON to the page twice, once as
                                // a status object and once as a quoted string argument.
                                authCount++;
                                String json = new Gson().toJson(authCodeVo);

                                WebViewActivityV2.this.invokeJsCallback(webViewVo.callback,
                                        webViewVo.value.callback_name, json);

                                agentWeb.getJsAccessEntrace().quickCallJs(
                                        String.format("AppSdk.%1$s('%2$s','%3$s')", webViewVo.callback,
                                                webViewVo.value.callback_name, json));
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_auth_cancel, R.id.tv_auth_allow);
            }
        }.show();
    }

    /**
     * Both share objects start from the intent's URL and title, the link icon and an empty
     * description. setShare events later overwrite shareData, and navigation updates the cache.
     */
    private void initShareData() {
        shareData = new ShareDataVo();
        String url = shareData.url = parameterVo.loadUrl;
        String title = shareData.title = parameterVo.title;
        shareData.drawable_imgUrl = R.mipmap.share_icon_link2;
        shareData.describe = "";

        shareDataCache.url = url;
        shareDataCache.title = title;
        shareDataCache.drawable_imgUrl = R.mipmap.share_icon_link2;
        shareDataCache.describe = "";
    }

    /**
     * Copies the cookies that OkGo's store holds for ApiEndpoints.baseUrl into the WebView cookie
     * jar, so page requests to that host carry the app's session. Each cookie is written against
     * baseUrl as plain "name=value", without its own domain, path or expiry.
     */
    private void syncCookies() {
        final OkGo factory = OkGo.getInstance();
        List<Cookie> cookies = factory.getHttpHelper().getCookieStore().loadCookies(HttpUrl.parse(ApiEndpoints.baseUrl));
        // CookieSyncManager must exist before CookieManager is used on older Android releases.
        // Session cookies are removed before the copy.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        for (Cookie cookie : cookies) {
            String url = ApiEndpoints.baseUrl;
            String value = String.format("%s=%s", cookie.name(), cookie.value());
            AgentWebConfig.syncCookie(url, value);
        }
    }

    /**
     * 初始化AgentWeb
     */
    private void initAgentWeb() {
        // Clears all WebView cookies first, so only the ones synced for baseUrl remain when the
        // page loads.
        AgentWebConfig.removeAllCookies();
        syncCookies();

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout_container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()//使用默认进度条
                .setAgentWebWebSettings(new AgentWebSettingsImpl() {
                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings iAgentWebSettings = super.toSetting(webView);
                        WebSettings webSettings = iAgentWebSettings.getWebSettings();
                        //loadUrl不是网址而是HTML内容时放大文字
                        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.startsWith("http")) {
                            webSettings.setTextZoom(250);
                        }
                        //启用数据库存储
                        webSettings.setDatabaseEnabled(true);
                        //设置地理位置
                        webSettings.setGeolocationEnabled(true);
                        //设置可以访问文件
                        webSettings.setAllowFileAccess(true);
                        //设置定位数据库路径
                        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", 0).getPath());
                        webSettings.setDomStorageEnabled(true);

                        //支持JavaScript
                        webSettings.setJavaScriptEnabled(true);
                        //启用内置的缩放控件
                        webSettings.setBuiltInZoomControls(true);
                        //不使用缓存
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                        webSettings.setDomStorageEnabled(true);// 启用DOM缓存
                        webSettings.setGeolocationEnabled(true);

                        //自定义User-Agent，末尾附带Base64编码的公共参数
                        String result = buildSignedUserAgent("app-framework-model-2 isapp_super_cloud_app access_login app_share_select not_navigation");

                        Log.i("logagent", "最终 " + result);
                        webSettings.setUserAgentString(result);

                        return iAgentWebSettings;
                    }
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // Each received page title updates the title bar and the cached share
                        // title.
                        super.onReceivedTitle(view, title);
                        titleView.setTitle(title);
                        shareDataCache.title = title;
                    }

                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();

                        //微信支付拦截
                        if (url.contains("weixin://wap/pay")) {
                            Log.i("logpay", "微信支付拦截成功");
                            backCount++;
                            if (backCount >= 1) {
                                view.goBack();//关掉支付弹出页面
                                backCount = -1; //修改为默认值
                                return true;
                            }

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                            return true;
                        }
                        //支付宝支付拦截
                        else if (url.contains("mclient.alipay.com")) {
                            Log.i("logpay", "支付宝支付");
                            // The payment SDK tries to take over the URL. Its callback may come
                            // off the UI thread, so both outcomes are posted to it: result code
                            // "9000" with a non-empty return URL loads that URL, and anything else
                            // goes back.
                            PayTask task = new PayTask(mActivity);
                            boolean isInterceptor = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                                @Override
                                public void onPayResult(H5PayResultModel payResult) {
                                    Log.i("logalipay", payResult.getResultCode());
                                    String returnCode = payResult.getResultCode();
                                    String returnUrl = payResult.getReturnUrl();
                                    if (!TextUtils.isEmpty(returnUrl) && returnCode.equals("9000")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.i("logpay", "支付宝支付结果");
                                                view.loadUrl(returnUrl);
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.goBack();
                                            }
                                        });
                                    }

                                }
                            });
                            // When the SDK does not take the URL, default handling continues and
                            // shareDataCache.url is not updated on this path.
                            if (!isInterceptor) {
                                return super.shouldOverrideUrlLoading(view, request);
                            } else {
                                Log.i("logpay", "拦截成功");
                                return true;
                            }

                        } else {
                            Log.i("logpay", "没有支付正常URl");
                        }

                        // Only non-payment URLs update the cached share URL.
                        shareDataCache.url = url;
                        return super.shouldOverrideUrlLoading(view, request);
                    }


                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(loadUrl);

        // go(loadUrl) has already run. For HTML content the data is loaded again with baseUrl as
        // its base, so relative URLs inside it resolve against the API host.
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.startsWith("http")) {
            agentWeb.getUrlLoader().loadDataWithBaseURL(ApiEndpoints.baseUrl, loadUrl, "text/html;", "charset=UTF-8", null);

        }

        // Registers the bridge under "valrabex_app", the name that page script calls.
        agentWeb.getJsInterfaceHolder().addJavaObject("valrabex_app", new AppJsBridge(this, agentWeb));

    }

    /**
     * Base64.DEFAULT wraps its output with line breaks, which buildSignedUserAgent removes.
     * Returns "" only if UTF-8 is unsupported.
     */
    public static String base64Encode(String demo) {
        try {
            return Base64.encodeToString(demo.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the RequestParams entries as key=value pairs with "&" in the map's iteration order,
     * Base64-encodes the result and appends " ___<base64>___". With a=1 and b=2 this gives
     * "a=1&b=2", then "YT0xJmI9Mg==", then "... ___YT0xJmI9Mg==___".
     */
    private String buildSignedUserAgent(String result) {
        StringBuffer stringBuffer = null;
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> entry : requestParams.printAndGetParams().entrySet()) {
            if (stringBuffer == null) {
                stringBuffer = new StringBuffer();
                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(entry.getValue());

            } else {
                stringBuffer.append("&");
                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(entry.getValue());

            }

        }

        Log.i("logagent", "stringBuffer加密前 " + stringBuffer.toString());
        String base64 = base64Encode(stringBuffer.toString());
        Log.i("logagent", "stringBuffer加密后 " + base64);
        // Newlines are removed because a User-Agent header must stay on one line.
        result = String.format("%1$s ___%2$s___", result, base64.replaceAll("\n", ""));
        return result;
    }


    /**
     * The right title icon opens the share dialog.
     */
    @OnClick(R.id.iv_title_right)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
                showShareDialog();
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        ContentResizer.attach(this);
        // parameterVo must be present in the intent, since its fields are read right away.
        type = getIntent().getIntExtra("type", TYPE_TWO);
        parameterVo = (WebParameterVo) getIntent().getSerializableExtra("webParameterVo");
        loadUrl = parameterVo.loadUrl;
        title = parameterVo.title;
        updateTitleIcons();

        initShareData();

        // With a platform number, loading waits for the join check in showContentView; without
        // one, the page loads at once.
        if (!TextUtils.isEmpty(parameterVo.platform_num)) {
            requestJoinPlatform();
        } else {
            initAgentWeb();
        }
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Clearing authCount lets the page request a new auth code, and the page is reloaded.
     * onShareSelected case 6 also calls this directly as a refresh.
     */
    @Override
    public void onRestart() {
        authCount = -1;
        if (agentWeb != null) {
            WebView webView = agentWeb.getWebCreator().getWebView();
            webView.reload();
        }
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回事件
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    /**
     * Every presenter reply arrives here, matched by a substring of the request path. The vo is
     * cast to the class that was passed to postData for that path.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/auth/get_user_join_platform_authorization.html")) {
            IsJoinPlatformVo isJoinVo = (IsJoinPlatformVo) vo;
            // State 1 loads the page; any other state shows the server's message and closes the
            // screen.
            if (isJoinVo.state == 1) {
                initAgentWeb();
            } else {
                showToast(isJoinVo.msg);
                finish();
            }
        } else if (url.contains("api/auth/get_auth_code.html")) {
            AuthCodeVo authCodeVo = (AuthCodeVo) vo;
            handleAuthCode(authCodeVo);
        } else if (url.contains("api/news/news_favorite.html")) {
            // Flips the locally held is_collection after a favorite reply, which needs a prior
            // page event.
            if (webViewVo.value.is_collection == 0) {
                webViewVo.value.is_collection = 1;
                showToast(getString(R.string.s_collection_success));
            } else {
                webViewVo.value.is_collection = 0;
                showToast(getString(R.string.s_cancel_success));
            }
        } else if (url.contains("api/message/get_platform_base_info.html")) {
            PlatformBaseVo baseVo = (PlatformBaseVo) vo;
            startActivityForResult(PlatformDetailsActivity.newIntent(mActivity, baseVo), 2);
        }
    }

    /**
     * With show_confirm == 0 the code goes to the page without asking. Otherwise the confirmation
     * dialog is posted to open 500 ms later.
     */
    private void handleAuthCode(final AuthCodeVo authCodeVo) {
        if (authCodeVo.show_confirm == 0) {
            authCount++;

            String json = new Gson().toJson(authCodeVo);

            invokeJsCallback(
                    webViewVo.callback, webViewVo.value.callback_name, json);

            agentWeb.getJsAccessEntrace().quickCallJs(
                    String.format("AppSdk.%1$s('%2$s','%3$s')", webViewVo.callback,
                            webViewVo.value.callback_name, json));

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAuthDialog(authCodeVo);
                }
            }, 500);
        }
    }

    /**
     * Registering lets onShareResult receive the outcome. The dialog gets the current button list
     * and favorite flag.
     */
    private void showShareDialog() {
        ShareUtil.register(this);
        DialogFragment shareDialog = ShareDialog.newInstanceSimple(this, showBtns, collectionFlag);
        shareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    @Override
    public void onShareSelected(ShareVo shareVo) {
        // The channel id is recorded before acting so onShareResult can match it. Ids 0 to 3 map
        // to SHARE_MEDIA targets, 4 is a placeholder toast, 5 copies the link, 6 refreshes, 7
        // opens the complaint page and 8 requests platform details.
        shareChannel = shareVo.id;
        switch (shareVo.id) {
            case 0:
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.WEIXIN);
                break;
            case 1:
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 2:
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.QQ);
                break;
            case 3:
                ShareUtil.share(mActivity, shareData, SHARE_MEDIA.QZONE);
                break;
            case 4:
                showToast("功能开发中");
                break;
            case 5:
                if (webViewVo != null && webViewVo.value != null) {
                    // Copies the URL from the last page event whenever one exists, even if that
                    // URL is empty; otherwise it copies the intent's URL.
                    ClipboardUtils.copy(webViewVo.value.url);
                } else {
                    ClipboardUtils.copy(parameterVo.loadUrl);
                }
                break;
            case 6:
                onRestart();
                break;
            case 7:
                startActivity(ComplaintsActivity.createIntent(mActivity, parameterVo, 2));
                break;
            case 8:
                requestPlatformBaseInfo();
                break;
            default:
                break;
        }
    }

    private void postFavorite() {
        presenter.setNeedDialog(true);
        presenter.postData("api/news/news_favorite.html", new CategoryRequest().build(), new ParamsBuilder().put("news_id", parameterVo.id).withDefaults().build(), BaseVo.class);
    }

    /**
     * Maps the recorded channel to the page's callback name for that channel and passes resultCode
     * as the status. Channels other than 0 to 3 report nothing.
     */
    @Override
    public void onShareResult(int resultCode) {
        switch (shareChannel) {
            case 0:
                WebViewActivityV2.this.invokeJsCallback(
                        webViewVo.callback, webViewVo.value.weixin_pyq_callback, String.valueOf(resultCode));
                break;
            case 1:
                WebViewActivityV2.this.invokeJsCallback(
                        webViewVo.callback, webViewVo.value.weixin_callback, String.valueOf(resultCode));
                break;
            case 2:
                WebViewActivityV2.this.invokeJsCallback(
                        webViewVo.callback, webViewVo.value.qq_callback, String.valueOf(resultCode));
                break;
            case 3:
                WebViewActivityV2.this.invokeJsCallback(
                        webViewVo.callback, webViewVo.value.qzone_callback, String.valueOf(resultCode));
                break;
        }
    }
}
