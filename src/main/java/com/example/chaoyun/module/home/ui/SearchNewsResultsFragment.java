/*
 * Lists news matching one keyword within one category, where -1 means no category, with
 * pull-to-refresh, paged loading and keyword highlighting. newInstance stores the category and
 * keyword as arguments, and initView reads them and wires the adapter. The first request goes out
 * in onLazyInitView. Every request goes through requestData, and its response returns through
 * showContentView to onDataLoaded. The page field decides whether a response replaces the list
 * (page 1) or is appended to it, and hasMore, taken from the latest response, decides whether
 * onLoadMore asks for another page. A new keyword can arrive through onActivityResult with result
 * code 2.
 */
package com.example.chaoyun.module.home.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.NewsVo;
import com.example.chaoyun.module.me.adapter.NewsAdapter;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class SearchNewsResultsFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Starts false and becomes true only when a response reports has_more_data equal to 1; while
     * it is false, onLoadMore ends paging instead of requesting.
     */
    public boolean hasMore;
    public int categoryId;
    /**
     * One-based; refresh and a keyword change reset it to 1, and onLoadMore increments it.
     */
    public int page = 1;
    /**
     * Mirrors setUserVisibleHint, so that on a keyword change only the visible tab reloads at
     * once.
     */
    public boolean visibleToUser;
    public String maxNewsId;
    public NewsAdapter adapter;
    public String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Falls back to -1, the value the recommended tab passes for "no category".
        categoryId = getArguments().getInt("category_id", -1);
        keyword = getArguments().getString("keyword");

        adapter = new NewsAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WebParameterVo webParam = new WebParameterVo();
                // Stays empty when the app configs have not been loaded.
                String platformNum = "";
                if (WrapperApplication.getConfigs() != null) {
                    platformNum = WrapperApplication.getConfigs().platform_data.platform_num;
                }
                webParam.platform_num = platformNum;
                // The click-listener parameter named adapter shadows the field, so the outer class
                // name is used to reach the typed NewsAdapter.
                webParam.id = SearchNewsResultsFragment.this.adapter.getItem(position).news_id;
                webParam.title = SearchNewsResultsFragment.this.adapter.getItem(position).title;
                webParam.loadUrl = SearchNewsResultsFragment.this.adapter.getItem(position).detail_url;
                webParam.author_name = SearchNewsResultsFragment.this.adapter.getItem(position).name;
                List<String> cover_image = SearchNewsResultsFragment.this.adapter.getItem(position).cover_image;
                // Uses the first cover image, or an empty string when the list is null or empty.
                if (cover_image == null || cover_image.size() == 0) {
                    webParam.imgUrl = "";
                } else {
                    webParam.imgUrl = cover_image.get(0);
                }
                startActivity(WebViewActivity.createIntent(mActivity, webParam, 1));
            }
        });

        // Highlighting needs the theme color from the configs; without configs, matches are not
        // highlighted.
        if (WrapperApplication.getConfigs() != null) {
            adapter.setHighlightKeyword(keyword, WrapperApplication.getConfigs().app_theme_color);
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The first request is sent here, since loadData does nothing.
        requestData(false);
    }





    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 2 with an intent carries a new keyword.
        if (resultCode == 2 && data != null) {
            keyword = data.getStringExtra("keyword");
            // a tab not created yet reads it in initView
            getArguments().putString("keyword", keyword);
            if (visibleToUser) {
                // Resetting to page 1 makes the next response replace the list instead of
                // appending to it.
                page = 1;
                startLoad();
                requestData(false);
            }

            if (WrapperApplication.getConfigs() != null) {
                if (adapter != null) {
                    adapter.setHighlightKeyword(keyword, WrapperApplication.getConfigs().app_theme_color);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // If there is no next page, the load-more module is told the list has ended rather than
        // being left waiting.
        if (hasMore) {
            page++;
            requestData(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled so a next-page request cannot overlap the page-1 reload;
        // onDataLoaded enables it again.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        requestData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/news/get_nws_search_list.html")) {
            onDataLoaded((NewsVo) vo);
        }

    }

    private void requestData(boolean showDialog) {
        // With a null or empty keyword nothing is sent, and the list stays as it was.
        if (!TextUtils.isEmpty(keyword)) {
            presenter.setNeedDialog(showDialog);
            // The recommended tab sends category_id -1; max_news_id is included on every page.
            presenter.postData("api/news/get_nws_search_list.html", new CategoryRequest().build(), new ParamsBuilder()
                    .put("category_id", categoryId)
                    .put("page", page)
                    .put("max_news_id", maxNewsId)
                    .put("keyword",keyword)
                    .build(), NewsVo.class);
        }
    }

    public static SearchNewsResultsFragment newInstance(int category_id, String keyword) {
        SearchNewsResultsFragment fragment = new SearchNewsResultsFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", category_id);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    private void onDataLoaded(NewsVo vo) {
        // Clears the end-of-list footer from the previous response, so at most one footer is
        // shown.
        adapter.removeAllFooterView();
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            // The empty view is set before the new list, so an empty first page shows the
            // placeholder.
            if (vo.list.size() == 0) {
                View emptyView = createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data));
                adapter.setEmptyView(emptyView);
            }
            adapter.setNewInstance(vo.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Later pages are appended, and the load-more module is told this load finished so it
            // can trigger again.
            adapter.addData(vo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }

        // Only an exact 1 means more pages; for example, 0 or 2 both end paging.
        hasMore = vo.has_more_data == 1;

        if (!hasMore) {
            showNoMoreFooter();
        }
    }

    // Replaces the load-more footer with an end-of-list footer
    private void showNoMoreFooter() {
        adapter.removeAllFooterView();
        View footer = createFooterView(mRecyclerView, "");
        adapter.addFooterView(footer);
        // Load-more stays off until the next page-1 response turns it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }
}
