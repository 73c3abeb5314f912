/*
 * Shows a three-column grid of the videos a user has liked, paged by page number. initView2 routes
 * pull-to-refresh and the adapter's load-more module back to this fragment. onRefresh restarts at
 * page 1, and onLoadMore moves to the next page while the last response reported more data. Both
 * go through requestLikeList, and its response returns through showContentView to showLikeList.
 * listParams holds the user id, page and more-data flag across these calls and is handed to the
 * video details screen when an item is tapped. A UserEvent, or a GeneralEvent with status 2 while
 * this fragment is visible, reloads from page 1.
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

public class UserLikeFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public UserHomeAdapter adapter;
    public boolean visibleToUser;
    /**
     * Shared paging state: userId is set once in initView2, page by onRefresh and onLoadMore, and
     * has_more_data by each response. The same object is passed to the details screen.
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
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped item's aid is written into the shared listParams, which is then
                // passed whole with mode 5. The user id and current page go with it.
                listParams.aid = UserLikeFragment.this.adapter.getItem(position).aid;
                startActivity(VideoDetailsActivityV2.createIntent(mActivity, 5, listParams));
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

    private void initFooterView() {
        adapter.removeAllFooterView();
        adapter.addFooterView(createFooterView(mRecyclerView, ""));
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so reaching the list end cannot request a later
        // page while page 1 reloads. showLikeList turns it on again when page 1 arrives.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        listParams.page = 1;
        requestLikeList(false);
    }

    @Override
    public void onLoadMore() {
        // has_more_data is the value from the last response. For example, after page 1 with
        // has_more_data 1, page becomes 2 and is requested; with 0, no request is sent and the
        // list shows its end state.
        if (listParams.has_more_data != 0) {
            listParams.page++;
            requestLikeList(false);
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
     * Get user liked works
     */
    private void requestLikeList(boolean show) {
        // With no presenter, no request is sent and no response arrives to end a running refresh.
        if (presenter != null) {
            presenter.setNeedDialog(show);
            CategoryRequest categoryRequest = new CategoryRequest();
            presenter
                    .postData("api/user/get_user_like_video_list.html",
                            categoryRequest.build(),
                            new ParamsBuilder()
                                    .put("index_user_id", listParams.userId)
                                    .put("page", listParams.page)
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
        // The cast holds because requestLikeList posts with VideoListVo.class.
        if (url.contains("api/user/get_user_like_video_list.html")) {
            showLikeList((VideoListVo) vo);
        }
    }

    /**
     * Show the user's liked videos
     */
    private void showLikeList(VideoListVo data) {
        // Stored before branching so the next onLoadMore checks this response's flag.
        listParams.has_more_data = data.has_more_data;
        // Page 1 is a refresh result: the spinner stops and the list is replaced. The empty view
        // set for an empty page shows because the new data has no items.
        if (listParams.page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (data.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(data.list);
            // Load-more is turned back on here because onRefresh turned it off.
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            // Later pages are appended. loadMoreComplete clears the loading state so the next
            // scroll to the end can call onLoadMore again.
            adapter.addData(data.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }


    /**
     * Display failure dialog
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
    public static UserLikeFragment newInstance(String userId) {
        UserLikeFragment fragment = new UserLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }


}
