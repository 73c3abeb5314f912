/*
 * Shows one category's news in a vertical list with pull-to-refresh and paged load-more, posting
 * category_id, page and max_news_id to the news endpoint. Each non-empty first page is saved to a
 * per-category cache through DatabaseUtils. That cache is shown instead when a first page comes
 * back empty, or when the tab first opens offline. handleNewsList replaces or appends adapter rows
 * and tracks maxNewsId and hasMoreData for the next page, while onError rolls back a raised page.
 * Scroll state from ScrollEventLogger goes to the LoadStateListener given to newInstance, and a
 * connectivity receiver lives from initView2 to onDestroyView.
 */
package com.example.chaoyun.module.home.ui;

import app.base.fragment.BaseListFragment;
import app.base.fragment.DataPresenter;
import app.greendao.helper.DatabaseUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.orderdb.ScrollEventLogger;
import app.model.IntPair;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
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
import com.example.chaoyun.NetBroadcastReceiver;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.home.vo.NewsVo;
import com.example.chaoyun.module.me.adapter.NewsAdapter;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

/**
 * 资讯
 */
public class NewsFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, NetBroadcastReceiver.NetworkListener, ScrollEventLogger.ScrollingCallback {

    /**
     * Receives the scrolling state forwarded by onScrollingChanged. It is set only by newInstance
     * and kept in a field, not in the arguments bundle.
     */
    public interface LoadStateListener {
        public void onLoadStateChanged(boolean isScrolling);
    }

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    /**
     * Read from the arguments in initView2; it is sent with every request, keys the cache, and is
     * matched by onRefreshNewsEvent.
     */
    public int categoryId;
    public int page = 1;
    public boolean hasMoreData;
    /**
     * Null until set, an empty string after onRefresh, otherwise the max_news_id of the last
     * response or of the first cached row.
     */
    public String maxNewsId;//最后一篇文章ID
    public boolean hasLoaded;  //是否已加载过
    public boolean userVisible;  //是否已可见
    public NewsAdapter adapter;
    public LoadStateListener loadStateListener;
    private NetBroadcastReceiver mNetBroadcastReceiver;

    /**
     * Nothing is sent while presenter is null, and every caller passes false for showDialog.
     */
    private void requestNewsList(boolean showDialog) {
        DataPresenter dataPresenter = this.presenter;
        if (dataPresenter != null) {
            ((CommonPresenter) dataPresenter).setNeedDialog(showDialog);
            this.presenter.postData("api/news/get_nws_list.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("category_id", Integer.valueOf(this.categoryId))
                            .put("page", Integer.valueOf(this.page))
                            .put("max_news_id", this.maxNewsId).build(), NewsVo.class);
        }
    }

    /**
     * The listener is stored directly on the new instance, while the category id goes through the
     * arguments bundle for initView2.
     */
    public static NewsFragment newInstance(int categoryId, LoadStateListener loadStateListener) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        newsFragment.setArguments(bundle);
        newsFragment.loadStateListener = loadStateListener;
        return newsFragment;
    }

    /**
     * An empty first page falls back to the cache. Cached rows are shown with their cursor and
     * hasMoreData true. With no cache and no rows the empty view appears, and with no cache but
     * existing rows the current list stays. Each of these paths stops the refresh and skips the
     * rest.
     */
    private void handleNewsList(NewsVo newsVo) {
        if (this.page == 1 && newsVo.list.size() == 0) {
            List<NewsListBean> newsList = DatabaseUtils.getNewsListByCategory(String.valueOf(this.categoryId));
            if (newsList.size() != 0) {
                // The first cached row's max_news_id becomes the cursor sent with the next page.
                this.maxNewsId = newsList.get(0).max_news_id;
                this.adapter.setNewInstance(newsList);
                // Set true so a load-more can still ask the server for page 2 after cached rows.
                this.hasMoreData = true;
            } else if (this.adapter.getData().size() == 0) {
                this.adapter.setEmptyView(createEmptyView(this.mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
                this.mNestedRefreshLayout.finishRefresh();
                return;
            }
            //停止下拉刷新
            this.mNestedRefreshLayout.finishRefresh();
            return;
        }
        // Past this point the response either has rows or is a later page.
        this.maxNewsId = newsVo.max_news_id;
        this.adapter.removeAllFooterView();
        if (this.page == 1) {
            //第一页刷新缓存
            DatabaseUtils.saveNewsList(String.valueOf(this.categoryId), newsVo.list, newsVo.max_news_id);
            //停止下拉刷新
            this.mNestedRefreshLayout.finishRefresh();
            if (newsVo.list.size() == 0) {
                this.adapter.setEmptyView(createEmptyView(this.mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            // Page 1 replaces the rows and re-enables the load-more that onRefresh turned off;
            // later pages append and end the load-more spinner.
            this.adapter.setNewInstance(newsVo.list);
            this.adapter.notifyDataSetChanged();
            this.adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            this.adapter.addData(newsVo.list);
            this.adapter.getLoadMoreModule().loadMoreComplete();
        }
        // has_more_data of 1 means more pages follow. Any other value adds the no-more footer and
        // turns load-more off; e.g. page 3 returning 0 leaves the footer and ends paging.
        this.hasMoreData = newsVo.has_more_data == 1;
        if (!this.hasMoreData) {
            showNoMoreFooter();
        }
    }

    /**
     * Reloads only for events whose first value is 0 and whose second value is this fragment's
     * category. The list is reloaded from the first page.
     */
    @Subscribe
    public void onRefreshNewsEvent(IntPair p) {
        if (p.first == 0 && p.second == categoryId) {
            onRefresh();
        }
    }

    /**
     * Removes existing footers first, so repeated calls leave a single footer, then turns
     * load-more off.
     */
    private void showNoMoreFooter() {
        this.adapter.removeAllFooterView();
        this.adapter.addFooterView(createFooterView(mRecyclerView, ""));
        this.adapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    @Override
    public void onNetworkChanged(boolean success) {
        // On reconnect load-more is re-enabled, and an empty list is reloaded from page 1 only
        // once onLazyInitView has set hasLoaded.
        if (success) {
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            if (adapter.getData() != null && adapter.getData().size() == 0 && hasLoaded) {
                onRefresh();
            }
        }
    }


    @Override
    public void onScrollingChanged(boolean isScrolling) {
        // Forwards only when a listener was passed to newInstance.
        if (this.loadStateListener != null) {
            this.loadStateListener.onLoadStateChanged(isScrolling);
        }
    }

    @Override
    public void initView2(Bundle bundle) {
        super.initView2(bundle);

        // Expects an instance made by newInstance; without arguments getArguments() returns null
        // here.
        this.categoryId = getArguments().getInt("category_id");
        this.adapter = new NewsAdapter();

        this.mNestedRefreshLayout.setOnRefreshListener(this);
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity));
        mRecyclerView.setAdapter(this.adapter);
        // Keeps up to 20 recycled holders for view type 10001, above the pool's default of 5 per
        // type.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(10001, 20);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WebParameterVo webParameterVo = new WebParameterVo();
                // 赋予渠道号
                webParameterVo.platform_num = WrapperApplication.getConfigs() != null ?
                        WrapperApplication.getConfigs().platform_data.platform_num : "";
                // Fields come from the tapped item; a null or empty cover list gives an empty
                // imgUrl, otherwise the first cover is used.
                webParameterVo.id = NewsFragment.this.adapter.getItem(position).news_id;
                webParameterVo.title = NewsFragment.this.adapter.getItem(position).title;
                webParameterVo.loadUrl = NewsFragment.this.adapter.getItem(position).detail_url;
                webParameterVo.author_name = NewsFragment.this.adapter.getItem(position).name;
                List<String> coverImage = NewsFragment.this.adapter.getItem(position).cover_image;
                if (coverImage != null && coverImage.size() != 0) {
                    webParameterVo.imgUrl = coverImage.get(0);
                } else {
                    webParameterVo.imgUrl = "";
                }
                startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 1));
            }
        });

        mNetBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the host activity rather than the fragment, so
        // onDestroyView must unregister it.
        getActivity().registerReceiver(mNetBroadcastReceiver, intentFilter);
        mNetBroadcastReceiver.setListener((connected) -> onNetworkChanged(connected));

        // Scroll events reach onScrollingChanged through this fragment acting as the callback.
        mRecyclerView.addOnScrollListener(new ScrollEventLogger(this));
    }


    @Override
    public void onDestroyView() {
        if (mNetBroadcastReceiver != null) {
            // The null check and reset keep a second call from unregistering twice, which would
            // throw IllegalArgumentException.
            getActivity().unregisterReceiver(mNetBroadcastReceiver);
            mNetBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void loadData(Bundle bundle) {
        Log.i("lmn", "");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        // Online, the first page is requested. Offline, the cached list for the category is shown
        // with hasMoreData true; with no cache a request is still sent, and a failure reaches
        // onError.
        hasLoaded = true;
        if (isNetworkAvailable()) {
            requestNewsList(false);
        } else {
            notifyContentShown();
            List<NewsListBean> newsList = DatabaseUtils.getNewsListByCategory(String.valueOf(this.categoryId));
            if (newsList.size() != 0) {
                this.maxNewsId = newsList.get(0).max_news_id;
                this.adapter.setNewInstance(newsList);
                this.hasMoreData = true;
            } else {
                requestNewsList(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 reloads from the first page.
        if (2 == resultCode) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request and onError lowers it again if the request fails.
        // Offline, load-more stays off until onNetworkChanged turns it back on.
        if (isNetworkAvailable()) {
            if (this.hasMoreData) {
                this.page++;
                requestNewsList(false);
            } else {
                this.adapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            this.adapter.getLoadMoreModule().setEnableLoadMore(false);
        }
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        // A failed later page n lowers page back to n-1 so the next load-more retries it; a failed
        // first page keeps the current rows and only stops the spinner.
        super.onError(result);
        if (this.page > 1) {
            this.page--;
            this.adapter.getLoadMoreModule().loadMoreFail();
        } else {
            mNestedRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Load-more stays off until a non-empty page 1 arrives in handleNewsList. maxNewsId is
            // cleared to an empty string, not null, so the first-page request carries no cursor
            // value.
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            this.page = 1;
            this.maxNewsId = "";
            requestNewsList(false);
        } else {
            //停止下拉刷新
            this.mNestedRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Only records the flag; becoming visible does not reload this list.
        this.userVisible = isVisible;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only responses whose url contains the news endpoint are cast to NewsVo; others are left
        // to the base class.
        if (url.contains("api/news/get_nws_list.html")) {
            handleNewsList((NewsVo) vo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }
}
