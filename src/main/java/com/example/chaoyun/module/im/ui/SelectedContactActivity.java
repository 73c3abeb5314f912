/*
 * Lets the user pick people and then, depending on the "type" extra, creates a new group with
 * them, invites them into an existing group, or removes them from it. The intent factories set the
 * extras. When "type_group_contact_and_remove" is 0, initView builds the side-bar fragment
 * straight away. Otherwise loadData pages through the group's members and builds the fragment from
 * that list. The fragment reports each selection change back through onSelectionChanged, which
 * fills the horizontal adapter, and the adapter's data is what all three confirm actions act on.
 * After an invite or kick, ChatActivity's static member list is updated; removal with delType 2
 * goes through the presenter and finishes in showContentView.
 */
package com.example.chaoyun.module.im.ui;

import app.greendao.helper.DatabaseUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.HeadLetterUtils;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.example.chaoyun.module.im.adapter.SelectedContactAdapter;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

/**
 * Receives selection updates from HintSideBarFragment through SelectionCallback and mirrors them
 * into the selected-member strip and the count label.
 */
public class SelectedContactActivity extends WrapperMvpActivity<CommonPresenter> implements HintSideBarFragment.SelectionCallback {





    /**
     * These values choose the title set in loadGroupMembers and the action the confirm label runs
     * in onViewClicked.
     */
    public static final int TYPE_CHOOSE_FRIEND = 0; //选择好友
    public static final int TYPE_SELECT_CONTACTS = 1; //选择通讯录联系人
    public static final int TYPE_KICK_MEMBERS = 2; //删除群组成员


    /**
     * Any non-zero value of the "type_group_contact_and_remove" extra makes loadData fetch the
     * group's members instead of letting the fragment load its own list.
     */
    public static final int MODE_CONTACT_AND_REMOVE = 4;
    public static final int MODE_REMOVE_ONLY = 3;



    /**
     * With ADD_GROUP_TYPE_CREATE, initView takes the current user's profile so
     * prepareGroupCreation can add that user as the first member.
     */
    public static final int ADD_GROUP_TYPE_CREATE = 1;
    public static final int ADD_GROUP_TYPE_MODIFY = 2;


    @BindView(R.id.iv_sc_search)
    public ImageView ivScSearch;
    @BindView(R.id.et_input_sc_search)
    public EditText etInputScSearch;
    @BindView(R.id.tv_all_se)
    public TextView tvAllSe;
    @BindView(R.id.iv_all_selected)
    public ImageView ivAllSelected;
    @BindView(R.id.tv_selected_number)
    public BaseTextView tvSelectedNumber;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;



    /**
     * Filled only on the group-member path, across every page that loadGroupMembers fetches.
     */
    private List<FriendVo> friendList;
    /**
     * Holds exactly the members currently selected in the fragment; prepareGroupCreation,
     * inviteSelectedMembers and removeGroupMembers all read from it.
     */
    private SelectedContactAdapter adapter;
    /**
     * Stays null until initView or the last member page creates it, which is why the select-all
     * handler checks it.
     */
    private HintSideBarFragment hintSideBarFragment;
    private String groupId;

    private String searchKey;
    /**
     * Category reported by the fragment; 0 shows the select-all controls, any other value hides
     * them.
     */
    private int selectState;
    private int type;
    private int addGroupType;
    /**
     * A value of 2 sends removal to the server HTTP endpoint; every other value kicks through the
     * IM SDK.
     */
    private int delType;
    private int contactAndRemoveType;
    /**
     * Built by prepareGroupCreation: selectedNames goes into the invitation notice, and groupNames
     * becomes the group name.
     */
    private StringBuffer selectedNames=null,groupNames=null;
    /**
     * Member list for createGroup; it is rebuilt from scratch on each confirm press.
     */
    private List<V2TIMCreateGroupMemberInfo> createMemberList;
    /**
     * Non-null only in create mode; its presence changes the minimum member count checked in
     * prepareGroupCreation.
     */
    private V2TIMUserFullInfo selfUserInfo;

    /**
     * Sets no "groupID" extra, so groupId stays null on this path; it is only needed for invites
     * and kicks.
     */
    public static Intent newAddGroupIntent(Context context, int addGroupType, int type) {
        Intent intent = new Intent(context, SelectedContactActivity.class);
        intent.putExtra("AddGroupType", addGroupType);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * removeOnly is stored under "type_group_contact_and_remove", so any non-zero value makes
     * loadData page through the group's members.
     */
    public static Intent newRemoveMembersIntent(Context context, String groupId, int delType,int removeOnly,int type){
        Intent intent = new Intent(context, SelectedContactActivity.class);
        intent.putExtra("groupID", groupId);
        intent.putExtra("delType", delType);
        intent.putExtra("type_group_contact_and_remove", removeOnly);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_selected_contact;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent lastIntent) {

        // Falls back to the field's current value, which is still 0 here because nothing has
        // assigned it yet.
        addGroupType = getIntent().getIntExtra("AddGroupType", addGroupType);
        type = getIntent().getIntExtra("type", 0);
        delType = getIntent().getIntExtra("delType", 0);
        contactAndRemoveType = getIntent().getIntExtra("type_group_contact_and_remove", 0);
        groupId = getIntent().getStringExtra("groupID");
        if(addGroupType==ADD_GROUP_TYPE_CREATE){
            // Reads the static ChatDetailsActivity.friendInfo, so that screen must have filled it
            // before this one opens in create mode.
            selfUserInfo = ChatDetailsActivity.friendInfo.getUserProfile();
        }else{
            selfUserInfo = null;
        }
        adapter = new SelectedContactAdapter();

        // Horizontal strip showing the chosen members as chips.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping a chip deselects that member in the fragment by identifier.
                hintSideBarFragment.deselectFriend(SelectedContactActivity.this.adapter.getItem(position).identifier);
                // Shows the search icon only when the adapter holds no selected items at this
                // point.
                setSearchIconVisible(SelectedContactActivity.this.adapter.getData().size() == 0);
            }
        });

        // For 0 the fragment loads its own list at once; otherwise creating the fragment waits
        // until loadGroupMembers has fetched every page.
        if(contactAndRemoveType == 0){
            hintSideBarFragment = HintSideBarFragment.newInstance(this, type);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fl_hint_side_bar, hintSideBarFragment);
            // commitAllowingStateLoss avoids an IllegalStateException when the activity state is
            // already saved, at the cost of losing the transaction on restore.
            transaction.commitAllowingStateLoss();

            setupSearchEditor();
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent lastIntent) {
        // A starting sequence of 0 requests the first page of members.
        if(contactAndRemoveType != 0){
            if(friendList==null){
                friendList = new ArrayList<>();
            }
            loadGroupMembers(0);

        }
    }


    /**
     * Fetches one page with filter argument 0 and calls itself with the returned nextSeq,
     * appending each page to friendList until nextSeq is 0.
     */
    private void loadGroupMembers(long nextSeq) {
        WrapperApplication.getInstance();
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                List<V2TIMGroupMemberFullInfo> memberFullInfos = v2TIMGroupMemberInfoResult.getMemberInfoList();
                for (int i = 0; i < memberFullInfos.size(); i++) {
                    V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = memberFullInfos.get(i);
                    FriendVo friendVo = new FriendVo();
                    friendVo.identifier = v2TIMGroupMemberFullInfo.getUserID();
                    // A non-empty friend remark wins over the nickname; for example, remark "Tom"
                    // is shown instead of nickname "tom99", and an empty remark falls back to the
                    // nickname.
                    friendVo.nickName = TextUtils.isEmpty(v2TIMGroupMemberFullInfo.getFriendRemark()) ? v2TIMGroupMemberFullInfo.getNickName() : v2TIMGroupMemberFullInfo.getFriendRemark();
                    friendVo.faceUrl = v2TIMGroupMemberFullInfo.getFaceUrl();
                    friendVo.role = v2TIMGroupMemberFullInfo.getRole();
                    friendVo.JoinTime = v2TIMGroupMemberFullInfo.getJoinTime();
                    // The head letter is stored both as a char and as a String, for grouping in
                    // the side bar.
                    friendVo.headLetter = HeadLetterUtils.getHeadLetter(friendVo.nickName);
                    friendVo.headLetterStr= String.valueOf(friendVo.headLetter);
                    // 400: group owner
                    if (v2TIMGroupMemberFullInfo.getRole() != 400) {

                        friendList.add(friendVo);
                    }
                }
                // A non-zero nextSeq means more pages remain, so the fragment is only built once
                // the full member list is in friendList.
                if (v2TIMGroupMemberInfoResult.getNextSeq() != 0) {
                    loadGroupMembers(v2TIMGroupMemberInfoResult.getNextSeq());
                } else {
                    switch (type){
                        case TYPE_CHOOSE_FRIEND:
                            // On this path the title is set only after the last page has loaded.
                            titleView.setTitle(getString(R.string.s_choose_friend));
                            break;
                        case TYPE_SELECT_CONTACTS:
                            titleView.setTitle(getString(R.string.s_select_contacts));
                            groupId = getIntent().getStringExtra("groupID");
                            break;
                        case TYPE_KICK_MEMBERS:
                            titleView.setTitle(getString(R.string.s_remove_members));
                            groupId = getIntent().getStringExtra("groupID");
                            break;
                    }
                    // Hands the accumulated member list to the fragment instead of letting it load
                    // contacts itself.
                    hintSideBarFragment = HintSideBarFragment.newInstanceWithFriends(SelectedContactActivity.this, type, friendList);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.fl_hint_side_bar, hintSideBarFragment);
                    transaction.commitAllowingStateLoss();
                    // Wired up only now, because the editor listener calls hintSideBarFragment,
                    // which did not exist before this point.
                    setupSearchEditor();
                }
            }

            @Override
            public void onError(int code, String desc) {
                // On failure only a log line is written; hintSideBarFragment stays null, and the
                // select-all handler tolerates that.
                Log.i("zhbim", "获取群成员失败" + code + desc);
            }
        });
    }

    @OnClick({R.id.iv_all_selected, R.id.tv_selected_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_all_selected:
                if (hintSideBarFragment != null) {
                    // Asks for the opposite of the icon's current selected state;
                    // onSelectionChanged then sets the icon from the fragment's report.
                    hintSideBarFragment.selectAll(!ivAllSelected.isSelected());
                }
                break;
            case R.id.tv_selected_number:
                // The confirm label runs a different action for each screen type.
                switch (type){
                    case TYPE_CHOOSE_FRIEND:
                        prepareGroupCreation();
                        break;
                    case TYPE_SELECT_CONTACTS:
                        inviteSelectedMembers();
                        break;
                    case TYPE_KICK_MEMBERS:
                        removeGroupMembers();
                        break;
                }
                break;
        }
    }

    /**
     * Turns the adapter's selection into create-group members and display names. For example, self
     * "Ann", friend Bob with isYinsi 0 and friend Cy with isYinsi 1 give selectedNames
     * "Ann,「Bob」,「*」" and groupNames "Ann、Bob、*".
     */
    private void prepareGroupCreation() {
        String[] avatars = new String[adapter.getData().size()];
        createMemberList = new ArrayList<>();
        // The current user goes first, unbracketed; every later name then takes the separator
        // branch because the buffers already exist.
        if (selfUserInfo != null) {
            V2TIMCreateGroupMemberInfo selfMemberInfo = new V2TIMCreateGroupMemberInfo();
            selfMemberInfo.setUserID(selfUserInfo.getUserID());
            createMemberList.add(selfMemberInfo);
            selectedNames = new StringBuffer();
            groupNames = new StringBuffer();
            selectedNames.append(selfUserInfo.getNickName());
            groupNames.append(selfUserInfo.getNickName());
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            V2TIMCreateGroupMemberInfo info = new V2TIMCreateGroupMemberInfo();
            FriendVo friendVo = adapter.getItem(i);
            info.setUserID(friendVo.identifier);
            createMemberList.add(info);

            // Without a current-user profile, the buffers are created only while still null, and
            // the first friend gets no leading separator.
            if (selectedNames == null) {
                selectedNames = new StringBuffer();
                groupNames = new StringBuffer();
                selectedNames.append("「").append(friendVo.isYinsi == 0 ?friendVo.nickName:"*").append("」");
                groupNames.append(friendVo.isYinsi == 0?friendVo.nickName:"*");
            } else {
                selectedNames.append(",").append("「").append(friendVo.isYinsi == 0 ?friendVo.nickName:"*").append("」");
                groupNames.append("、").append(friendVo.isYinsi == 0 ?friendVo.nickName:"*");
            }
            avatars[i] = friendVo.getFaceUrl();
        }
        // At least one friend is required: with self present, a size of 1 means only self; without
        // self, the size must be non-zero.
        if (selfUserInfo != null) {
            if (createMemberList.size() == 1) {
                showToast(getString(R.string.s_select_one_friend));
                return;
            }
        } else {
            if (createMemberList.size() == 0) {
                showToast(getString(R.string.s_select_one_friend));
                return;
            }
        }
        createGroup();
    }

    /**
     * Creates the group on the IM server and, on success, saves it locally, posts an event, sends
     * a group_create notice and opens the new chat.
     */
    private void createGroup(){
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        String groupName = groupNames.toString();
        // Keeps at most the first 10 characters; for example, "Ann、Bob、Cyd、Dee" becomes
        // "Ann、Bob、Cy".
        info.setGroupName(groupName.length() > 10 ? groupName.substring(0, 10) : groupName);
        info.setGroupType("Work");
        info.setIntroduction("这是一个群聊Android");
        info.setNotification("");

        // The notice text is the invitation string, then selectedNames, then the join string.
        StringBuffer contentBuilder = new StringBuffer();
        contentBuilder.append(getString(R.string.s_invitation));
        contentBuilder.append(selectedNames);
        contentBuilder.append(getString(R.string.s_join_group_chat));

        WrapperApplication.getInstance();
        V2TIMManager.getGroupManager().createGroup(info, createMemberList, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String createdGroupId) {
                Log.i("zhbim","创建群聊成功");
                //成功回调

            GroupInfoVo vo=new GroupInfoVo();
            // createdGroupId is the group ID assigned by the IM server on creation, and it becomes
            // the local record's key.
            vo.groupId=createdGroupId;
            vo.groupName=info.getGroupName();
            // Saves the local group record, then posts ImEvent code 16 with the new group ID.
            DatabaseUtils.saveGroup(vo);

                EventBus.getDefault().post(new ImEvent(16, createdGroupId));

                String groupId = createdGroupId;
                Gson g = new Gson();
                // The custom element is serialized with Gson into a group custom message; opUser
                // is the logged-in member's nick_name.
                MessageCustom customElem = new MessageCustom();
                customElem.version = TUIKitConstants.version;
                customElem.businessID = "group_create";
                customElem.opUser =  WrapperApplication.getMember().nick_name;
                customElem.content = contentBuilder.toString();

                V2TIMMessage v2TIMMessage = MessageInfoUtil.buildGroupCustomMessage(g.toJson(customElem));
                try {
                    // Pauses 200 ms before sending the notice; this blocks whichever thread runs
                    // this callback.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sends to the new group ID with a null receiver, priority 0, onlineUserOnly false
                // and no offline push info.
                V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, groupId ,0,false,null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        //消息发送进度
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        //消息发送成功
                        Log.i("zhbim","创建群聊成功");
                        // The chat for the new group (type 2) opens only after the notice has been
                        // sent.
                        setResult(1);
                        ChatInfo chatInfo=new ChatInfo();
                        chatInfo.setType(2);
                        chatInfo.setChatName(info.getGroupName());
                        chatInfo.setId(groupId);
                        startActivity(ChatActivity.newIntent(mActivity,chatInfo,0));

                        finish();
                    }

                    // If the notice fails, the screen stays open even though the group already
                    // exists on the server and in the local database.
                    @Override
                    public void onError(int code, String desc) {
                        //消息发送失败
                        Log.i("zhbim","创建群聊成功");
                    }
                });


            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim","创建群聊失败" + code +desc);
                // Only error code 10037 produces a toast (s_have_reached); every other error is
                // only logged.
                if (code == 10037) {
                    SelectedContactActivity.this.showToast(SelectedContactActivity.this.getString(R.string.s_have_reached));
                }
            }
        });
    }

    /**
     * Removes the selected members, either through the server HTTP API or by kicking them directly
     * through the IM SDK.
     */
    private void removeGroupMembers() {
        List<FriendVo> groupMembers = new ArrayList<>();
        // Joins the IDs with commas and then drops the trailing one; for example, IDs a and b give
        // "a,b," and then "a,b". An empty selection gives an empty string, so the toast is shown.
        if(delType==2) {
            StringBuffer delFriends = new StringBuffer();
            for (int i = 0; i < adapter.getData().size(); i++) {
                delFriends.append(adapter.getItem(i).identifier);
                delFriends.append(",");
                groupMembers.add(adapter.getItem(i));
            }
            String temp = delFriends.toString();
            if (temp.length() == 0) {
                showToast(getString(R.string.s_select_one_friend));
                return;
            }
            // Completion is handled in showContentView, which matches this path.
            presenter.postData("api/im/delete_group_users.html", new CategoryRequest().build(), new ParamsBuilder()
                    .put("group_id", groupId)
                    .put("delete_user_id", temp.substring(0, temp.length() - 1))
                    .build(), BaseVo.class);
            return;
        }else{
            List<String> userIDS = new ArrayList<>();
            for (int i = 0; i < adapter.getData().size(); i++) {
                userIDS.add(adapter.getItem(i).identifier);
                groupMembers.add(adapter.getItem(i));
            }
            WrapperApplication.getInstance();
            // The kick passes the fixed reason string shown here.
            V2TIMManager.getGroupManager().kickGroupMember(groupId, userIDS, "没有原因", new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                    Log.i("zhbim", "踢人成功");
                    List<FriendVo> memberLists = ChatActivity.getMemberList();
                    // Iterates backwards so remove(i) never shifts entries not yet visited. For
                    // example, members [A,B,C] kicked as [C,A]: C matches and userIDS becomes [A],
                    // B finds no match, then A matches, leaving [B].
                    for (int i = memberLists.size() - 1; i >= 0; i--) {
                        FriendVo memberVo1 = memberLists.get(i);
                        for (int j = userIDS.size() - 1; j >= 0; j--) {
                            if (memberVo1.identifier.equals(userIDS.get(j))) {
                                memberLists.remove(i);
                                // Each ID is removed once it is matched, so later members compare
                                // against fewer IDs, and the inner loop breaks as soon as the list
                                // is empty.
                                userIDS.remove(j);
                                break;
                            }else{
                                if(userIDS.size()==0){
                                    break;
                                }
                            }


                        }
                    }
                    // Writes the trimmed list back to ChatActivity's static store before returning
                    // result 1 to the caller.
                    ChatActivity.setMemberList(memberLists);
                    setResult(1);
                    finish();

                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "踢人失败" + code + desc);
                }
            });
        }


    }

    /**
     * Collects selected, selectable adapter entries and clears their isSelected flag before
     * storing them as new members.
     */
    private void inviteSelectedMembers() {
        List<String> selectIDS = new ArrayList<>();
        List<FriendVo> newFriends=new ArrayList<>();
        for(int i = 0;i<adapter.getData().size();i++){
            FriendVo friendVo=adapter.getItem(i);
            if(!friendVo.isNoCanSelected) {
                if (friendVo.isSelected) {
                    selectIDS.add(adapter.getItem(i).identifier);
                    friendVo.isSelected = false;
                    newFriends.add(friendVo);
                }
            }
        }


        // With nothing to invite, the screen still finishes with result 1 and makes no SDK call.
        if(selectIDS.size()==0){
            setResult(1);
            finish();
            return;
        }
        WrapperApplication.getInstance();
        V2TIMManager.getGroupManager().inviteUserToGroup(groupId, selectIDS, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {


                Log.i("zhbim", "邀请成功");
                // Appends the invited members to ChatActivity's static list only after the server
                // confirms the invite.
                List<FriendVo> memberLists=ChatActivity.getMemberList();;

                memberLists.addAll(newFriends);
                ChatActivity.setMemberList(memberLists);

                setResult(1);
                finish();
            }

            @Override
            public void onError(int code, String desc) {

                Log.i("zhbim", "邀请失败" + code +desc);
            }
        });
    }

    @Override
    public void onSelectionChanged(List<FriendVo> selectedGroups, boolean isSelectedAll, int selectedGroupCategory) {
        setSearchIconVisible(selectedGroups.size() == 0);
        adapter.setNewInstance(selectedGroups);
        adapter.notifyDataSetChanged();
        ivAllSelected.setSelected(isSelectedAll);
        tvSelectedNumber.setText(String.format(getString(R.string.s_complete), String.valueOf(selectedGroups.size())));
        // Stores the fragment's category before updateSelectAllViews reads it.
        selectState = selectedGroupCategory;
        updateSelectAllViews();
    }

    private void setSearchIconVisible(boolean show) {
        // The search icon is visible only while nothing is selected.
        ivScSearch.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Category 0 shows the select-all controls and clears the search text. Any other category
     * hides the icon with GONE but keeps the label's space with INVISIBLE.
     */
    private void updateSelectAllViews() {
        if (selectState == 0) {
            ivAllSelected.setVisibility(View.VISIBLE);
            tvAllSe.setVisibility(View.VISIBLE);
            etInputScSearch.setText("");
        } else {
            ivAllSelected.setVisibility(View.GONE);
            tvAllSe.setVisibility(View.INVISIBLE);
        }
    }

    private void setupSearchEditor() {
        etInputScSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        // The listener ignores actionId, so any editor action, not only search, runs the filter.
        etInputScSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchKey = etInputScSearch.getText().toString();
                // The filter is applied with the typed key before updateSelectAllViews clears the
                // field.
                hintSideBarFragment.filterFriends(searchKey);
                selectState = 0;
                updateSelectAllViews();
                return true;
            }
        });
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Matches on the request path, because the url string may carry more than the bare
        // path.
        if (url.contains("api/im/delete_group_users.html")) {
            showToast(getString(R.string.s_kicked));
            setResult(1);
            finish();
        }
    }
}
