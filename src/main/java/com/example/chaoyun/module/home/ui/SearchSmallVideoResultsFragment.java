/*
 * Loads keyword search results for one video category into a two-column grid, a page at a time.
 * onLazyInitView sends the first request, pull-to-refresh resets the cursor, and load-more
 * advances it. showContentView hands each answer to handleVideoList, which replaces or appends the
 * rows and records whether more exist. listParams is the state all of these share: the query
 * (category, keyword), the cursor (page, max_vid) and has_more_data from the last answer. On a tap
 * it goes whole to the details screen, together with the grid's current rows.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.SmallVideoAdapter;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;
import com.valrabex.wrapper.core.model.BaseVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * One tab of the short video search results (SearchVideoFragment, SearchSmallVideoActivity): the
 * videos of a category whose description holds the keyword, -1 searching the recommended feed.
 * A new keyword arrives as onActivityResult(0, 2, keyword).
 */
public class SearchSmallVideoResultsFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public SmallVideoAdapter adapter;
    /**
     * Its category_id is overwritten in initView2, where a missing argument gives -1, the
     * recommended feed.
     */
    public VideoListEncapsulation listParams = new VideoListEncapsulation();
    /**
     * Kept from setUserVisibleHint. onActivityResult uses it to choose between reloading now and
     * waiting for the next showing.
     */
    public boolean visibleToUser;

    /**
     * Keyword and category go into the arguments bundle, so they outlive a recreated fragment, and
     * onActivityResult can overwrite the keyword there.
     */
    public static SearchSmallVideoResultsFragment newInstance(int categoryId, String keyword) {
        SearchSmallVideoResultsFragment fragment = new SearchSmallVideoResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_small_video_child;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // A missing category_id reads as -1, which selects the recommend endpoint in
        // requestVideoList and mode 6 on a tap.
        listParams.category_id = getArguments().getInt("category_id", -1);
        listParams.keyword = getArguments().getString("keyword");
        listParams.page = 1;
        adapter = new SmallVideoAdapter();
        // The adapter highlights the keyword in the theme color; onActivityResult sets it again
        // whenever the keyword changes.
        adapter.setHighlight(listParams.keyword, ColorUtil.getThemeColor());
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View view, int position) {
                // The details screen gets the grid's whole current list and the tapped index, so
                // it can page through the results already loaded.
                listParams.position = position;
                listParams.list = adapter.getData();
                // same modes as SmallVideoChildFragment: 6 recommended, 0 a category
                startActivity(VideoDetailsActivityV2.createIntent(mActivity, listParams.category_id == -1 ? 6 : 0, listParams));
            }
        });
    }

    /**
     * Left empty because loading waits for onLazyInitView, so a tab that is never shown sends no
     * request.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        requestVideoList();
    }

    /**
     * Without a keyword nothing is searched.
     */
    private void requestVideoList() {
        // An empty or null keyword sends nothing, and notifyContentShown is called here in place
        // of the response path.
        if (TextUtils.isEmpty(listParams.keyword)) {
            notifyContentShown();
            return;
        }
        presenter.setNeedDialog(false);
        // page and max_vid come from listParams. They are 1 and 0 after a refresh or a new
        // keyword, and after that whatever handleVideoList stored from the last answer.
        ParamsBuilder params = new ParamsBuilder()
                .put("page", listParams.page)
                .put("max_vid", listParams.max_vid)
                .put("keyword", listParams.keyword);
        // -1 asks for the recommend list; any other id asks for the category list, with
        // category_id added to the params.
        if (listParams.category_id == -1) {
            presenter.postData("api/video/get_recommend_video_list.html", new CategoryRequest().build(), params.build(), VideoListVo.class);
        } else {
            params.put("category_id", listParams.category_id);
            presenter.postData("api/video/get_category_video_list.html", new CategoryRequest().build(), params.build(), VideoListVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // The presenter reports every request here, so only the two video list paths reach
        // handleVideoList.
        if (url.contains("api/video/get_category_video_list.html") || url.contains("api/video/get_recommend_video_list.html")) {
            handleVideoList((VideoListVo) vo);
        }
    }

    private void handleVideoList(VideoListVo vo) {
        // The footer from an earlier last page is dropped first; without this, a refresh that
        // again reaches the end of the data would add a second footer.
        adapter.removeAllFooterView();
        // Page 1 (first load, refresh or new keyword) replaces the rows and turns load-more back
        // on; later pages append and close the load-more spinner.
        if (listParams.page == 1) {
            mNestedRefreshLayout.finishRefresh();
            // Only an empty first page sets the empty view; an empty later page just appends
            // nothing.
            if (vo.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(vo.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addData(vo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // The answer's max_vid and has_more_data are what the next load-more sends and checks.
        listParams.max_vid = vo.max_vid;
        listParams.has_more_data = vo.has_more_data;
        // Any value but 1 ends the list. For example, has_more_data 0 on page 3 adds the end
        // footer and turns load-more off, so onLoadMore is not called again.
        if (vo.has_more_data != 1) {
            adapter.addFooterView(createFooterView(mRecyclerView, ""));
            adapter.getLoadMoreModule().setEnableLoadMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is off while page 1 reloads, so a scroll to the bottom cannot ask for page 2
        // of the old results; handleVideoList turns it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        listParams.page = 1;
        // max_vid 0 restarts the cursor together with page 1.
        listParams.max_vid = 0;
        requestVideoList();
    }

    @Override
    public void onLoadMore() {
        // Checks the value stored from the last answer. When it is not 1, the adapter is told the
        // list has ended and no request is sent.
        if (listParams.has_more_data == 1) {
            listParams.page++;
            requestVideoList();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * A new keyword: the visible tab searches at once, the others when shown next.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 2 with an intent carries a keyword; SearchVideoFragment forwards it as
        // (0, 2, intent).
        if (resultCode == 2 && data != null) {
            listParams.keyword = data.getStringExtra("keyword");
            // a tab not created yet reads it in initView2
            getArguments().putString("keyword", listParams.keyword);
            // Before initView2 there is no adapter; the keyword just saved in the arguments is
            // read when the view is created.
            if (adapter == null) {
                return;
            }
            adapter.setHighlight(listParams.keyword, ColorUtil.getThemeColor());
            // The cursor is reset on both branches below, so a deferred load also starts at page 1
            // with max_vid 0.
            listParams.page = 1;
            listParams.max_vid = 0;
            if (visibleToUser) {
                startLoad();
                requestVideoList();
            } else {
                // Marks the lazy init as not done. The onLazyInitView request, which reads the new
                // keyword and the cursor reset above, is then left for the tab's next showing.
                lazyInitDone = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Saved for onActivityResult, which can run while this tab is off screen.
        visibleToUser = isVisibleToUser;
    }
}
