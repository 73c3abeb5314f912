/*
 * Shows one configurable block of the home page as a vertical list of platform entries, styled
 * from a serialized content config passed in the fragment arguments. A tap builds web page
 * parameters for the item. Ordinary items open a web view at once. Items flagged as CPS first need
 * a logged-in member, then a token request through the presenter. Its reply comes back in
 * showContentView, which appends the token to the page address and opens the web view.
 * cpsParameter links that request to its reply.
 */
package com.example.chaoyun.module.home;

import app.base.fragment.BaseMvpFragment;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.vo.CpsTokenVo;
import com.example.chaoyun.module.home.adapter.PlatformAdapter;
import com.example.chaoyun.module.home.vo.HomeCustomVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

/**
 * 应用平台入口
 */
public class PlatformFragment extends BaseMvpFragment<CommonPresenter> {
    /**
     * Read from the arguments in initView; it supplies the spacing, background and list items.
     */
    public HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content;
    @BindView(R.id.ll_f_platform)
    public LinearLayout ll_f_platform;
    @BindView(R.id.RecyclerView)
    public RecyclerView recyclerView;

    /**
     * Holds the parameters of the last tapped item. Each tap replaces it.
     */
    public WebParameterVo webParameter;

    /**
     * Parameters of the item whose token request is awaiting its reply; showContentView adds the
     * token of the last request's reply to them once and opens the page. Any new tap clears it.
     */
    private WebParameterVo cpsParameter;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Expects the arguments that newInstance puts under the "content" key.
        content = (HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO) getArguments().getSerializable("content");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only vertical margins and padding come from the config; left and right stay 0.
        params.setMargins(0, content.margin_top, 0, content.margin_bottom);
        ll_f_platform.setLayoutParams(params);
        ll_f_platform.setPadding(0, content.padding_top, 0, content.padding_bottom);
        // 0 keeps the layout's own background, 1 parses bg_color as a colour string and 2 loads
        // bg_img as an image; any other value behaves like 0.
        switch (content.bg_type) {
            case 0:
                break;
            case 1:
                ll_f_platform.setBackgroundColor(Color.parseColor(content.bg_color));
                break;
            case 2:
                ImageLoader.loadBackground(mActivity, content.bg_img, ll_f_platform);
                break;
        }
        PlatformAdapter platformAdapter = new PlatformAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(platformAdapter);
        // The adapter shows the config's dataset list as given, in order.
        platformAdapter.setNewInstance(content.dataset);
        platformAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                webParameter = new WebParameterVo();
                // Clearing this before any new request makes showContentView drop a token reply
                // that belongs to an earlier tap.
                cpsParameter = null;
                webParameter.platform_num = platformAdapter.getItem(position).platform_num;
                // The id is also filled from platform_num, not from a separate item field.
                webParameter.id = platformAdapter.getItem(position).platform_num;
                webParameter.title = platformAdapter.getItem(position).platform_name;
                webParameter.loadUrl = platformAdapter.getItem(position).web_url;
                webParameter.imgUrl = platformAdapter.getItem(position).platform_picture;
                webParameter.is_open_gps = 0;
                if (platformAdapter.getItem(position).platform_is_cps == 1) {
                    // check login
                    if (!WrapperApplication.hasMember()) {
                        // The tapped page is not opened after login; the user has to tap the item
                        // again.
                        Intent intent = LoginActivity.createLoginIntent(mActivity);
                        startActivity(intent);
                    } else {
                        fetchCpsToken();
                    }
                } else {
                    Intent intent = WebViewActivity.createIntentWithForward(mActivity, webParameter, 2, true);
                    startActivity(intent);
                }

            }
        });
    }

    private void fetchCpsToken() {
        // Keeps the same object as webParameter, so the token is added to the parameters of the
        // item that was tapped.
        cpsParameter = webParameter;
        CategoryRequest category = new CategoryRequest();
        // The item's platform_num is posted as a parameter; the reply arrives in showContentView
        // under this same url.
        presenter.postData("api/v161.platform/get_cps_token.html",
                category.build(), new ParamsBuilder().put("platform_num", webParameter.platform_num).build(), CpsTokenVo.class);

    }

    /**
     * Puts the config in the arguments so it survives fragment recreation; initView reads it back
     * from there.
     */
    public static PlatformFragment newInstance(HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        PlatformFragment fragment = new PlatformFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/v161.platform/get_cps_token.html")) {
            // a reply while a later tap's request is still out carries the earlier item's token
            if (cpsParameter == null || presenter.getRequestCount() > 0) {
                return;
            }
            WebParameterVo parameter = cpsParameter;
            // Cleared before the page opens, so a second reply for the same request finds null and
            // opens nothing.
            cpsParameter = null;
            CpsTokenVo cpsTokenVo = (CpsTokenVo) vo;
            // For example "a/p?x=1" becomes "a/p?x=1&token=T" and "a/p" becomes "a/p?token=T". The
            // token is inserted exactly as received.
            if (parameter.loadUrl.indexOf("?") != -1) {
                parameter.loadUrl = String.format("%1$s&token=%2$s", parameter.loadUrl, cpsTokenVo.token);
            } else {
                parameter.loadUrl = String.format("%1$s?token=%2$s", parameter.loadUrl, cpsTokenVo.token);
            }
            Intent intent = WebViewActivity.createIntentWithForward(mActivity, parameter, 2, true);
            startActivity(intent);
        }
    }
}
