/*
 * Runs the group-management screen, where the group owner toggles three group settings and sees
 * who is muted. The settings are mute-all, members adding each other as friends, and members
 * inviting others to the group. initView reads the intent extras, schedules width measurement of
 * the switch views, seeds the three booleans from groupExtAttrVo and animates the switches into
 * place; loadData then fetches the muted-member list. Each click posts a request through the
 * presenter. showContentView dispatches on the response URL, flips the matching boolean only then,
 * copies it into groupExtAttrVo and re-animates. Mute-all takes two calls in order: the server
 * time first, then a signed request that uses that timestamp.
 */
package com.example.chaoyun.module.im.ui;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.SignBuilder;

import com.example.chaoyun.util.DimenUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.text.StrBuilder;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.DisabledVo;
import com.example.chaoyun.module.im.vo.GroupExtAttrVo;
import com.example.chaoyun.module.me.vo.GetServerVo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

public class GroupManagementActivity extends WrapperStatusActivity<CommonPresenter> {
    /**
     * These two values are sent as the "field" parameter of set_group_ext_attr, stored in
     * switchStateKey to route the response, and reused as result-extra keys on back press.
     */
    public static final String INVITE_STATE = "invite_state";
    public static final String ADD_FRIEND_STATE = "add_friend_state";
    @BindView(R.id.ll_master_management_right)
    public LinearLayout ll_master_management_right;
    @BindView(R.id.al_graphic)
    public AutoConstraintLayout alGraphic;
    @BindView(R.id.iv_graphic)
    public ImageView ivGraphic;
    @BindView(R.id.al_friends_each)
    public AutoConstraintLayout al_friends_each;
    @BindView(R.id.iv_friends_each)
    public ImageView iv_friends_each;

    @BindView(R.id.al_invite_join_group)
    public AutoConstraintLayout al_invite_join_group;

    @BindView(R.id.iv_invite_join_group)
    public ImageView iv_invite_join_group;

    @BindView(R.id.tv_d_prohibitions_numb)
    public TextView tv_d_prohibitions_numb;
    @BindView(R.id.tv_d_prohibitions)
    public TextView tv_d_prohibitions;

    public String groupId;

    /**
     * Compared with the logged-in user to decide ownership, and passed on to the child screens.
     */
    public String groupMinId;
    /**
     * 是否明群主
     */
    public boolean isOwner;

    /**
     * Set from the get_server_time response and read by postDisableAllSendMsg to sign the mute-all
     * request, so that request must not be built before this is set.
     */
    public GetServerVo serverVo;

    public GroupExtAttrVo groupExtAttrVo;

    /**
     * 是否开启全员禁言
     */
    public boolean allDisableSendMsg;

    /**
     * 允许成员加好友
     */
    public boolean addFriendState;
    /**
     * 成员邀请加群
     */
    public boolean inviteState;

    /**
     * 滚动距离
     */
    public int switchTravel;
    /**
     * 父布局宽度
     */
    public int containerWidth;
    /**
     * 视图宽度
     */
    public int iconWidth;
    /**
     * Holds the key of the latest toggle request; showContentView reads it to decide which switch
     * the set_group_ext_attr response flips, and only one key is kept at a time.
     */
    public String switchStateKey;
    public DisabledVo disabledVo;

    /**
     * The extra keys here must match the ones initView reads; groupExtAttrVo must be non-null
     * because initSwitchStates and onBackPressedSupport dereference it.
     */
    public static Intent createIntent(Context context, String groupMinId, String groupID, GroupExtAttrVo groupExtAttrVo) {
        return new Intent(context, GroupManagementActivity.class)
                .putExtra("groupMinId", groupMinId)
                .putExtra("groupID", groupID)
                .putExtra("groupExtAttrVo", groupExtAttrVo);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_group_management));
        groupMinId = getIntent().getStringExtra("groupMinId");
        groupId = getIntent().getStringExtra("groupID");
        groupExtAttrVo = (GroupExtAttrVo) getIntent().getSerializableExtra("groupExtAttrVo");
        // Measurement is posted to run after layout; initSwitchStates then delays its animations
        // by 200 ms so they compute travel from the measured widths.
        measureSwitchViews();
        initSwitchStates();
        String loginUser = WrapperApplication.getV2TIMManager().getLoginUser();
        // groupMinId must be non-null here. Only the owner sees the master-management entry, and
        // isOwner also feeds the is_ow value in the mute-all signature.
        if (groupMinId.equals(loginUser)) {
            ll_master_management_right.setVisibility(View.VISIBLE);
            isOwner = true;
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestDisabledList();
    }


    @Override
    public int getViewLayout() {
        return R.layout.activit_group_management;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 from a child screen is passed up and this screen closes too; result 1 means the
        // muted list may have changed, so it is reloaded. Request codes are not checked.
        if (resultCode == 3) {
            setResult(3);
            finish();
        } else if (resultCode == 1) {
            requestDisabledList();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Returns the current settings with result code 2; the values are those copied into
        // groupExtAttrVo after each successful toggle response.
        Intent intent = new Intent();
        intent.putExtra("all_disable_send_msg", groupExtAttrVo.all_disable_send_msg);
        intent.putExtra("add_friend_state", groupExtAttrVo.add_friend_state);
        intent.putExtra("invite_state", groupExtAttrVo.invite_state);
        setResult(2, intent);
        super.onBackPressedSupport();
    }

    @OnClick({R.id.al_graphic, R.id.iv_graphic, R.id.ll_master_management_right, R.id.ll_group_administrator, R.id.ll_d_prohibitions, R.id.al_friends_each, R.id.iv_friends_each, R.id.iv_invite_join_group, R.id.al_invite_join_group})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.al_graphic:
            case R.id.iv_graphic:
                // Only fetches the server time here; the mute-all change itself is posted from
                // showContentView once the timestamp arrives.
                requestServerTime();
                break;
            case R.id.ll_d_prohibitions:
                //被禁言人员
                startActivityForResult(GroupDisabledMembersActivity.createIntent(mActivity, groupId, groupMinId), 2);
                break;
            case R.id.ll_group_administrator:
                startActivity(GroupManagerActivity.getIntentWithMinId(mActivity, groupMinId, groupId));
                break;
            case R.id.ll_master_management_right:
                //群主管理权限
                startActivityForResult(MasterManagementRightActivity.createIntent(mActivity, groupId, groupMinId), 3);
                break;
            case R.id.iv_friends_each:
            case R.id.al_friends_each:
                switchStateKey = ADD_FRIEND_STATE;
                // Passes the current state; updateGroupExtAttr sends its inverse as the wanted
                // state.
                updateGroupExtAttr(addFriendState);
                break;
            case R.id.iv_invite_join_group:
            case R.id.al_invite_join_group:
                switchStateKey = INVITE_STATE;
                updateGroupExtAttr(inviteState);
                break;
        }
    }

    /**
     * 请求 禁止发言成员列表
     */
    private void requestDisabledList() {
        // Background load, so no progress dialog.
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_disable_send_msg_list.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("group_id", groupId).build(), DisabledVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Each branch matches one endpoint this class posts to. Local state changes only here,
        // after a response arrives, not at click time.
        if (url.contains("api/common/get_server_time.html")) {
            serverVo = (GetServerVo) vo;
            postDisableAllSendMsg();
        } else if (url.contains("api/im/set_chat_disable_all_send_msg.html")) {
            // Example: allDisableSendMsg false, request sent with state 1, response arrives, flag
            // becomes true, the vo gets 1, and the thumb slides from 0 to switchTravel.
            allDisableSendMsg = !allDisableSendMsg;
            groupExtAttrVo.all_disable_send_msg = allDisableSendMsg ? 1 : 0;
            animateGraphicSwitch();
        } else if (url.contains("api/im/set_group_ext_attr.html")) {
            switch (switchStateKey) {
                case INVITE_STATE:
                    inviteState = !inviteState;
                    groupExtAttrVo.invite_state = inviteState ? 1 : 0;
                    animateInviteSwitch();
                    break;
                case ADD_FRIEND_STATE:
                    addFriendState = !addFriendState;
                    groupExtAttrVo.add_friend_state = addFriendState ? 1 : 0;
                    animateFriendsEachSwitch();
                    break;
            }
        } else if (url.contains("api/im/get_disable_send_msg_list.html")) {
            disabledVo = (DisabledVo) vo;
            refreshDisabledMembers();
        }
    }

    /**
     * 刷新禁言
     */
    private void refreshDisabledMembers() {

        // When disabledVo is non-null, user_id_list is assumed non-null; an empty list falls
        // through to the zero display.
        if (disabledVo != null && disabledVo.user_id_list.size() != 0) {

            // At most the first 3 IDs are looked up; for example, with 5 muted users, users 0 to 2
            // are fetched.
            int size = disabledVo.user_id_list.size() <= 3 ? disabledVo.user_id_list.size() : 3;

            V2TIMManager.getFriendshipManager().getFriendsInfo(disabledVo.user_id_list.subList(0, size), new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                    Log.i("zhgim", "AddFriendActivity 搜索好友成功" + v2TIMFriendInfoResults.size());
                    if (v2TIMFriendInfoResults.size() != 0) {
                        // Because at most 3 IDs are requested, the result size is at most 3 here,
                        // so every returned name is appended. Names are joined with no separator.
                        int max = v2TIMFriendInfoResults.size() > 4 ? 3 : v2TIMFriendInfoResults.size();
                        StrBuilder strBuilder = new StrBuilder();
                        for (int i = 0; i < max; i++) {
                            V2TIMFriendInfoResult v2TIMFriendInfoResult = v2TIMFriendInfoResults.get(i);
                            strBuilder.append(v2TIMFriendInfoResult.getFriendInfo().getUserProfile().getNickName());
                        }
                        tv_d_prohibitions.setText(String.format("%1$s", strBuilder.toString()));
                        // The count shown is the length of user_id_list, not the number of names.
                        tv_d_prohibitions_numb.setText(String.format("(%1$s)", disabledVo.user_id_list.size()));
                    }


                }

                @Override
                public void onError(int code, String desc) {
                    // On failure only a log line is written; both labels keep their previous text.
                    Log.i("zhgim", "AddFriendActivity 搜索好友失败 错误");
                }

            });

        } else {
            // A null response or an empty list shows a count of 0 and clears the names.
            tv_d_prohibitions_numb.setText(String.format("(%1$s)", 0));
            tv_d_prohibitions.setText("");
        }
    }

    private void updateGroupExtAttr(boolean state) {
        // Shows a dialog while the toggle request is in flight.
        presenter.setNeedDialog(true);
        presenter.postData("api/im/set_group_ext_attr.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("group_id", groupId)
                        .put("field", switchStateKey)
                        .put("state", state ? 0 : 1)
                        .build(), GetServerVo.class);
    }

    private void requestServerTime() {
        presenter.setNeedDialog(true);
        // Sends no parameters; the response is cast to GetServerVo in showContentView.
        presenter.postData("api/common/get_server_time.html", new CategoryRequest().build(), null, GetServerVo.class);
    }

    private void postDisableAllSendMsg() {
        // Requires serverVo from the preceding get_server_time response. state is the target
        // value, the inverse of the current flag, and the same value goes into both the plain
        // parameter and the rand_str signature.
        presenter.postData("api/im/set_chat_disable_all_send_msg.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("group_id", groupId)
                .put("state", allDisableSendMsg ? 0 : 1)
                .put("rand_str", new SignBuilder()
                        .put("group_id", groupId)
                        .put("state", allDisableSendMsg ? 0 : 1)
                        .put("is_ow", isOwner ? 1 : 0)
                        .sort()
                        .put("server_timestamp", serverVo.timestamp)
                        .sign())
                .build(), BaseVo.class);
    }

    /**
     * 测量视图宽度
     */
    private void measureSwitchViews() {
        // post() defers the reads until the view is laid out, so getWidth returns the real size
        // instead of 0.
        alGraphic.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = alGraphic.getWidth();
            }
        });
        ivGraphic.post(new Runnable() {
            @Override
            public void run() {
                iconWidth = ivGraphic.getWidth();
            }
        });
    }

    private void initSwitchStates() {
        // Only the value 1 counts as on; any other value is treated as off.
        allDisableSendMsg = groupExtAttrVo.all_disable_send_msg == 1;
        addFriendState = groupExtAttrVo.add_friend_state == 1;
        inviteState = groupExtAttrVo.invite_state == 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateGraphicSwitch();
                animateFriendsEachSwitch();
                animateInviteSwitch();
            }
        }, 200);
        // The initial count comes from the vo; refreshDisabledMembers later replaces it with the
        // length of the fetched list.
        tv_d_prohibitions_numb.setText(String.format("(%1$s)", groupExtAttrVo.single_disable_send_msg_count));
    }

    private void animateGraphicSwitch() {
        // Travel is container width minus thumb width minus a scaled 7-unit margin. For example,
        // with 100, 40 and 7, that is 53, so the thumb animates from 0 to 53 when on and from 53
        // to 0 when off.
        switchTravel = containerWidth - iconWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivGraphic, "translationX", allDisableSendMsg ? 0 : switchTravel, allDisableSendMsg ? switchTravel : 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        alGraphic.setOpen(allDisableSendMsg);
    }

    private void animateFriendsEachSwitch() {
        // All three switches reuse the alGraphic and ivGraphic measurements, so they assume
        // switches of the same size; switchTravel is shared and recomputed on each call.
        switchTravel = containerWidth - iconWidth - DimenUtils.scaleWidth(7);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_friends_each, "translationX", addFriendState ? 0 : switchTravel, addFriendState ? switchTravel : 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        al_friends_each.setOpen(addFriendState);
    }

    private void animateInviteSwitch() {
        // Same travel formula and direction rule as the other two switches, driven by inviteState.
        switchTravel = containerWidth - iconWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_invite_join_group, "translationX", inviteState ? 0 : switchTravel, inviteState ? switchTravel : 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        al_invite_join_group.setOpen(inviteState);
    }
}
