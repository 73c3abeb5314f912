/*
 * Shows the followed-video list in a two-column grid with pull-to-refresh and paged load-more,
 * posting to the attention video endpoint with the page and max_vid held in videoList. Refresh
 * resets page to 1 and max_vid to 0, and load-more raises page. showContentView hands the matching
 * response to handleVideoList, which replaces or appends adapter data and keeps the returned
 * max_vid and has_more_data for the next request. onError rolls back a raised page and, when the
 * error message names the endpoint, swaps the list for a login prompt. A connectivity receiver
 * lives from initView2 to onDestroyView and re-enables loading after a reconnect.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.DataPresenter;
import app.base.fragment.BaseListFragment;
import app.net.request.ApiResult;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.NetBroadcastReceiver;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.SmallVideoAdapter;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

/**
 * 关注
 */
public class FocusFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, NetBroadcastReceiver.NetworkListener {
    /**
     * Set in onLazyInitView and never cleared, so once the tab has been shown a reconnect may
     * refetch an empty list.
     */
    public boolean hasLoaded;  //是否已加载过
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    public boolean userVisible;  //是否已可见
    /**
     * Paging state shared by every request and response: page, max_vid, has_more_data and the
     * category from the arguments. On item click it also carries the loaded list and the tapped
     * position into the details screen.
     */
    public VideoListEncapsulation videoList;
    public SmallVideoAdapter adapter;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    private NetBroadcastReceiver mNetBroadcastReceiver;

    public FocusFragment() {
        // videoList exists from construction, before initView2 writes its category_id or any
        // request reads its page and max_vid.
        this.videoList = new VideoListEncapsulation();
    }

    /**
     * Removes existing footers first, so repeated calls leave a single footer, then turns
     * load-more off so no further page is requested.
     */
    private void showNoMoreFooter() {
        this.adapter.removeAllFooterView();
        this.adapter.addFooterView(createFooterView(mRecyclerView, ""));
        this.adapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    /**
     * Sends page and max_vid from videoList, and nothing is sent while presenter is null.
     * showDialog only sets the presenter's dialog flag, and every caller here passes false.
     */
    private void requestVideoList(boolean showDialog) {
        DataPresenter dataPresenter = this.presenter;
        if (dataPresenter != null) {
            ((CommonPresenter) dataPresenter).setNeedDialog(showDialog);
            this.presenter.postData("api/video/get_attention_video_list.html", new CategoryRequest().build(),
                    new ParamsBuilder().put("page", Integer.valueOf(this.videoList.page))
                    .put("max_vid", Integer.valueOf(this.videoList.max_vid)).build(), VideoListVo.class);
        }
    }

    /**
     * The category id travels in the arguments bundle, and initView2 reads it back into
     * videoList.category_id.
     */
    public static FocusFragment newInstance(int categoryId) {
        FocusFragment FocusFragment = new FocusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        FocusFragment.setArguments(bundle);
        return FocusFragment;
    }

    /**
     * Page 1 replaces the adapter data and re-enables the load-more that onRefresh turned off,
     * while later pages append and end the load-more spinner. Example: a refresh sends page 1 with
     * max_vid 0, the reply's max_vid is stored below, and the next load-more sends page 2 with
     * that max_vid.
     */
    private void handleVideoList(VideoListVo videoList) {
        if (this.videoList.page == 1) {
            this.mNestedRefreshLayout.finishRefresh();
            // An empty first page installs the empty view, which appears once the empty list is
            // set below.
            if (videoList.list.size() == 0) {
                this.adapter.setEmptyView(createEmptyView(this.mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            this.adapter.setNewInstance(videoList.list);
            this.adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            this.adapter.addData(videoList.list);
            this.adapter.getLoadMoreModule().loadMoreComplete();
        }
        // max_vid and has_more_data are stored after every response; onLoadMore reads
        // has_more_data and onRefresh resets max_vid to 0.
        VideoListEncapsulation current = this.videoList;
        current.max_vid = videoList.max_vid;
        current.has_more_data = videoList.has_more_data;
    }


    /**
     * Only a reconnect does anything here. An empty list is refreshed only after onLazyInitView has
     * run, so a connectivity broadcast before the tab is first shown does not start a request.
     */
    @Override
    public void onNetworkChanged(boolean success) {
        if (success) {
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            if (adapter.getData() != null && adapter.getData().size() == 0 && hasLoaded) {
                onRefresh();
            }
        }
    }

    @Override
    public void initView2(Bundle bundle) {
        super.initView2(bundle);
        // Expects an instance made by newInstance; without arguments getArguments() returns null
        // here.
        this.videoList.category_id = getArguments().getInt("category_id");
        this.adapter = new SmallVideoAdapter();

        this.mNestedRefreshLayout.setOnRefreshListener(this);
        this.adapter.getLoadMoreModule().setOnLoadMoreListener(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this.mActivity, 2));
        mRecyclerView.setAdapter(this.adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The shared videoList gets the tapped position and all rows loaded so far, then
                // goes to the details screen with the value 2.
                videoList.position = position;
                videoList.list = FocusFragment.this.adapter.getData();
                startActivity(VideoDetailsActivityV2.createIntent(mActivity, 2, videoList));
            }
        });


        mNetBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the host activity rather than the fragment, so
        // onDestroyView must unregister it.
        getActivity().registerReceiver(mNetBroadcastReceiver, intentFilter);
        mNetBroadcastReceiver.setListener((connected) -> onNetworkChanged(connected));
    }

    @Override
    public void loadData(Bundle bundle) {
        // Data loading happens in onLazyInitView; this only logs.
        Log.i("lmn", "");
    }

    @Override
    public void onDestroyView() {
        // The null check and reset keep a second call from unregistering twice, which would throw
        // IllegalArgumentException.
        if (mNetBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mNetBroadcastReceiver);
            mNetBroadcastReceiver = null;
        }
        super.onDestroyView();
    }


    /**
     * Builds the not-logged-in view used as the empty view in onError; its listener opens
     * LoginActivity only for clicks on vp_tv_login.
     */
    public View createNoLoginView(RecyclerView recyclerView) {
        return createHelperView(recyclerView, R.layout.view_no_login, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setVisible(R.id.vp_ll_no_login, true);
                helper.setImageResource(R.id.iv_not_login, R.mipmap.no_logins);
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.vp_tv_login) {
                            LoginActivity.start(mActivity);
                        }
                    }
                }, R.id.vp_tv_login);
            }
        });
    }

    /**
     * Returns false when there is no active network, otherwise whether the active network is
     * available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // From here on, onNetworkChanged may refresh an empty list; this first request is sent
        // without checking connectivity.
        hasLoaded = true;
        requestVideoList(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 refetches with the current page and max_vid rather than resetting to page
        // 1.
        if (2 == resultCode) {
            requestVideoList(false);
        }
    }

    @Override
    public void onError(ApiResult result) {
        notifyContentShown();
        // A failed load-more lowers the page back, e.g. a failed page 3 leaves page 2 so the next
        // load-more asks for 3 again; a failed first page only stops the refresh spinner.
        if (this.videoList.page > 1) {
            this.videoList.page--;
            this.adapter.getLoadMoreModule().loadMoreFail();
        } else {
            this.mNestedRefreshLayout.finishRefresh();
        }
        //关注列表请求失败时显示未登录页
        if (result != null && !TextUtils.isEmpty(result.getMessage()) && result.getMessage().contains("api/video/get_attention_video_list.html")) {
            // The rows are cleared and the no-login view becomes the empty view;
            // setNewInstance(null) leaves the adapter with an empty list so that view is what
            // shows.
            if (adapter != null) {
                this.adapter.setList(null);
            }
            adapter.setEmptyView(createNoLoginView(mRecyclerView));
            this.adapter.setNewInstance(null);
        }
    }

    @Override
    public void onLoadMore() {
        if (isNetworkAvailable()){
            // has_more_data of 1 means another page exists. The page number is raised before the
            // request and onError lowers it again if the request fails.
            if (this.videoList.has_more_data == 1) {
                this.videoList.page++;
                requestVideoList(false);
            } else {
                this.adapter.getLoadMoreModule().loadMoreEnd();
            }
        }else {
            // Offline, load-more is switched off until onNetworkChanged turns it back on after a
            // reconnect.
            this.adapter.getLoadMoreModule().setEnableLoadMore(false);
        }
    }

    @Subscribe
    public void onMemberEvent(LoginSuccessEvent loginSuccessEvent) {
        // A login event refetches with the current paging state whatever isLogin holds.
        boolean isLogin = loginSuccessEvent.isLogin;
        requestVideoList(false);
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()){
            // Load-more stays off until handleVideoList receives page 1, so no load-more runs
            // while the paging state is being reset. Offline, only the spinner stops.
            this.adapter.getLoadMoreModule().setEnableLoadMore(false);
            this.videoList.page = 1;
            this.videoList.max_vid = 0;
            requestVideoList(false);
        }else {
            //停止下拉刷新
            this.mNestedRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // adapter is null until initView2 runs, so an early hint only records the flag; after
        // that, each time the tab becomes visible the list reloads from page 1 when online.
        if (isVisibleToUser && this.adapter != null) {
            onRefresh();
        }
        Log.i("lmnfocus", "sss" + isVisibleToUser);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only responses whose url contains the attention endpoint are cast to VideoListVo; others
        // are left to the base class.
        if (url.contains("api/video/get_attention_video_list.html")) {
            handleVideoList((VideoListVo) vo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_small_video_child;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }
}
