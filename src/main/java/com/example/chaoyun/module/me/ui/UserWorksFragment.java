/*
 * Shows a three-column grid of a user's own videos, paged by cursor instead of page number. A
 * next_vid of 0 requests the first page. After each response with has_more_data == 1, the vid of
 * the last item received becomes the cursor for the next request. Refresh, load-more and event
 * handling are wired as in the liked-videos list: initView2 connects the listeners, onRefresh
 * resets the cursor, onLoadMore requests again while the server reports more, and showContentView
 * passes responses to showWorksList. Tapping an item opens the video details screen in mode 4 with
 * listParams.
 */
package com.example.chaoyun.module.me.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.UserHomeAdapter;
import com.example.chaoyun.module.me.vo.VideoListVo;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.example.chaoyun.videoplayer.event.GeneralEvent;
import com.example.chaoyun.videoplayer.event.UserEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

public class UserWorksFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public UserHomeAdapter adapter;
    public boolean visibleToUser;

    /**
     * Shared paging state: userId is set once in initView2, next_vid by onRefresh and
     * showWorksList, and has_more_data by each response.
     */
    public VideoListEncapsulation listParams = new VideoListEncapsulation();
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 0;


    @Override
    public int getLayoutId() {
        return R.layout.common_refresh;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        // The fragment must be created through newInstance; without arguments, getArguments()
        // returns null and this line throws.
        listParams.userId = getArguments().getString("userId");
        adapter = new UserHomeAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped item's vid is written into listParams, and its list is set to null
                // before listParams is passed with mode 4.
                listParams.vid = UserWorksFragment.this.adapter.getItem(position).vid;
                listParams.list = null;
                startActivity(VideoDetailsActivityV2.createIntent(mActivity, 4, listParams));
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        onRefresh();
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }


    @Override
    public void onRefresh() {
        // Load-more is turned off while the first page reloads; showWorksList turns it on again.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // 0 is both the cursor sent for the first page and the marker showWorksList uses to treat
        // a response as a refresh.
        listParams.next_vid = 0;
        requestWorksList(false);
    }

    @Override
    public void onLoadMore() {
        // The cursor is not changed here because showWorksList already advanced next_vid when the
        // previous page arrived.
        if (listParams.has_more_data != 0) {
            requestWorksList(false);
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so that onGeneralEvent reloads only while this fragment is visible.
        this.visibleToUser = isVisibleToUser;
    }

    /**
     * Get user works
     */
    private void requestWorksList(boolean show) {
        // With no presenter, no request is sent and no response arrives to end a running refresh.
        if (presenter != null) {
            presenter.setNeedDialog(show);
            CategoryRequest categoryRequest = new CategoryRequest();
            presenter
                    .postData("api/user/get_user_video_list.html",
                            categoryRequest.build(),
                            new ParamsBuilder()
                                    .put("index_user_id", listParams.userId)
                                    .put("next_vid", listParams.next_vid)
                                    .build(),
                            VideoListVo.class);
        }
    }

    @Subscribe
    public void onMemberEvent(UserEvent data) {
        onRefresh();
    }

    @Subscribe
    public void onGeneralEvent(GeneralEvent message) {
        // Only status 2 is handled; every other status is ignored.
        switch (message.general_status) {
            case 2:
                if (visibleToUser) {
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // The cast holds because requestWorksList posts with VideoListVo.class.
        if (url.contains("api/user/get_user_video_list.html")) {
            showWorksList((VideoListVo) vo);
        }
    }

    /***
     * Show the user's works list
     */
    private void showWorksList(VideoListVo data) {
        // Stored before branching so the next onLoadMore checks this response's flag.
        listParams.has_more_data = data.has_more_data;
        // next_vid is still 0 while a refresh is in flight, because the cursor is advanced only
        // below, after this branch.
        if (listParams.next_vid == 0) {
            mNestedRefreshLayout.finishRefresh();
            // The empty view is set only for an empty or missing first page.
            if (data.list == null || data.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(data.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Later pages are appended. loadMoreComplete clears the loading state so the next
            // scroll to the end can call onLoadMore again.
            adapter.addData(data.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }

        // The last video's id is the cursor for the next page
        if (listParams.has_more_data == 1) {
            // For example, a page with vids 31, 27, 19 and has_more_data 1 sets next_vid to 19,
            // and the next request sends next_vid=19. An empty or missing list leaves the cursor
            // as it was.
            if (data.list != null && data.list.size() >= 1) {
                listParams.next_vid = data.list.get(data.list.size() - 1).vid;
            }
        }
    }

    /**
     * Display failed dialog
     */
    private void showFailureDialog(int status) {
        // Builds a dialog from the dialog_failure layout, centered, 620 scaled units wide and as
        // tall as its content.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_failure;
            }

            @Override
            public void help(ViewHelper2 helper) {
                TextView tv_prompt_title = helper.getView(R.id.tv_prompt_title);
                TextView tv_prompt_name = helper.getView(R.id.tv_prompt_name);
                TextView tv_forget_passwords = helper.getView(R.id.tv_forget_passwords);
                TextView tv_determine = helper.getView(R.id.tv_determine);

                tv_prompt_title.setText(getString(R.string.s_video_has_been));
                tv_prompt_name.setText(getString(R.string.s_backstage_administrators));
                tv_forget_passwords.setText(getString(R.string.s_delete));

                tv_prompt_title.setText(getString(R.string.s_audit_rejected));
                tv_prompt_name.setText(getString(R.string.s_political_speech));
                tv_forget_passwords.setText(getString(R.string.s_delete));
                tv_determine.setText(getString(R.string.s_resubmit));

                // Both buttons only dismiss the dialog.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                dismiss();
                                break;
                            case R.id.tv_determine:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // A tap outside the dialog also closes it.
                dialog.setCanceledOnTouchOutside(true);
                super.setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }
        }.show();
    }


    /**
     * Stores userId under the "userId" key that initView2 reads.
     */
    public static UserWorksFragment newInstance(String userId) {
        UserWorksFragment fragment = new UserWorksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

}
