/*
 * Shows an HTML page in a WebView, taken either from the invite-rule endpoint or from the
 * launching intent. The type extra chooses: TYPE_INVITE_RULE, which is also the default when the
 * extra is absent, posts a request and loads the returned content in showContentView. Any other
 * value shows the agreement extra at once. initView sets up the WebView before loadData loads any
 * HTML.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.InviteRuleVo;

import me.winds.widget.usage.TitleView;

/**
 * 邀请规则
 * 协议
 */
public class GeneralAgreementActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.mWebView)
    public WebView mWebView;
    /**
     * Values of the type extra.
     */
    public static final int TYPE_INVITE_RULE = 0;
    public static final int TYPE_AGREEMENT = 1;
    private int type;
    private String agreement;


    /**
     * Posts with empty parameters and no loading dialog; the reply is handled in showContentView.
     */
    private void requestInviteRule() {
        presenter.setNeedDialog(false);
        presenter.postData("api/invite/get_invite_rule.html", new CategoryRequest().build(), new ParamsBuilder().build(), InviteRuleVo.class);
    }

    /**
     * Carries no extras, so type defaults to TYPE_INVITE_RULE and the rule is fetched.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, GeneralAgreementActivity.class);
    }

    /**
     * Any type other than TYPE_INVITE_RULE makes loadData show the agreement string directly.
     */
    public static Intent createAgreementIntent(Context context, int type, String agreement) {
        return new Intent(context, GeneralAgreementActivity.class).putExtra("type", type).putExtra("agreement", agreement);
    }

    private void loadHtml(String html) {
        // Loads the markup as a UTF-8 string with no base URL and no history URL.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // Text zoom is 180 percent times the font scale, e.g. a scale of 1.15 gives (int) 207.0 =
        // 207.
        settings.setTextZoom((int) (DimenUtils.getFontScale() * 180));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setFocusable(true);
        mWebView.setWebViewClient(new WebViewClient() { // 在加载网页的过程中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.requestFocus();
        mWebView.setFocusableInTouchMode(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void showContentView(String url, BaseVo result) {
        super.showContentView(url, result);
        if (url.contains("api/invite/get_invite_rule.html")) {
            InviteRuleVo vo = (InviteRuleVo) result;
            loadHtml(vo.content);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_invitation_rules;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_rules));
        // A missing type extra yields 0, the invite-rule mode.
        type = getIntent().getIntExtra("type", 0);
        agreement = getIntent().getStringExtra("agreement");
        setupWebView();
    }


    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        if (type == TYPE_INVITE_RULE) {
            requestInviteRule();
        } else {
            // No request runs on this path, so the content state is shown directly before loading
            // the supplied HTML.
            showContentState();
            loadHtml(agreement);
        }
    }
}
