/*
 * Shows a group's administrators in a five-column grid and lets the group owner add or remove
 * them. Loading runs as a chain of callbacks. First the group info gives the owner ID, then every
 * page of the member list is copied into allMembers, and then get_managers returns the IDs that
 * are matched against allMembers. The add (-1) and remove (-2) tiles build a candidate list and
 * open a picker. The picker's result posts set_manager or remove_manager, and when that succeeds
 * one custom group message is sent per selected member and the list is reloaded. operationType and
 * selectedMembers carry state between these asynchronous steps.
 */
package com.example.chaoyun.module.im.ui;

import app.core.FriendRepository;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.HeadLetterUtils;

import com.example.chaoyun.util.ColorUtil;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.text.StrBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.ChatGroupDetailsAdapter;
import com.example.chaoyun.module.im.vo.ManagersVo;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.GroupMsgCustom;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.TitleView;

/**
 * 群管理员设置
 */
public class GroupManagerActivity extends WrapperStatusActivity<CommonPresenter> implements FriendRepository.FriendListCallback {

    /**
     * Null means members have not been fetched yet, and loadData uses that to choose between the
     * full load chain and a managers-only reload.
     */
    public List<FriendVo> allMembers;//所有群成员
    /**
     * Filled by the friend repository callback and only read to decide whether a tapped manager
     * opens a chat or an add-friend request.
     */
    public List<FriendVo> shownMembers = new ArrayList<>();//好友列表
    /**
     * Holds the matched administrators followed by up to two placeholder tiles, and is the list
     * handed to the adapter.
     */
    public List<FriendVo> managers = new ArrayList<>();//当前显示的管理员列表
    /**
     * Rebuilt by computeCandidates before each picker launch and passed to the picker.
     */
    public List<FriendVo> candidates = new ArrayList<>();//当前所有待选人员
    /**
     * Kept from the last add or remove request so the change messages go to the same people after
     * the server replies.
     */
    public List<FriendVo> selectedMembers = new ArrayList<>();//被选中的群成员

    @BindView(R.id.iv_top_img_gm)
    public ImageView imageView;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public ChatGroupDetailsAdapter memberAdapter;

    public String groupMinId;
    public String groupId;

    /**
     * Reset to zero at the start of each send batch and compared with selectedMembers.size() to
     * detect when every send has answered.
     */
    public int finishedCount;//信息发送完成数量计数(用于所有消息发送完成后关闭loading框)

    /**
     * 1代表添加管理员,2代表移除管理员
     */
    public int operationType;

    @Override
    public void onFriendsLoaded(List<FriendVo> friendList) {
        // Entries are only appended, so shownMembers grows with every delivery from the
        // repository.
        shownMembers.addAll(friendList);
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);

        // Registering before loading lets this activity receive the list through onFriendsLoaded.
        FriendRepository.setListener(this);//注册好友监听
        FriendRepository.loadFriendList();//读取好友列表

        titleView.setTitle(getString(R.string.s_group_administrator));
        // The left side of the title bar shows the cancel text instead of the back icon, and
        // onViewClicked closes the activity when it is tapped.
        titleView.setViewVisible(R.id.tv_title_left, true);
        titleView.setViewVisible(R.id.iv_title_left, false);
        titleView.setViewText(R.id.tv_title_left, getString(R.string.s_cancel));

        // This owner ID may be null when the activity was started with getIntent, and
        // loadGroupOwner replaces it once group info arrives.
        groupMinId = getIntent().getStringExtra("groupMinId");
        groupId = getIntent().getStringExtra("groupID");
        imageView.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        memberAdapter = new ChatGroupDetailsAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(memberAdapter);
        // Only the avatar and the add/remove icon of each cell report clicks.
        memberAdapter.addChildClickViewIds(R.id.iv_cgd_img, R.id.iv_cgd_add_group);
        memberAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    //添加/移除管理员图标
                    case R.id.iv_cgd_add_group:
                        FriendVo addFriendVo = memberAdapter.getItem(position);
                        List<FriendVo> data = memberAdapter.getRealFriends();
                        // Identifiers "-1" and "-2" belong to the placeholder tiles appended in
                        // showContentView, not to real members.
                        if (addFriendVo.identifier.equals("-1")) {//添加群管理员
                            // operationType must be set before computeCandidates runs, because the
                            // filter branches on it, and it is read again when the picker returns.
                            operationType = 1;
                            computeCandidates(data);
                            startActivityForResult(SelectedGroupMemberActivity.newIntent(mActivity, candidates, operationType), 0x26);
                        } else if (addFriendVo.identifier.equals("-2")) {//移除群管理员
                            operationType = 2;
                            computeCandidates(data);
                            startActivityForResult(SelectedGroupMemberActivity.newIntent(mActivity, candidates, operationType), 0x26);
                        }
                        break;
                    case R.id.iv_cgd_img:
                        FriendVo friendVo = memberAdapter.getItem(position);
                        // A member counts as a friend when their identifier matches an entry in
                        // shownMembers, and the first match opens a one-to-one chat.
                        for (int j = 0; j < shownMembers.size(); j++) {
                            //判断他是不是自己的好友
                            if (friendVo.identifier.equals(shownMembers.get(j).identifier)) {
                                ChatInfo chatInfo = new ChatInfo();
                                chatInfo.setType(1);
                                chatInfo.setChatName(friendVo.nickName);
                                chatInfo.setId(friendVo.identifier);
                                startActivity(ChatActivity.newIntent(mActivity, chatInfo, 1));
                                return;
                            }
                        }
                        //如果不是自己的好友,请求添加好友
                        startActivityForResult(AddFriendActivity.createIntentForType(mActivity, 0, friendVo.identifier), 9);
                        break;
                }
            }
        });
    }

    /**
     * 过滤出所有的可选用户
     */
    private void computeCandidates(List<FriendVo> currentMembers) {
        // Candidates come from allMembers minus the owner, and are the members absent from
        // currentMembers when adding or present in it when removing. Example: with allMembers
        // {owner, A, B, C} and currentMembers {A}, adding yields {B, C} and removing yields {A}.
        // For any other operationType, present stays true and every non-owner member is a
        // candidate.
        candidates.clear();
        for (int i = 0; i < allMembers.size(); i++) {
            FriendVo vo = allMembers.get(i);
            // groupMinId must already be set, otherwise equals is called against null and no
            // member is excluded as owner.
            if (!vo.identifier.equals(groupMinId)) {//群主默认是管理员,不能设置
                boolean present = true;
                if (operationType == 1) {//添加管理员
                    present = true;
                    for (int k = 0; k < currentMembers.size(); k++) {
                        if (vo.identifier.equals(currentMembers.get(k).identifier)) {
                            present = false;
                            break;
                        }
                    }
                } else if (operationType == 2) {//移除管理员
                    present = false;
                    for (int k = 0; k < currentMembers.size(); k++) {
                        if (vo.identifier.equals(currentMembers.get(k).identifier)) {
                            present = true;
                            break;
                        }
                    }
                }
                if (present) {
                    candidates.add(vo);
                }
            }
        }
    }

    /**
     * 删除管理员
     */
    private void removeManagers(List<FriendVo> list) {
        // Copying into selectedMembers lets sendManagerChangeMessages address these members once
        // the server confirms.
        selectedMembers.clear();
        selectedMembers.addAll(list);
        Map<String, String> headMap = new CategoryRequest().build();
        StrBuilder stringBuilder = new StrBuilder();
        // IDs are joined with commas and the trailing comma is cut off, so ["a","b"] becomes
        // "a,b,", which is sent as "a,b". The list must be non-empty, because substring(0, -1) on
        // "" throws; onActivityResult returns early for empty lists.
        for (int j = 0; j < list.size(); j++) {
            stringBuilder.append(list.get(j).identifier).append(",");
        }
        String uids = stringBuilder.toString();
        Map<String, Serializable> bodyMap = new ParamsBuilder()
                .put("group_id", groupId)
                .put("uid", uids.substring(0, uids.length() - 1))
                .build();
        presenter.postData("api/im/remove_manager.html", headMap, bodyMap, BaseVo.class);
    }

    /**
     * 添加管理员
     */
    private void addManagers(List<FriendVo> list) {
        // Same request building as removeManagers, but posted to set_manager; the non-empty
        // precondition applies too.
        selectedMembers.clear();
        selectedMembers.addAll(list);
        Map<String, String> headMap = new CategoryRequest().build();
        StrBuilder stringBuilder = new StrBuilder();
        for (int j = 0; j < list.size(); j++) {
            stringBuilder.append(list.get(j).identifier).append(",");
        }
        String uids = stringBuilder.toString();
        Map<String, Serializable> bodyMap = new ParamsBuilder()
                .put("group_id", groupId)
                .put("uid", uids.substring(0, uids.length() - 1))
                .build();
        presenter.postData("api/im/set_manager.html", headMap, bodyMap, BaseVo.class);
    }


    /**
     * Passes the owner ID up front, but the first loadData still fetches group info and overwrites
     * it.
     */
    public static Intent getIntentWithMinId(Context context, String groupMinId, String groupID) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.putExtra("groupMinId", groupMinId);
        intent.putExtra("groupID", groupID);
        return intent;
    }

    /**
     * Leaves groupMinId unset until loadGroupOwner fills it from the group info.
     */
    public static Intent getIntent(Context context, String groupID) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.putExtra("groupID", groupID);
        return intent;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_group_manager;
    }

    /**
     * Its reply is handled by the get_managers branch of showContentView, which needs allMembers
     * already filled.
     */
    private void loadManagers() {
        Map<String, String> headMap = new CategoryRequest().build();
        Map<String, Serializable> bodyMap = new ParamsBuilder().put("group_id", groupId).build();
        presenter.postData("api/im/get_managers.html", headMap, bodyMap, ManagersVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Responses are routed by matching the request URL.
        if (url.contains("api/im/get_managers.html")) {
            managers.clear();
            ManagersVo managersVo = (ManagersVo) vo;
            // Managers are kept in allMembers order. Returned IDs with no matching member are
            // dropped, and an ID listed twice adds that member twice.
            for (int j = 0; j < allMembers.size(); j++) {
                FriendVo friendVo = allMembers.get(j);
                for (int k = 0; managersVo.uids != null && k < managersVo.uids.size(); k++) {
                    String uid = managersVo.uids.get(k);
                    if (friendVo.identifier.equals(uid)) {
                        managers.add(friendVo);
                    }
                }
            }
            // Only the owner sees the add tile. The remove tile appears only when at least one
            // manager ID came back, and it always follows the add tile.
            if (groupMinId.equals(WrapperApplication.getMember().user_id)) {
                FriendVo addFriendVo = new FriendVo();
                addFriendVo.identifier = "-1"; //增加设置管理员图标
                managers.add(addFriendVo);
            }
            if (groupMinId.equals(WrapperApplication.getMember().user_id) && managersVo.uids != null && managersVo.uids.size() != 0) {
                FriendVo deleteFriendVo = new FriendVo();
                deleteFriendVo.identifier = "-2"; //删除管理员图标
                managers.add(deleteFriendVo);
            }
            memberAdapter.setNewInstance(managers);
            memberAdapter.notifyDataSetChanged();
        } else if (url.contains("api/im/set_manager.html")) {//添加管理员
            // Notifications go out before the reload, using the selectedMembers saved by
            // addManagers or removeManagers.
            sendManagerChangeMessages(1);// 0为移除管理员,1为设置为管理员
            loadManagers();
        } else if (url.contains("api/im/remove_manager.html")) {//移除管理员
            sendManagerChangeMessages(0);// 0为移除管理员,1为设置为管理员
            loadManagers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's reply is recognized by result code 0x26, and the list comes from the
        // "selectedAdministratorList" extra.
        if (resultCode == 0x26 && data != null) {
            List<FriendVo> selectedList = (List<FriendVo>) data.getSerializableExtra("selectedAdministratorList");
            if (selectedList == null || selectedList.size() == 0) {
                return;
            }
            // operationType still holds the value set when the picker was opened, so anything
            // other than 1 is treated as a removal.
            if (operationType == 1) {
                addManagers(selectedList);
            } else {
                removeManagers(selectedList);
            }
        }
    }

    /**
     * 设置群管理员相关自定义消息(如果被设置的消息处于群聊界面/群详情界面/群设置界面,需要刷新管理员相关的设置状态)
     *
     * @param settingType 0-从管理员列表从移除、1-设置为管理员
     */
    public void sendManagerChangeMessages(int settingType) {
        // With an empty selectedMembers no message is sent, so onSendFinished never runs and no
        // event is posted.
        finishedCount = 0;
        for (int i = 0; i < selectedMembers.size(); i++) {
            Gson gson = new Gson();
            // The business payload is serialized to JSON and nested as the content string of a
            // MessageCustom tagged "group_manager_setting", which is serialized again as the
            // message data.
            GroupMsgCustom groupCustom = new GroupMsgCustom();
            groupCustom.groupManagerUserId = WrapperApplication.getMember().user_id;
            groupCustom.groupManageUserName = WrapperApplication.getMember().nick_name;
            groupCustom.settingAdministratorUserId = selectedMembers.get(i).identifier;
            groupCustom.settingAdministratorUserName = selectedMembers.get(i).nickName;
            groupCustom.settingType = settingType;
            String customStr = gson.toJson(groupCustom);
            MessageCustom messageCustom = new MessageCustom();
            messageCustom.version = TUIKitConstants.version;
            messageCustom.businessID = "group_manager_setting";
            messageCustom.opUser = WrapperApplication.getMember().nick_name;
            messageCustom.content = customStr;
            String data = gson.toJson(messageCustom);
            V2TIMMessage message = MessageInfoUtil.buildGroupCustomMessage(data);
            // The message is sent to groupId as a group message with no single receiver.
            V2TIMManager.getMessageManager().sendMessage(message, null, groupId,
                    0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            Log.i("zhbim", "群聊自定义消息成功");
                            onSendFinished();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.i("zhbim", "群聊自定义消息失败");
                            // Failures also count toward completion, so one failed send does not
                            // keep the batch from finishing.
                            onSendFinished();
                        }
                    });
        }
    }

    public void onSendFinished() {
        // The check uses equality, so it fires once, when the last callback of the batch arrives.
        finishedCount++;
        if (finishedCount == selectedMembers.size()) {
            // Loading is stopped and ImEvent(17) is posted once per batch, after every send has
            // either succeeded or failed.
            onStopLoading();
            //发送管理员变更通知
            EventBus.getDefault().post(new ImEvent(17));
        }
    }


    private void loadGroupOwner() {
        // The list holds the group ID, because getGroupsInfo takes a list of group IDs.
        List<String> members = new ArrayList<>();
        members.add(groupId);
        WrapperApplication.getV2TIMManager();
        //拉取群资料,获取群主ID
        V2TIMManager.getGroupManager().getGroupsInfo(members, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                Log.i("zhbim", "获取群资料成功");
                // Only the first result is used. An empty result, like an error, stops the chain,
                // so no members or managers are loaded.
                if (v2TIMGroupInfoResults.size() != 0) {
                    V2TIMGroupInfo groupInfo = v2TIMGroupInfoResults.get(0).getGroupInfo();
                    groupMinId = groupInfo.getOwner();
                    loadMemberList(0);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群资料失败" + code + desc);
            }
        });
    }


    /**
     * publicNum is the paging cursor, where 0 requests the first page and later calls pass the
     * previous page's next sequence.
     */
    private void loadMemberList(long publicNum) {
        WrapperApplication.getV2TIMManager();
        //获取群成员列表
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0x00, publicNum, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                List<V2TIMGroupMemberFullInfo> infoList = result.getMemberInfoList();
                for (int j = 0; j < infoList.size(); j++) {
                    V2TIMGroupMemberFullInfo info = infoList.get(j);
                    FriendVo friendVo = new FriendVo();
                    friendVo.identifier = info.getUserID();
                    // A friend remark, when set, takes precedence over the member's own nickname,
                    // and the head letter is derived from whichever name was chosen.
                    if (!TextUtils.isEmpty(info.getFriendRemark())) {
                        friendVo.nickName = info.getFriendRemark();
                    } else {
                        friendVo.nickName = info.getNickName();
                    }
                    friendVo.faceUrl = info.getFaceUrl();
                    friendVo.role = info.getRole();
                    friendVo.JoinTime = info.getJoinTime();
                    char c = HeadLetterUtils.getHeadLetter(friendVo.nickName);
                    friendVo.headLetter = c;
                    friendVo.headLetterStr =  String.valueOf(c);
                    allMembers.add(friendVo);
                }
                // Pages are fetched one after another, for example with next sequences 0, then
                // 100, then a reply with next sequence 0 that triggers loadManagers. Nothing in
                // this chain clears allMembers, so it must start from an empty list.
                if (result.getNextSeq() != 0) {
                    loadMemberList(result.getNextSeq());
                } else {
                    loadManagers();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群成员失败" + code + desc);
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Only the first load creates the list and runs the whole owner, members and managers
        // chain, and later calls refresh just the managers.
        if (allMembers == null) {
            allMembers = new ArrayList<>();
            loadGroupOwner();
        }else {
            loadManagers();
        }
    }

    @OnClick({R.id.tv_title_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
        }
    }
}
