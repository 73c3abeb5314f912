/*
 * Paged news list fragment. On first display, onLazyInitView shows the cached page 1 when offline,
 * and otherwise calls requestNewsList, which posts the category, page and max_news_id, plus
 * city_code for -2. Answers arrive through showContentView or onError. handleNewsList either
 * replaces the list and the cache (page 1) or appends to it, and sets hasMoreData. Refresh,
 * activity results and publish events all restart at page 1 with maxNewsId cleared; load-more
 * increments page, and a failed load-more decrements it again.
 */
package com.example.chaoyun.module.home.ui;

import app.base.fragment.BaseListFragment;
import app.greendao.helper.DatabaseUtils;
import app.model.IntPair;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.orderdb.ScrollEventLogger;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.home.vo.NewsVo;
import com.example.chaoyun.module.me.adapter.NewsAdapterV2;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.valrabex.wrapper.core.model.BaseVo;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

/**
 * One channel of the news home (HomeFragment, HeadlinesFragment): the news of a category with feed
 * ads, pull to refresh and paging. Category -1 is the recommended channel, -2 the city channel
 * (the news of the selected or located city). Page 1 is cached per category for offline starts.
 */
public class NewsFragmentV2 extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, ScrollEventLogger.ScrollingCallback {

    /**
     * The host slides its red-envelope button away while the list scrolls.
     */
    public interface OnRedVisibilityListener {
        void onRedVisibilityChanged(boolean visibility);
    }

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    /**
     * Read from the arguments in initView2; -1 and -2 are the recommended and city channels.
     */
    public int categoryId;
    /**
     * 1-based page of the current request; page 1 replaces the list, and higher pages append to
     * it.
     */
    public int page = 1;
    public boolean hasMoreData;
    /**
     * max_news_id from the last answer, sent back with the next request; cleared whenever page 1
     * is asked for again.
     */
    public String maxNewsId = "";
    /**
     * Set when page 1 is asked for while another request is pending; the pending answer is then
     * dropped and page 1 is requested again.
     */
    private boolean reloadFirstPage;
    public NewsAdapterV2 adapter;
    /**
     * Held in a field rather than the Bundle, so it is lost if the system recreates the fragment;
     * onScrollingChanged checks for null.
     */
    public OnRedVisibilityListener redListener;

    public static NewsFragmentV2 newInstance(int categoryId, OnRedVisibilityListener listener) {
        NewsFragmentV2 fragment = new NewsFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        fragment.setArguments(bundle);
        fragment.redListener = listener;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // The arguments are set only by newInstance, so the fragment must be created through it.
        categoryId = getArguments().getInt("category_id");
        adapter = new NewsAdapterV2(mActivity);
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        // ad rows (view type 10001) keep their loaded ads in the pool
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(10001, 20);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View view, int position) {
                // Rows wrap values of several kinds, ads among them; only NewsListBean rows open
                // an article.
                Object value = adapter.getItem(position).value;
                if (value instanceof NewsListBean) {
                    openNews((NewsListBean) value);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new ScrollEventLogger(this));
    }

    /**
     * The article is a web page (detail_url), opened with the share data of the news.
     */
    private void openNews(NewsListBean news) {
        WebParameterVo webParameterVo = new WebParameterVo();
        // Falls back to "" when the configs or their platform_data are not loaded yet.
        webParameterVo.platform_num = WrapperApplication.getConfigs() != null && WrapperApplication.getConfigs().platform_data != null
                ? WrapperApplication.getConfigs().platform_data.platform_num : "";
        webParameterVo.id = news.news_id;
        webParameterVo.title = news.title;
        webParameterVo.loadUrl = news.detail_url;
        webParameterVo.author_name = news.name;
        // The first cover image serves as the share picture, or "" when the news has no cover.
        webParameterVo.imgUrl = news.cover_image != null && news.cover_image.size() != 0 ? news.cover_image.get(0) : "";
        startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 1));
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    /**
     * The first request goes out when the channel is first shown. Offline, the cached page 1 is
     * shown when there is one.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        if (!isNetworkAvailable()) {
            List<NewsListBean> cached = DatabaseUtils.getNewsListByCategory(String.valueOf(categoryId));
            if (cached.size() != 0) {
                notifyContentShown();
                // Paging continues from the cached answer's max_news_id, which handleNewsList
                // saved with page 1.
                maxNewsId = cached.get(0).max_news_id;
                adapter.setNewsList(cached);
                // Assumed true offline, so a later load-more still tries the next page.
                hasMoreData = true;
                return;
            }
        }
        requestNewsList();
    }

    /**
     * The city channel asks for the news of the selected city, else of the located one.
     */
    private String cityCode() {
        MMKV kv = WrapperApplication.getDefaultMmkv();
        String code = kv.decodeString("selected_address_code", "");
        // Fallback order: selected_address_code, then this_address_code, then the configs'
        // local_city_code.
        if (TextUtils.isEmpty(code)) {
            code = kv.decodeString("this_address_code", "");
        }
        if (TextUtils.isEmpty(code) && WrapperApplication.getConfigs() != null) {
            code = WrapperApplication.getConfigs().local_city_code;
        }
        return code;
    }

    private void requestNewsList() {
        if (presenter == null) {
            return;
        }
        // page 1 asked for again while a request is answered (the city found meanwhile) is asked for after that
        // answer, so that the older answer can't come last and replace it
        if (page == 1 && presenter.getRequestCount() > 0) {
            reloadFirstPage = true;
            return;
        }
        // No loading dialog: the refresh header or the load-more footer shows progress instead.
        presenter.setNeedDialog(false);
        ParamsBuilder params = new ParamsBuilder()
                .put("category_id", categoryId)
                .put("page", page)
                .put("max_news_id", maxNewsId);
        if (categoryId == -2) {
            params.put("city_code", cityCode());
        }
        presenter.postData("api/news/get_nws_list.html", new CategoryRequest().build(), params.build(), NewsVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/news/get_nws_list.html")) {
            if (reloadFirstPage) {
                // The pending answer is discarded unread and page 1 goes out again, so the newest
                // request is the one that lands.
                requestFirstPageAgain();
                return;
            }
            handleNewsList((NewsVo) vo);
        }
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        super.onError(result);
        if (reloadFirstPage) {
            requestFirstPageAgain();
        } else if (page > 1) {
            // Undoes the page++ of onLoadMore so that a retry asks for the same page: page 3
            // failing goes back to 2, and the next load-more asks for 3 again.
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        } else {
            mNestedRefreshLayout.finishRefresh();
        }
    }

    private void requestFirstPageAgain() {
        reloadFirstPage = false;
        page = 1;
        // The flag is cleared first, so the answer to this new request is handled rather than
        // dropped.
        maxNewsId = "";
        requestNewsList();
    }

    private void handleNewsList(NewsVo newsVo) {
        maxNewsId = newsVo.max_news_id;
        // Any old end footer is removed first, so at most one is shown after the checks below.
        adapter.removeAllFooterView();
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            // page 1 replaces the cache of the channel
            DatabaseUtils.saveNewsList(String.valueOf(categoryId), newsVo.list, newsVo.max_news_id);
            if (newsVo.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewsVo(newsVo);
            // Re-enables the load-more that onRefresh turned off while the refresh ran.
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addNewsVo(newsVo);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // has_more_data 1 means more pages follow; any other value ends paging.
        hasMoreData = newsVo.has_more_data == 1;
        if (!hasMoreData) {
            adapter.addFooterView(createFooterView(mRecyclerView, ""));
            // Load-more stays off until the next page-1 answer turns it back on.
            adapter.getLoadMoreModule().setEnableLoadMore(false);
        }
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Load-more is paused so that no next-page request runs while page 1 is being fetched.
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            page = 1;
            maxNewsId = "";
            requestNewsList();
        } else {
            mNestedRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMoreData) {
            page++;
            requestNewsList();
        } else {
            // Tells the load-more module that nothing is left, so it stops asking.
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * 2: the channel was selected again after the channels changed; 20: the city changed (city
     * channel). Both load page 1 again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // adapter is null until initView2 runs, so a result that arrives earlier is ignored.
        if ((resultCode == 2 || resultCode == 20) && adapter != null) {
            page = 1;
            maxNewsId = "";
            requestNewsList();
        }
    }

    /**
     * A news published to this category (ReleaseConsultingActivity posts IntPair(0, category_id)).
     */
    @Subscribe
    public void onRefreshNewsEvent(IntPair p) {
        // The recommended channel reloads for news of every category, and other channels only for
        // their own; events whose first value is not 0 are ignored.
        if (p.first == 0 && (p.second == categoryId || categoryId == -1)) {
            page = 1;
            maxNewsId = "";
            requestNewsList();
        }
    }

    @Override
    public void onScrollingChanged(boolean isScrolling) {
        if (redListener != null) {
            // The scroll state is passed through unchanged: true while the list is scrolling.
            redListener.onRedVisibilityChanged(isScrolling);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
}
