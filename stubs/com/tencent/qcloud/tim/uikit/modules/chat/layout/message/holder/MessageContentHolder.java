/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): a message row
 * with the sender's avatar (left for others, right for the user), the sender's name in groups
 * ("*" in private mode), the read state of the user's one-to-one messages (when the general
 * config shows it) and the subclass's
 * content (layoutVariableViews).
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * layoutViews runs the base layout first, then lays out the row by sender: own messages use the
 * right avatar, and the content is aligned to the end. The avatar is loaded only when a face URL
 * and an app context exist. Only others' group messages show a name, picked as remark, then name
 * card, then nickname, then sender id, or "*" when isSimi is 1. Read state shows for own
 * one-to-one messages that were sent successfully when the config allows it. Otherwise the
 * send-failure text shows only for failed messages. layoutVariableViews runs last.
 */
public abstract class MessageContentHolder extends MessageEmptyHolder {

    public ImageView leftUserIcon;
    public ImageView rightUserIcon;
    public TextView usernameText;
    public TextView isReadText;
    public LinearLayout msgContentLinear;

    public MessageContentHolder(View itemView) {
        super(itemView);
        leftUserIcon = itemView.findViewWithTag(TAG_LEFT_ICON);
        rightUserIcon = itemView.findViewWithTag(TAG_RIGHT_ICON);
        usernameText = itemView.findViewWithTag(TAG_USER_NAME);
        isReadText = itemView.findViewWithTag(TAG_READ);
        msgContentLinear = itemView.findViewWithTag(TAG_CONTENT_LINEAR);
    }

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    @Override
    public void layoutViews(final MessageInfo msg, final int position, boolean isEditor, int isSimi) {
        super.layoutViews(msg, position, isEditor, isSimi);
        V2TIMMessage m = msg.getTimMessage();
        boolean self = msg.isSelf();
        ImageView icon = self ? rightUserIcon : leftUserIcon;
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(m.getFaceUrl()) && TUIKit.getAppContext() != null) {
            Glide.with(TUIKit.getAppContext()).load(m.getFaceUrl()).into(icon);
        }
        icon.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserIconClick(v, position, msg);
            }
        });
        msgContentLinear.setGravity(self ? Gravity.END : Gravity.START);
        if (msg.isGroup() && !self) {
            usernameText.setVisibility(View.VISIBLE);
            String name = !TextUtils.isEmpty(m.getFriendRemark()) ? m.getFriendRemark()
                    : !TextUtils.isEmpty(m.getNameCard()) ? m.getNameCard()
                    : !TextUtils.isEmpty(m.getNickName()) ? m.getNickName() : m.getSender();
            usernameText.setText(isSimi == 1 ? "*" : name);
        } else {
            usernameText.setVisibility(View.GONE);
        }
        GeneralConfig config = TUIKitConfigs.getConfigs().getGeneralConfig();
        boolean showRead = config != null && config.isShowRead();
        if (showRead && self && !msg.isGroup() && m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            isReadText.setVisibility(View.VISIBLE);
            isReadText.setText(m.isPeerRead() ? R.string.s_msg_read : R.string.s_msg_unread);
        } else {
            isReadText.setVisibility(m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
            isReadText.setText(R.string.s_send_failure);
        }
        msgContentFrame.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(v, position, msg);
            }
            return true;
        });
        layoutVariableViews(msg, position);
    }
}
