/*
 * Shows live rooms in a two-column grid, either fetched page by page from the play-list endpoint
 * or taken from a page list handed over by newInstance. loadPlayList posts the page, max_rid
 * cursor and keyword through the presenter. The answer comes back in showContentView, which stores
 * it in playInfo and calls populateList to replace or append adapter data, keep the next cursor
 * and has-more flag, and report to the optional LiveCallback. populateList also asks the IM SDK
 * group manager for each room's member count and patches user_count when that asynchronous answer
 * arrives.
 */
package com.example.chaoyun.module.live;

import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseMvpFragment;
import app.media.cache.ResourceUtils;
import app.module.common.live.callback.LiveCallback;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.adapter.MoreLiveAdapter;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

/**
 * 直播-更多直播页面
 *
 */
public class MoreLiveFragment extends BaseMvpFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener,OnLoadMoreListener {
    @BindView(R.id.mNestedRefresh)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_more_live)
    public LinearLayout llMoreLive;
    public MoreLiveAdapter adapter;
    /**
     * Compared with type: 1 picks the fragment_more_live layout, the image empty view and opening
     * LookLiveActivity on item click; any other value, including the 0 read when the key is
     * absent, picks the v2 layout and callback selection.
     */
    public static final int TYPE_LIVE = 1;
    //请求第几页
    public int page = 1;
    //是否还有更多数据
    public int hasMoreData = 1;
    /**
     * Paging cursor sent as max_rid: reset to "0" by refresh and replaced by each response's
     * max_rid.
     */
    public String maxRid;
    /**
     * Set only when initView2 restores a handed-over list; a non-null value makes loadData skip
     * the first request.
     */
    public List<PlayInfoListVo.ListDTO> list;
    /**
     * Assigned only by newInstance and held in this field, not in the arguments Bundle.
     */
    public LiveCallback callback;
    public  PlayInfoListVo playInfo;
    public int type;
    public String keyword;
    /**
     * Packs the paging state and rooms into the arguments for initView2 to restore; no "type" key
     * is stored, so such a fragment reads type 0.
     */
    public static MoreLiveFragment newInstance(int page,int hasMoreData,String maxRid,List<PlayInfoListVo.ListDTO> data,LiveCallback callback){
        MoreLiveFragment fragment = new MoreLiveFragment();
        Bundle data1 = new Bundle();
        data1.putInt("page",page);
        data1.putInt("has_more_data",hasMoreData);
        data1.putString("max_rid",maxRid);
        data1.putSerializable("data",(Serializable) data);
        fragment.setArguments(data1);
        fragment.callback = callback;
        return fragment;
    }

    /**
     * Only keyword and type go into the arguments, so initView2 takes the keyword branch and
     * loadData fetches page 1 itself.
     */
    public static MoreLiveFragment newSearchInstance(String keyword,int type){
        MoreLiveFragment fragment = new MoreLiveFragment();
        Bundle data1 = new Bundle();
        data1.putString("keyword",keyword);
        data1.putInt("type",type);
        fragment.setArguments(data1);
        return fragment;
    }

    private  void loadPlayList(){
        presenter.setNeedDialog(true);
        // Only keyword goes through putIfNotNull, unlike max_rid and page; the reply reaches
        // showContentView under this same path.
        presenter.postData("api/v160.live/get_play_list.html",new CategoryRequest().build(),new ParamsBuilder()
                .put("max_rid",maxRid).put("page",page).putIfNotNull("keyword",keyword).build(),PlayInfoListVo.class);
    }

    /**
     * 查询群
     */
    private void queryGroupMemberCounts(List<String> data) {
        WrapperApplication.getInstance();
        // Results are matched against whatever playInfo holds when onSuccess runs. For results A
        // and B over rooms [B, C, A], entry 0 gets B's count as a string, entry 2 gets A's, and C
        // keeps its old user_count.
        V2TIMManager.getGroupManager().getGroupsInfo(data, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                Log.i("zhbim","获取群成员成功+群数量"+v2TIMGroupInfoResults.size());
                for (int i = 0; i < v2TIMGroupInfoResults.size(); i++) {
                    V2TIMGroupInfoResult v2TIMGroupInfoResult = v2TIMGroupInfoResults.get(i);
                    int groupMemberCount = v2TIMGroupInfoResult.getGroupInfo().getMemberCount();
                    Log.i("zhbim","获取群成员数量第"+i+"个="+v2TIMGroupInfoResult.getGroupInfo().getMemberCount());
                    for (int j = 0; j <playInfo.list.size() ; j++) {
                        if (v2TIMGroupInfoResults.get(i).getGroupInfo().getGroupID().equals(MoreLiveFragment.this.playInfo.list.get(j).room_id)){
                            MoreLiveFragment.this.playInfo.list.get(j).user_count = String.valueOf( v2TIMGroupInfoResult.getGroupInfo().getMemberCount());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim","获取群成员失败"+code+desc);
            }
        });
    }
    private void populateList() {
        //获取群人数
        //获取群成员数量
        List<String> data = new ArrayList<>();
        // Room ids are sent as IM group ids; the query starts before the list reaches the adapter,
        // so counts can land after the rows are first drawn.
        for (int i = 0; i < playInfo.list.size() ; i++) {
            data.add(playInfo.list.get(i).room_id);
        }
        queryGroupMemberCounts(data);

        // Page 1 replaces the adapter data and re-enables load-more, which onRefresh turned off;
        // later pages append and close the pending load-more.
        if (page == 1){
            mNestedRefreshLayout.finishRefresh();
            if (playInfo.list.size() == 0){
                if (type == TYPE_LIVE){
                    adapter.setEmptyView(createEmptyView(mRecyclerView,R.mipmap.default_page,getString(R.string.s_no_live_broadcast)));
                }else {
                    adapter.setEmptyView(createNoLiveView(mRecyclerView,""));
                }
            }
            adapter.setNewInstance(playInfo.list);
            //允许加载更多
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        }else {
            //直接在下面添加
            adapter.addData(playInfo.list);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
        // Cursor and flag are taken after the adapter update, for the next onLoadMore; the
        // callback gets the full adapter list, not just this page.
        maxRid = playInfo.max_rid;
        hasMoreData = playInfo.has_more_data;
        if (callback != null){
            callback.onPlayListLoaded(maxRid,page,hasMoreData,adapter.getData());
        }
    }

    @Override
    public int getLayoutId() {
        // type is assigned here and nowhere else in the class; Bundle.getInt gives 0 when the key
        // is missing.
        type = getArguments().getInt("type");
        if (type == TYPE_LIVE){
            return R.layout.fragment_more_live;
        }
        return R.layout.fragment_more_live_v2;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter = new MoreLiveAdapter(type);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,2));
        mRecyclerView.setAdapter(adapter);
        // Live and search instances without handed-over data read the keyword; otherwise the page,
        // flag, cursor and rooms from newInstance are restored and shown at once.
        if (type ==TYPE_LIVE || getArguments().getSerializable("data") == null){
            keyword = getArguments().getString("keyword");
        }else {
            page = getArguments().getInt("page");
            hasMoreData = getArguments().getInt("has_more_data");
            maxRid = getArguments().getString("max_rid");
            list = (List<PlayInfoListVo.ListDTO>) getArguments().getSerializable("data");
            llMoreLive.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
            mRecyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
            adapter.setNewInstance(list);
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (type != TYPE_LIVE){
                    if (callback != null){
                        callback.onItemSelected(position);
                    }
                }else {
                    //跳转至直播间页面
                    startActivity(LookLiveActivity.buildSelPositionIntent(mActivity,position));
                }

            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // A feed fragment already shows the host's rooms; its maxRid points past them, so only a
        // load-more or a refresh fetches.
        if (list == null) {
            loadPlayList();
        }
    }

    public View createNoLiveView(RecyclerView anchor, String errorMessage) {

        return createHelperView(anchor, R.layout.view_no_live, new DialogHelper() {
            @Override
            public void help(ViewHelper2 holder) {
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 with an intent starts a new search; the keyword is also written back to
        // the arguments so initView2 reads it if the view is rebuilt.
        if (resultCode == 2 && data!= null){
            page = 1;
            maxRid = "0";
            keyword = data.getStringExtra("keyword");
            getArguments().putString("keyword", keyword);
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Any value other than 1 ends paging; after page 3 with has_more_data 1, page becomes 4
        // and is requested with page 3's cursor.
        if (hasMoreData==1) {
            page++;
            loadPlayList();
        }else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until populateList handles the page-1 answer, so no load-more
        // request overlaps the refresh.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        page = 1;
        maxRid = "0";
        loadPlayList();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Matched with contains, so any url string holding this path is treated as a play-list
        // response.
        if (url.contains("api/v160.live/get_play_list.html")){
            playInfo = (PlayInfoListVo) vo;
            populateList();
        }
    }
}
