/*
 * Paged list of a chat group's members, fetched from the IM SDK and filled in with follow state
 * from the app server. Each fetch has two steps. First, loadGroupMembers pulls one page of members
 * with the nextSeq cursor, turns them into FriendVo rows and posts their ids to the
 * attention-status endpoint. Second, the list updates only when that reply reaches showContentView
 * and applyAttentionStatus, and pageNum decides whether the page replaces the list or is appended.
 * A follow tap posts a follow request, and the reply updates the row held in currentPosition. An
 * avatar tap opens the user's home page, and any tap while logged out opens login instead.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.adapter.OnlineAdapter;
import com.example.chaoyun.module.live.vo.AttentionVo;
import com.example.chaoyun.module.me.ui.UserHomeActivity;
import com.example.chaoyun.module.me.vo.FocusUserVo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class OnlineFragment extends BaseListFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public OnlineAdapter adapter;
    public String groupId;
    /**
     * Set to 1 on refresh and incremented for each extra page. 1 means replace the list and a
     * higher value means append; error handling also checks it.
     */
    public int pageNum;
    /**
     * Rows of the page being loaded, replaced on each successful member fetch.
     * applyAttentionStatus fills them in before they reach the adapter.
     */
    public List<FriendVo> members = new ArrayList<>();

    /**
     * IM paging cursor: 0 asks for the first page, and a 0 returned after a page means there are
     * no more members.
     */
    public long nextSeq = 0;
    /**
     * Row of the last follow tap, read back when the follow reply arrives.
     */
    public int currentPosition;

    public static OnlineFragment newInstance(String groupId) {
        OnlineFragment onlineFragment = new OnlineFragment();
        Bundle arg = new Bundle();
        arg.putString("groupId", groupId);
        onlineFragment.setArguments(arg);
        return onlineFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refresh;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        groupId = getArguments().getString("groupId");
        adapter = new OnlineAdapter();
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        // Only these three child views report clicks, and both follow-state buttons lead to the
        // same handler.
        adapter.addChildClickViewIds(R.id.tv_c_have_been_added, R.id.tv_c_add_buddy, R.id.iv_onlin_img);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Any tap while logged out goes to login and does nothing else.
                if (!WrapperApplication.hasMember()) {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_c_have_been_added:
                    case R.id.tv_c_add_buddy:
                        // Stored so updateAttentionState, called from the server reply, knows
                        // which row to change.
                        currentPosition = position;
                        attentionUser(OnlineFragment.this.adapter.getItem(currentPosition).identifier);
                        break;
                    case R.id.iv_onlin_img:
                        UserHomeActivity.start(mActivity, OnlineFragment.this.adapter.getItem(position).identifier);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first fetch runs here, from the base class's lazy-init hook, not from initView2.
        onRefresh();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * The reply arrives in showContentView, which routes it by this path.
     */
    private void attentionUser(String f_user_id) {
        presenter.postData("api/user/attention_user.html", new CategoryRequest().build(),
                new ParamsBuilder().put("f_user_id", f_user_id).build(), FocusUserVo.class);
    }

    /**
     * Takes the comma-joined ids of a whole page in one request.
     */
    private void checkAttentionStatus(String user_id) {
        presenter.postData("api/user/check_user_attention_status.html", new CategoryRequest().build(),
                new ParamsBuilder().put("user_id", user_id).build(), AttentionVo.class);
    }

    /**
     * Writes the server's follow flag onto the stored row and redraws the whole list.
     */
    public void updateAttentionState(int is_attention_user) {
        adapter.getItem(currentPosition).is_attention = is_attention_user;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Example: if the first page returned nextSeq 0, the next scroll to the end marks
        // load-more as finished instead of fetching again.
        if (nextSeq != 0) {
            pageNum++;
            loadGroupMembers();
        } else {
            adapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    /**
     * Resets paging and turns load-more off while the first page is loading; applyAttentionStatus
     * turns it back on.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        //刷新时从第一页开始拉取
        nextSeq = 0;
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        loadGroupMembers();
    }

    private void loadGroupMembers() {
        V2TIMManager v2TIMManager = WrapperApplication.getV2TIMManager();
        // Passes filter 0 and the current cursor. The callback runs later, so nextSeq and members
        // change only then.
        v2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                // Saved right away so the next onLoadMore continues from this point.
                nextSeq = v2TIMGroupMemberInfoResult.getNextSeq();
                List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos = v2TIMGroupMemberInfoResult.getMemberInfoList();
                // A fresh list for each page, so an appended page does not repeat earlier rows.
                members = new ArrayList<>();
                mNestedRefreshLayout.finishRefresh();
                // Joins the ids with a comma before every id except the first; for example, ids u1
                // and u2 become u1,u2.
                StringBuffer userIds = null;
                for (int i = 0; i < v2TIMGroupMemberFullInfos.size(); i++) {
                    V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = v2TIMGroupMemberFullInfos.get(i);
                    FriendVo friendVo = new FriendVo();
                    friendVo.identifier = v2TIMGroupMemberFullInfo.getUserID();
                    friendVo.nickName = v2TIMGroupMemberFullInfo.getNickName();
                    friendVo.faceUrl = v2TIMGroupMemberFullInfo.getFaceUrl();
                    friendVo.role = v2TIMGroupMemberFullInfo.getRole();
                    friendVo.JoinTime = v2TIMGroupMemberFullInfo.getJoinTime();
                    members.add(friendVo);

                    if (userIds == null) {
                        userIds = new StringBuffer();
                    } else {
                        userIds.append(",");
                    }
                    userIds.append(friendVo.identifier);
                }

                // The page is not shown yet; it waits for the attention-status reply. With no
                // members, the request still goes out with no ids joined.
                checkAttentionStatus(userIds != null ? userIds.toString() : "");
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群成员失败" + code + desc);
                mNestedRefreshLayout.finishRefresh();
                // Only a later page reports a load-more failure. A failed first page just ends the
                // refresh, and load-more stays off.
                if (pageNum > 1) {
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are told apart by whether the url contains the endpoint path.
        if (url.contains("api/user/check_user_attention_status.html")) {
            applyAttentionStatus((AttentionVo) vo);
        } else if (url.contains("api/user/attention_user.html")) {
            updateAttentionState(((FocusUserVo) vo).is_attention_user);
        }
    }

    /**
     * Matches every row against every returned entry by user id. A match overwrites follow state,
     * avatar, nickname and button flag with the server's values, and rows without a match keep the
     * IM data. If one id appears more than once, the last entry wins.
     */
    private void applyAttentionStatus(AttentionVo data) {

        for (int i = 0; i < members.size(); i++) {
            for (int j = 0; j < data.list.size(); j++) {
                if (members.get(i).identifier.equals(data.list.get(j).user_id)) {
                    members.get(i).is_attention = data.list.get(j).is_attention;
                    members.get(i).faceUrl = data.list.get(j).header_image;
                    members.get(i).nickName = data.list.get(j).nick_name;
                    members.get(i).show_btn = data.list.get(j).show_btn;
                }
            }
        }

        // Page 1 replaces the adapter data and turns load-more back on; later pages are appended.
        if (pageNum == 1) {
            mNestedRefreshLayout.finishRefresh();
            if (members.size() == 0) {
                // The empty view is set only when the first page has no rows.
                adapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
            }
            adapter.setNewInstance(members);
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.notifyDataSetChanged();
        } else {
            // Appends this page's rows and clears the loading state, so the next scroll to the end
            // can trigger onLoadMore again.
            adapter.addData(members);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
