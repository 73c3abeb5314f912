/*
 * Shows and edits the settings of one group chat: its name, announcement, the user's name card in
 * the group, a member grid and three on/off switches. Changes go back to the opening screen
 * through result codes and EventBus events. After initView reads the ChatInfo extras and builds
 * the grid, loadData fetches the group profile from the IM SDK. That sets the owner state and
 * starts two server requests. The managers reply sets the manager flag and only then loads
 * members, so the grid's placeholder tiles match the user's role. Child screens report back
 * through onActivityResult: result code 1 reloads the members and title, 2 pushes edits to the
 * SDK, and 3 or 56 close this screen.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.core.FriendRepository;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.orderdb.PromptDialog;

import org.greenrobot.eventbus.EventBus;

import app.greendao.helper.DatabaseUtils;
import com.example.chaoyun.util.HeadLetterUtils;
import com.example.chaoyun.util.DimenUtils;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.im.adapter.ChatGroupDetailsAdapter;
import com.example.chaoyun.module.im.vo.GroupExtAttrVo;
import com.example.chaoyun.module.im.vo.ManagersVo;
import com.example.chaoyun.module.im.vo.UserDisableStateVo;
import com.example.chaoyun.module.me.ui.FeedBackActivity;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.base.ImGroupEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

/**
 * Also receives the cached friend list from FriendRepository through onFriendsLoaded, which the
 * member tap handler uses to tell whether a tapped member is already a friend.
 */
public class ChatGroupDetailsActivity extends WrapperStatusActivity<CommonPresenter> implements FriendRepository.FriendListCallback {
    @BindView(R.id.iv_join_blacklist)
    public ImageView ivJoinBlacklist;
    @BindView(R.id.iv_top_chat)
    public ImageView ivTopChat;
    @BindView(R.id.tv_title_center)
    public TextView tv_title_center;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_view_all_members)
    public TextView tvViewAllMembers;
    @BindView(R.id.tv_group_chat_name)
    public TextView tvGroupChatName;
    @BindView(R.id.tv_group_announcement)
    public TextView tvGroupAnnouncement;
    @BindView(R.id.iv_disturb_messages)
    public ImageView ivDisturbMessages;
    @BindView(R.id.tv_delete)
    public TextView tvDelete;
    @BindView(R.id.cl_disturb_messages)
    public AutoConstraintLayout clDisturbMessages;
    @BindView(R.id.cl_top_chat)
    public AutoConstraintLayout clTopChat;
    @BindView(R.id.cl_join_blacklist)
    public AutoConstraintLayout clJoinBlacklist;
    @BindView(R.id.iv_asdfsdf)
    public ImageView ivAsdfsdf;
    @BindView(R.id.ll_complaints)
    public LinearLayout llComplaints;
    @BindView(R.id.ll_group_administrator)
    public LinearLayout llGroupAdministrator;
    /**
     * Backing list of the grid. It holds the loaded members plus placeholder entries: identifier
     * "-1" for the add tile, and "-2" for the remove tile when the user is owner or manager. It is
     * sorted and trimmed in loadMembers, and transferOwnership picks candidates from it.
     */
    public List<FriendVo> displayMembers = new ArrayList<>();
    /**
     * The same member objects in server order, with no placeholders and no trimming; cleared and
     * refilled on every loadMembers call.
     */
    public List<FriendVo> allMembers = new ArrayList<>();
    public String groupId;
    public String groupType;
    public String groupName;
    public String announcement;
    public String ownerId;
    public String groupNickname = "";
    public String groupTitle;
    /**
     * True when the owner id from getGroupsInfo equals the logged-in member id. It is set in
     * loadGroupInfo before loadManagers runs, so loadMembers can already rely on it when adding
     * placeholders.
     */
    public boolean owner;
    /**
     * Set to true only by the managers reply in showContentView and never reset in this class.
     */
    public boolean manager;
    /**
     * Passed to the name and announcement editors; it becomes true once an owner or manager opens
     * either editor, and stays true for the life of the screen.
     */
    public boolean announcementEditable;
    public boolean disturbEnabled;
    public boolean topEnabled;
    public boolean blacklistEnabled;
    /**
     * Widths measured after layout in measureSwitches. thumbTravel is recomputed from them in
     * every update*Switch method, so the disturb row's sizes drive all three switch animations.
     */
    public int containerWidth;
    public int thumbWidth;
    public int thumbTravel;
    /**
     * Local settings record for this group, loaded 200 ms after initView by loadImSettings. The
     * disturb, top and blacklist toggles write it back to the database.
     */
    public ImVo imVo;
    /**
     * Mode handed to SelectedContactActivity: 0 when adding, 1 when the owner removes members, 2
     * when a manager removes members.
     */
    public int selectMode;
    /**
     * Arrives asynchronously through onFriendsLoaded; the avatar tap handler scans it by
     * identifier.
     */
    public List<FriendVo> friends;
    public ChatGroupDetailsAdapter membersAdapter;
    public ChatInfo chatInfo;
    public int memberCount;
    public UserDisableStateVo disableStateVo;
    public GroupExtAttrVo extAttrVo;
    /**
     * Face URLs of up to the first nine loaded members, in server order and taken before sorting,
     * passed to the group QR screen.
     */
    public String[] groupFaceUrls;
    public int addFriendState;
    @BindView(R.id.ll_group_zl)
    public LinearLayout ll_group_zl;
    @BindView(R.id.tv_this_group_nike_name)
    public TextView tv_this_group_nike_name;

    /**
     * The four extra keys here are the ones initView reads back, so renaming a key needs the same
     * change in both places.
     */
    public static Intent newIntent(Context context, ChatInfo chatInfo, int groupMembers, int addFriendState,
                                   UserDisableStateVo userDisableStateVo) {
        return new Intent(context, ChatGroupDetailsActivity.class).putExtra("chatInfo", chatInfo)
                .putExtra("groupMembers", groupMembers).putExtra("add_friend_state", addFriendState)
                .putExtra("userDisableStateVo", userDisableStateVo);
    }

    @OnClick({R.id.ll_group_qr, R.id.ll_group_zl,
            R.id.tv_clear_records, R.id.ll_chat_background, R.id.ll_this_group_nike_name,
            R.id.ll_complaints, R.id.ll_group_administrator, R.id.ll_group_announcement, R.id.ll_group_chat_name,
            R.id.tv_view_all_members, R.id.tv_delete, R.id.iv_disturb_messages,
            R.id.cl_disturb_messages, R.id.cl_top_chat, R.id.cl_join_blacklist,
            R.id.iv_top_chat, R.id.iv_join_blacklist
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_view_all_members:
                startActivity(GroupMembersActivity.newIntent(mActivity, groupId, friends));
                break;
            case R.id.cl_disturb_messages:
            case R.id.iv_disturb_messages:
                toggleDisturb();
                break;
            case R.id.ll_group_chat_name:
                // Takes the name from the visible row rather than the field, so the editor starts
                // from what is on screen even before loadGroupInfo has filled groupName.
                groupName = tvGroupChatName.getText().toString();
                if (owner || manager) {
                    announcementEditable = true;
                }
                // Request code 2 is shared by the name, announcement and nickname editors.
                // onActivityResult branches on result code 2 rather than on the request code, so
                // any of them may send back name, announcement or nickname extras.
                startActivityForResult(ModifyGroupChatNameActivity.createIntent(mActivity, groupName, announcementEditable), 2);
                break;

            case R.id.ll_group_announcement:
                announcement = tvGroupAnnouncement.getText().toString();
                if (owner || manager) {
                    announcementEditable = true;
                }
                startActivityForResult(GroupAnnouncementActivity.createIntent(mActivity, announcement, announcementEditable), 2);
                break;
            case R.id.ll_this_group_nike_name://本群昵称
                startActivityForResult(SetGroupNicknamesActivity.getIntent(mActivity, groupNickname), 2);
                break;
            case R.id.ll_chat_background://聊天背景
                // A background screen returning result 56 makes onActivityResult forward 56 to the
                // caller and close this screen too.
                startActivityForResult(GroupBackgroundActivity.getIntent(mActivity, groupId), 56);
                break;
            case R.id.tv_clear_records://清除聊天记录
                showClearRecordsDialog();
                break;
            case R.id.ll_group_qr://群二维码
                // The QR screen gets two flags: whether the user-info id equals ownerId, and the
                // manager flag from disableStateVo. A null disableStateVo counts as not a manager.
                startActivity(QrGroupActivity.newIntent(mActivity, groupId, groupName, groupFaceUrls,
                        WrapperApplication.getUserInfo().user_id.equals(ownerId), disableStateVo != null && disableStateVo.data.is_manager == 1));
                break;
            case R.id.ll_group_zl://群助理
                startActivity(GroupAssistantActivity.getIntent(mActivity, groupId));
                break;
            case R.id.ll_complaints:
                startActivity(FeedBackActivity.createIntent(mActivity, 1));
                break;
            case R.id.ll_group_administrator:
                // Results from group management go through the generic result-code handling: 2
                // copies the returned ext-attribute flags into extAttrVo, 1 reloads members and
                // title, and 3 closes.
                startActivityForResult(GroupManagementActivity.createIntent(mActivity, ownerId, groupId, extAttrVo), 3);
                break;
            case R.id.tv_delete:
                showExitGroupDialog();
                break;
            case R.id.cl_top_chat:
            case R.id.iv_top_chat:
                // Pinning is local only and never calls the SDK. The flag flips, is stored in imVo
                // and the database, the switch animates, result 1 asks the caller to refresh, and
                // ImEvent 12 notifies listeners.
                topEnabled = !topEnabled;
                imVo.placedTop = topEnabled;
                DatabaseUtils.updateImVo(imVo);
                updateTopSwitch();
                setResult(1);
                EventBus.getDefault().post(new ImEvent(12));
                break;
            case R.id.iv_join_blacklist:
            case R.id.cl_join_blacklist:
                // Same local pattern as pinning, but it stores the flag in imVo.saveBook and posts
                // ImEvent 13.
                blacklistEnabled = !blacklistEnabled;
                imVo.saveBook = blacklistEnabled;
                DatabaseUtils.updateImVo(imVo);
                updateBlacklistSwitch();
                setResult(1);
                EventBus.getDefault().post(new ImEvent(13));
                break;
        }
    }

    /**
     * Confirmation dialog for leaving the group. On commit, a user whose member id equals ownerId
     * goes through transferOwnership, and anyone else quits directly.
     */
    private void showExitGroupDialog() {
        new PromptDialog(mActivity).
                setHelperCallback(new BaseDialog.HelperCallback() {
                    @Override
                    public void help(Dialog dialog, ViewHelper2 helper) {
                        helper.setText(R.id.tv_dialog_title, getString(R.string.s_exit_group));
                        helper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ownerId.equals(WrapperApplication.getMember().user_id)) {
                                    transferOwnership();
                                } else {
                                    quitGroup();
                                }
                            }
                        }, R.id.tv_commit);
                    }
                }).show();
    }

    private void transferOwnership() {
        // Candidate new owners are a copy of displayMembers without the current user and the
        // "-1"/"-2" placeholders. Walking the list backwards keeps the remaining indices valid
        // while removing.
        List<FriendVo> friendVos = new ArrayList<>();
        friendVos.addAll(displayMembers);
        for (int i = friendVos.size() - 1; i >= 0; --i) {
            FriendVo friendVo = friendVos.get(i);
            if (friendVo.identifier.equals(WrapperApplication.getMember().user_id)) {
                friendVos.remove(i);
            } else if (friendVo.identifier.equals("-1") || friendVo.identifier.equals("-2")) {
                friendVos.remove(i);
            }
        }
        // When no other member remains, the group is deleted through the server API. The
        // delete_group reply in showContentView then closes the screen and removes the local
        // record.
        if (friendVos.size() == 0) {
            deleteGroup(chatInfo.getId());
        } else {
            // The first remaining candidate, in the sorted display order, is the default new
            // owner.
            String identify = friendVos.get(0).identifier;
            String name = friendVos.get(0).nickName;
            for (int i = 0; i < friendVos.size(); i++) {
                FriendVo friendVo = friendVos.get(i);
                if (i < displayMembers.size() - 3) {
                    if (friendVo.JoinTime <= displayMembers.get(i + 1).JoinTime) {
                        identify = friendVo.identifier;
                        name = friendVo.nickName;
                    }
                }
            }
            final String newOwnerName = name;
            // The owner quits only after two steps succeed: the SDK transfer, and then the custom
            // announcement message. If the transfer fails, the user stays in the group as owner
            // and only a log line is written.
            WrapperApplication.getV2TIMManager().getGroupManager().transferGroupOwner(chatInfo.getId(), identify, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Log.i("zhbim", "群转让成功");
                    // The notice is a MessageCustom serialized with Gson. Its businessID is
                    // "group_create" and its content is the owner label followed by the quoted new
                    // owner name; for a member named Ann that is the label plus "\"Ann\"".
                    MessageCustom messageCustom = new MessageCustom();
                    messageCustom.version = TUIKitConstants.version;
                    messageCustom.businessID = "group_create";
                    messageCustom.opUser = WrapperApplication.getMember().nick_name;
                    messageCustom.content = getString(R.string.s_group_owner) + "\"" + newOwnerName + "\"";
                    Gson gson = new Gson();
                    String messageCust = gson.toJson(messageCustom);
                    V2TIMMessage v2TIMMessage = MessageInfoUtil.buildGroupCustomMessage(messageCust);
                    // Sent as a group message: no single receiver, the group id, priority 0, not
                    // limited to online users, and no offline push info.
                    V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, groupId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            Log.i("zhbim", "创建群聊成功");
                            quitGroup();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.i("zhbim", "创建群聊成功");
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "群转让失败" + code + desc);
                }
            });
        }
    }

    /**
     * Leaves through the SDK. On success it reports result 3 and finishes, posts ImGroupEvent with
     * code 6 for this group, and deletes the local ImVo record for the chat.
     */
    private void quitGroup() {
        WrapperApplication.getV2TIMManager().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbim", "退群成功");
                showToast(getString(R.string.refund_success));
                setResult(3);
                finish();
                EventBus.getDefault().post(new ImGroupEvent(groupId, 6));
                //删除本地群聊记录
                DatabaseUtils.deleteImVo(chatInfo.getId());
            }

            @Override
            public void onError(int code, String desc) {
                // Every failure is logged; only error code 10009 also shows a toast with the
                // disband text.
                if (code == 10009) {
                    showToast(getString(R.string.s_disband_group));
                }
                Log.i("zhbim", "退群失败" + code + desc);
            }
        });
    }

    /**
     * Dissolves the group through the SDK and closes with result 3. Unlike quitGroup it neither
     * posts ImGroupEvent nor deletes the local ImVo record.
     */
    private void dismissGroup() {
        WrapperApplication.getV2TIMManager().dismissGroup(chatInfo.getId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbim", "删除群成功");
                showToast(getString(R.string.s_group_dissolved));
                setResult(3);
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "删除群失败" + code + desc);
            }
        });
    }

    /**
     * Fetches friend profiles for all member ids in uid, then shows the list. The nested loops
     * compare every list item with every result, and copy the profile level into isYinsi only when
     * the enhance config flag im_yinshen_open is 1. Placeholders never match, because their ids
     * are not in uid.
     */
    private void updateMembers(List<FriendVo> list, List<String> uid, long seq, boolean isFinished) {
        V2TIMManager.getFriendshipManager().getFriendsInfo(uid, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> searchResultList) {
                Log.i("zhgim", "AddFriendActivity 搜索好友成功" + searchResultList.size());
                if (searchResultList.size() != 0) {
                    for (int c = 0; c < list.size(); c++) {
                        FriendVo friendVo = list.get(c);
                        for (int y = 0; y < searchResultList.size(); y++) {
                            V2TIMUserFullInfo info = searchResultList.get(y).getFriendInfo().getUserProfile();
                            if (WrapperApplication.getEnhanceConfig().im_yinshen_open == 1) {
                                if (friendVo.identifier.equals(info.getUserID())) {
                                    friendVo.isYinsi = info.getLevel();
                                }
                            }
                        }
                    }
                }
                // The success and error paths end the same way. The list is shown even when the
                // lookup fails, with isYinsi left as it was. Because loadMembers passes isFinished
                // true, the view-all button is always visible after a load.
                membersAdapter.setNewInstance(list);
                membersAdapter.notifyDataSetChanged();
                showContentState();
                if (seq > 0 || isFinished) {
                    tvViewAllMembers.setVisibility(View.VISIBLE);
                } else {
                    tvViewAllMembers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhgim", "AddFriendActivity 搜索好友失败 错误");
                membersAdapter.setNewInstance(list);
                membersAdapter.notifyDataSetChanged();
                showContentState();
                if (seq > 0 || isFinished) {
                    tvViewAllMembers.setVisibility(View.VISIBLE);
                } else {
                    tvViewAllMembers.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the group profile for chatInfo's id and copies id, type, name and announcement into
     * fields. The name and announcement rows change only for non-empty values, so empty ones leave
     * the layout text in place.
     */
    private void loadGroupInfo() {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(chatInfo.getId());
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> groupResultList) {
                Log.i("zhbim", "获取群资料成功");
                if (groupResultList.size() != 0) {
                    V2TIMGroupInfoResult groupResult = groupResultList.get(0);
                    V2TIMGroupInfo groupInfo1 = groupResult.getGroupInfo();
                    groupId = groupInfo1.getGroupID();
                    groupType = groupInfo1.getGroupType();
                    groupName = groupInfo1.getGroupName();
                    announcement = groupInfo1.getNotification();
                    if (!TextUtils.isEmpty(groupName)) {
                        tvGroupChatName.setText(groupName);
                    }
                    if (!TextUtils.isEmpty(announcement)) {
                        tvGroupAnnouncement.setText(groupInfo1.getNotification());
                    }
                    // Ownership is decided here. Until the managers reply arrives, the
                    // administrator and assistant rows are shown only for the owner; that reply
                    // may also reveal them for a manager.
                    ownerId = groupInfo1.getOwner();
                    owner = ownerId.equals(WrapperApplication.getMember().user_id);
                    llGroupAdministrator.setVisibility(owner ? View.VISIBLE : View.GONE);
                    ll_group_zl.setVisibility(owner ? View.VISIBLE : View.GONE);

                    Log.i("zhbimcc", "免打扰 receiveMessageOpt" + groupInfo1.getRecvOpt());

                    // Receive option 2 is the value toggleDisturb sends when turning disturb on,
                    // so the switch is set on to match. Other values leave the flag as
                    // loadImSettings set it.
                    if (groupInfo1.getRecvOpt() == 2) {
                        disturbEnabled = true;
                        updateDisturbSwitch();
                    }
                    // Both requests send the groupId just assigned. Their replies arrive in
                    // showContentView, and the managers reply starts loadMembers.
                    loadManagers();
                    loadExtAttr();

                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群资料失败" + code + desc);
            }
        });
    }

    /**
     * Re-reads the group to rebuild the title as name(count); a group named Team with 8 members
     * gives "Team(8)". The title goes back to the caller with result 50 under showGroupTitleName.
     */
    private void loadGroupTitle() {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(chatInfo.getId());
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> groupResultList) {
                Log.i("zhbim", "获取群资料成功");
                if (groupResultList.size() != 0) {
                    V2TIMGroupInfoResult groupResult = groupResultList.get(0);
                    V2TIMGroupInfo groupInfo1 = groupResult.getGroupInfo();
                    groupTitle = String.format("%1$s(%2$s)", groupInfo1.getGroupName(), groupInfo1.getMemberCount());
                    tv_title_center.setText(groupTitle);
                    Intent data = new Intent();
                    data.putExtra("showGroupTitleName", groupTitle);
                    setResult(50, data);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "获取群资料失败" + code + desc);
            }
        });
    }

    private void loadMembers() {
        //获取群成员
        WrapperApplication.getV2TIMManager().getGroupManager().getGroupMemberList(chatInfo.getId(), 0,
                0L, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                        // Both lists are cleared first, so the repeated loads triggered by result
                        // code 1 or the managers reply do not duplicate members.
                        displayMembers.clear();
                        allMembers.clear();
                        List<String> uid = new ArrayList<>();
                        List<V2TIMGroupMemberFullInfo> memberFullInfos = v2TIMGroupMemberInfoResult.getMemberInfoList();
                        for (int i = 0; i < memberFullInfos.size(); i++) {
                            V2TIMGroupMemberFullInfo v2TIMGroupMemberFullInfo = memberFullInfos.get(i);
                            FriendVo friendVo = new FriendVo();
                            friendVo.identifier = v2TIMGroupMemberFullInfo.getUserID();
                            // The display name prefers the user's friend remark over the member's
                            // own nickname; the head letter used for grouping is taken from that
                            // chosen name.
                            friendVo.nickName = !TextUtils.isEmpty(v2TIMGroupMemberFullInfo.getFriendRemark()) ? v2TIMGroupMemberFullInfo.getFriendRemark() : v2TIMGroupMemberFullInfo.getNickName();
                            friendVo.faceUrl = v2TIMGroupMemberFullInfo.getFaceUrl();
                            friendVo.role = v2TIMGroupMemberFullInfo.getRole();
                            friendVo.JoinTime = v2TIMGroupMemberFullInfo.getJoinTime();
                            friendVo.headLetter = HeadLetterUtils.getHeadLetter(friendVo.nickName);
                            friendVo.headLetterStr = String.valueOf(friendVo.headLetter);
                            // For the logged-in user, the name card wins over the nickname. If
                            // both are empty, groupNickname keeps its earlier value, which is ""
                            // on first load, and that value is written to the nickname row.
                            if (friendVo.identifier.equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
                                if (!TextUtils.isEmpty(v2TIMGroupMemberFullInfo.getNameCard())) {
                                    groupNickname = v2TIMGroupMemberFullInfo.getNameCard();
                                } else if (!TextUtils.isEmpty(friendVo.nickName)) {
                                    groupNickname = friendVo.nickName;
                                }
                                tv_this_group_nike_name.setText(groupNickname);
                            }
                            displayMembers.add(friendVo);
                            allMembers.add(friendVo);
                            uid.add(friendVo.identifier);
                        }
                        // At most nine face URLs: 12 members give 9 entries, 4 members give 4, and
                        // 0 members give an empty array.
                        int len = displayMembers.size() > 9 ? 9 : displayMembers.size();
                        groupFaceUrls = new String[len];
                        for (int i = 0; i < groupFaceUrls.length; i++) {
                            groupFaceUrls[i] = displayMembers.get(i).getFaceUrl();
                        }

                        // The placeholders are added after the face URLs are taken, so they never
                        // end up in groupFaceUrls or in uid.
                        FriendVo friendVo = new FriendVo();
                        friendVo.identifier = "-1";
                        displayMembers.add(friendVo);
                        if (owner || manager) {
                            FriendVo friendVo1 = new FriendVo();
                            friendVo1.identifier = "-2";
                            displayMembers.add(friendVo1);
                        }
                        //排序
                        Collections.sort(displayMembers, new JoinTimeComparator());
                        Collections.sort(displayMembers, new RoleComparator());

                        // Caps the grid at exact sizes. For an owner or manager, 49 members plus
                        // two placeholders make 51, so index 48 goes. 50 plus two make 52, so
                        // index 49 and then 48 go; the higher index is removed first so the lower
                        // one stays valid. For others, 50 plus one placeholder make 51, so index
                        // 49 goes. Other sizes are left as they are.
                        if (owner || manager) {
                            if (displayMembers.size() == 51) {
                                displayMembers.remove(48);
                            }
                            if (displayMembers.size() == 52) {
                                displayMembers.remove(49);
                                displayMembers.remove(48);
                            }
                        } else {
                            if (displayMembers.size() == 51) {
                                displayMembers.remove(49);
                            }
                        }


                        // Hands on every loaded member id and the SDK's next sequence for the
                        // profile lookup and the view-all button.
                        updateMembers(displayMembers, uid, v2TIMGroupMemberInfoResult.getNextSeq(), true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.i("zhbim", "获取群成员失败" + code + desc);

                    }
                });

    }

    /**
     * Server POST without a loading dialog. It needs groupId already set by loadGroupInfo, and its
     * ManagersVo reply is handled in showContentView.
     */
    private void loadManagers() {
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_managers.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("group_id", groupId)
                .build(), ManagersVo.class);
    }

    /**
     * Same request pattern. The GroupExtAttrVo reply becomes extAttrVo, which controls the invite
     * permission and is passed to group management.
     */
    private void loadExtAttr() {
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_group_ext_attr.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("group_id", groupId)
                .build(), GroupExtAttrVo.class);
    }

    /**
     * Only non-empty name, announcement or URL values are sent, so blank fields keep their server
     * values. The name card is sent separately whenever a nickname is given, even an empty one.
     */
    private void updateGroupInfo(String groupName, String announcement, String nickname, String Url) {
        //设置群资料
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        // The group id comes from chatInfo, not from the groupId field, so this works even before
        // loadGroupInfo has returned.
        info.setGroupID(chatInfo.getId());
        if (!TextUtils.isEmpty(announcement)) {//设置群公告
            info.setNotification(announcement);
        }
        if (!TextUtils.isEmpty(groupName)) {//设置群名称
            info.setGroupName(groupName);
        }
        if (!TextUtils.isEmpty(Url)) {//设置群头像
            info.setFaceUrl(Url);
        }
        // Each non-empty value updates its row, shows its toast and is added to the same result
        // intent. When both name and announcement changed, the final result 2 carries both extras.
        WrapperApplication.getV2TIMManager().getGroupManager().setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Intent data = new Intent();
                Log.i("zhbim", "设置群公告成功");
                if (!TextUtils.isEmpty(announcement)) {
                    tvGroupAnnouncement.setText(announcement);//群公告
                    showToast(getString(R.string.s_set_group_bulletin_successful));
                    data.putExtra("GroupAnnouncement", announcement);
                    setResult(2, data);
                }
                if (!TextUtils.isEmpty(groupName)) {
                    tvGroupChatName.setText(groupName);//群名称
                    showToast(getString(R.string.s_modified_group_ame_successfully));
                    data.putExtra("groupName", groupName);
                    // The title count comes from the memberCount passed in at launch; "NewName"
                    // with 8 members becomes "NewName(8)".
                    groupTitle = String.format("%1$s(%2$s)", groupName, memberCount);
                    tv_title_center.setText(groupTitle);
                    setResult(2, data);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "设置群公告失败" + code + desc);
            }
        });

        //设置群名片
        if (nickname != null) {
            // The name card is set for the logged-in user only, and the nickname row changes only
            // after the SDK reports success.
            V2TIMGroupMemberFullInfo fullInfo = new V2TIMGroupMemberFullInfo();
            fullInfo.setUserID(WrapperApplication.getV2TIMManager().getLoginUser());
            fullInfo.setNameCard(nickname);
            WrapperApplication.getV2TIMManager().getGroupManager().setGroupMemberInfo(chatInfo.getId(), fullInfo, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    Log.i("zhbim", "设置群名片成功");
                    tv_this_group_nike_name.setText(nickname);//群昵称
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "设置群名片失败");
                }
            });
        }

    }


    /**
     * Deletes the group through the server API; the reply is handled in showContentView.
     */
    private void deleteGroup(String groupId) {
        presenter.postData("api/im/delete_group.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("group_id", groupId)
                .build(), BaseVo.class);
    }


    /**
     * Re-applies all three switch animations from the current flags; initView calls it before any
     * settings are loaded, when all three flags are still false.
     */
    private void refreshSwitches() {
        updateDisturbSwitch();
        updateTopSwitch();
        updateBlacklistSwitch();
    }

    /**
     * A stored messageNoDisturb of 1 means disturb is on; 0 and the -1 default mean off. Only
     * flags that are true animate here, because refreshSwitches has already drawn every switch in
     * its off state.
     */
    private void loadImSettings() {
        imVo = DatabaseUtils.getImVoByGroupId(chatInfo.getId());
        if (imVo != null) {
            disturbEnabled = imVo.messageNoDisturb == 1;
            if (disturbEnabled) {
                updateDisturbSwitch();
            }
            topEnabled = imVo.placedTop;
            if (topEnabled) {
                updateTopSwitch();
            }
            blacklistEnabled = imVo.saveBook;
            if (blacklistEnabled) {
                updateBlacklistSwitch();
            }

        }
        // When there is no stored record, one is created for this group with type 2, not pinned,
        // saveBook true and disturb -1. It is inserted at once, and the blacklist switch is shown
        // on to match.
        if (imVo == null) {
            imVo = new ImVo();
            imVo.messageNoDisturb = -1;
            imVo.placedTop = false;
            imVo.saveBook = true;
            imVo.type = 2;
            imVo.groupId = chatInfo.getId();
            DatabaseUtils.insertImVo(imVo);
            blacklistEnabled = true;
            updateBlacklistSwitch();
        }

    }

    private void measureSwitches() {
        // Posting to the view runs the read after layout, when getWidth returns real sizes. The
        // disturb row and its thumb are measured once and their sizes reused for all three
        // switches.
        clDisturbMessages.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = clDisturbMessages.getWidth();
            }
        });
        ivDisturbMessages.post(new Runnable() {
            @Override
            public void run() {
                thumbWidth = ivDisturbMessages.getWidth();
            }
        });
    }

    private void showClearRecordsDialog() {
        // A bottom sheet at full width that does not close on an outside touch; the cancel button
        // dismisses it.
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_clear_records;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_clear_records://清空聊天记录
                                String sdsd = "清空清空";
                                showToast(sdsd);
                                break;
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_clear_records, R.id.tv_cancel);
            }
        }.show();
    }

    private void toggleDisturb() {
        // Requests the opposite of the current state: 2 when turning disturb on, 0 when turning it
        // off.
        int receiveMessageOpt = disturbEnabled ? 0 : 2;

        Log.i("zhbimcc", "设置免打扰 receiveMessageOpt" + receiveMessageOpt);

        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(chatInfo.getId(), receiveMessageOpt, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbimcc", "设置免打扰成功");
                // The local flag flips only after the SDK succeeds, so a failure leaves the switch
                // and the stored record unchanged. On success the record stores 1 or 0 and ImEvent
                // 15 is posted.
                disturbEnabled = !disturbEnabled;
                updateDisturbSwitch();//免打扰
                imVo.messageNoDisturb = disturbEnabled == true ? 1 : 0;
                DatabaseUtils.updateImVo(imVo);
                EventBus.getDefault().post(new ImEvent(15));
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbimcc", "设置免打扰失败" + code + desc);
            }
        });
    }

    private void updateDisturbSwitch() {
        // Thumb travel is the container width minus the thumb width minus a scaled margin. For
        // example, a 120 px row, a 50 px thumb and scaleWidth(7) returning 7 give 63. Turning on
        // animates translationX from 0 to 63 over 200 ms, and turning off from 63 to 0; setOpen
        // mirrors the state on the row.
        thumbTravel = containerWidth - thumbWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(ivDisturbMessages, "translationX", disturbEnabled ? 0f : thumbTravel, disturbEnabled ? thumbTravel : 0f)
                .setDuration(200)
                .start();
        clDisturbMessages.setOpen(disturbEnabled);
    }

    private void updateTopSwitch() {
        // Same animation as the disturb switch, driven by topEnabled on the top-chat row.
        thumbTravel = containerWidth - thumbWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(ivTopChat, "translationX", topEnabled ? 0f : thumbTravel, topEnabled ? thumbTravel : 0f)
                .setDuration(200)
                .start();
        clTopChat.setOpen(topEnabled);
    }

    private void updateBlacklistSwitch() {
        // Same animation as the disturb switch, driven by blacklistEnabled on the blacklist row.
        thumbTravel = containerWidth - thumbWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(ivJoinBlacklist, "translationX", blacklistEnabled ? 0f : thumbTravel, blacklistEnabled ? thumbTravel : 0f)
                .setDuration(200)
                .start();
        clJoinBlacklist.setOpen(blacklistEnabled);
    }

    private void showPromptDialog(String message) {
        // A one-button message dialog, centred at 620 scaled width and not closed by an outside
        // touch; its only button dismisses it.
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.dialog_prompt, message);
                helper.setText(R.id.tv_determine, ChatGroupDetailsActivity.this.getString(R.string.s_i_know));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_determine:
                                dismiss();
                                break;

                        }
                    }
                }, R.id.tv_determine);
            }
        }.show();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_chat_group_details;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        // The listener is registered before the load starts, so the friend list callback reaches
        // this screen's onFriendsLoaded.
        FriendRepository.setListener(this);
        FriendRepository.loadFriendList();
        disableStateVo = (UserDisableStateVo) getIntent().getSerializableExtra("userDisableStateVo");
        // The chatInfo extra is required, since the title, the settings and every SDK call use its
        // id. The title starts as the chat name plus the member count passed in.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        memberCount = getIntent().getIntExtra("groupMembers", 0);
        groupTitle = String.format("%1$s(%2$s)", chatInfo.getChatName(), memberCount);
        addFriendState = getIntent().getIntExtra("add_friend_state", 0);
        tv_title_center.setText(groupTitle);
        measureSwitches();
        membersAdapter = new ChatGroupDetailsAdapter();
        // A five-column grid whose tiles report avatar taps and add/remove-tile taps through child
        // click ids.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 5);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(membersAdapter);
        membersAdapter.addChildClickViewIds(R.id.iv_cgd_img, R.id.iv_cgd_add_group);
        membersAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_cgd_img:
                        // The tapped member counts as a friend when its identifier appears in the
                        // cached friend list.
                        FriendVo friendVo = membersAdapter.getItem(position);
                        boolean isFriend = false;
                        for (int i = 0; i < friends.size(); i++) {
                            if (friendVo.identifier.equals(friends.get(i).identifier)) {
                                ChatInfo contact = new ChatInfo();
                                contact.setType(1);
                                contact.setChatName(friendVo.nickName);
                                contact.setId(friendVo.identifier);
                                isFriend = true;
                                break;
                            }
                        }
                        if (disableStateVo != null) {
                            // With a disable-state object present, opening the member profile
                            // needs one of three things: the user owns the group, is_manager is 1,
                            // or add_friend_state is 1. Otherwise a toast refuses. Without that
                            // object the profile always opens.
                            if (ownerId.equals(WrapperApplication.getUserInfo().user_id) || disableStateVo.data.is_manager == 1 || disableStateVo.data.add_friend_state == 1) {//是群主 或者管理员
                                startActivityForResult(AddFriendActivity.createIntentWithGroup(mActivity, 0, friendVo.identifier, isFriend, ownerId, groupId), 9);
                            } else {
                                showToast(getString(R.string.s_glyszbntjhy));
                            }
                        } else {
                            startActivityForResult(AddFriendActivity.createIntentWithGroup(mActivity, 0, friendVo.identifier, isFriend, ownerId, groupId), 9);
                        }
                        break;
                    case R.id.iv_cgd_add_group:
                        List<FriendVo> friendVos = new ArrayList<>();

                        // Builds fresh copies of the real members, skipping placeholders. An owner
                        // leaves out only the owner id; anyone else leaves out the logged-in user.
                        for (int i = 0; i < membersAdapter.getData().size(); i++) {
                            FriendVo member = membersAdapter.getItem(i);
                            if (!member.identifier.equals("-1") && !member.identifier.equals("-2")) {
                                if (WrapperApplication.getMember().user_id.equals(ownerId)) {//是群主
                                    if (!member.identifier.equals(ownerId)) {//是群主可以踢管理员
                                        FriendVo friendVo1 = new FriendVo();
                                        friendVo1.identifier = member.identifier;
                                        friendVo1.nickName = member.getNickName();
                                        friendVo1.faceUrl = member.getFaceUrl();
                                        friendVo1.headLetter = HeadLetterUtils.getHeadLetter(friendVo1.nickName);
                                        friendVo1.headLetterStr = String.valueOf(friendVo1.headLetter);
                                        friendVo1.isYinsi = member.isYinsi;
                                        friendVos.add(friendVo1);
                                    }
                                } else {//不是群主
                                    if (!WrapperApplication.getV2TIMManager().getLoginUser().equals(member.identifier)) {//不能T自己
                                        FriendVo friendVo1 = new FriendVo();
                                        friendVo1.identifier = member.identifier;
                                        friendVo1.nickName = member.getNickName();
                                        friendVo1.faceUrl = member.getFaceUrl();
                                        friendVo1.headLetter = HeadLetterUtils.getHeadLetter(friendVo1.nickName);
                                        friendVo1.headLetterStr = String.valueOf(friendVo1.headLetter);
                                        friendVo1.isYinsi = member.isYinsi;
                                        friendVos.add(friendVo1);
                                    }
                                }
                            }
                        }
                        FriendVo currentfriendVo = membersAdapter.getItem(position);
                        selectMode = 0;
                        if (currentfriendVo.identifier.equals("-1")) {//添加
                            // The add tile needs one of three things: ownership, a manager flag of
                            // 1 in disableStateVo, or extAttrVo's invite_state of 1. It opens the
                            // picker in mode 0 with type 1 under request code 1.
                            if (ownerId.equals(WrapperApplication.getUserInfo().user_id) || (disableStateVo != null && disableStateVo.data.is_manager == 1) || (extAttrVo != null && extAttrVo.invite_state == 1)) {//是群主 或者管理员
                                startActivityForResult(SelectedContactActivity.newRemoveMembersIntent(mActivity, groupId, selectMode, 4, 1), 1);
                            } else {
                                showToast(getString(R.string.s_gly_no_yaoqin));
                            }
                        } else {//删除
                            // Any other tile opens the removal picker with type 2. The manager
                            // check runs after the owner check, so mode 2 wins if both are set,
                            // and mode stays 0 if neither is set.
                            if (owner) {
                                selectMode = 1;
                            }
                            if (manager) {
                                selectMode = 2;
                            }
                            startActivityForResult(SelectedContactActivity.newRemoveMembersIntent(mActivity,
                                    groupId,
                                    selectMode,
                                    4,
                                    2), 1);
                        }
                        break;

                }
            }
        });
        refreshSwitches();
        // Settings are read 200 ms later on the main thread, after the width measurements posted
        // by measureSwitches have been queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImSettings();
            }
        }, 200);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Starts the load chain: group info, then managers and ext attributes, then members.
        loadGroupInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            if (data != null) {
                // The values are replaced by the returned extras. A missing extra yields null,
                // which updateGroupInfo treats as not set.
                groupName = "";
                announcement = "";
                groupName = data.getStringExtra("groupName");
                announcement = data.getStringExtra("announcement");
                String nickname = data.getStringExtra("group_nikeName");
                if (nickname != null) {
                    groupNickname = nickname;
                }
                // The SDK is called only when something is non-empty, so an empty nickname on its
                // own sends nothing.
                if (!TextUtils.isEmpty(groupName) || !TextUtils.isEmpty(announcement) || !TextUtils.isEmpty(nickname)) {
                    updateGroupInfo(groupName, announcement, nickname, null);
                }
                // Only group management sends the flags back; without them the cached flags stay.
                if (extAttrVo != null) {
                    int all_disable_send_msg = data.getIntExtra("all_disable_send_msg", extAttrVo.all_disable_send_msg);
                    int add_friend_state = data.getIntExtra("add_friend_state", extAttrVo.add_friend_state);
                    int invite_state = data.getIntExtra("invite_state", extAttrVo.invite_state);
                    extAttrVo.all_disable_send_msg = all_disable_send_msg;
                    extAttrVo.add_friend_state = add_friend_state;
                    extAttrVo.invite_state = invite_state;
                }
            }
        } else if (resultCode == 1) {
            // A members-changed result refreshes the title after one second while members reload
            // at once, and result 1 is forwarded to the caller.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadGroupTitle();
                }
            }, 1000);
            loadMembers();
            setResult(1);
        } else if (requestCode != 9) {
            if (resultCode == 3) {
                finish();
            } else if (resultCode == 56) {
                setResult(56);
                finish();
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // groupTitle is formatted in initView and can never be empty after that, so back always
        // returns the current title with result 52 and finishes.
        if (!TextUtils.isEmpty(groupTitle)) {
            setResult(52, new Intent().putExtra("showGroupTitleName", groupTitle));
            finish();
        }
    }

    @Override
    public void onFriendsLoaded(List<FriendVo> friends) {
        // Keeps the list reference handed over by FriendRepository for the avatar tap check.
        this.friends = friends;
    }

    public static class RoleComparator implements Comparator<FriendVo> {
        @Override
        public int compare(FriendVo o1, FriendVo o2) {
            // Descending order: members with a higher role value come first.
            return Float.compare(o2.role, o1.role);
        }
    }

    public static class JoinTimeComparator implements Comparator<FriendVo> {
        @Override
        public int compare(FriendVo o1, FriendVo o2) {
            // Descending order: the latest joiner comes first.
            return Float.compare(o2.JoinTime, o1.JoinTime);
        }
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are told apart by the request URL in url.
        if (url.contains("api/im/get_group_ext_attr.html")) {
            extAttrVo = ((GroupExtAttrVo) vo);
        } else if (url.contains("api/im/get_managers.html")) {
            ManagersVo managersVo = ((ManagersVo) vo);
            for (int i = 0; i < managersVo.uids.size(); i++) {
                String uid = managersVo.uids.get(i);
                // Any entry equal to the logged-in user makes this user a manager and shows the
                // administrator and assistant rows.
                if (uid.equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
                    manager = true;
                    llGroupAdministrator.setVisibility((1 != 0) ? View.VISIBLE : View.GONE);
                    ll_group_zl.setVisibility((manager) ? View.VISIBLE : View.GONE);
                }
            }
            // Members load only after this reply, so the manager flag is final before the remove
            // placeholder is decided.
            loadMembers();
        } else if (url.contains("api/im/delete_group.html")) {
            // Deleting the group ends the same way as a successful quit: result 3, finish,
            // ImGroupEvent code 6 and removal of the local record.
            showToast(getString(R.string.refund_success));
            setResult(3);
            finish();
            EventBus.getDefault().post(new ImGroupEvent(groupId, 6));
            //删除本地群聊记录
            DatabaseUtils.deleteImVo(chatInfo.getId());
        }
    }


}
