/*
 * Shows one category of short videos as a two-column grid, fetched page by page from the server,
 * with pull-to-refresh and load-more. newInstance stores the category id, initView2 copies it into
 * listParams and wires the adapter, listeners and a network receiver, and onLazyInitView sends the
 * first request. requestVideoList picks the endpoint from the category id, and replies come back
 * through showContentView into handleVideoList, which replaces or appends items. listParams is the
 * shared paging state: each request reads it, each reply updates it, onError rolls it back, and
 * taps pass it to the detail screen. Regaining connectivity refreshes the grid if it is still
 * empty.
 */
package com.example.chaoyun.module.home.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.NetBroadcastReceiver;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.SmallVideoAdapter;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class SmallVideoChildFragment extends BaseListFragment<CommonPresenter> implements
        NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener, NetBroadcastReceiver.NetworkListener {

    /**
     * hasStarted turns true once the lazy first load has run, and onNetworkChanged checks it
     * before refreshing.
     */
    public boolean hasStarted, isVisibleToUser;

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public SmallVideoAdapter adapter;
    /**
     * Holds the category id, the current page, max_vid and has_more_data. Requests are built from
     * it and replies write back into it, so its values must always describe the last page that
     * loaded.
     */
    public VideoListEncapsulation listParams = new VideoListEncapsulation();
    /**
     * Registered in initView2 and released in onDestroyView.
     */
    private NetBroadcastReceiver netBroadcastReceiver;


    /**
     * The id is stored in the arguments under "category_id", and initView2 reads it back. An id of
     * -1 selects the recommend feed.
     */
    public static SmallVideoChildFragment newInstance(int id) {
        SmallVideoChildFragment fragment = new SmallVideoChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", id);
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
        // getArguments() is null unless the fragment was built through newInstance, and this line
        // would then throw.
        listParams.category_id = getArguments().getInt("category_id");
        adapter = new SmallVideoAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick
                    (@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped position and the adapter's whole loaded list are put into listParams,
                // so the detail screen gets every loaded item plus the index. The outer class name
                // is needed because the callback parameter named adapter hides the field.
                listParams.position = position;
                listParams.list = SmallVideoChildFragment.this.adapter.getData();
                // 推荐
                if (listParams.category_id == -1) {
                    startActivity(VideoDetailsActivityV2.createIntent(mActivity, 6, listParams));
                } else {
                    startActivity(VideoDetailsActivityV2.createIntent(mActivity, 0, listParams));
                }
            }
        });


        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter intentFilter= new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the host activity, so onDestroyView must unregister it
        // from that same activity.
        getActivity().registerReceiver(netBroadcastReceiver,intentFilter);
        netBroadcastReceiver.setListener(this::onNetworkChanged);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first fetch happens in onLazyInitView, so this only logs.
        Log.i("SmallVideoChild", "");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Set before the request so that later reconnects may refresh this tab.
        hasStarted = true;
        requestVideoList(false);

    }

    private void requestVideoList(boolean isNeedDia) {
        if (presenter == null) return;
        presenter.setNeedDialog(isNeedDia);
        // The recommend feed (-1) sends only page and max_vid. Every other category also sends
        // category_id.
        if (listParams.category_id == -1) {
            presenter.postData("api/video/get_recommend_video_list.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("page", listParams.page)
                            .put("max_vid", listParams.max_vid)
                            .build(), VideoListVo.class);
        } else {
            presenter.postData("api/video/get_category_video_list.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("category_id", listParams.category_id)
                            .put("page", listParams.page)
                            .put("max_vid", listParams.max_vid)
                            .build(), VideoListVo.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 sends the request again, using the page and max_vid as they currently
        // stand.
        if (resultCode == 2) {
            requestVideoList(false);
        }
    }

    @Override
    public void onLoadMore() {
        // When offline, load-more is switched off. onNetworkChanged(true) switches it back on.
        if(isNetworkAvailable()){
            if (listParams.has_more_data == 1) {
                // The page is raised before the request goes out. If it fails, onError lowers it
                // again. For example, a failed load of page 3 leaves page at 2, so the next
                // load-more asks for page 3 again.
                listParams.page++;
                requestVideoList(false);
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }else {
            adapter.getLoadMoreModule().setEnableLoadMore(false);
        }
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        super.onError(result);
        // A page above 1 means the failure came from load-more, so that page is rolled back and
        // marked failed. On page 1 it was a first load or a refresh, so only the spinner is
        // stopped.
        if (listParams.page > 1) {
            listParams.page--;
            adapter.getLoadMoreModule().loadMoreFail();
        } else {
            mNestedRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if(isNetworkAvailable()){
            // Load-more stays off until handleVideoList gets the page-1 reply, so a load-more
            // cannot run alongside the refresh. Page and max_vid are reset to match a first load.
            adapter.getLoadMoreModule().setEnableLoadMore(false);
            listParams.page = 1;
            listParams.max_vid = 0;
            requestVideoList(false);
        }else {
            mNestedRefreshLayout.finishRefresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The null check makes a second call harmless. The listener is cleared before
        // unregistering so no further callbacks reach this fragment.
        if (netBroadcastReceiver != null) {
            netBroadcastReceiver.setListener(null);
            getActivity().unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Both endpoints are matched by substring and fed to the same handler.
        if (url.contains("api/video/get_category_video_list.html"))
            handleVideoList((VideoListVo) vo);
        else if (url.contains("api/video/get_recommend_video_list.html"))
            handleVideoList((VideoListVo) vo);
    }

    private void handleVideoList(VideoListVo vo) {
        // Page 1 (first load or refresh) stops the spinner, sets the empty view when there are no
        // items, replaces the data and turns load-more back on. Later pages append and complete
        // load-more. vo.list is expected to be non-null, because size() is called on it.
        if (listParams.page == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (vo.list.size() == 0)
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));

            adapter.setNewInstance(vo.list);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addData(vo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // The server's max_vid and has_more_data are kept for the next onLoadMore and request.
        listParams.max_vid = vo.max_vid;
        listParams.has_more_data = vo.has_more_data;
    }

    /**
     * Replaces every footer with one blank footer and turns load-more off.
     */
    private void addEmptyFooter() {
        adapter.removeAllFooterView();
        adapter.addFooterView(createFooterView(mRecyclerView, ""));
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }


    /**
     * 判断网络是否连接
     */
    public boolean isNetworkAvailable() {
        // Returns false when there is no active network. Otherwise it returns whether the active
        // network is available.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    @Override
    public void onNetworkChanged(boolean conn) {
        // Losing the connection does nothing. On reconnect, load-more is turned back on. If the
        // list is still empty and the first load has already run, onRefresh fetches page 1.
        if(conn){
            adapter.getLoadMoreModule().setEnableLoadMore(true); //打开上拉刷新
            // 没有数据
            if(adapter.getData()!= null){
                if (adapter.getData().size()==0){
                    if(hasStarted){
                        onRefresh();
                    }
                }
            }
        }

    }
}
