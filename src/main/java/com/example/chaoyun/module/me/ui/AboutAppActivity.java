/*
 * Shows the app's "about" screen: a version label and a company line, plus rows that open the
 * privacy policy, the user agreement and the feature list in `WebViewActivity`, or open the
 * feedback screen. The three web rows share `openWebPage`, which builds each address from the
 * configured base URL.
 */
package com.example.chaoyun.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppConfig;
import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import me.winds.widget.usage.TitleView;

public class AboutAppActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.iv_is_new)
    public ImageView ivIsNew;
    @BindView(R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.tv_company)
    public TextView tv_company;

    /**
     * Takes no extras; the screen reads nothing from its intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AboutAppActivity.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_about_app;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

        titleView.setTitle(getString(R.string.s_about_app));

        // The version text is a fixed string in code with "V" put in front of it, not read from
        // the package.
        tvVersion.setText(String.format("V%1$s", "1.9.7.2"));
        // The app name and the company string are joined with a single space.
        tv_company.setText(String.format("%1$s %2$s", getString(R.string.app_name), getString(R.string.s_gan_yun_company)));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.ll_privacy, R.id.ll_feedback, R.id.ll_service_agreement, R.id.ll_Function_introduced})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_privacy:
                openWebPage(getString(R.string.s_privacy_guidelines), "mobile/aboutus/app_privacy_agreement.html");
                break;
            case R.id.ll_feedback:
                // The feedback screen is started with the value 1 in its intent.
                startActivity(FeedBackActivity.createIntent(mActivity, 1));
                break;
            case R.id.ll_service_agreement:
                openWebPage(getString(R.string.s_software), "mobile/aboutus/app_user_agreement.html");
                break;
            case R.id.ll_Function_introduced:
                openWebPage(getString(R.string.s_function_introduced), "mobile/aboutus/version_list.html");
                break;
        }
    }

    /**
     * `urlPatch` is a path relative to `AppConfig.developBaseUrl`; the two are concatenated with
     * nothing between them, so any separator must already sit at the end of the base or the start
     * of the path.
     */
    private void openWebPage(String title, String urlPatch) {
        WebParameterVo vo = new WebParameterVo();
        vo.title = title;
        vo.loadUrl = String.format("%1$s%2$s", AppConfig.developBaseUrl, urlPatch);
        // The page title and full URL travel in a `WebParameterVo`, together with the value 3
        // passed to `WebViewActivity.createIntent`.
        startActivity(WebViewActivity.createIntent(mActivity, vo, 3));
    }

    /**
     * No requests are made from this screen, so there is no response to handle.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {

    }
}
