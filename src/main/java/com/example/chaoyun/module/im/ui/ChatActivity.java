/*
 * Shows a one-to-one or group chat screen and places a ChatFragment in R.id.empty_view once the
 * server and IM settings for this chat are known. Startup runs as a chain: the private initView
 * reads the chat from the intent and, for groups, pages through members into the shared static
 * list. loadData posts the red envelope config request, and its response in showContentView
 * triggers the mutual config request. That response sets the encryption and burn modes and then
 * adds the fragment, after a friend profile lookup for one-to-one chats when the privacy feature
 * is on. Results from child screens update the title, modes or @-mentions, and MMKV keys carry
 * per-chat flags to other readers.
 */
package com.example.chaoyun.module.im.ui;

import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.orderdb.ContentResizer;
import com.example.chaoyun.util.HeadLetterUtils;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.ImMutualConfigVo;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * The CommonPresenter sends both HTTP posts, and their parsed responses arrive in showContentView,
 * which tells them apart by URL.
 */
public class ChatActivity extends WrapperStatusActivity<CommonPresenter> {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ENCRYPTED = 1;

    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;
    @BindView(R.id.status_bar_view)
    public View statusBarView;

    /**
     * Set in the private initView from the conversation type, not from the intent: 0 for a group,
     * 1 for a one-to-one chat.
     */
    public int chatType; //单聊还是群聊
    /**
     * Copied from enhanceConfig.im_yinshen_open and passed to every ChatFragment this screen
     * creates.
     */
    public int privacyOpen;
    /**
     * Filled from the mutual config; when it is 1, a remark returned under result code 24 is
     * replaced by "*" in the title.
     */
    public int friendIsSimi;  //是否为保密朋友
    public ChatInfo chatInfo;
    public ChatFragment chatFragment;
    /**
     * User IDs collected while paging group members, later sent to the friend lookup; cleared on
     * onNewIntent because paging only appends.
     */
    public List<String> memberIds = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and read through getMemberList; it is cleared on
     * each setup so member counts start from zero.
     */
    public static List<FriendVo> memberList = new ArrayList<>();
    /**
     * Starts from self_jiami_mode in the mutual config and can change under result code 24; the
     * fragment receives each value.
     */
    public int encryptMode;
    public int burnMode;
    public MMKV kvStore;
    public EnhanceConfigVo enhanceConfig;
    /**
     * Starts from the thisUserIsYinSi extra (default 0) and may be replaced by the friend profile
     * level in loadFriendInfo.
     */
    public int isPrivate;
    public RedEnvelopeVo redEnvelopeConfig;

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        // Clears members left in the static list by an earlier chat before this chat's members are
        // appended.
        if (memberList != null) {
            memberList.clear();
        }
        kvStore = WrapperApplication.getDefaultMmkv();
        enhanceConfig = WrapperApplication.getEnhanceConfig();
        // Empties both keys so IDs stored by an earlier chat are not read for this one until the
        // lookups write them again.
        kvStore.encode("group_is_simi_id", "");
        kvStore.encode("group_is_simi", "");

        tvTitleCenter.setTextSize(DimenUtils.scaleWidth(28));
        // Stays hidden until the mutual config response makes it visible.
        tvTitleCenter.setVisibility(View.GONE);
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();
        ContentResizer.attach(this);
        initView();
    }
    @Override
    public void loadData(Bundle arguments, Intent intent) {
        // Posts the red envelope config request without a progress dialog; its response in
        // showContentView starts the rest of the startup chain.
        presenter.setNeedDialog(false);
        presenter.postData("api/v196.blockchain_red_envelope/get_config.html", new CategoryRequest().build(), new ParamsBuilder().build(), RedEnvelopeVo.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Together with the block below, this passes every result to an existing fragment exactly
        // once; the 188/RESULT_OK pair goes through the second block.
        if (chatFragment != null && !(requestCode == 188 && resultCode == RESULT_OK)) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 188 && resultCode == RESULT_OK) {
            if(chatFragment != null){
                chatFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // From here the branch depends only on resultCode, so any request's result with a matching
        // code takes that branch.
        if (resultCode == 2) {
            if (data != null) {
                String groupName = data.getStringExtra("groupName");
                String groupAnnouncement = data.getStringExtra("GroupAnnouncement");
                if (!TextUtils.isEmpty(groupName)) {
                    setResult(2, data);
                    tvTitleCenter.setText(groupName);
                    // Overrides the plain name set just above; for example, "Team" with 12 entries
                    // in memberList shows "Team(12)".
                    tvTitleCenter.setText(String.format("%1$s(%2$s)", groupName, memberList.size()));
                }
                if (!TextUtils.isEmpty(groupAnnouncement)) {
                    Log.i("zhbim", groupAnnouncement);
                    String atText = "@" + getString(R.string.s_all_people) + "\n\n" + groupAnnouncement;
                }
            }
        } else if (resultCode == 3) {
            // Passes result 1 back to the caller and closes this screen.
            setResult(1);
            finish();
        } else if (resultCode == 1) {
            setResult(1);
        } else if (resultCode == 24) {
            if (data != null) {
                String remark = data.getStringExtra("remark");
                // Defaults to 0 when the extra is absent, and the value is pushed to the fragment
                // below.
                encryptMode = data.getIntExtra("jiami_mode", 0);
                if (!TextUtils.isEmpty(remark)) {
                    tvTitleCenter.setText(remark);
                }
                if (friendIsSimi == 1) {
                    tvTitleCenter.setText("*");
                }
                if (chatFragment != null) {
                    chatFragment.setEncryptMode(encryptMode);
                }
            }
        } else if (resultCode == 0 && data != null) {  //@选择人返回的结果
            List<String> AtMsgList = (List<String>) data.getSerializableExtra("atmsg");
            List<String> atMemberIds = (List<String>) data.getSerializableExtra("atMembersId");
            chatFragment.setAtMessages(AtMsgList, atMemberIds);
        } else if (resultCode == 50) {
            if (data != null) {
                String groupName = data.getStringExtra("showGroupTitleName");
                tvTitleCenter.setText(groupName);
            }

        } else if (resultCode == 52) {
            if (data != null) {
                String groupName = data.getStringExtra("showGroupTitleName");
                tvTitleCenter.setText(groupName);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the last chat time stored from this chat's mutual config so it does not stay in
        // MMKV after the screen closes.
        kvStore.encode("clear_start_time", 0);
        // Stops ImEvent delivery to this destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onImEvent(ImEvent event) {
        // States 7 and 19 close the screen, and 17 is ignored; any other value does nothing.
        if (event.im_State == 7) {
            finish();
        } else if (event.im_State == 17) {
            // 不处理
        } else if (event.im_State == 19) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the private initView reads its extras through getIntent().
        setIntent(intent);
        if (memberList != null) {
            memberList.clear();
        }
        // Cleared because loadGroupMembers appends, and old IDs would otherwise join the new
        // group's lookup.
        memberIds.clear();
        initView();
    }

    @OnClick({R.id.iv_title_left, R.id.iv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                // Group chats open group details with the member count and fragment data under
                // request code 2 and wait until the fragment exists. One-to-one chats open chat
                // details under request code 3, with flag 1 only when isPrivate and
                // im_yinshen_open both equal 1.
                if (chatType == 0) {
                    if (chatFragment == null) {
                        break;
                    }
                    chatFragment.getMyInfo();
                    startActivityForResult(ChatGroupDetailsActivity.newIntent(this, chatInfo, memberList.size(),
                            chatFragment.getMyInfo(), chatFragment.groupDetail), 2);
                } else {
                    //1单聊 0群聊
                    // 开启了隐私功能
                    if (isPrivate == 1 && enhanceConfig.im_yinshen_open == 1) {
                        startActivityForResult(ChatDetailsActivity.newIntent(this, chatInfo, 1), 3);
                    } else {
                        startActivityForResult(ChatDetailsActivity.newIntent(this, chatInfo, 0), 3);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on so the fragment can finish the actions that asked for them.
        if(chatFragment != null){
            chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_chat;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);

        // Matches by substring, so any URL containing this path is treated as a red envelope
        // config response.
        if (url.contains("api/v196.blockchain_red_envelope/get_config.html")) {
            redEnvelopeConfig = (RedEnvelopeVo) vo;
            WrapperApplication.setRedEnvelope(redEnvelopeConfig);
            loadMutualConfig();
        } else if (url.contains("api/im/get_im_mutual_config.html")) {
            ImMutualConfigVo imMutualConfigVo = (ImMutualConfigVo) vo;
            friendIsSimi = imMutualConfigVo.friend_is_simi;
            encryptMode = imMutualConfigVo.self_jiami_mode; //加密模式
            burnMode = imMutualConfigVo.friend_xiaohui_mode;
            // Stores the burn mode under time_interval and the last chat time under
            // clear_start_time for code that reads MMKV.
            kvStore.encode("time_interval", burnMode);
            kvStore.encode("clear_start_time", imMutualConfigVo.last_chat_time);
            tvTitleCenter.setVisibility(View.VISIBLE);
            // In one-to-one chats with the privacy feature on, the fragment waits for
            // loadFriendInfo. In all other cases it is added only while the IM login status is
            // logged in, so no fragment appears otherwise.
            if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                if(enhanceConfig.im_yinshen_open == 1){
                    loadFriendInfo(chatInfo.getId());
                }else{
                    if (V2TIMManager.getInstance().getLoginStatus()
                            == V2TIMManager.V2TIM_STATUS_LOGINED) {
                        chatFragment = ChatFragment.newInstance(chatInfo, privacyOpen, burnMode,encryptMode);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.empty_view, chatFragment);
                        // Allows state loss because this network response can arrive after the
                        // activity has saved its state.
                        transaction.commitAllowingStateLoss();
                    }
                }
            } else if (V2TIMManager.getInstance().getLoginStatus()
                    == V2TIMManager.V2TIM_STATUS_LOGINED) {
                chatFragment = ChatFragment.newInstance(chatInfo, privacyOpen, burnMode,encryptMode);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.empty_view, chatFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void loadMutualConfig() {
        // Sends the chat ID as to_user_id; in a group chat this is the group's ID.
        presenter.postData("api/im/get_im_mutual_config.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("to_user_id", chatInfo.getId())
                        .build(), ImMutualConfigVo.class);
    }


    private void initView() {
        // This value is overwritten a few lines below by the conversation type.
        chatType = getIntent().getIntExtra("type", 0);
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        isPrivate = getIntent().getIntExtra("thisUserIsYinSi", 0);
        privacyOpen = enhanceConfig.im_yinshen_open;
        if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            chatType = 0;
        } else {
            chatType = 1;
        }
        tvTitleCenter.setText(chatInfo.getChatName());
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
        ivTitleRight.setVisibility(View.VISIBLE);
        // Turns on read display in the shared UI kit config when that config exists.
        if (TUIKitConfigs.getConfigs() != null &&
                TUIKitConfigs.getConfigs().getGeneralConfig() != null) {
            TUIKitConfigs.getConfigs().getGeneralConfig().setShowRead(true);
        }
        // The fragment is null on first setup, so this block runs only when onNewIntent sets the
        // screen up again for an existing fragment.
        if(chatFragment != null){
            chatFragment.setChatInfo(chatInfo, privacyOpen);
            if(privacyOpen == 1 && isPrivate == 1){
               tvTitleCenter.setText("*");
            }
        }
        // Group chats always start member paging from sequence 0.
        if (chatType == 0) {  // 群聊
            if (privacyOpen == 1) {
                loadGroupMembers(0);
            } else {
                loadGroupMembers(0);
            }
        }
    }

    /**
     * 分页获取群成员
     */
    private void loadGroupMembers(long nextSeq) {
        // Fetches one page of all members and calls itself with the returned next sequence until
        // it is 0. Each page is appended to memberList and memberIds. On error it only logs, so
        // the title count is not set and the lists may stay partly filled.
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupMemberList(chatInfo.getId(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult groupList) {
                final List<V2TIMGroupMemberFullInfo> TIMGroupMemberList = groupList.getMemberInfoList();
                for (int i = 0; i < TIMGroupMemberList.size(); i++) {
                    V2TIMGroupMemberFullInfo member = TIMGroupMemberList.get(i);
                    FriendVo publicbean = new FriendVo();
                    publicbean.identifier = member.getUserID();
                    // The friend remark wins over the member's nickname, and the head letter is
                    // worked out from whichever name is chosen.
                    if (!TextUtils.isEmpty(member.getFriendRemark())) {
                        publicbean.nickName = member.getFriendRemark();
                    } else {
                        publicbean.nickName = member.getNickName();
                    }
                    publicbean.faceUrl = member.getFaceUrl();
                    publicbean.role = member.getRole();
                    publicbean.JoinTime = member.getJoinTime();
                    publicbean.headLetter = HeadLetterUtils.getHeadLetter(publicbean.nickName);
                    publicbean.headLetterStr = String.valueOf(publicbean.headLetter);
                    memberList.add(publicbean);
                    memberIds.add(publicbean.identifier);
                }
                // For example, pages of 100 and 30 members lead to a second call, then the title
                // shows "Name(130)".
                if (groupList.getNextSeq() != 0) {
                    loadGroupMembers(groupList.getNextSeq());
                } else {
                    tvTitleCenter.setText(String.format("%1$s(%2$s)", chatInfo.getChatName(), memberList.size()));
                    // Publishes the finished list to MessageInfoUtil before looking up which
                    // members are friends.
                    MessageInfoUtil.setGroupFriendVoList(memberList);
                    loadFriendsInfo(memberIds);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群成员失败" + code + desc);
            }
        });
    }

    private void loadFriendsInfo(List<String> ids) {
        // Collects the IDs of friends whose profile level is 1 and saves the list after each
        // result, so the last save holds all of them. An empty result list saves nothing and
        // leaves group_is_simi as cleared during setup.
        V2TIMManager.getFriendshipManager().getFriendsInfo(ids, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Log.i("zhgim", "AddFriendActivity 搜索好友成功" + v2TIMFriendInfoResults.size());
                if (v2TIMFriendInfoResults.size() != 0) {
                    // This local list hides the memberIds field and holds only level-1 IDs.
                    List<String> memberIds = new ArrayList<>();
                    for (int i = 0; i < v2TIMFriendInfoResults.size(); i++) {
                        V2TIMFriendInfoResult result = v2TIMFriendInfoResults.get(i);
                        V2TIMUserFullInfo fullInfo = result.getFriendInfo().getUserProfile();
                        int level = fullInfo.getLevel();
                        if (level == 1) {
                            memberIds.add(fullInfo.getUserID());
                        }
                        saveSimiMemberIds(memberIds);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhgim", "AddFriendActivity 搜索好友失败 错误");
            }
        });
    }

    /**
     * 保存群内保密成员的 ID，以逗号分隔
     *
     * @param simiMemberIds 保密成员 ID
     */
    private void saveSimiMemberIds(List<String> simiMemberIds) {
        // Joins the IDs with commas, so ["a","b","c"] is stored as "a,b,c".
        String joinedIds = null;
        // Clears the stored list first, so an empty input leaves it empty and leaves
        // group_is_simi_id as it was.
        kvStore.encode("group_is_simi", "");
        for (int i = 0; i < simiMemberIds.size(); i++) {
            if (joinedIds == null) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(simiMemberIds.get(i));
                joinedIds = stringBuffer.toString();
            } else {
                StringBuffer stringBuffer = new StringBuffer(joinedIds);
                stringBuffer.append(",");
                stringBuffer.append(simiMemberIds.get(i));
                joinedIds = stringBuffer.toString();
            }
        }
        // Writes the group's ID next to the joined IDs only when at least one ID was given.
        if (joinedIds != null) {
            kvStore.encode("group_is_simi_id", chatInfo.getId());
            kvStore.encode("group_is_simi", joinedIds);
        }
    }

    private void loadFriendInfo(String userId) {
        // Reads the peer's profile level into isPrivate. Level 1 masks the title with "*" and
        // writes the chat ID into both keys. The fragment is then added through runOnUiThread only
        // while logged in, and an empty result list adds no fragment.
        V2TIMManager.getFriendshipManager().getFriendsInfo(Collections.singletonList(userId), new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Log.i("zhgim", "ChatActivity 搜索好友成功" + v2TIMFriendInfoResults.size());
                if (v2TIMFriendInfoResults.size() != 0) {
                    V2TIMFriendInfoResult result = v2TIMFriendInfoResults.get(0);
                    V2TIMUserFullInfo fullInfo = result.getFriendInfo().getUserProfile();
                    isPrivate = fullInfo.getLevel();
                    if (isPrivate == 1) {
                        tvTitleCenter.setText("*");
                        kvStore.encode("group_is_simi_id", chatInfo.getId());
                        kvStore.encode("group_is_simi", chatInfo.getId());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (V2TIMManager.getInstance().getLoginStatus()
                                    == V2TIMManager.V2TIM_STATUS_LOGINED) {
                                chatFragment = ChatFragment.newInstance(chatInfo, privacyOpen, burnMode,encryptMode);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(R.id.empty_view, chatFragment);
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhgim", "ChatActivity 搜索好友失败 错误");
                // On lookup failure the fragment is still added through runOnUiThread, without the
                // login check the success path uses.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatFragment = ChatFragment.newInstance(chatInfo, privacyOpen, burnMode,encryptMode);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.empty_view, chatFragment);
                        transaction.commitAllowingStateLoss();
                    }
                });
            }
        });
    }

    /**
     * Returns the shared static list itself, so callers see later changes made by this screen.
     */
    public static List<FriendVo> getMemberList() {
        return memberList;
    }

    /**
     * 设置群成员列表
     *
     * @param member 群成员
     */
    public static void setMemberList(List<FriendVo> member) {
        // Replaces the shared list and republishes it to MessageInfoUtil so both hold the same
        // list.
        memberList = member;
        MessageInfoUtil.setGroupFriendVoList(memberList);
    }

    /**
     * Leaves out thisUserIsYinSi, so isPrivate starts at 0 for chats opened this way.
     */
    public static Intent newIntent(Context context, ChatInfo chatInfo, int type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Also passes the privacy flag that the private initView reads into isPrivate.
     */
    public static Intent newIntentWithPrivacy(Context context, ChatInfo chatInfo, int type, int thisUserIsYinSi) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.putExtra("type", type);
        intent.putExtra("thisUserIsYinSi", thisUserIsYinSi);
        return intent;
    }
}
