/*
 * Shows the platforms of one category near a given position, paged, in a single-column list.
 * newInstance packs the category, coordinates and city code into the arguments, and initView2
 * reads them back into fields before any request uses them. loadData, refresh and load-more all
 * send those fields together with the current page. A tap on a row opens the platform's web page.
 * A tap on its address area first fetches the platform's base info, and the details screen opens
 * only when that reply arrives. Both replies are handled in showContentView and told apart by URL.
 */
package com.example.chaoyun.module.found.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.adapter.NearAdapter;
import com.example.chaoyun.module.found.vo.NearbyPlatformVo;
import com.example.chaoyun.module.news.ui.PlatformDetailsActivity;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * One category page of the nearby tab (NearClassificationFragment): the platforms near the given
 * position in that category, nearest first. The category tid "0" is all platforms, "-1" the ones
 * of the located city.
 */
public class NearFragmentV2 extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public NearAdapter nearAdapter;
    /**
     * These fields are filled from the arguments in initView2, and every nearby request reads
     * them, so initView2 must run before loadData or any refresh.
     */
    public ConfigsVo.PlatformCateListDTO platformCate;
    public double longitude;
    public double latitude;
    public String cityCode;
    /**
     * The next page to request. It is reset to 1 on refresh and raised before each load-more.
     */
    public int page = 1;
    /**
     * Recomputed from every nearby-platforms response. While it is false, load-more only ends the
     * list.
     */
    public boolean hasMore = true;

    public static NearFragmentV2 newInstance(ConfigsVo.PlatformCateListDTO platformCate, double longitude, double latitude, String cityCode) {
        NearFragmentV2 fragment = new NearFragmentV2();
        Bundle args = new Bundle();
        args.putSerializable("platformCate", platformCate);
        args.putDouble("longitude", longitude);
        args.putDouble("latitude", latitude);
        args.putString("city_code", cityCode);
        fragment.setArguments(args);
        return fragment;
    }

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
        platformCate = (ConfigsVo.PlatformCateListDTO) getArguments().getSerializable("platformCate");
        longitude = getArguments().getDouble("longitude");
        latitude = getArguments().getDouble("latitude");
        cityCode = getArguments().getString("city_code");
        mNestedRefreshLayout.setOnRefreshListener(this);
        nearAdapter = new NearAdapter(0);
        nearAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(nearAdapter);
        // Registering this id sends taps on the address area to the child-click listener below
        // instead of the row click.
        nearAdapter.addChildClickViewIds(R.id.ll_near_address);
        nearAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                NearbyPlatformVo.ListDTO item = nearAdapter.getItem(position);
                // CPS platforms are for members only.
                if (item.is_cps == 1 && !WrapperApplication.hasMember()) {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                    return;
                }
                // The web view gets the platform number as both platform_num and id, plus the
                // title, URL and the GPS and CPS flags of the row.
                WebParameterVo webParameterVo = new WebParameterVo();
                webParameterVo.platform_num = item.platform_num;
                webParameterVo.id = item.platform_num;
                webParameterVo.title = item.platform_name;
                webParameterVo.loadUrl = item.web_url;
                webParameterVo.is_open_gps = item.is_open_gps;
                webParameterVo.is_cps = item.is_cps;
                startActivity(WebViewActivity.createIntentWithForward(mActivity, webParameterVo, 2, true));
            }
        });
        nearAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ll_near_address) {
                    // This only starts the request. PlatformDetailsActivity opens later, from
                    // showContentView, once the info has loaded.
                    requestPlatformInfo(nearAdapter.getItem(position).platform_num);
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first request runs with page still at its initial 1 and without a progress dialog.
        requestNearbyPlatforms(false);
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during the page-1 reload, so a scroll cannot raise page in the
        // middle of the refresh. The page-1 reply turns it back on.
        nearAdapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        hasMore = true;
        requestNearbyPlatforms(false);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            page++;
            requestNearbyPlatforms(false);
        } else {
            nearAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void requestNearbyPlatforms(boolean isNeedDialog) {
        presenter.setNeedDialog(isNeedDialog);
        // The position, the city code, the category tid and the page all go into the body, so
        // changing any of these fields changes what the next page returns.
        presenter.postData("api/v182.platform/nearby_platform.html", new CategoryRequest().build(),
                new ParamsBuilder().put("longitude", longitude).put("latitude", latitude).put("city_code", cityCode)
                        .put("tid", platformCate.tid).put("page", page).build(), NearbyPlatformVo.class);
    }

    private void requestPlatformInfo(String platform_num) {
        presenter.setNeedDialog(true);
        // This request shows a progress dialog, because the user is waiting for a screen to open.
        presenter.postData("api/message/get_platform_base_info.html", new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().put("platform_num", platform_num).build(), PlatformBaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/v182.platform/nearby_platform.html")) {
            NearbyPlatformVo list = (NearbyPlatformVo) vo;
            if (page == 1) {
                mNestedRefreshLayout.finishRefresh();
                // An empty first page shows the "no platform nearby" view before the empty list
                // replaces the old items.
                if (list.list.size() == 0) {
                    nearAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_platform_nearby)));
                }
                nearAdapter.setNewInstance(list.list);
                nearAdapter.getLoadMoreModule().setEnableLoadMore(true);
            } else {
                nearAdapter.addData(list.list);
                nearAdapter.getLoadMoreModule().loadMoreComplete();
            }
            // A full page means another one may follow.
            hasMore = list.page_limi == list.list.size();
        } else if (url.contains("api/message/get_platform_base_info.html")) {
            startActivity(PlatformDetailsActivity.newIntent(mActivity, (PlatformBaseVo) vo));
        }
    }
}
