/*
 * Searches in one of two modes, chosen by the "type" extra that createIntent sets and initView
 * reads. In add-friend mode the typed keyword is posted to a server endpoint, and the reply
 * arriving in showContentView opens AddFriendActivity. In history mode the IM SDK's friend list
 * and joined-group list are cached in friendList and groupList and filtered locally by substring,
 * each section showing at most three rows plus an expand row. Both filters end in updateEmptyView,
 * which decides the no-results text from the two filtered lists together. loadData prefetches
 * friends at start, so later searches can reuse the cache and remote results can be checked
 * against existing friends.
 */
package com.example.chaoyun.module.im.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.HeadLetterUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.im.adapter.SearchFriendAdapter;
import com.example.chaoyun.module.im.adapter.SearchGroupAdapter;
import com.example.chaoyun.module.im.vo.SearchImUserVo;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

/**
 * 搜索好友
 */
public class SearchFriendActivity extends WrapperMvpActivity<CommonPresenter> {

    @BindView(R.id.tv_no_search_results)
    public TextView tvNoSearchResults;
    @BindView(R.id.mRecyclerView_contact)
    public RecyclerView mRecyclerViewContact;
    @BindView(R.id.ll_all_contact)
    public LinearLayout llAllContact;
    @BindView(R.id.ll_search_contact)
    public LinearLayout llSearchContact;
    @BindView(R.id.mRecyclerView_group_chat)
    public RecyclerView mRecyclerViewGroupChat;
    @BindView(R.id.ll_all_group_chat)
    public LinearLayout llAllGroupChat;
    @BindView(R.id.ll_search_group_chat)
    public LinearLayout llSearchGroupChat;
    @BindView(R.id.ll_search_history_friend)
    public LinearLayout llSearchHistoryFriend;
    @BindView(R.id.et_input_search)
    public EditText etInputSearch;
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.iv_title_lefts)
    public ImageView ivTitleLefts;
    public SearchFriendAdapter friendAdapter;
    public String searchKeyword;
    /**
     * Set true on the first editor action and never reset; updateEmptyView ignores calls while it
     * is false, so the startup friend prefetch never shows the no-results text.
     */
    public boolean hasSearched;//是否已经搜索
    public int searchType;//0:添加好友 1：搜索聊天历史
    public static final int TYPE_ADD_FRIEND = 0;
    public static final int TYPE_SEARCH_HISTORY = 1;
    /**
     * Cache filled only by the fetchFriendList callback, which appends to it; an empty list makes
     * a history search fetch again instead of filtering.
     */
    public List<FriendVo> friendList = new ArrayList<>();
    public List<FriendVo> filteredFriends = new ArrayList<>();//过滤后的

    /**
     * Cache of joined groups, filled by the fetchJoinedGroups callback; like friendList, size 0
     * triggers a fetch on the next history search.
     */
    public List<GroupInfoVo> groupList = new ArrayList<>();
    public List<GroupInfoVo> filteredGroups = new ArrayList<>();//过滤后的
    public SearchGroupAdapter groupAdapter;

    @Override
    public int getViewLayout() {
        return R.layout.activity_search_friend;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initView(Bundle savedInstanceState, TitleView title, Intent intent) {
        // A missing extra defaults to 0, which is TYPE_ADD_FRIEND.
        this.searchType = getIntent().getIntExtra("type", 0);
        if (searchType == TYPE_ADD_FRIEND) {
            // The same TextView serves as the empty message in both modes, so only its wording
            // differs per mode.
            tvNoSearchResults.setText(getString(R.string.s_does_not_exist));
        } else {
            tvNoSearchResults.setText(getString(R.string.s_no_search_results));
        }
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(false)
                .init();
        //查询框
        setupSearchInput();

        //好友列表
        MyLinearLayoutManager friendLayout = new MyLinearLayoutManager(mActivity);
        friendLayout.setOrientation(LinearLayoutManager.VERTICAL);
        friendLayout.setScrollEnabled(false);
        mRecyclerViewContact.setLayoutManager(friendLayout);
        friendAdapter = new SearchFriendAdapter();
        mRecyclerViewContact.setAdapter(friendAdapter);
        friendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens a one-to-one chat whose id is the friend's IM identifier and whose title
                // is the nickname, not the remark.
                FriendVo item = friendAdapter.getItem(position);
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                chatInfo.setId(item.identifier);
                chatInfo.setChatName(item.nickName);
                startActivity(ChatActivity.newIntent(mActivity, chatInfo, 1));
            }
        });

        //群聊数据
        MyLinearLayoutManager groupLayout = new MyLinearLayoutManager(mActivity);
        groupLayout.setOrientation(LinearLayoutManager.VERTICAL);
        groupLayout.setScrollEnabled(false);
        mRecyclerViewGroupChat.setLayoutManager(groupLayout);
        groupAdapter = new SearchGroupAdapter();
        mRecyclerViewGroupChat.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens a group chat keyed by groupId; note the last argument to newIntent is 0
                // here and 1 for friends.
                GroupInfoVo item = groupAdapter.getItem(position);
                ChatInfo groupInfo = new ChatInfo();
                groupInfo.setType(V2TIMConversation.V2TIM_GROUP);
                groupInfo.setChatName(item.groupName);
                groupInfo.setId(item.groupId);
                startActivity(ChatActivity.newIntent(mActivity, groupInfo, 0));
            }
        });


        // After 250 ms, performClick goes through onViewClicked, which makes the input focusable
        // and requests focus; the focus listener from setupSearchInput then shows the soft
        // keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etInputSearch.performClick();
            }
        }, 250);

    }

    /**
     * 设置输入框
     */
    private void setupSearchInput() {
        //输入框获取焦点弹出输入法
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Reacts only to gaining focus; losing focus does not hide the keyboard here, so
                // onEditorAction hides it itself.
                if (hasFocus) {
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etInputSearch, 0);
                }
            }
        });

        //输入框
        etInputSearch.setHint(getString(R.string.f_search));
        etInputSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);

        // The listener runs for any editor action, since actionId is never checked, and always
        // returns true so the action is consumed.
        etInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Set before the empty-keyword check, so even a rejected empty search in
                // add-friend mode counts as searched.
                hasSearched = true;
                searchKeyword = etInputSearch.getText().toString();
                // Focusability is turned off so the field really loses focus; tapping it again
                // restores focus through the et_input_search case in onViewClicked.
                etInputSearch.setFocusable(false);
                etInputSearch.setFocusableInTouchMode(false);
                etInputSearch.clearFocus();
                switch (searchType) {
                    case TYPE_ADD_FRIEND://搜索【添加好友】
                        if (TextUtils.isEmpty(searchKeyword)) {
                            showToast(getString(R.string.s_please_enter_their));
                            return true;
                        }
                        searchRemoteUser();//搜索远程
                        break;
                    case TYPE_SEARCH_HISTORY://搜索【聊天记录】
                        llSearchHistoryFriend.setVisibility(View.VISIBLE);
                        // With an empty cache the filter runs later in the fetch callback;
                        // otherwise it runs at once on the cached friends.
                        if (friendList.size() == 0) {
                            fetchFriendList();//从远程获取好友
                        } else {
                            filterContactResults();//过滤好友
                        }
                        // Groups are only fetched from here, so the group section stays empty
                        // until the first history search.
                        if (groupList.size() == 0) {
                            fetchJoinedGroups();//从远程获取群聊
                        } else {
                            filterGroupResults();//过滤群聊
                        }
                        break;
                    default:
                        break;
                }
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);//隐藏键盘
                return true;
            }
        });
    }

    /**
     * 搜索远程用户
     */
    private void searchRemoteUser() {
        // The request is asynchronous; the presenter later hands the parsed SearchImUserVo to
        // showContentView, which matches it by this same URL.
        this.presenter.postData("api/im/search_im_user.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("keyword", searchKeyword)
                        .build(), SearchImUserVo.class);

    }

    /**
     * 拉取好友列表
     */
    private void fetchFriendList() {
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.i("zhbim", "getFriendList onSuccess onSuccess");
                // Each SDK friend becomes a FriendVo; remark is forced to "" when null or empty,
                // so the remark.contains check in filterContactResults never sees null.
                for (V2TIMFriendInfo vinfo : v2TIMFriendInfos) {
                    V2TIMUserFullInfo vinfo1 = vinfo.getUserProfile();
                    FriendVo friend = new FriendVo();
                    friend.identifier = vinfo1.getUserID();
                    friend.nickName = vinfo1.getNickName();
                    friend.remark = vinfo.getFriendRemark() == null || TextUtils.isEmpty(vinfo.getFriendRemark()) ? "" : vinfo.getFriendRemark();
                    friend.faceUrl = vinfo1.getFaceUrl();
                    friend.gender = vinfo1.getGender();
                    friend.selfSignature = vinfo1.getSelfSignature();
                    Map<String, byte[]> jsonObject = vinfo1.getCustomInfo();
                    // Custom-info bytes are turned into strings with the platform default charset;
                    // a missing key gives "".
                    friend.appNo = jsonObject.get("appNo") == null ? "" : new String(jsonObject.get("appNo"));
                    friend.Location = jsonObject.get("Location") == null ? "" : new String(jsonObject.get("Location"));
                    friend.isYinsi = vinfo1.getLevel();//getLevel就是获取isYinsi
                    String nickName = friend.nickName;
                    // The first letter of the nickname is stored as a char and as a string, for
                    // use by the list adapter.
                    char pinyin = HeadLetterUtils.getHeadLetter(nickName);//turn pinyin
                    friend.headLetter = pinyin;
                    friend.headLetterStr = String.valueOf(pinyin);
                    friendList.add(friend);
                }
                // On the startup call from loadData, searchKeyword is still null, so the filter
                // matches every friend.
                filterContactResults();//过滤好友
            }

            @Override
            public void onError(int error, String errorMessage) {
                Log.i("zhbim", "getFriendList setSelfInfo err code = " + error + ", desc = " + errorMessage);
            }
        });
    }

    /**
     * 【联系人】的搜索结果
     */
    private void filterContactResults() {
        filteredFriends.clear();
        // A null or empty keyword matches all friends; otherwise the match is a case-sensitive
        // substring test on nickname or remark. For example, keyword "Ann" against "Anna", "Ann"
        // and "Bob" keeps two.
        if (TextUtils.isEmpty(searchKeyword)) {//为空，则匹配所有
            filteredFriends.addAll(friendList);
        } else {
            for (int i = 0; i < friendList.size(); i++) {
                if (friendList.get(i).nickName.contains(searchKeyword) || friendList.get(i).remark.contains(searchKeyword)) {
                    filteredFriends.add(friendList.get(i));
                }
            }
        }
        llSearchContact.setVisibility(View.VISIBLE);
        friendAdapter.setKeyword(searchKeyword);
        //有三种情况：等于0，大于0小于等于3，大于3
        int size = filteredFriends.size();
        if (size == 0) {
            // Hiding the whole section leaves the adapter holding its previous rows, but they are
            // not visible.
            llSearchContact.setVisibility(View.GONE);
        } else if (size > 0 && size <= 3) {
            friendAdapter.setNewInstance(filteredFriends);
            llAllContact.setVisibility(View.GONE);
        } else if (size > 3) {//大于三个，显示全部，然后显示三条
            friendAdapter.setNewInstance(filteredFriends.subList(0, 3));
            llAllContact.setVisibility(View.VISIBLE);
        }
        friendAdapter.notifyDataSetChanged();
        // Each filter calls this, so with both lists loading the message may change again when the
        // second callback finishes.
        updateEmptyView();
    }

    /**
     * 【群聊】的搜索结果
     */
    private void filterGroupResults() {
        filteredGroups.clear();
        for (int i = 0; i < groupList.size(); i++) {
            // searchKeyword is never null here because both callers run after the editor action
            // assigns it; an empty keyword matches every group, since contains("") is true.
            if (groupList.get(i).groupName.contains(searchKeyword)) {
                filteredGroups.add(groupList.get(i));
            }
        }
        llSearchGroupChat.setVisibility(View.VISIBLE);
        groupAdapter.setKeyword(searchKeyword);
        //有三种情况：等于0，大于0小于等于3，大于3
        int size = filteredGroups.size();
        if (size == 0) {
            llSearchGroupChat.setVisibility(View.GONE);
        } else if (size > 0 && size <= 3) {
            groupAdapter.setNewInstance(filteredGroups);
            llAllGroupChat.setVisibility(View.GONE);
        } else if (size > 3) {//大于三个，显示全部，然后显示三条
            // Same three-row limit as the contact section; the "all" row swaps in the full
            // filteredGroups list.
            groupAdapter.setNewInstance(filteredGroups.subList(0, 3));
            llAllGroupChat.setVisibility(View.VISIBLE);
        }
        groupAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * 无搜索结果
     */
    private void updateEmptyView() {
        // The message appears only when both sections are empty; a hit in either one hides it.
        if (hasSearched) {//搜索了两个都对不上，则提示无搜索结果。否则不显示
            if (filteredFriends.size() == 0 && filteredGroups.size() == 0) {
                tvNoSearchResults.setVisibility(View.VISIBLE);
            } else {
                tvNoSearchResults.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Prefetching fills friendList, which showContentView needs to tell an existing friend
        // from a new user.
        fetchFriendList();
    }

    @OnClick({R.id.iv_del_input_search, R.id.ll_all_contact, R.id.ll_all_group_chat, R.id.et_input_search, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_del_input_search://删除图标
                // Clears the input and hides the history results, but keeps searchKeyword and both
                // caches, so the next search can filter without fetching.
                etInputSearch.setText("");
                llSearchHistoryFriend.setVisibility(View.GONE);
                filteredFriends.clear();
                filteredGroups.clear();
                friendAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();
                break;
            case R.id.et_input_search://点击输入框
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.requestFocus();
                break;
            case R.id.ll_all_contact:
                // Replaces the three-row preview with every match and hides the expand row, which
                // stays hidden until the next filter run.
                friendAdapter.setNewInstance(filteredFriends);
                llAllContact.setVisibility(View.GONE);
                break;
            case R.id.ll_all_group_chat:
                groupAdapter.setNewInstance(filteredGroups);
                llAllGroupChat.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel://取消
                finish();
                break;
        }
    }

    /**
     * 获取已加入的群列表
     */
    private void fetchJoinedGroups() {
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                Log.i("zhbim", "获取群组成功" + v2TIMGroupInfos.size());
                for (int i = 0; i < v2TIMGroupInfos.size(); i++) {
                    GroupInfoVo g = new GroupInfoVo();
                    g.groupId = v2TIMGroupInfos.get(i).getGroupID();
                    g.groupName = v2TIMGroupInfos.get(i).getGroupName();
                    groupList.add(g);
                }
                filterGroupResults();//群聊结果
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.i("zhbim", "获取群组失败" + errorCode + errorMessage);
            }
        });
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Only this endpoint's response is handled; any other URL is ignored.
        if (url.contains("api/im/search_im_user.html")) {//搜索IM用户
            SearchImUserVo userVo = (SearchImUserVo) vo;
            // An empty user_id means the server found no user, so only the no-results text is
            // shown.
            if (TextUtils.isEmpty(userVo.user_id)) {
                tvNoSearchResults.setVisibility(View.VISIBLE);
            } else {//搜索到了这个用户
                // Linear scan by IM identifier. If friendList has not loaded yet, every user found
                // takes the non-friend path below.
                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i).identifier.equals(userVo.user_id)) {
                        // An existing friend opens AddFriendActivity with type 2, and this screen
                        // closes.
                        startActivity(AddFriendActivity.createIntentForType(mActivity, 2, friendList.get(i).identifier));
                        finish();
                        return;
                    }
                }
                tvNoSearchResults.setVisibility(View.GONE);
                // A non-friend opens AddFriendActivity with type 0 and request code 1, so the
                // result comes back to onActivityResult.
                startActivityForResult(AddFriendActivity.createIntentForType(mActivity, 0, userVo.user_id), 1);
            }
        }
    }

    public static Intent createIntent(Context context, int type) {
        // Callers pass TYPE_ADD_FRIEND or TYPE_SEARCH_HISTORY; initView reads the value back under
        // the same "type" key.
        return new Intent(context, SearchFriendActivity.class).putExtra("type", type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode rather than requestCode, so any started activity that returns result 1
        // clears the keyword and the input.
        if (resultCode == 1) {//从【AddFriendActivity】返回
            searchKeyword = "";
            etInputSearch.setText("");
        }
    }
}
