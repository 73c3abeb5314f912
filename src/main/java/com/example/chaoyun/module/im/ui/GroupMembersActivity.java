/*
 * Shows the members of one IM group in a five-column grid, fetched page by page from the Tencent
 * IM group manager. loadGroupMembers turns each page into FriendVo items and sorts them, then
 * either appends them to the adapter directly or first passes them through queryFriendsInfo,
 * depending on a config flag. nextSeq carries the paging cursor between requests, and onLoadMore
 * reads it to decide whether another page exists. A separate group-info request fills the title
 * with the member count. Tapping a member's image opens a one-to-one chat if that member is in the
 * passed-in friend list, otherwise the add-friend screen.
 */
package com.example.chaoyun.module.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.ChatGroupMembersDetailsAdapter;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * Implementing OnLoadMoreListener lets the adapter's load-more module call onLoadMore when the
 * grid is scrolled to its end.
 */
public class GroupMembersActivity extends WrapperStatusActivity<CommonPresenter> implements OnLoadMoreListener {

    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    @BindView(R.id.et_input_gm_search)
    public EditText etInputGmSearch;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public ChatGroupMembersDetailsAdapter membersAdapter;
    /**
     * Friend list taken from the intent; it is only read to match identifiers in the click handler
     * and is never shown in the grid.
     */
    public List<FriendVo> friendVoList;


    public String groupId;
    /**
     * Paging cursor: 0 before the first request asks for the first page; after each page it holds
     * the value the result reported, and a 0 at that point makes onLoadMore stop paging.
     */
    public long nextSeq = 0;
    /**
     * Scratch list reused for every page and cleared at the start of each successful page.
     */
    public List<FriendVo> members = new ArrayList<>();
    public List<FriendVo> pendingMembers = new ArrayList<>();

    /**
     * The list is cast to Serializable, so callers must pass a Serializable List such as
     * ArrayList, otherwise the cast throws ClassCastException.
     */
    public static Intent newIntent(Context context, String groupId, List<FriendVo> friendVo) {
        Intent intent = new Intent(context, GroupMembersActivity.class);
        intent.putExtra("groupID", groupId);
        intent.putExtra("friendVoList", (Serializable) friendVo);
        return intent;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        groupId = getIntent().getStringExtra("groupID");
        friendVoList= (List<FriendVo>) getIntent().getSerializableExtra("friendVoList");
        membersAdapter = new ChatGroupMembersDetailsAdapter();
        // Without this registration onLoadMore would never be called and only the first page would
        // appear.
        membersAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 5);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(membersAdapter);
        // Only taps on the member image view reach the child-click listener below.
        membersAdapter.addChildClickViewIds(R.id.iv_cgd_img);
        membersAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId()==R.id.iv_cgd_img) {
                    FriendVo friendVo= membersAdapter.getItem(position);
                    // Linear search by identifier, where -1 means the member is not a friend; with
                    // friends A, B and C, tapping B gives index 1 and opens a chat, while tapping
                    // D leaves -1 and opens the add-friend screen.
                    int frendIndex=-1;
                    for (int  i=0;  i<friendVoList.size();  i++) {
                        if(friendVo.identifier.equals(friendVoList.get(i).identifier)){
                            frendIndex=i;
                            break;
                        }
                    }
                    if(frendIndex==-1){
                        // Type 0 and request code 9 are passed through as they stand.
                        startActivityForResult(AddFriendActivity.createIntentForType(mActivity,0, friendVo.identifier), 9);
                    }else {
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setType(1);//单聊
                        chatInfo.setChatName(friendVo.nickName);
                        chatInfo.setId(friendVo.identifier);
                        startActivity(ChatActivity.newIntent(mActivity, chatInfo, 1));
                    }

                }
            }
        });

        etInputGmSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                boolean isNull = TextUtils.isEmpty(text);
            }

        });

        // The count comes from group info rather than from loaded pages, so the title shows the
        // full size even before every page has arrived.
        loadMemberCount();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_group_member;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // First page request, made while nextSeq is still 0.
        loadGroupMembers();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);

    }


    @Override
    public void onLoadMore() {
        // A nonzero cursor means the last result reported more members to fetch.
        if (nextSeq != 0) {
            // The Handler is bound to the looper of the calling thread, and the next page is
            // requested after a 2000 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadGroupMembers();
                }
            }, 2000);

        } else {
            // Marks paging as finished so the load-more module stops asking for pages.
            membersAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void loadGroupMembers() {
        V2TIMManager imManger = WrapperApplication.getV2TIMManager();
        // nextSeq is the cursor for the page to fetch; the 0 argument is passed to the SDK as it
        // stands.
        imManger.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.i("zhbim", "获取群成员失败" + errCode + errMsg);
                // Marks the load-more attempt as failed; nextSeq is unchanged, so a retry asks for
                // the same page.
                membersAdapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                members.clear();
                List<String> userIDList = new ArrayList<>();
                List<V2TIMGroupMemberFullInfo> memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                for (int i = 0; i < memberInfoList.size(); i++) {
                    V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = memberInfoList.get(i);
                    FriendVo friendVo = new FriendVo();
                    friendVo.identifier = v2TIMGroupMemberFullInfo.getUserID();
                    friendVo.nickName = v2TIMGroupMemberFullInfo.getNickName();
                    friendVo.faceUrl = v2TIMGroupMemberFullInfo.getFaceUrl();
                    //其中 V2TIM_GROUP_MEMBER_ROLE_MEMBER 表示普通群成员，V2TIM_GROUP_MEMBER_ROLE_ADMIN 表示管理员，V2TIM_GROUP_MEMBER_ROLE_OWNER 表示群主
                    friendVo.role = v2TIMGroupMemberFullInfo.getRole();
                    friendVo.JoinTime = v2TIMGroupMemberFullInfo.getJoinTime();
                    members.add(friendVo);
                    // Identifiers are collected in server order, before sorting, and are used only
                    // for the friend-info lookup.
                    userIDList.add(friendVo.identifier);

                }
                // Collections.sort is stable, so after the role sort on the next line, members the
                // role comparator treats as equal keep the join-time order set here.
                Collections.sort(members, new ChatGroupDetailsActivity.JoinTimeComparator());
                Collections.sort(members, new ChatGroupDetailsActivity.RoleComparator());
                // The cursor is stored before any friend-info query finishes, so a later
                // onLoadMore already sees the next page's position.
                nextSeq = v2TIMGroupMemberInfoResult.getNextSeq();
                // Both branches end the same way: addData, showContentState and loadMoreComplete,
                // with the flag only choosing whether friend info is fetched first.
                if (WrapperApplication.getEnhanceConfig().im_yinshen_open==1) {
                    queryFriendsInfo(members, userIDList);
                }else {
                    membersAdapter.addData(members);
                    showContentState();
                    membersAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }
        });

    }

    /**
     * Adds friend-profile data to one page of members before it is appended; list is the same
     * members list that loadGroupMembers just filled.
     */
    private void queryFriendsInfo(final List<FriendVo> list, List<String> userIDList) {
        V2TIMManager.getFriendshipManager().getFriendsInfo(userIDList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.i("zhgim", "AddFriendActivity "  + "搜索好友失败" + " 错误");
                // On failure the page is still shown, just without the friend-profile data.
                membersAdapter.addData(list);
                membersAdapter.notifyDataSetChanged();
                showContentState();
                membersAdapter.getLoadMoreModule().loadMoreComplete();
            }
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Log.i("zhgim", "AddFriendActivity "  + "搜索好友成功"+v2TIMFriendInfoResults.size());
                // For each member, every result is scanned, and a result with the same user ID
                // copies its profile level into isYinsi; members without a match keep their
                // existing value, and the cost is members times results.
                if(v2TIMFriendInfoResults.size()!=0){
                    for (int  j=0;  j<list.size();  j++) {
                        FriendVo vo=list.get(j);
                        for (int  i=0; i<v2TIMFriendInfoResults.size(); i++) {
                            V2TIMFriendInfo v2TIMFriendInfo=v2TIMFriendInfoResults.get(i).getFriendInfo();
                            V2TIMUserFullInfo v2TIMUserFullInfo= v2TIMFriendInfo.getUserProfile();
                            String UserID = v2TIMUserFullInfo.getUserID();
                            int Level = v2TIMUserFullInfo.getLevel();
                            if(vo.identifier.equals(UserID)){
                                vo.isYinsi=Level;
                            }
                        }
                    }
                }
                membersAdapter.addData(list);
                showContentState();
                membersAdapter.getLoadMoreModule().loadMoreComplete();
            }
        });

    }

    /**
     * Asks for the info of this single group and writes its member count into the title; on
     * failure only a log line is written.
     */
    private void loadMemberCount() {
        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(groupId);
        V2TIMManager imManger = WrapperApplication.getV2TIMManager();
        imManger.getGroupManager().getGroupsInfo(groupIdList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.i("zhbim", "获取群成员数量失败" + errCode + errMsg);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> result) {
                Log.i("zhbim", "取群成员数量成功");
                // Exactly one group ID was requested, so the first result is that group's info.
                int memberCount = result.get(0).getGroupInfo().getMemberCount();
                tvTitleCenter.setText(String.format(getString(R.string.s_members_chat), String.valueOf(memberCount)));
            }
        });
    }


}
