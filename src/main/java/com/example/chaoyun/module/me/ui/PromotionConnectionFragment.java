/*
 * Shows a paged list of favorite links from the favorite-list endpoint, filtered by a keyword sent
 * as the "title" parameter. Paging state lives in page and hasMoreData. A refresh or a new search
 * resets page to 1. Load-more moves it forward only while the last response reported more data,
 * and showFavoriteList either finishes the refresh or completes the load-more, depending on page.
 * In select mode (type 1) the list loads in loadData and isLoadMore reports false; otherwise it
 * loads on lazy init, and tapping a link finishes the host activity before the selection is posted
 * on EventBus.
 */
package com.example.chaoyun.module.me.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import com.example.chaoyun.util.ColorUtil;

import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.PromoteAdapter;
import com.example.chaoyun.module.webview.vo.ThirdPartyFavoriteListVo;
import com.example.chaoyun.videoplayer.event.SelectedConnection;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class PromotionConnectionFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, PromoteAdapter.PromoteActionListener {

    /**
     * Select-mode value for the "type" argument; any other value means browse mode, including the
     * 0 read when no type was passed.
     */
    public static final int TYPE_SELECT = 1;
    /**
     * I am View
     */
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    /**
     * I am Data
     */
    public PromoteAdapter adapter;
    /**
     * 1-based number of the page the next request asks for.
     */
    public int page = 1;
    /**
     * Copied from the last response's has_more_data; only a value of 1 lets onLoadMore fetch
     * another page.
     */
    public int hasMoreData = 0;
    public String keyword;
    public int type;

    public static PromotionConnectionFragment newInstance(int type) {
        PromotionConnectionFragment fragment = new PromotionConnectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the keyword, so Bundle.getInt later reads type as 0 and fragments made here run
     * in browse mode.
     */
    public static PromotionConnectionFragment newInstanceWithKeyword(String keyword) {
        PromotionConnectionFragment fragment = new PromotionConnectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect;
    }

    //重新搜索获取
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with data starts a new search: the keyword is replaced (null if the extra
        // is absent), page goes back to 1, and a dialog shows. Code 1 reloads page 1 silently and
        // keeps the current keyword.
        if (resultCode == 2 && data != null) {
            keyword = data.getStringExtra("keyword");
            page = 1;
            requestFavoriteList(true);
        } else if (resultCode == 1) {
            page = 1;
            requestFavoriteList(false);
        }

    }

    @Override
    public boolean isLoadMore() {
        return type != TYPE_SELECT;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // Both factories set arguments, so getArguments is non-null for fragments created through
        // them.
        keyword = getArguments().getString("keyword");
        type = getArguments().getInt("type");
        adapter = new PromoteAdapter(this);
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {

        });
        if (type == TYPE_SELECT) {
            mNestedRefreshLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        if (type == TYPE_SELECT) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // For example, on page 2 with has_more_data 1, the next request asks for page 3; otherwise
        // loadMoreEnd marks the list as fully loaded.
        if (hasMoreData == 1) {
            page = page + 1;
            requestFavoriteList(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so a scroll cannot fetch a later page while
        // page 1 reloads; showFavoriteList turns it back on once page 1 arrives.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        requestFavoriteList(false);
    }


    private void requestFavoriteList(boolean dialog) {
        // With no presenter, nothing is requested and the paging fields keep the values just set.
        if (presenter != null) {
            presenter.setNeedDialog(dialog);
            presenter.postData("api/outer_favorite/get_favorite_list.html",
                    new CategoryRequest().build(), new ParamsBuilder()
                            .put("page", page).put("title", keyword)
                            .build(), ThirdPartyFavoriteListVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only responses from the favorite-list endpoint are cast to ThirdPartyFavoriteListVo.
        if (url.contains("api/outer_favorite/get_favorite_list.html")) {
            showFavoriteList((ThirdPartyFavoriteListVo) vo);
        }
    }

    @Override
    public void onDataEmpty() {

    }

    //收藏
    private void showFavoriteList(ThirdPartyFavoriteListVo result) {
        // Highlighting first uses the built-in theme color, then switches to the configured app
        // theme color when configs are available.
        adapter.setHighlight(keyword, ColorUtil.getThemeColor());
        adapter.removeAllFooterView();
        if (WrapperApplication.getConfigs() != null)
            adapter.setHighlight(keyword, WrapperApplication.getConfigs().app_theme_color);
        hasMoreData = result.has_more_data;
        // Page 1 ends the pull-to-refresh, shows the empty view for an empty list, and re-enables
        // load-more; later pages only signal that load-more is complete.
        if (page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (result.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.loadFavoritesFlat(result.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.loadFavoritesFlat(result.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void onLinkClicked(ThirdPartyFavoriteListVo.ListBean list, ThirdPartyFavoriteListVo.ListBean.LinkBean link) {
        // In browse mode the host activity closes first; in both modes the link's fid, title and
        // url are then posted as a SelectedConnection.
        if (type != TYPE_SELECT) {
            getActivity().finish();
        }
        EventBus.getDefault().post(new SelectedConnection(link.fid, link.title, link.url));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Browse mode loads on first lazy init, while select mode has already loaded in loadData.
        if (type != TYPE_SELECT) {
            onRefresh();
        }
    }
}
