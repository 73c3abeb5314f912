/*
 * Lists the platforms the member follows, four to a row, one page at a time. The first page is
 * requested on lazy init, with a progress dialog. Pull-to-refresh and the result code 6 reload it
 * from page 1 without a dialog, and load-more asks for the next page while hasMore holds. All
 * responses arrive in showContentView. There, page decides whether the data replaces the list or
 * is appended, and the size of the returned list sets hasMore for the next load-more.
 */
package com.example.chaoyun.module.found.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.adapter.FocusAdapter;
import com.example.chaoyun.module.found.vo.RecommendedVoV2;
import com.example.chaoyun.module.news.ui.PlatformActivity;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * The platforms the member follows (the found tab's second page). A platform opens its home page;
 * unfollowing there comes back as result code 6 (through the main screen), which reloads the list.
 */
public class FocusFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public FocusAdapter adapter;
    /**
     * page is the next page to request. It is reset to 1 by refresh and lazy init, and raised by
     * one before each load-more request.
     */
    public int page = 1;
    /**
     * Set from each response. While it is false, load-more requests nothing and just shows the end
     * of the list.
     */
    public boolean hasMore = true;

    public static FocusFragment newInstance() {
        return new FocusFragment();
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
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter = new FocusAdapter();
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // The 4 is the column count of the grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                PlatformBaseVo item = adapter.getItem(position);
                // Started from the activity, so the follow change reaches the main screen.
                mActivity.startActivityForResult(PlatformActivity.newIntent(mActivity, item.platform_name,
                        item.platform_num, item.is_system_platform, 0), 6);
            }
        });
    }

    /**
     * Loaded the first time the page is shown: the found tab lets only members see it.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (WrapperApplication.hasMember()) {
            page = 1;
            requestFocusList(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, whatever the request code. Members only, like the first
        // load.
        if (resultCode == 6 && WrapperApplication.hasMember()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while page 1 reloads, so it cannot raise page during the
        // refresh. The page-1 branch of showContentView switches it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        hasMore = true;
        requestFocusList(false);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            page++;
            requestFocusList(false);
        } else {
            // Tells the adapter no further pages exist.
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void requestFocusList(boolean isNeedDialog) {
        presenter.setNeedDialog(isNeedDialog);
        // The page number is the only parameter. The reply is parsed as RecommendedVoV2.
        presenter.postData("api/message/get_like_platform_list.html",
                new CategoryRequest().build(),
                new ParamsBuilder().put("page", page).build(),
                RecommendedVoV2.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Other requests made through the shared presenter also come back here, so the response is
        // picked out by its URL.
        if (url.contains("api/message/get_like_platform_list.html")) {
            RecommendedVoV2 focusList = (RecommendedVoV2) vo;
            if (page == 1) {
                mNestedRefreshLayout.finishRefresh();
                // A null or empty first page shows the empty view. The list is still replaced, so
                // stale items are cleared.
                if (focusList.list == null || focusList.list.size() == 0) {
                    adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
                }
                adapter.setNewInstance(focusList.list);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
            } else {
                // Later pages are appended after the items already shown.
                adapter.addData(focusList.list);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
            // A full page means another one may follow.
            hasMore = focusList.list != null && focusList.page_limi == focusList.list.size();
        }
    }
}
