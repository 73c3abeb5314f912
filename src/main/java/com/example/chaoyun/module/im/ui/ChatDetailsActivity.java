/*
 * Shows and edits the per-peer settings of one chat, with the peer id taken from a ChatInfo intent
 * extra. initView reads the extras, measures the switch views and, after a 200 ms delay, draws the
 * switches and loads or creates the local ImVo row. loadData starts a request chain: the
 * enhance-config reply, then two friend-info lookups, then the mutual-config request. Every server
 * reply arrives in showContentView, which picks a branch by URL substring. Each toggle and dialog
 * choice posts a request through the presenter, and the screen state is updated when the reply
 * comes back.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.ViewRadiusHelper;

import org.greenrobot.eventbus.EventBus;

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

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.ImVo;
import com.example.chaoyun.module.home.vo.TextData;
import com.example.chaoyun.module.im.vo.ImMutualConfigVo;
import com.example.chaoyun.module.me.ui.FeedBackActivity;
import com.example.chaoyun.module.news.MessageFragmentV3;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.base.ImEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.DeleteChatRecordVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.winds.widget.autolayout.AutoConstraintLayout;
import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

import com.example.chaoyun.util.DimenUtils;
import app.greendao.helper.DatabaseUtils;

public class ChatDetailsActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.iv_head)
    public SelectableRoundedImageView ivHead;
    @BindView(R.id.tv_chat_d)
    public TextView tvChatD;
    @BindView(R.id.ll_setting_remark)
    public LinearLayout llSettingRemark;
    @BindView(R.id.ll_clear_records)
    public LinearLayout llClearRecords;
    @BindView(R.id.ll_simi)
    public LinearLayout llSimi;
    @BindView(R.id.ll_message_transfer_mode)
    public LinearLayout llMessageTransferMode;
    @BindView(R.id.ll_automatically_destroyed)
    public LinearLayout llAutomaticallyDestroyed;
    @BindView(R.id.ll_complaints)
    public LinearLayout llComplaints;
    @BindView(R.id.ll_disturb_messages)
    public LinearLayout llDisturbMessages;
    @BindView(R.id.cl_disturb_messages)
    public AutoConstraintLayout clDisturbMessages;
    @BindView(R.id.iv_disturb_messages)
    public ImageView ivDisturbMessages;
    @BindView(R.id.iv_top_chat)
    public ImageView ivTopChat;
    @BindView(R.id.cl_top_chat)
    public AutoConstraintLayout clTopChat;
    @BindView(R.id.cl_join_blacklist)
    public AutoConstraintLayout clJoinBlacklist;
    @BindView(R.id.iv_join_blacklist)
    public ImageView ivJoinBlacklist;
    @BindView(R.id.iv_add_group)
    public ImageView ivAddGroup;
    @BindView(R.id.tv_friend_remark)
    public TextView tvFriendRemark;
    @BindView(R.id.tv_message_setting_remark)
    public TextView tvMessageSettingRemark;
    @BindView(R.id.tv_delete)
    public TextView tvdelete;
    @BindView(R.id.cl_si_mi)
    public AutoConstraintLayout cl_si_mi;
    @BindView(R.id.iv_si_mi)
    public ImageView iv_si_mi;
    @BindView(R.id.tv_message_transfer_mode)
    public TextView tv_message_transfer_mode;
    @BindView(R.id.tv_automatically_destroyed)
    public TextView tv_automatically_destroyed;

    /**
     * Set by setXiaohuiMode before its request is sent. The post_set_xiaohui reply branch reads it
     * to choose the label, so it must hold the chosen mode until that reply arrives.
     */
    public int xiaohuiMode;//0长期保存，1保存1年，2保存1月，3保存1周，4保存1天,
    /**
     * Set by setJiamiMode before its request and by applyMutualConfig from the server.
     * onBackPressedSupport returns it to the caller as "jiami_mode".
     */
    public int jiamiMode;//0消息加密关闭，1消息加密开启
    /**
     * The destruction and transmission dialogs are built on first use and then reused. Their reply
     * branches in showContentView dismiss them, so the dialogs stay open until the server answers.
     */
    public BaseDialog destructionDialog;
    public BaseDialog transmissionDialog;
    /**
     * Holds the delete-friend confirmation dialog built by showDeleteFriendDialog, despite its
     * name.
     */
    public BaseDialog simiDialog;
    /**
     * Static, so it is shared by every instance of this screen. Only the nested friend-info lookup
     * in loadFriendRemark assigns it, with the first result returned.
     */
    public static V2TIMFriendInfo friendInfo;//用户信息
    public ChatInfo chatInfo;
    /**
     * topChat and inBlackList come from the local ImVo row, and isSimi comes from the mutual
     * config. disturbMessages starts false and is changed only by its switch; it is neither stored
     * nor sent.
     */
    public boolean disturbMessages, topChat, inBlackList, isSimi;
    public ImVo imVo;
    public EnhanceConfigVo enhanceConfig;
    /**
     * Seconds since the epoch, as a string. postClearMessages sets it and the post_clear_msg reply
     * copies it into the clear-record message, so both use the same value.
     */
    public String timestamp;
    /**
     * The default MMKV store. Its "is_simi" key holds a comma-separated list of peer ids whose
     * simi switch is on.
     */
    public MMKV mmkv;
    /**
     * Comes from the "isYinSi" extra. When it is 1, every place that writes the name replaces it
     * with "*" and loads the default head image afterwards, so the mask always wins.
     */
    public int privacyFlag;

    private void animateDisturbSwitch() {
        // Recomputed on every call because the widths are only known after layout. For example, a
        // 100 px container, a 40 px icon and scaleWidth(7) = 7 give a 53 px slide.
        slideDistance = topChatWidth - topIconWidth - DimenUtils.scaleWidth(7);
        // The start and end values follow the new state: on slides 0→slideDistance, off slides
        // slideDistance→0. The flag must therefore be flipped before this is called.
        ObjectAnimator.ofFloat(
                ivDisturbMessages,
                "translationX",
                disturbMessages ? 0 : slideDistance,
                disturbMessages ? slideDistance : 0
        ).setDuration(200).start();
        // Passes the same state to the container so its look matches the icon position.
        clDisturbMessages.setOpen(disturbMessages);
    }

    private void animateTopChatSwitch() {
        slideDistance = topChatWidth - topIconWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(
                ivTopChat,
                "translationX",
                topChat ? 0 : slideDistance,
                topChat ? slideDistance : 0
        ).setDuration(200).start();
        clTopChat.setOpen(topChat);
    }

    private void animateBlacklistSwitch() {
        slideDistance = topChatWidth - topIconWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(
                ivJoinBlacklist,
                "translationX",
                inBlackList ? 0 : slideDistance,
                inBlackList ? slideDistance : 0
        ).setDuration(200).start();
        clJoinBlacklist.setOpen(inBlackList);
    }

    private void animateSimiSwitch() {
        slideDistance = topChatWidth - topIconWidth - DimenUtils.scaleWidth(7);
        ObjectAnimator.ofFloat(
                iv_si_mi,
                "translationX",
                isSimi ? 0 : slideDistance,
                isSimi ? slideDistance : 0
        ).setDuration(200).start();
        cl_si_mi.setOpen(isSimi);
    }

    /**
     * Redraws all four switches from their current flags. Any flag that is false animates its icon
     * back to 0.
     */
    private void updateAllSwitches() {
        animateDisturbSwitch();
        animateTopChatSwitch();
        animateBlacklistSwitch();
        animateSimiSwitch();
    }

    /**
     * Replies are matched by URL substring in the order below. The API level is required because
     * the simi branch uses String.join.
     */
    @RequiresApi(api = 26)
    @Override
    public void showContentView(String url, BaseVo baseVo) {
        super.showContentView(url, baseVo);
        // The first link of the loading chain. It stores the config for this screen and for the
        // whole application, then shows only the rows whose feature flag is 1.
        if (url.contains("api/im/get_enhance_config.html")) {
            EnhanceConfigVo vo = (EnhanceConfigVo) baseVo;
            enhanceConfig = vo;
            WrapperApplication.setEnhanceConfig(vo);
            if (enhanceConfig != null) {
                llSimi.setVisibility(enhanceConfig.im_simi_open == 1 ? View.VISIBLE : View.GONE);
                llMessageTransferMode.setVisibility(enhanceConfig.im_jiami_open == 1 ? View.VISIBLE : View.GONE);
                llAutomaticallyDestroyed.setVisibility(enhanceConfig.im_xiaohui_open == 1 ? View.VISIBLE : View.GONE);
                // The clear-records row is hidden only when both the self-clear and the
                // mutual-clear options are off. With either one on, the dialog shows the options
                // that remain.
                if (enhanceConfig.im_clear_self_msg_open == 0 && enhanceConfig.im_clear_mutual_msg_open == 0){
                    llClearRecords.setVisibility(View.GONE);
                }else {
                    llClearRecords.setVisibility(View.VISIBLE);
                }
            }
            // Continues the chain with the friend lookups. Those lookups later request the mutual
            // config.
            loadFriendRemark();
        } else if (url.contains("api/im/get_im_mutual_config.html")) {
            applyMutualConfig((ImMutualConfigVo) baseVo);
        } else if (url.contains("api/im/post_set_simi.html")) {
            // The switch flips only after the server accepts the change. toggleSimi sends the
            // inverted value and leaves isSimi alone until this point.
            isSimi = !isSimi;
            animateSimiSwitch();
            String r_mode = mmkv.decodeString("is_simi", "");
            // A mutable copy, so that a matching entry can be removed below.
            List<String> str = new ArrayList<String>(Arrays.asList(r_mode.split(",")));
            boolean isPre = false;
            int n = 0;
            // Finds the first position of this peer's id. isPre records whether the id is already
            // in the list.
            for (int i = 0; i < str.size(); i++) {
                if (str.get(i).equals(chatInfo.getId())) {
                    isPre = true;
                    n = i;
                    break;
                }
            }
            // The stored list is kept free of duplicates. For example, with "a,b" and peer "c",
            // turning the switch on gives "a,b,c". With "a,b" and peer "b", turning it off gives
            // "a".
            if (!TextUtils.isEmpty(r_mode)) {
                if (isSimi) {
                    if (!isPre) {
                        r_mode = String.format("%1$s,%2$s", r_mode, chatInfo.getId());
                    }
                } else {
                    if (isPre) {
                        str.remove(n);
                        if (str.size() != 0) {
                            r_mode = String.join(",", str);
                        } else {
                            r_mode = "";
                        }
                    }
                }
            } else {
                if (isSimi) {
                    r_mode = chatInfo.getId();
                } else {
                    r_mode = "";
                }
            }
            // Writes the list back whether or not it changed.
            mmkv.encode("is_simi", r_mode);
        } else if ((url.contains("api/im/post_set_jiami.html"))) {
            // jiamiMode was set in setJiamiMode before the request. transmissionDialog is non-null
            // here because only that dialog sends this request.
            showToast(getString(R.string.s_set_success));
            if (jiamiMode == 0) {
                tv_message_transfer_mode.setText(getString(R.string.s_plaintext_transmission));
            } else if (jiamiMode == 1) {
                tv_message_transfer_mode.setText(getString(R.string.s_des));
            }
            transmissionDialog.dismiss();
        } else if ((url.contains("api/im/post_set_xiaohui.html"))) {
            // Modes 0–4 map to the five labels. Any other value leaves the label unchanged. Only
            // the destruction dialog sends this request, so destructionDialog is non-null.
            showToast(getString(R.string.s_set_success));
            switch (xiaohuiMode) {
                case 0:
                    tv_automatically_destroyed.setText(getString(R.string.s_permanent));
                    break;
                case 1:
                    tv_automatically_destroyed.setText(getString(R.string.s_one_year));
                    break;
                case 2:
                    tv_automatically_destroyed.setText(getString(R.string.s_one_january));
                    break;
                case 3:
                    tv_automatically_destroyed.setText(getString(R.string.s_one_week));
                    break;
                case 4:
                    tv_automatically_destroyed.setText(getString(R.string.s_one_day));
                    break;
            }
            destructionDialog.dismiss();
        } else if ((url.contains("api/im/post_clear_msg.html"))) {
            //发送清除记录的自定义消息给对方
            DeleteChatRecordVo deleteChatRecordVo = new DeleteChatRecordVo();
            deleteChatRecordVo.to_user_id = chatInfo.getId();
            deleteChatRecordVo.from_user_id = WrapperApplication.getV2TIMManager().getLoginUser();
            deleteChatRecordVo.timestamp = timestamp;
            Gson gson = new Gson();
            String content = gson.toJson(deleteChatRecordVo);
            // Clears the static refresh flag on the message list before sending, and shows the
            // loading state until the send finishes.
            MessageFragmentV3.refreshEnabled = false;
            onLoading();
            sendClearMessage(chatInfo.getId(), content, deleteChatRecordVo);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_chat_details;
    }

    public int topChatWidth;
    public int topIconWidth;
    public int slideDistance;

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        mmkv = WrapperApplication.getDefaultMmkv();
        titleView.setTitle(getString(R.string.s_chat_details));
        // The intent must carry a ChatInfo. Without it chatInfo is null and the getId call two
        // lines below throws.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        privacyFlag = getIntent().getIntExtra("isYinSi", 0);
        // Must run before the switches are animated, because it posts the runnables that fill
        // topChatWidth and topIconWidth.
        measureSwitchViews();
        // Complaints are hidden when the chat is with the logged-in user.
        llComplaints.setVisibility(chatInfo.getId().equals(WrapperApplication.getV2TIMManager().getLoginUser()) ? View.GONE : View.VISIBLE);
        llDisturbMessages.setVisibility(View.GONE);
        llSettingRemark.setVisibility(View.VISIBLE);

        // The delay lets the posted width measurements normally finish before slideDistance is
        // computed. imVo stays null until this runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAllSwitches();
                loadImVo();
            }
        }, 200);
    }

    /**
     * Both widths come from the top-chat row and are reused for all four switches, so every switch
     * must use the same container and icon sizes. Posting to the views defers the reads until
     * after layout, when getWidth is no longer 0.
     */
    private void measureSwitchViews() {
        clTopChat.post(new Runnable() {
            @Override
            public void run() {
                topChatWidth = clTopChat.getWidth();
            }
        });
        ivTopChat.post(new Runnable() {
            @Override
            public void run() {
                topIconWidth = ivTopChat.getWidth();
            }
        });
    }

    /**
     * Only true states are animated, because a false switch already rests at 0. When the database
     * has no row for this peer, a default row (not on top, not saved to contacts, type 1) is
     * inserted, so imVo is non-null for later updates.
     */
    private void loadImVo() {
        imVo = DatabaseUtils.getImVoByUserId(chatInfo.getId());
        if (imVo != null) {
            topChat = imVo.placedTop;
            if (topChat) {
                animateTopChatSwitch();
            }
            inBlackList = imVo.blackList;
            if (inBlackList) {
                animateBlacklistSwitch();
            }
        }
        if (imVo == null) {
            imVo = new ImVo();
            imVo.placedTop = false;
            imVo.saveBook = false;//是否保存到通讯录
            imVo.type = 1;
            imVo.userId = chatInfo.getId();
            DatabaseUtils.insertImVo(imVo);
        }
    }

    /**
     * Applies only the current user's own settings (self_*) from the mutual config. Modes other
     * than those listed leave the labels as they were.
     */
    private void applyMutualConfig(final ImMutualConfigVo mutualConfig) {
        isSimi = mutualConfig.self_is_simi == 1;
        jiamiMode = mutualConfig.self_jiami_mode;
        animateSimiSwitch();
        switch (mutualConfig.self_jiami_mode) {
            case 0:
                tv_message_transfer_mode.setText(getString(R.string.s_plaintext_transmission));
                break;
            case 1:
                tv_message_transfer_mode.setText(getString(R.string.s_des));
                break;
        }
        switch (mutualConfig.self_xiaohui_mode) {
            case 0:
                tv_automatically_destroyed.setText(getString(R.string.s_permanent));
                break;
            case 1:
                tv_automatically_destroyed.setText(getString(R.string.s_one_year));
                break;
            case 2:
                tv_automatically_destroyed.setText(getString(R.string.s_one_january));
                break;
            case 3:
                tv_automatically_destroyed.setText(getString(R.string.s_one_week));
                break;
            case 4:
                tv_automatically_destroyed.setText(getString(R.string.s_one_day));
                break;
        }
    }

    private void sendClearMessage(String user_id, String content, final DeleteChatRecordVo deleteChatRecordVo) {
        // The JSON text becomes the custom message's data. It is sent to user_id as a one-to-one
        // message, because the group id argument is null.
        byte[] text = content.getBytes();
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(text);
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, user_id, null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                showToast(getString(R.string.s_delete_success));
                Log.i("zhbdel", content);
                // Waits 1.1 s so the success toast is visible, then closes the screen and posts
                // state 19. Either branch puts the logged-in user's id first and the peer's id
                // second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        if (deleteChatRecordVo.from_user_id.equals(WrapperApplication.getV2TIMManager().getLoginUser())) {
                            //我发的
                            EventBus.getDefault().post(new ImEvent(deleteChatRecordVo.from_user_id, deleteChatRecordVo.to_user_id, 19));
                        } else {
                            //对方发的
                            EventBus.getDefault().post(new ImEvent(deleteChatRecordVo.to_user_id, deleteChatRecordVo.from_user_id, 19));
                        }
                    }
                }, 1100);
            }

            @Override
            public void onError(int code, String desc) {
                // A failed send only shows a toast; the screen stays open.
                showToast(getString(R.string.s_delete_failed));
            }

            @Override
            public void onProgress(int progress) {
                Log.i("zhbim", "progress   " + progress);
            }
        });
    }

    /**
     * Built once and reused. The title is formatted from the name shown in tvChatD. A tap outside
     * does not close it, so the user must choose delete or cancel.
     */
    private void showDeleteFriendDialog() {
        if (simiDialog == null) {
            simiDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_delete_friend;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setText(R.id.tv_del_friend, String.format(ChatDetailsActivity.this.getString(R.string.s_del_friend), tvChatD.getText().toString()));
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    dismiss();
                                    break;
                                case R.id.tv_delete:
                                    deleteFriend();
                                    break;
                            }
                        }
                    }, R.id.tv_delete, R.id.tv_cancel);
                }
            };
        }
        simiDialog.show();
    }

    /**
     * Removes this peer from the friend list with the IM SDK. On failure the error is logged and
     * the dialog closed; the local rows are kept.
     */
    private void deleteFriend() {
        List<String> users = new ArrayList<>();
        users.add(chatInfo.getId());

        WrapperApplication.getV2TIMManager();
        V2TIMManager.getFriendshipManager().deleteFromFriendList(users, 1, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "UserInfoActivity deleteFriends err code = " + code + ", desc = " + desc);
                simiDialog.dismiss();
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Log.i("zhbim", "UserInfoActivity deleteFriends onSuccess");
                // The local settings and friend rows are removed, and event 7 is posted.
                // onImEvent in this class also finishes the page on 7.
                DatabaseUtils.deleteImVo(chatInfo.getId());
                EventBus.getDefault().post(new ImEvent(7, chatInfo.getId()));
                simiDialog.dismiss();
                DatabaseUtils.deleteFriend(chatInfo.getId());
                // Result code 3 tells the caller the friend is gone, unlike the 24 sent on back.
                setResult(3);
                finish();
            }
        });
    }

    /**
     * Sends the opposite of the current state. For example, isSimi false sends is_simi 1. The
     * post_set_simi branch of showContentView flips the switch once the server answers.
     */
    private void toggleSimi() {
        presenter.postData("api/im/post_set_simi.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("from_user_id", WrapperApplication.getMember().user_id)
                .put("to_user_id", chatInfo.getId())
                .put("is_simi", isSimi ? 0 : 1)
                .build(), BaseVo.class);
    }

    /**
     * The current state picks the SDK call: remove from the blacklist when the peer is blocked,
     * add otherwise. Only a successful call flips inBlackList, redraws the switch, saves it to the
     * ImVo row and posts state 10 (removed) or 9 (added). Errors are only logged.
     */
    private void toggleBlacklist() {
        List<String> users = new ArrayList<>();
        users.add(chatInfo.getId());
        if (inBlackList) {
            //移出黑名单
            WrapperApplication.getV2TIMManager();
            V2TIMManager.getFriendshipManager().deleteFromBlackList(users, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "移出黑名单失败" + code + desc);
                }

                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                    //设置ui
                    Log.i("zhbim", "移出黑名单成功");
                    inBlackList = false;
                    animateBlacklistSwitch();
                    imVo.blackList = inBlackList;
                    DatabaseUtils.updateImVo(imVo);
                    EventBus.getDefault().post(new ImEvent(10));
                }
            });
        } else {
            //加入黑名单
            WrapperApplication.getV2TIMManager();
            V2TIMManager.getFriendshipManager().addToBlackList(users, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.i("zhbim", "加入黑名单失败" + code + desc);
                }

                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                    //设置ui
                    Log.i("zhbim", "加入黑名单成功");
                    inBlackList = true;
                    animateBlacklistSwitch();
                    imVo.blackList = inBlackList;
                    DatabaseUtils.updateImVo(imVo);
                    EventBus.getDefault().post(new ImEvent(9));
                }
            });
        }
    }

    /**
     * The last request of the loading chain. It is sent only from the nested friend-info success
     * callback.
     */
    private void fetchMutualConfig() {
        // 获取双方互设的配置
        presenter.postData("api/im/get_im_mutual_config.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("to_user_id", chatInfo.getId()).build(), ImMutualConfigVo.class);
    }

    /**
     * Stores the mode first, so the reply branch can label it without the reply echoing the mode
     * back.
     */
    private void setXiaohuiMode(int mode) {
        xiaohuiMode = mode;
        presenter.postData("api/im/post_set_xiaohui.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("from_user_id", WrapperApplication.getMember().user_id)
                .put("to_user_id", chatInfo.getId())
                .put("xiaohui_mode", mode)
                .build(), BaseVo.class);
    }

    //发送指令清空消息记录
    private void postClearMessages() {
        // Milliseconds divided by 1000 with integer division. For example, 12345678 ms gives
        // "12345".
        timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        // Enables the presenter's dialog flag for this request; fetchEnhanceConfig turns the flag
        // off.
        presenter.setNeedDialog(true);
        presenter.postData("api/im/post_clear_msg.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("from_user_id", WrapperApplication.getMember().user_id)
                .put("to_user_id", chatInfo.getId())
                .put("timestamp", timestamp)
                .build(), BaseVo.class);
    }

    /**
     * Like setXiaohuiMode: the mode is stored before sending so the reply branch can pick the
     * label. 0 is plaintext and 1 is the other mode.
     */
    private void setJiamiMode(int mode) {
        jiamiMode = mode;
        presenter.postData("api/im/post_set_jiami.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("from_user_id", WrapperApplication.getMember().user_id)
                .put("to_user_id", chatInfo.getId())
                .put("jiami_mode", mode)
                .build(), BaseVo.class);
    }

    /**
     * Each option sends its mode (permanent 0, year 1, month 2, week 3, day 4). The dialog is
     * dismissed only by the reply branch or by cancel.
     */
    private void showDestructionDialog() {
        if (destructionDialog == null) {
            destructionDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_msg_overdue_destruction;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    dismiss();
                                    break;
                                case R.id.tv_permanent:
                                    setXiaohuiMode(0);
                                    break;
                                case R.id.tv_one_year:
                                    setXiaohuiMode(1);
                                    break;
                                case R.id.tv_one_january:
                                    setXiaohuiMode(2);
                                    break;
                                case R.id.tv_one_week:
                                    setXiaohuiMode(3);
                                    break;
                                case R.id.tv_one_day:
                                    setXiaohuiMode(4);
                                    break;
                            }
                        }
                    }, R.id.tv_one_day, R.id.tv_one_week, R.id.tv_one_january, R.id.tv_one_year, R.id.tv_permanent, R.id.tv_cancel);
                }
            };
        }
        destructionDialog.show();
    }

    /**
     * A new dialog is built on every open, so option visibility follows the current enhanceConfig.
     * When the config has not arrived yet, both options are shown.
     */
    private void showClearRecordsDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_msg_del_record;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper2 helper) {
                // Each option is hidden only when its own flag is 0, which matches the rule used
                // for showing the row itself.
                if (enhanceConfig != null && enhanceConfig.im_clear_self_msg_open == 0) {
                    helper.setGone(R.id.tv_clear_records);
                }
                if (enhanceConfig != null && enhanceConfig.im_clear_mutual_msg_open == 0) {
                    helper.setGone(R.id.tv_two_parties);
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            // The own-side clear makes no server call. It toasts, closes the
                            // dialog and, after 1.1 s, finishes and posts state 19 for the message
                            // screens to act on.
                            case R.id.tv_clear_records:
                                //删除聊天记录
                                ChatDetailsActivity.this.showToast(ChatDetailsActivity.this.getString(R.string.s_delete_success));
                                dismiss();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatDetailsActivity.this.finish();
                                        // The peer is the one of this chat, taken from chatInfo.
                                        EventBus.getDefault().post(new ImEvent(WrapperApplication.getV2TIMManager().getLoginUser(), chatInfo.getId(), 19));
                                    }
                                }, 1100);
                                break;
                            // The both-sides clear goes through postClearMessages. Its reply sends
                            // the custom message to the peer.
                            case R.id.tv_two_parties:
                                //删除双方聊天记录
                                postClearMessages();
                                //关闭弹框
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_clear_records, R.id.tv_two_parties, R.id.tv_cancel);
            }
        }.show();
    }

    /**
     * Built once and reused. Plaintext sends mode 0 and the other choice mode 1. The dialog closes
     * when the reply arrives or on cancel.
     */
    private void showTransmissionDialog() {
        if (transmissionDialog == null) {
            transmissionDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_msg_transmission_way;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    dismiss();
                                    break;
                                case R.id.tv_plaintext_transmission:
                                    setJiamiMode(0);
                                    break;
                                case R.id.tv_des:
                                    setJiamiMode(1);
                                    break;
                            }
                        }
                    }, R.id.tv_plaintext_transmission, R.id.tv_des, R.id.tv_cancel);
                }
            };
        }
        transmissionDialog.show();
    }

    @OnClick({R.id.tv_delete_cd, R.id.ll_setting_remark, R.id.iv_add_group, R.id.cl_top_chat, R.id.iv_top_chat, R.id.cl_join_blacklist,
            R.id.iv_join_blacklist, R.id.cl_disturb_messages, R.id.iv_disturb_messages,
            R.id.ll_clear_records, R.id.ll_message_transfer_mode, R.id.ll_automatically_destroyed, R.id.ll_complaints, R.id.ll_message_setting_remark,
            R.id.ll_look_user_details, R.id.cl_si_mi, R.id.iv_si_mi})
    public void onViewClicked(View view) {
        // Each switch reacts to taps on both its container and its icon, so the two ids share a
        // case.
        switch (view.getId()) {
            case R.id.tv_delete_cd:
                showDeleteFriendDialog();
                break;
            case R.id.cl_disturb_messages:
            case R.id.iv_disturb_messages:
                // Do-not-disturb only flips and redraws locally; nothing is saved or sent.
                disturbMessages = !disturbMessages;
                animateDisturbSwitch();
                break;
            case R.id.cl_top_chat:
            case R.id.iv_top_chat:
                // Top-chat is saved to the local row at once, with no server call, and state 12 is
                // posted so other screens can reorder. This dereferences imVo, which loadImVo
                // fills 200 ms after start.
                topChat = !topChat;
                ImVo vo = imVo;
                vo.placedTop = topChat;
                DatabaseUtils.updateImVo(vo);
                animateTopChatSwitch();
                EventBus.getDefault().post(new ImEvent(12));
                break;
            case R.id.cl_join_blacklist:
            case R.id.iv_join_blacklist:
                toggleBlacklist();
                break;
            case R.id.ll_look_user_details:
                // The details and remark screens both use request code 24. onActivityResult reacts
                // to result code 24, not to the request code.
                Intent intent = AddFriendActivity.createIntentForType(mActivity, 2, chatInfo.getId());
                startActivityForResult(intent, 24);
                break;
            case R.id.ll_setting_remark:
                startActivityForResult(SettingRemarkActivity.buildIntent(mActivity, chatInfo.getId(), tvChatD.getText().toString()), 24);
                break;
            case R.id.ll_message_setting_remark:
                startActivityForResult(SettingRemarkActivity.buildIntent(mActivity, chatInfo.getId(), tvMessageSettingRemark.getText().toString()), 24);
                break;
            case R.id.iv_add_group:
                startActivity(SelectedContactActivity.newAddGroupIntent(mActivity, 1, 0));
                break;
            case R.id.ll_clear_records:
                showClearRecordsDialog();
                break;
            case R.id.cl_si_mi:
            case R.id.iv_si_mi:
                toggleSimi();
                break;
            case R.id.ll_message_transfer_mode:
                showTransmissionDialog();
                break;
            case R.id.ll_automatically_destroyed:
                showDestructionDialog();
                break;
            case R.id.ll_complaints:
                startActivity(FeedBackActivity.createIntent(mActivity, 1));
                break;
        }
    }

    /**
     * Accepts any request whose result code is 24 and carries data. An empty remark keeps the
     * current labels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 24 && data != null) {
            String remark = data.getStringExtra("remark");
            if (!TextUtils.isEmpty(remark)) {
                tvChatD.setText(remark);
                tvFriendRemark.setText(remark);
                tvMessageSettingRemark.setText(remark);
            }

            // Masking runs after the remark is applied, so a private chat shows "*" even after the
            // remark changes.
            if (privacyFlag == 1) {
                tvChatD.setText("*");
                tvMessageSettingRemark.setText("*");
                ImageLoader.loadImageWithDefault(mActivity, ivHead, "", TextData.getImageHead());
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Returns the shown name and the current encryption mode with result code 24, the same
        // code the remark screens return.
        setResult(24, new Intent().putExtra("remark", tvChatD.getText().toString()).putExtra("jiami_mode", jiamiMode));
        finish();
    }

    /**
     * The extra keys must match those read in initView: "chatInfo" and "isYinSi".
     */
    public static Intent newIntent(Context context, ChatInfo chatInfo, int yinsimode) {
        return new Intent(context, ChatDetailsActivity.class)
                .putExtra("chatInfo", chatInfo)
                .putExtra("isYinSi", yinsimode);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // Starts the loading chain. Each later step is triggered by the reply to the one before.
        fetchEnhanceConfig();
    }

    private void fetchEnhanceConfig() {
        presenter.setNeedDialog(false);
        // Sent with no parameters and with the presenter's dialog flag off, so the screen loads
        // without a progress dialog.
        presenter.postData("api/im/get_enhance_config.html", new CategoryRequest().build(), null, EnhanceConfigVo.class);
    }

    /**
     * The first lookup reads the remark set for the friend. The nested second lookup then loads
     * the head image and nickname. The nickname is used only when the remark is empty. Privacy
     * masking is applied last at each stage.
     */
    private void loadFriendRemark() {
        List<String> users = new ArrayList<>();
        users.add(chatInfo.getId());
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getFriendshipManager().getFriendsInfo(users, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                // With no result the chain stops here, and the mutual config is not fetched.
                if (v2TIMFriendInfoResults == null || v2TIMFriendInfoResults.size() == 0) {
                    return;
                }

                String remark = v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark();
                if (!TextUtils.isEmpty(remark)) {
                    tvChatD.setText(remark);
                    tvFriendRemark.setText(remark);
                    tvMessageSettingRemark.setText(remark);
                }

                if (privacyFlag == 1) {
                    tvChatD.setText("*");
                    tvMessageSettingRemark.setText("*");
                    ImageLoader.loadImageWithDefault(mActivity, ivHead, "", TextData.getImageHead());
                }

                //拉取好友信息，初始化好友head和好友nickName
                V2TIMManager.getFriendshipManager().getFriendsInfo(users, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                        // The size check below guards the get(0) read. An empty result still goes
                        // on to fetch the mutual config.
                        Log.i("zhgim", "AddFriendActivity 搜索好友成功" + v2TIMFriendInfoResults.size());
                        if (v2TIMFriendInfoResults.size() != 0) {
                            friendInfo = v2TIMFriendInfoResults.get(0).getFriendInfo();
                            ImageLoader.load(mActivity, ivHead, friendInfo.getUserProfile().getFaceUrl());
                            ViewRadiusHelper.setRadius(ivHead, 4);
                            if (TextUtils.isEmpty(remark)) {
                                tvChatD.setText(friendInfo.getUserProfile().getNickName());
                                tvMessageSettingRemark.setText(friendInfo.getUserProfile().getNickName());
                                tvFriendRemark.setText(friendInfo.getUserProfile().getNickName());
                            }

                            if (privacyFlag == 1) {
                                tvChatD.setText("*");
                                tvMessageSettingRemark.setText("*");
                                ImageLoader.loadImageWithDefault(mActivity, ivHead, "", TextData.getImageHead());
                            }
                        }
                        fetchMutualConfig();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.i("zhgim", "AddFriendActivity 搜索好友失败 " + "错误");
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * 好友被删除时关闭页面
     *
     * @param event
     */
    @Subscribe
    public void onImEvent(ImEvent event) {
        // Only state 7 closes the screen. The other states this screen posts (9, 10, 12 and 19)
        // are ignored here.
        if (event.im_State == 7) {
            finish();
        }
    }
}
