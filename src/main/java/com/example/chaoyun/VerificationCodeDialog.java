/*
 * Shows a full-screen, non-cancelable dialog whose WebView loads a captcha page from the network
 * client's current base URL. The app label is sent both as an extra request header and
 * base64-encoded in the user agent. The page reports back by passing a JSON string to test on the
 * JavaScript object registered as valrabex_app. That string is handled on the UI thread, and only
 * while the WebView shows a page from the base URL's origin. A postTacptchaCode event with ret 2
 * calls onClose, any other ret calls onSuccess with randstr and ticket, and either way the dialog
 * dismisses itself.
 */
package com.example.chaoyun;

import lib.core.base.OkGoManager;
import app.base.fragment.BaseMvpDialogFragment;
import app.video.ui.LoginHandler;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VerificationCodeDialog extends BaseMvpDialogFragment<LoginHandler> {


    @BindView(R.id.ll_vc_dialog)
    public LinearLayout ll_vc_dialog;
    @BindView(R.id.webview_code)
    public WebView webview_code;

    public VerificationListener callback;
    public WebViewVo result;

    public WebSettings webSettings;

    public interface VerificationListener {
        void onSuccess(String code, String ticket);

        void onClose();
    }

    private void initView() {
        ll_vc_dialog.setBackgroundColor(getResources().getColor(R.color.colorTransparent));//dialog背景透明
        webview_code.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        webSettings = webview_code.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String ua = webSettings.getUserAgentString();
        // The tags are appended directly after the default agent string; buildUserAgent then adds
        // the encoded label.
        ua += "app-framework-model-2 isapp_super_cloud_app access_login not_navigation";
        webSettings.setUserAgentString(buildUserAgent(ua));


        // Every navigation loads in this same WebView instead of leaving the app; returning true
        // tells the WebView the URL was handled here.
        webview_code.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //加载
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript and the bridge are set up before loadUrl, so the first page can already call
        // valrabex_app.
        webSettings.setJavaScriptEnabled(true);
        webview_code.addJavascriptInterface(new VerificationCodeDialog.JsBridge(), "valrabex_app");
        Map<String, String> map = new HashMap<>();
        map.put("applabel", getAppLabel());
        // The path is appended to the base URL unchanged, so the base URL needs a trailing slash.
        // The map is sent as extra HTTP headers.
        webview_code.loadUrl(OkGoManager.getInstance().getBaseUrl() + "mobile/tcaptcha/app_tcaptcha_code.html", map);
    }

    /**
     * Compares scheme and host ignoring case, and port exactly. Uri.getPort returns -1 when no
     * port is written, so a URL without a port and the same URL with :443 do not match.
     */
    private boolean isBaseOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(OkGoManager.getInstance().getBaseUrl());
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Falls back to an empty label when the configs are not loaded.
     */
    private String getAppLabel() {
        ConfigsVo data = WrapperApplication.getConfigs();
        if (data != null) {
            return data.app_label;
        }

        return "";
    }

    /**
     * 构建UserAgent
     */
    private String buildUserAgent(String ua) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("app_label=");
        stringBuffer.append(getAppLabel());
        Log.i("zhagent", "stringBuffer加密前 " + stringBuffer.toString());
        // Base64.DEFAULT wraps its output and ends it with a newline. These are stripped below so
        // the agent string stays on one line.
        String appDate = base64Encode(stringBuffer.toString());
        Log.i("zhagent", "stringBuffer加密后 " + appDate);
        return String.format("", ua, appDate.replaceAll("\n", ""));
    }


    /**
     * Encodes the UTF-8 bytes, and returns an empty string if that charset is unsupported.
     */
    public static String base64Encode(String msg) {
        try {
            return Base64.encodeToString(msg.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static VerificationCodeDialog newInstance(VerificationListener callback) {
        VerificationCodeDialog dialog = new VerificationCodeDialog();
        // The callback is kept in a field rather than the arguments bundle; JsBridge falls back to
        // the host activity when it is missing.
        dialog.callback = callback;
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside taps and back are both disabled, so the dialog closes through the page's
        // reported result.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        final Window window = getDialog().getWindow();
        // The window fills the screen so the transparent WebView can cover it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_verification_code;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }


    public class JsBridge {
        @JavascriptInterface
        public void test(final String json) {
            Log.i("", json);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignores the call when the view is gone or the shown page is not from the
                    // base URL's origin.
                    if (webview_code == null || !isBaseOrigin(webview_code.getUrl())) {
                        return;
                    }
                    try {
                        // Malformed JSON, or a null result, ends the call without any callback.
                        result = new Gson().fromJson(json, WebViewVo.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    if (result == null) {
                        return;
                    }
                    switch (result.event) {
                        case "postTacptchaCode":
                            if (result.value != null) {
                                // A dialog the system recreated has no callback; its host activity takes it.
                                if (callback == null && getActivity() instanceof VerificationListener) {
                                    callback = (VerificationListener) getActivity();
                                }
                                // ret 2 means close. Any other value, such as 0, passes randstr
                                // and ticket to onSuccess.
                                if (result.value.ret == 2) {
                                    callback.onClose();
                                    dismiss();
                                } else {
                                    callback.onSuccess(result.value.randstr, result.value.ticket);
                                    dismiss();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }
}
