/*
 * Shows a list of recommended platforms handed in at creation and opens a chosen platform in a web
 * view. The list passed to newInstance is drawn in initView2. Later reloads come back through
 * showContentView, which the presenter calls with the request path and the parsed result. When the
 * adapter reports a tap through openWeb, the tapped parameters are kept in webParam. A token
 * request (for is_cps entries, members only) or a join-permission check is then sent, and the
 * matching branch of showContentView starts the web page.
 */
package com.example.chaoyun.module.found.ui;

import app.base.fragment.BaseListFragment;
import app.core.common.ui.listener.refresh.RefreshListener;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.adapter.RecommendedAdapterV2;
import com.example.chaoyun.module.found.vo.CpsTokenVo;
import com.example.chaoyun.module.found.vo.RecommendedVoV2;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.module.webview.vo.IsJoinPlatformVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class RecommendedFragmentV2 extends BaseListFragment<CommonPresenter> implements RecommendedAdapterV2.WebOpenCallback, NestedRefreshLayout.OnRefreshListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public RecommendedAdapterV2 adapter;
    public RecommendedVoV2 platformList;
    /**
     * Set in showPlatformList to true only when the last list length equals page_limi.
     */
    public boolean hasMore = true;
    /**
     * Nothing in this class changes it from 1, so showPlatformList takes its first-page branch.
     */
    public int page = 1;

    /**
     * Parameters of the entry last tapped, read when the token or join reply arrives, so a second
     * tap before that reply changes what the reply opens.
     */
    public WebParameterVo webParam;
    public RefreshListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommended_v2;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        mNestedRefreshLayout.setOnRefreshListener(this);

        // Passing this as the callback routes adapter taps back to openWeb.
        adapter = new RecommendedAdapterV2(this, getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        // Must come after the adapter is created, because showPlatformList writes into the
        // adapter.
        showPlatformList(platformList);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * Fields are set before the view exists so that initView2 can draw platformList and onRefresh
     * can forward to listener.
     */
    public static RecommendedFragmentV2 newInstance(final RecommendedVoV2 platformList, final RefreshListener listener) {
        RecommendedFragmentV2 fragment = new RecommendedFragmentV2();
        fragment.platformList = platformList;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from a started screen triggers a reload, without a loading dialog.
        if (resultCode == 1) {
            requestPlatformList(false);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The request path picks which response type to cast to and what to do with it.
        if (url.contains("api/v161.platform/get_platform_list.html")) {
            platformList = (RecommendedVoV2) vo;
            showPlatformList(platformList);
        } else if (url.contains("api/v161.platform/get_cps_token.html")) {
            CpsTokenVo tokenVo = (CpsTokenVo) vo;
            // Appends the token as a query parameter, e.g. "page?a=1" becomes "page?a=1&token=T",
            // while "page" becomes "page?token=T".
            if (webParam.loadUrl.indexOf("?") != -1) {
                webParam.loadUrl = String.format("%1$s&token=%2$s", webParam.loadUrl, tokenVo.token);
            } else {
                webParam.loadUrl = String.format("%1$s?token=%2$s", webParam.loadUrl, tokenVo.token);
            }
            Intent intent = WebViewActivity.createIntentWithForward(mActivity, webParam, 2, true);
            startActivity(intent);
        } else if (url.contains("api/auth/get_user_join_platform_authorization.html")) {
            IsJoinPlatformVo isJoinPlatformVo = (IsJoinPlatformVo) vo;
            // Only state 1 opens the page; any other state shows the returned msg instead.
            if (isJoinPlatformVo.state == 1) {
                Intent intent = WebViewActivity.createIntentWithForward(mActivity, webParam, 2, true);
                startActivity(intent);
            } else {
                showToast(isJoinPlatformVo.msg);
            }
        }
    }

    private void showPlatformList(RecommendedVoV2 platformList) {
        try {
            if (page == 1) {
                mNestedRefreshLayout.finishRefresh();
                // The empty view is used only when both the list and the banner list are null or
                // empty; either one having items is enough to show data.
                if ((platformList.list == null || platformList.list.size() == 0)
                        && (platformList.banner_list == null || platformList.banner_list.size() == 0)) {
                    adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_low_profile)));
                } else {
                    adapter.setRecommendedData(this.platformList);
                }
            } else {
                adapter.setRecommendedData(this.platformList);

            }
            // Example: page_limi 10 with 10 items gives true; 7 items gives false.
            hasMore = platformList.page_limi != platformList.list.size() ? false : true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        // Reloading is left to the listener from newInstance; the refresh spinner is stopped right
        // away in either case.
        if (listener != null) {
            listener.onRefresh();
        }
        mNestedRefreshLayout.finishRefresh();
    }

    @Override
    public void openWeb(WebParameterVo webParam) {
        this.webParam = webParam;
        if (webParam.is_cps == 1) {
            // Token entries need a signed-in member; otherwise the login screen opens and no
            // request is sent.
            if (!WrapperApplication.hasMember()) {
                startActivity(LoginActivity.createLoginIntent(mActivity));
                return;
            }
            requestCpsToken();
        } else {
            requestJoinStatus();
        }
    }

    private void requestPlatformList(boolean isClearData) {
        // isClearData only decides whether the presenter shows a loading dialog.
        presenter.setNeedDialog(isClearData);
        presenter.postData("api/v161.platform/get_platform_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(),
                RecommendedVoV2.class);
    }

    private void requestJoinStatus() {
        presenter.setNeedDialog(true);
        presenter.postData("api/auth/get_user_join_platform_authorization.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("platform_num", webParam.platform_num)
                        .withToken()
                        .build(),
                IsJoinPlatformVo.class);
    }

    /**
     * Unlike the join check, this request carries no withToken() call.
     */
    private void requestCpsToken() {
        presenter.postData("api/v161.platform/get_cps_token.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("platform_num", webParam.platform_num)
                        .build(),
                CpsTokenVo.class);
    }
}
