/*
 * Shows a flat list of recommended platforms. The list is either handed in by the host or fetched
 * from get_platform_list when none was given or the host sends result code 1. Pull-to-refresh does
 * not fetch anything itself: it passes the request to the host's RefreshListener. A tap on a row
 * stores that platform's web parameters in webParam, then asks the server whether the member may
 * join it. When that reply arrives in showContentView, the web view opens with the stored webParam
 * or a toast shows the reason.
 */
package com.example.chaoyun.module.found.ui;

import app.base.fragment.BaseListFragment;
import app.core.common.ui.listener.refresh.RefreshListener;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.adapter.RecommendedAdapter;
import com.example.chaoyun.module.found.vo.RecommendedVoV2;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.module.webview.vo.IsJoinPlatformVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * The recommended platforms as a plain list (show_type "list"): one row per platform with its
 * description and company. Opening one first checks that the member may join it, then starts the
 * web view.
 */
public class RecommendedFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public RecommendedAdapter adapter;
    /**
     * Holds the last list shown, whether it was handed in or fetched.
     */
    public RecommendedVoV2 platformList;
    /**
     * Written when a row is tapped and read when the join-status reply arrives. The request and
     * its reply are separate calls, so the platform is kept here in between.
     */
    public WebParameterVo webParam;
    /**
     * May be null. onRefresh then only stops the spinner.
     */
    public RefreshListener listener;

    /**
     * The list comes from the host's request, so the first render needs none of its own.
     */
    public static RecommendedFragment newInstance(RecommendedVoV2 platformList, RefreshListener listener) {
        RecommendedFragment fragment = new RecommendedFragment();
        // Both are plain fields, not arguments, so after the system recreates the fragment they
        // are null: initView2 fetches the list itself, and refresh does nothing but stop the
        // spinner.
        fragment.platformList = platformList;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommended_v2;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter = new RecommendedAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                PlatformBaseVo item = adapter.getItem(position);
                webParam = new WebParameterVo();
                // The chained assignments give the same value to both fields, here id and
                // platform_num, and below title and platform_name, and imgUrl and
                // platform_picture.
                webParam.id = webParam.platform_num = item.platform_num;
                webParam.title = webParam.platform_name = item.platform_name;
                webParam.loadUrl = item.web_url;
                webParam.imgUrl = webParam.platform_picture = item.picture;
                webParam.is_system_platform = item.is_system_platform;
                requestJoinStatus();
            }
        });
        // When a list was handed in it is shown at once. Otherwise the first page is requested
        // here.
        if (platformList != null) {
            showPlatformList(platformList);
        } else {
            requestPlatformList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host asks for a reload with result code 1.
        if (resultCode == 1) {
            requestPlatformList();
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
        // The spinner stops at once rather than waiting for the host's data to arrive.
        mNestedRefreshLayout.finishRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("api/v161.platform/get_platform_list.html")) {
            platformList = (RecommendedVoV2) vo;
            showPlatformList(platformList);
        } else if (url.contains("api/auth/get_user_join_platform_authorization.html")) {
            IsJoinPlatformVo isJoinPlatformVo = (IsJoinPlatformVo) vo;
            // State 1 opens the page; any other state shows the server's reason.
            if (isJoinPlatformVo.state == 1) {
                startActivity(WebViewActivity.createIntentWithForward(mActivity, webParam, 2, true));
            } else {
                showToast(isJoinPlatformVo.msg);
            }
        }
    }

    private void showPlatformList(RecommendedVoV2 platformList) {
        // A null or empty list shows the empty view. setNewInstance still replaces the items, so
        // stale rows disappear.
        if (platformList.list == null || platformList.list.size() == 0) {
            adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_low_profile)));
        }
        adapter.setNewInstance(platformList.list);
    }

    private void requestPlatformList() {
        // The list loads without a progress dialog and with no parameters.
        presenter.setNeedDialog(false);
        presenter.postData("api/v161.platform/get_platform_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder().build(),
                RecommendedVoV2.class);
    }

    private void requestJoinStatus() {
        presenter.setNeedDialog(true);
        // The platform number comes from webParam, which was filled by the tap that triggered this
        // call.
        presenter.postData("api/auth/get_user_join_platform_authorization.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("platform_num", webParam.platform_num)
                        .withToken()
                        .build(),
                IsJoinPlatformVo.class);
    }
}
