/*
 * Shows a chat contact's details and per-contact settings, reading the contact id, display name,
 * privacy flag and group ids from the launching Intent. Three sliding switches (do-not-disturb,
 * pin chat, blacklist) animate an icon across a row. The pin and blacklist states come from a
 * local ImVo row loaded 200 ms after initView, and each toggle writes back to that row and posts
 * an ImEvent code over EventBus. Whether the group mute row is shown is decided in loadData. Every
 * server reply returns through showContentView, which routes it by request URL and keeps
 * disableState and its label in step.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.net.request.SignBuilder;

import org.greenrobot.eventbus.EventBus;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;
import app.greendao.helper.DatabaseUtils;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.im.vo.ManagersVo;
import com.example.chaoyun.module.im.vo.UserIsDisableVo;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ImEvent;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

/**
 * 用户个人详情界面
 */
public class UserInfoActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.cl_disturb_messages)
    public AutoConstraintLayout clDisturbMessages;
    @BindView(R.id.iv_disturb_messages)
    public ImageView ivDisturbMessages;
    @BindView(R.id.cl_top_chat)
    public AutoConstraintLayout clTopChat;
    @BindView(R.id.iv_top_chat)
    public ImageView ivTopChat;
    @BindView(R.id.cl_join_blacklist)
    public AutoConstraintLayout clJoinBlacklist;
    @BindView(R.id.iv_join_blacklist)
    public ImageView ivJoinBlacklist;
    // 聊天id
    public String userId, userName;
    /**
     * disturbOn lives only in memory, so it starts false on every launch. topChatOn and
     * blackListed are overwritten from imVo once loadImVo runs.
     */
    public boolean disturbOn, topChatOn, blackListed;
    /**
     * These widths are set by the posted runnables in initViewWidths and stay 0 until those run.
     * Only the pin-chat row is measured, and the same numbers drive all three switches.
     */
    public int iconWidth;
    public int containerWidth;
    public int translationDistance;
    /**
     * Null until loadImVo runs 200 ms after initView. From then on it is either the stored row for
     * userId or a freshly inserted default row, so later updates always have a row to write to.
     */
    public ImVo imVo;
    @BindView(R.id.tv_friend_remark)
    public TextView tvFriendRemark;
    @BindView(R.id.ll_setting_remark)
    public LinearLayout llSettingRemark;
    @BindView(R.id.ll_set_group_jin_yan)
    public LinearLayout ll_set_group_jin_yan;

    @BindView(R.id.tv_set_group_jin_yan)
    public TextView tv_set_group_jin_yan;
    /**
     * A value of 1 masks the contact name as "*" everywhere this screen shows it or passes it on.
     */
    public int privacyFlag = 0;
    /**
     * Built lazily on the first delete tap and reused afterwards; the deleteFriend callbacks
     * dismiss it.
     */
    public BaseDialog deleteFriendDialog;

    /**
     * The extra keys here ("isYinsi" for the privacy flag, "groupMinId" for groupMid) must match
     * the keys read in initView, so rename them in both places together.
     */
    public static Intent createIntent(Context context, String user_id, String userName, int privacyFlag,
                                      String groupMid, String groupId) {
        return new Intent(context, UserInfoActivity.class)
                .putExtra("user_id", user_id)
                .putExtra("userName", userName)
                .putExtra("isYinsi", privacyFlag)
                .putExtra("groupMinId", groupMid)
                .putExtra("groupId", groupId);
    }

    /**
     * groupMinId is compared with the logged-in user's id to tell whether the viewer owns the
     * group. When it is empty, loadData does no group-mute work at all.
     */
    public String groupMinId, groupId;

    @Override
    public void initView(Bundle savedInState, TitleView titleView, Intent intent) {
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("userName");
        privacyFlag = getIntent().getIntExtra("isYinsi", 0);

        groupMinId = getIntent().getStringExtra("groupMinId");
        groupId = getIntent().getStringExtra("groupId");
        titleView.setTitle(getString(R.string.s_user_details));
        // The remark row is hidden when the profile is the logged-in user's own. userId must be
        // non-null here because equals is called on it.
        llSettingRemark.setVisibility(userId.equals(WrapperApplication.getV2TIMManager().getLoginUser()) ? View.GONE : View.VISIBLE);
        tvFriendRemark.setText(userName);
        // Privacy masking takes priority over the real name, which is still kept in userName.
        if (1 == privacyFlag) {
            tvFriendRemark.setText("*");
        }
        // initViewWidths only queues its measurements, so initSwitches runs with both widths still
        // 0. At that moment translationDistance is just -DimenUtils.scaleWidth(7).
        initViewWidths();
        initSwitches();
        // 延迟读取本地保存的会话设置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImVo();
            }
        }, 200);

    }


    @Override
    public void loadData(Bundle savedInState, Intent intent) {
        // Example paths: an owner viewing another member shows the row and fetches mute state
        // without a progress dialog; an owner viewing themselves hides it; a non-owner viewing a
        // non-owner fetches the manager list first; a non-owner viewing the owner changes nothing.
        if (!TextUtils.isEmpty(groupMinId)) {
            if (groupMinId.equals(WrapperApplication.getUserInfo().user_id)) {
                //代表自己羣主
                if (groupMinId.equals(userId)) {
                    ll_set_group_jin_yan.setVisibility(View.GONE);
                } else {
                    ll_set_group_jin_yan.setVisibility(View.VISIBLE);
                    loadDisableState(false);
                }
            } else {
                if (!groupMinId.equals(userId)) {
                    loadManagers();
                }
            }
        }

    }

    /**
     * Needs disableState to be non-null. A disable_state of 1 shows the muted label, and any other
     * value clears the text.
     */
    private void refreshDisableText() {
        tv_set_group_jin_yan.setText(disableState.disable_state == 1 ? getString(R.string.s_is_jinyan) : "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 24 carries a new remark under "remark", and an empty remark is ignored. The same
        // Intent is passed back to this screen's caller with result 24.
        if (24 == resultCode) {
            if (null != data && !TextUtils.isEmpty(data.getStringExtra("remark"))) {
                userName = data.getStringExtra("remark");
                tvFriendRemark.setText(userName);
                if (1 == privacyFlag) {
                    tvFriendRemark.setText("*");
                }
                setResult(24, data);
            }
        } else if (2 == resultCode) {
            disableState.disable_state = 1;
            refreshDisableText();
        }

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_user_info;
    }


    @OnClick({R.id.cl_disturb_messages, R.id.iv_disturb_messages, R.id.ll_clear_records, R.id.ll_complaints,
            R.id.ll_set_group_jin_yan, R.id.ll_setting_remark, R.id.tv_delete, R.id.cl_top_chat, R.id.iv_top_chat, R.id.cl_join_blacklist, R.id.iv_join_blacklist})
    public void onViewClicked(View view) {
        // Each container id and its icon id share one case, so tapping either one toggles the same
        // switch.
        switch (view.getId()) {
            case R.id.iv_disturb_messages:
            case R.id.cl_disturb_messages:
                //免打扰
                disturbOn = !disturbOn;
                updateDisturbSwitch();
                break;
            case R.id.cl_top_chat:
            case R.id.iv_top_chat:
                // 置顶会话
                topChatOn = !topChatOn;
                // The pin flag is saved before the animation runs, and ImEvent 12 tells other
                // subscribers to re-read it.
                imVo.placedTop = topChatOn;
                DatabaseUtils.updateImVo(imVo);
                updateTopChatSwitch();
                EventBus.getDefault().post(new ImEvent(12));
                break;
            case R.id.cl_join_blacklist:
            case R.id.iv_join_blacklist:
                // 黑名单
                toggleBlackList();
                break;
            case R.id.ll_set_group_jin_yan:
                //禁言
                if (null != disableState) {
                    if (disableState.disable_state == 0) {
                        startActivityForResult(SettingTabooActivity.createIntent(mActivity, groupMinId, groupId, userId), 2);
                    } else {
                        showSaveQrDialog();
                    }
                } else {
                    showToast(getString(R.string.s_qsh));
                }

                break;
            case R.id.ll_clear_records:
                //清空记录
                showClearRecordsDialog();
                break;
            case R.id.ll_complaints:
                //投诉
                startActivity(ComplaintsFriendActivity.createIntent(mActivity));
                break;
            case R.id.ll_setting_remark:
                // When the privacy flag is set, the remark screen gets "*" instead of the real
                // name.
                startActivityForResult(SettingRemarkActivity.buildIntent(mActivity, userId, privacyFlag == 0 ? userName : "*"), 24);
                break;
            case R.id.tv_delete:
                showDeleteFriendDialog();
                break;
        }

    }


    private void initSwitches() {
        updateDisturbSwitch();
        updateTopChatSwitch();
        updateBlackListSwitch();
    }

    private void initViewWidths() {
        // Work posted to a view runs after it has been laid out, so getWidth returns the measured
        // size rather than the 0 it has during initView.
        clTopChat.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = clTopChat.getWidth();
            }
        });
        ivTopChat.post(new Runnable() {
            @Override
            public void run() {
                iconWidth = ivTopChat.getWidth();
            }
        });
    }

    private void updateDisturbSwitch() {
        // Example: a container of 120, an icon of 50 and a scaleWidth(7) of 7 give 63. Turning the
        // switch on slides the icon from 0 to 63; turning it off slides it from 63 back to 0.
        translationDistance = containerWidth - iconWidth - DimenUtils.scaleWidth(7);
        // 根据开关状态设置位移
        float translationX = disturbOn ? 0 : translationDistance;
        float translationTarget = !disturbOn ? 0 : translationDistance;

        // 通过属性动画设置iv的平移
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivDisturbMessages, "translationX", translationX, translationTarget);
        animator.setDuration(200); // 设置动画时长
        animator.start();
        clDisturbMessages.setOpen(disturbOn);
    }

    private void updateTopChatSwitch() {
        // This uses the same travel calculation and direction rule as updateDisturbSwitch, applied
        // to the pin-chat icon and row.
        translationDistance = containerWidth - iconWidth - DimenUtils.scaleWidth(7);
        // 根据开关状态设置位移
        float translationX = topChatOn ? 0 : translationDistance;
        float translationTarget = !topChatOn ? 0 : translationDistance;

        // 通过属性动画设置iv的平移
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivTopChat, "translationX", translationX, translationTarget);
        animator.setDuration(200); // 设置动画时长
        animator.start();
        clTopChat.setOpen(topChatOn);
    }

    /**
     * 显示清空聊天记录 的弹框
     */
    private void showClearRecordsDialog() {
        // A throwaway bottom sheet that is built on every tap, and touching outside it does not
        // close it. Cancel dismisses it.
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 holder) {
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.tv_cancel) {
                            dismiss();

                        } else if (id == R.id.tv_clear_records) {
                            UserInfoActivity.this.showToast("清空清空");
                        }
                    }
                }, R.id.tv_clear_records, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Outside touches are ignored, so the sheet closes only through its own buttons.
                dialog.setCanceledOnTouchOutside(false);
                // A full-width, content-height dialog pinned to the bottom.
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_clear_records;
            }
        }.show();
    }

    private void updateBlackListSwitch() {
        // This uses the same travel calculation and direction rule as the other switches, applied
        // to the blacklist icon and row.
        translationDistance = containerWidth - iconWidth - DimenUtils.scaleWidth(7);
        // 根据开关状态设置位移
        float translationX = blackListed ? 0 : translationDistance;
        float translationTarget = !blackListed ? 0 : translationDistance;

        // 通过属性动画设置iv的平移
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivJoinBlacklist, "translationX", translationX, translationTarget);
        animator.setDuration(200); // 设置动画时长
        animator.start();
        clJoinBlacklist.setOpen(blackListed);

    }


    private void loadImVo() {
        // A stored row updates the flags and animates only the ones that are on. If no row exists,
        // a default one (type 1, not pinned, saveBook false) is inserted, so the click handlers
        // can update imVo without a null check.
        imVo = DatabaseUtils.getImVoByUserId(userId);
        if (null != imVo) {
            this.topChatOn = imVo.placedTop;
            if (topChatOn) {
                updateTopChatSwitch();
            }
            this.blackListed = imVo.blackList;
            if (blackListed) {
                updateBlackListSwitch();
            }
        }

        if (null == imVo) {
            imVo = new ImVo();
            imVo.placedTop = false;
            imVo.saveBook = false;
            imVo.type = 1;
            imVo.userId = userId;
            DatabaseUtils.insertImVo(imVo);
        }
    }

    /**
     * Scans the SDK blacklist for userId and sets the flag on a match. It never sets the flag to
     * false, and a failure is only logged.
     */
    private void loadBlackList() {
        WrapperApplication.getV2TIMManager().getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                Log.i("devim", "黑名单拉取成功");
                for (int i = 0; i < v2TIMFriendInfos.size(); i++) {
                    if (userId.equals(v2TIMFriendInfos.get(i).getUserID())) {
                        blackListed = true;
                        break;
                    }
                }
                if (blackListed) {
                    updateBlackListSwitch();
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "黑名单拉取失败" + code + desc);
            }
        });
    }

    private void toggleBlackList() {
        // The SDK calls take a list, so the single contact is wrapped in one.
        List<String> userIDList = new ArrayList<>();
        userIDList.add(userId);
        if (blackListed) {
            //移除
            WrapperApplication.getV2TIMManager().getFriendshipManager().deleteFromBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                    Log.i("devim", "移出黑名单成功");
                    blackListed = false;
                    updateBlackListSwitch();
                    imVo.blackList = blackListed;
                    DatabaseUtils.updateImVo(imVo);
                    EventBus.getDefault().post(new ImEvent(10));
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("devim", "移出黑名单失败" + code + desc);
                }
            });
        } else {
            //添加
            WrapperApplication.getV2TIMManager().getFriendshipManager().addToBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                    Log.i("devim", "加入黑名单成功");
                    blackListed = true;
                    updateBlackListSwitch();
                    imVo.blackList = blackListed;
                    DatabaseUtils.updateImVo(imVo);
                    EventBus.getDefault().post(new ImEvent(9));
                }

                @Override
                public void onError(int code, String desc) {
                    Log.i("devim", "加入黑名单失败" + code + desc);
                }
            });
        }
    }

    private void showDeleteFriendDialog() {
        // The confirmation text is formatted with userName inside help, which picks up whatever
        // name is current when help runs.
        if (null == deleteFriendDialog) {
            deleteFriendDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 holder) {
                    holder.setText(R.id.tv_del_friend, String.format(UserInfoActivity.this.getString(R.string.s_del_friend), userName));
                    holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.tv_cancel) {
                                dismiss();

                            } else if (id == R.id.tv_delete) {
                                deleteFriend();

                            }
                        }
                    }, R.id.tv_delete, R.id.tv_cancel);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_delete_friend;
                }
            };
        }
        deleteFriendDialog.show();
    }

    /**
     * Passes 1 as the SDK's delete type. On success the local ImVo row for the contact is removed
     * and the result list's first entry is read, so that list must not be empty.
     */
    private void deleteFriend() {
        List<String> userIDList = new ArrayList<>();
        userIDList.add(userId);
        WrapperApplication.getV2TIMManager().getFriendshipManager().deleteFromFriendList(userIDList, 1, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Log.i("devim", "UserInfoActivity deleteFriends onSuccess");
                DatabaseUtils.deleteImVo(userId);
                // 返回码为 31704 时，同时将其移出黑名单
                if (31704 == v2TIMFriendOperationResults.get(0).getResultCode()) {
                    WrapperApplication.getV2TIMManager().getFriendshipManager().deleteFromBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                        @Override
                        public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                            EventBus.getDefault().post(new ImEvent(7, userId));
                            deleteFriendDialog.dismiss();
                            setResult(3);
                            finish();
                        }

                        @Override
                        public void onError(int code, String desc) {
                        }
                    });
                }
                EventBus.getDefault().post(new ImEvent(7, userId));
                deleteFriendDialog.dismiss();
                setResult(3);
                finish();
            }

            // On failure the dialog closes but the screen stays open and the contact is kept.
            @Override
            public void onError(int code, String desc) {
                Log.i("devim", "UserInfoActivity deleteFriends err code = " + code + ", desc = " + desc);
                deleteFriendDialog.dismiss();
            }
        });
    }

    private void loadManagers() {
        // Runs with no progress dialog. The manager list comes back in showContentView, which
        // decides whether to show the mute row.
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_managers.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("group_id", groupId)
                        .build(), ManagersVo.class);

    }

    //联系人禁言状态
    public UserIsDisableVo disableState;


    /**
     * needD controls the progress dialog: loadData's owner path passes false, and the manager path
     * in showContentView passes true.
     */
    private void loadDisableState(boolean needD) {
        presenter.setNeedDialog(needD);
        presenter.postData("api/im/get_other_user_disable_send_msg_state.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("group_id", groupId)
                        .put("user_id", userId)
                        .build(), UserIsDisableVo.class);
    }

    /**
     * Reuses the save-picture layout as a confirmation for lifting a mute, relabeling its button
     * with s_jc in the theme color. Confirming sends the request and then closes the sheet.
     */
    private void showSaveQrDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {

                helper.setText(R.id.tv_save_picture, UserInfoActivity.this.getString(R.string.s_jc));
                helper.setTextColor(R.id.tv_save_picture, Color.parseColor(ColorUtil.getThemeColor()));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.tv_cancel) {
                            dismiss();

                        } else if (id == R.id.tv_save_picture) {
                            deleteDisableSendMsg();
                            dismiss();
                        }
                    }
                }, R.id.tv_save_picture, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_save_qr;
            }
        }.show();
    }

    /**
     * rand_str is a signature over group_id and is_ow (whether the viewer owns the group), with
     * del_user_id added after sort(). Keep that order, because the signature comes from this exact
     * sequence of calls.
     */
    private void deleteDisableSendMsg() {
        presenter.setNeedDialog(true);
        presenter.postData("api/im/del_user_disable_send_msg.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("group_id", groupId)
                        .put("del_user_id", userId)
                        .put("rand_str", new SignBuilder()
                                .put("group_id", groupId)
                                .put("is_ow", Boolean.valueOf(groupMinId.equals(WrapperApplication.getUserInfo().user_id)))
                                .sort()
                                .put("del_user_id", userId)
                                .sign())
                        .build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo data) {
        // Replies are routed by a substring match on the request URL. The manager reply shows the
        // mute row and fetches its state, with a dialog, only when the current user's id is in
        // uids.
        if (url.contains("api/im/get_managers.html")) {
            ManagersVo vo = (ManagersVo) data;
            //为管理员，添加加载禁言状态
            if (vo.uids.contains(WrapperApplication.getUserInfo().user_id)) {
                ll_set_group_jin_yan.setVisibility(View.VISIBLE);
                loadDisableState(true);
            } else {
                ll_set_group_jin_yan.setVisibility(View.GONE);
            }
        } else if (url.contains("api/im/get_other_user_disable_send_msg_state.html")) {
            disableState = (UserIsDisableVo) data;
            refreshDisableText();
        } else if (url.contains("api/im/del_user_disable_send_msg.html")) {
            // disableState is set on this path because the lift dialog is only reachable once it
            // exists. The state is reset to 0 locally rather than fetched again.
            disableState.disable_state = 0;
            refreshDisableText();

        }
    }
}
