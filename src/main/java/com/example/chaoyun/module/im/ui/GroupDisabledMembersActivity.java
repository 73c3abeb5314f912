/*
 * Shows a group's muted members and lets the user lift a mute. loadData asks the server for the
 * muted ids, and showContentView routes that answer to loadMembers. loadMembers pages through the
 * whole member list from the IM SDK, keeps only the muted members and fills the adapter once. A
 * tap stores the member in selectedMember and opens a confirm sheet; confirming posts the lift
 * request, and its success removes that same member and sets result 1. selectedMember is the only
 * link between the tap and the server's answer.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.SignBuilder;
import com.example.chaoyun.util.ColorUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.DisableListAdapter;
import com.example.chaoyun.module.im.vo.DisabledVo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * The members muted in a group (GroupManagementActivity): a tap lifts a member's mute. Result 1
 * tells the caller the list changed.
 */
public class GroupDisabledMembersActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public DisableListAdapter adapter;
    public String groupId;
    /**
     * Compared with the logged-in user's id to fill is_ow in the lift request's signature.
     */
    public String groupMinId;
    /**
     * Set on tap and read both when the lift is sent and when its success arrives, so it must
     * still name the same member then.
     */
    public FriendVo selectedMember;

    public static Intent createIntent(Context context, String groupId, String groupMinId) {
        return new Intent(context, GroupDisabledMembersActivity.class).putExtra("groupId", groupId)
                .putExtra("groupMinId", groupMinId);
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_is_jinyan));
        groupId = getIntent().getStringExtra("groupId");
        groupMinId = getIntent().getStringExtra("groupMinId");
        adapter = new DisableListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                selectedMember = adapter.getItem(position);
                showLiftDialog();
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The list loads without a progress dialog; liftMute turns the dialog back on.
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_disable_send_msg_list.html", new CategoryRequest().build(),
                new ParamsBuilder().put("group_id", groupId).build(), DisabledVo.class);
    }

    /** The muted ids as the group's members (picture, name card or nickname). */
    private void loadMembers(final List<String> ids) {
        // Starts paging at sequence 0 with an empty list that every page appends to.
        loadMembers(ids, 0, new ArrayList<FriendVo>());
    }

    private void loadMembers(final List<String> ids, final long nextSeq, final List<FriendVo> muted) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                            // Only ids on the server's list are kept, so a muted id that is no
                            // longer in the group is not shown. With an empty id list no member
                            // matches, and the empty view appears.
                            if (ids.contains(member.getUserID())) {
                                FriendVo vo = new FriendVo();
                                vo.identifier = member.getUserID();
                                // Uses the group name card when it is non-null and non-empty,
                                // otherwise the member's nickname.
                                vo.nickName = member.getNameCard() != null && !member.getNameCard().isEmpty()
                                        ? member.getNameCard() : member.getNickName();
                                vo.faceUrl = member.getFaceUrl();
                                muted.add(vo);
                            }
                        }
                        // A non-zero next sequence means more pages, so it recurses with that
                        // sequence and the same list. The adapter is filled only after the last
                        // page, with the full list at once.
                        if (result.getNextSeq() != 0) {
                            loadMembers(ids, result.getNextSeq(), muted);
                            return;
                        }
                        adapter.setNewInstance(muted);
                        adapter.setEmptyView(getEmptyView(mRecyclerView, -1, getString(R.string.s_temporarily_data)));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // An error on any page only shows a toast; members gathered on earlier
                        // pages are not shown.
                        showToast(desc);
                    }
                });
    }

    private void showLiftDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // Reuses the save-picture sheet layout and relabels its first button as the lift
                // action in the theme color.
                helper.setText(R.id.tv_save_picture, getString(R.string.s_jc));
                helper.setTextColor(R.id.tv_save_picture, Color.parseColor(ColorUtil.getThemeColor()));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons dismiss the sheet; only the relabeled one lifts the mute.
                        if (view.getId() == R.id.tv_save_picture) {
                            liftMute();
                        }
                        dismiss();
                    }
                }, R.id.tv_save_picture, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Only the buttons close the sheet; a touch outside it does not.
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_qr;
            }
        }.show();
    }

    private void liftMute() {
        // The lift shows a progress dialog, unlike the list load.
        presenter.setNeedDialog(true);
        // rand_str signs group_id, is_ow and del_user_id, the same values that are also sent in
        // plain form. is_ow is true only when groupMinId equals the logged-in user's id.
        presenter.postData("api/im/del_user_disable_send_msg.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("group_id", groupId)
                        .put("del_user_id", selectedMember.identifier)
                        .put("rand_str", new SignBuilder()
                                .put("group_id", groupId)
                                .put("is_ow", Boolean.valueOf(groupMinId.equals(WrapperApplication.getUserInfo().user_id)))
                                .put("del_user_id", selectedMember.identifier)
                                .sign())
                        .build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Responses are told apart by their URL; any other URL is left to the super call.
        if (url.contains("api/im/get_disable_send_msg_list.html")) {
            DisabledVo disabledVo = (DisabledVo) vo;
            // A null id list becomes an empty one, which still walks every member page and ends on
            // the empty view.
            loadMembers(disabledVo.user_id_list == null ? new ArrayList<>() : disabledVo.user_id_list);
        } else if (url.contains("api/im/del_user_disable_send_msg.html")) {
            // Result 1 is set on every successful lift. The row is removed by object, the same
            // instance taken from the adapter on tap.
            setResult(1);
            adapter.remove(selectedMember);
        }
    }
}
