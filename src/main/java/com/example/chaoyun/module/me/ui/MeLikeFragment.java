/*
 * Shows the liked videos of the user passed to newInstance in a three-column grid, and lets
 * several of them be unliked at once. The first load and pull-to-refresh both go through
 * onRefresh, which resets to page 1, while onLoadMore moves to the next page. Both post the same
 * list request, and showContentView sorts replies by URL so that showLikeList can replace or
 * append rows. listParams is the state shared between requests: it holds the user id, the current
 * page and has_more_data, and it is also handed whole to the detail screen. A successful bulk
 * cancel posts a UserEvent and reloads from page 1.
 */
package com.example.chaoyun.module.me.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import org.greenrobot.eventbus.EventBus;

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
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.WorksAdapter;
import com.example.chaoyun.module.me.vo.VideoListVo;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;

import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * My home page, tab 2: the videos I liked, paged by page number. In edit mode (result code 19
 * from MeHomePageFragment) taps tick videos and result code 1 takes back my like of the ticked
 * ones.
 */
public class MeLikeFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Created in initView2 and null before it, which is why onActivityResult checks it before use.
     */
    public WorksAdapter adapter;
    /**
     * Holds userId, page and has_more_data between requests, and receives the tapped aid before
     * being passed to the detail screen.
     */
    public VideoListEncapsulation listParams = new VideoListEncapsulation();
    /**
     * 1 while editing, where taps toggle selection; 0 otherwise.
     */
    public int editMode;

    public static MeLikeFragment newInstance(String userId) {
        MeLikeFragment fragment = new MeLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh;
    }

    @Override
    public boolean isLoadMore() {
        // Paging here runs through the adapter's load-more module, which initView2 wires up.
        return false;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // Relies on the arguments that newInstance sets.
        listParams.userId = getArguments().getString("userId");
        adapter = new WorksAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                if (editMode == 1) {
                    adapter.toggleSelected(position);
                } else {
                    // The aid is written into the shared listParams and the whole object goes with
                    // the intent; mode 5 is passed to the detail screen as is.
                    listParams.aid = adapter.getItem(position).aid;
                    startActivity(VideoDetailsActivityV2.createIntent(mActivity, 5, listParams));
                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first load is a refresh from page 1.
        onRefresh();
    }

    /**
     * The number of ticked videos.
     */
    public int getLikeCount() {
        return adapter.getSelectedItems().size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A typeEditor extra of 1 turns edit mode on; 0 or a missing extra turns it off.
        if (resultCode == 19 && data != null) {
            editMode = data.getIntExtra("typeEditor", 0);
            if (adapter != null) {
                adapter.setSelectionEnabled(editMode == 1);
                // Leaving edit mode clears every tick so the next edit starts empty; the full
                // redraw below applies both the mode change and the cleared ticks.
                if (editMode == 0) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        adapter.getItem(i).isSelected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == 1 && adapter != null) {
            cancelLikes();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is off while page 1 loads, so a scroll cannot ask for page 2 before the
        // refresh reply arrives; showLikeList turns it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        listParams.page = 1;
        requestLikeList();
    }

    @Override
    public void onLoadMore() {
        // has_more_data comes from the last reply, and 0 ends paging. For example, after page 1
        // with has_more_data 1 the next request asks for page 2.
        if (listParams.has_more_data != 0) {
            listParams.page++;
            requestLikeList();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void requestLikeList() {
        // No request is sent while the presenter is null.
        if (presenter != null) {
            // Paging requests run without the loading dialog; the bulk cancel shows it.
            presenter.setNeedDialog(false);
            presenter.postData("api/user/get_user_like_video_list.html", new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("index_user_id", listParams.userId)
                            .put("page", listParams.page)
                            .build(), VideoListVo.class);
        }
    }

    private void cancelLikes() {
        StringBuilder sb = new StringBuilder();
        List<VideoListVo.ListBean> selected = adapter.getSelectedItems();
        // Ticked vids are joined with commas, so ticks on vids 12 and 34 give "12,34".
        for (int i = 0; i < selected.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(selected.get(i).vid);
        }
        // With nothing ticked the string is empty and no request is sent.
        if (!TextUtils.isEmpty(sb)) {
            presenter.setNeedDialog(true);
            presenter.postData("api/video/batch_cancel_video_agree.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("vid", sb.toString()).build(), BaseVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Both the list and the cancel replies arrive here, so they are told apart by URL.
        if (url.contains("api/user/get_user_like_video_list.html")) {
            showLikeList((VideoListVo) vo);
        } else if (url.contains("api/video/batch_cancel_video_agree.html")) {
            // After the event is posted the list reloads from page 1, so the unliked videos drop
            // out.
            EventBus.getDefault().post(new UserEvent());
            showToast(getString(R.string.s_delete_success));
            onRefresh();
        }
    }

    private void showLikeList(VideoListVo data) {
        // Stored before branching so the next onLoadMore sees the latest value.
        listParams.has_more_data = data.has_more_data;
        // Page 1 means this is a refresh reply: the spinner stops, the rows are replaced and the
        // load-more that onRefresh disabled is enabled again.
        if (listParams.page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (data.list.size() == 0) {
                // The empty view is set only when page 1 comes back with no rows.
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(data.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Later pages append their rows and close the load-more footer.
            adapter.addData(data.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
