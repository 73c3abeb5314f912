/*
 * Shows a cursor-paged list of gifts for one live session. onRefresh resets the page to 1 and the
 * cursor to "0". loadGiftList then posts live_id and next_id through the presenter. The base class
 * hands the reply to showContentView, which passes it to showGiftList. That method stores the next
 * cursor and the has-more flag, then either replaces the list (page 1) or appends to it. The live
 * id must come in the arguments built by newInstance, because initView2 reads it from there.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.adapter.ReceiveGiftsAdapter;
import com.example.chaoyun.module.live.vo.GetGiftListVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class ReceiveGiftsFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    //数据
    public ReceiveGiftsAdapter adapter;
    /**
     * Read from the "live_id" argument in initView2 and sent with every request.
     */
    public String liveId;
    /**
     * Server cursor: onRefresh sets it to "0" to ask for the first page, and each reply overwrites
     * it with next_id for the following request.
     */
    public String nextId;
    /**
     * Only compared with 1 in showGiftList: 1 means the reply replaces the list, and any other
     * value means it is appended.
     */
    public int pageIndex;//页
    /**
     * Copied from has_more_data of every reply; only 1 lets onLoadMore send another request.
     */
    public int hasMoreData = 1;//能否加载更多


    /**
     * isDialog controls the presenter's loading dialog; every caller here passes false.
     */
    private void loadGiftList(boolean isDialog) {
        presenter.setNeedDialog(isDialog);
        // The reply arrives later in showContentView, which recognises it by this path.
        presenter.postData("api/live/get_send_gift_list.html", new CategoryRequest().build(),
                new ParamsBuilder().put("live_id", liveId)
                        .put("next_id", nextId)
                        .build(), GetGiftListVo.class);
    }

    /**
     * The id goes in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ReceiveGiftsFragment newInstance(String liveId) {
        ReceiveGiftsFragment fragment = new ReceiveGiftsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", liveId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh;
    }

    @Override
    public void initView2(Bundle arg) {
        super.initView2(arg);
        // Fails if the fragment was built without arguments, so create it through newInstance.
        liveId = getArguments().getString("live_id");

        adapter = new ReceiveGiftsAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        // Load more stays disabled until a first page arrives: onRefresh turns it off and
        // showGiftList turns it back on.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(@Nullable Bundle arg) {
        super.loadData(arg);
        // The first load goes through onRefresh so the page and cursor start reset.
        onRefresh();
    }

    @Override
    public void onLazyInitView(Bundle arg) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a started activity reloads the list from the first page.
        if (resultCode == 1) {
            onRefresh();
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies for other paths pass through the base class and are ignored here.
        if (url.contains("api/live/get_send_gift_list.html")) {
            GetGiftListVo giftListVo = (GetGiftListVo) vo;
            showGiftList(giftListVo);
        }
    }

    /**
     * 显示礼物列表
     */
    private void showGiftList(GetGiftListVo giftListVo) {
        hasMoreData = giftListVo.has_more_data;
        nextId = giftListVo.next_id;
        if (pageIndex == 1) {
            mNestedRefreshLayout.finishRefresh();
            // The empty view is set only when the first page comes back empty; an empty later page
            // leaves the list as it is.
            if (giftListVo.list.size() == 0) {
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(giftListVo.list);
            // Re-enabled only after the first page is shown, so load more cannot start while the
            // refresh is pending.
            adapter.getLoadMoreModule().setEnableLoadMore(true);
        } else {
            adapter.addData(giftListVo.list);
            // Marks this load-more round finished so the next scroll to the bottom can trigger
            // another.
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Any value above 1 makes showGiftList append. Example: after a refresh the page is 1 and
        // the cursor is "0". A reply with next_id "25" and has_more_data 1 arrives. Scrolling down
        // then sends next_id "25" with the page at 3, and that reply is appended.
        pageIndex++;
        if (hasMoreData == 1) {
            pageIndex++;
            loadGiftList(false);
        } else {
            // Shows the end-of-list state and stops further load-more triggers.
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        nextId = "0";
        // Disabled during the refresh so a scroll cannot append to a list about to be replaced.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        loadGiftList(false);
    }

}
