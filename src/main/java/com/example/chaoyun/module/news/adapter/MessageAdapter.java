/*
 * Binds each MessageDataBean to one row, split by msgType. Platform rows show a picture, name,
 * title, the parsed create_time and isNewMeg as the badge. IM rows pick an avatar, possibly a
 * member collage, mask the name under privacyMode, preview LastMessage, and show either an unread
 * count or, when muted, a dot. Holders are recycled, so every bind sets every view that either
 * branch may change.
 */
package com.example.chaoyun.module.news.adapter;

import app.greendao.helper.DatabaseUtils;
import com.example.chaoyun.util.ImageLoader;
import app.util.date.DateUtils;
import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.vo.CustomVo;

/**
 * The rows of the messages tab (MessageFragmentV3): platform messages (msgType 0) and IM
 * conversations (name, last message, time, unread count, muted mark). In privacy mode
 * (im_yinshen_open) a private user's conversation shows "*" for the name.
 */
public class MessageAdapter extends BaseQuickAdapter<MessageDataBean, BaseRecyclerHolder> {

    /** im_yinshen_open of the enhance config. */
    public int privacyMode;

    public MessageAdapter() {
        super(R.layout.item_messagev2);
        // the long press opens the row's delete menu (MessageFragmentV3)
        addChildLongClickViewIds(R.id.swipe_menu);
    }

    /**
     * Wired once per holder here instead of in convert, so rebinding a recycled row never stacks
     * listeners.
     */
    @Override
    protected void onItemViewHolderCreated(BaseRecyclerHolder holder, int viewType) {
        // swipe_menu, long-clickable for that menu, takes the row's tap: it is the item's click
        holder.getView(R.id.swipe_menu).setOnClickListener(v -> holder.itemView.performClick());
    }

    /**
     * Only the value 1 turns masking on in convert; notifyDataSetChanged makes the visible rows
     * pick up the change at once.
     */
    public void setPrivacyMode(int privacyMode) {
        this.privacyMode = privacyMode;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseRecyclerHolder helper, MessageDataBean item) {
        LinearLayout swipeMenu = helper.getView(R.id.swipe_menu);
        TextView tvUnread = helper.getView(R.id.tv_news_msg_im);
        TextView tvMutedUnread = helper.getView(R.id.tv_news_msg_im2);
        SelectableRoundedImageView ivMessage = helper.getView(R.id.iv_message);
        // Set on every bind, true or false, so a recycled row never keeps another item's placedTop
        // look.
        swipeMenu.setSelected(item.placedTop == 1);
        // The muted views are reset first and only the muted IM branch turns them back on; without
        // this, a recycled row could show a stale dot or icon.
        tvMutedUnread.setVisibility(View.GONE);
        helper.setVisible(R.id.icon_not_disturb, false);
        if (item.msgType == 0) {
            ImageLoader.load(getContext(), ivMessage, item.platform_picture);
            helper.setText(R.id.tv_msg_title, item.platform_name);
            helper.setText(R.id.tv_msg_content, item.title);
            // create_time is a date-time string in FULL_DATETIME_FORMAT, unlike IM rows, whose
            // time is a number of seconds.
            helper.setText(R.id.tv_msg_time, DateUtils.getFriendlyTime(DateUtils.parseTime(item.create_time, DateUtils.FULL_DATETIME_FORMAT), null));
            showCount(tvUnread, item.isNewMeg);
        } else {
            if (item.type == V2TIMConversation.V2TIM_GROUP && TextUtils.isEmpty(item.FaceUrl)) {
                // Member urls come from the local database by the last message's group id; with no
                // LastMessage there is no id, so urls stays null and the default avatar is shown.
                String[] urls = item.LastMessage == null ? null : DatabaseUtils.getGroupUrls(item.LastMessage.getGroupID());
                if (urls == null || urls.length == 0) {
                    ImageLoader.loadImageWithDefault(getContext(), ivMessage, "", R.mipmap.default_avatar_me);
                } else {
                    // the group's picture is made of its members' pictures
                    ImageBuilder.with(getContext())
                            .setTransform(new RoundedTransform())
                            .setSize(180)
                            .setGap(5)
                            .setGapColor(Color.parseColor("#E8E8E8"))
                            .setUrls(urls)
                            .setImageView(ivMessage)
                            .build();
                }
            } else {
                ImageLoader.loadImageWithDefault(getContext(), ivMessage, item.FaceUrl, R.mipmap.default_avatar_me);
            }
            // Masking needs all three conditions: privacyMode 1, isYinsi 1 and a non-group row.
            // For example, the same single chat with privacyMode 0 shows ShowName, and so does any
            // group.
            boolean hidden = privacyMode == 1 && item.isYinsi == 1 && item.type != V2TIMConversation.V2TIM_GROUP;
            helper.setText(R.id.tv_msg_title, hidden ? "*" : item.ShowName);
            helper.setText(R.id.tv_msg_content, preview(item.LastMessage));
            // time is in seconds, and the 1000L factor makes the product a long, so 1,700,000,000
            // becomes 1,700,000,000,000 ms without overflow; a time of 0 leaves the field blank.
            helper.setText(R.id.tv_msg_time, item.time == 0 ? "" : DateUtils.getFriendlyTime(item.time * 1000L, null));
            // a muted conversation (do not disturb, or the group's "receive without notice") shows
            // a dot instead of the count
            boolean muted = item.messageNoDisturb != -1 ? item.messageNoDisturb == 1 : item.groupRecvMsgOpt == 2;
            // messageNoDisturb decides alone whenever it is not -1, and 1 means muted; only -1
            // defers to groupRecvMsgOpt, where 2 means muted. For example, -1 with 2 gives the
            // dot, while 0 with 2 gives the count.
            if (muted) {
                helper.setVisible(R.id.icon_not_disturb, true);
                tvUnread.setVisibility(View.GONE);
                tvMutedUnread.setVisibility(item.UnreadCount != 0 ? View.VISIBLE : View.GONE);
            } else {
                showCount(tvUnread, item.UnreadCount);
            }
        }
    }

    /** A count badge: hidden at 0, "99+" from 99. */
    private static void showCount(TextView badge, int count) {
        // For example, 0 hides the badge, 98 shows "98", and both 99 and 150 show "99+"; any
        // non-zero value, negative ones included, is shown.
        badge.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        badge.setText(count < 99 ? String.valueOf(count) : "99+");
    }

    /** The last message as one line: its text, or what kind it is. */
    private String preview(V2TIMMessage message) {
        MessageInfo info = MessageInfoUtil.createMessageInfo(message);
        if (info == null) {
            return "";
        }
        if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && message.getCustomElem().getData() != null) {
            try {
                CustomVo vo = new Gson().fromJson(new String(message.getCustomElem().getData()), CustomVo.class);
                // method is matched by substring, and this check runs before the transfer one, so
                // a method containing both reads as a red packet; the title is appended only when
                // it is non-empty.
                if (vo != null && vo.method != null && vo.method.contains("red_envelope")) {
                    return "[" + getContext().getString(R.string.s_red_bao) + "]" + (TextUtils.isEmpty(vo.title) ? "" : vo.title);
                }
                if (vo != null && vo.method != null && vo.method.contains("transfer_accounts")) {
                    return "[" + getContext().getString(R.string.s_transfer) + "]";
                }
            } catch (RuntimeException e) {
                // not the app's JSON: the SDK's description
            }
        }
        // Every other case, including custom data that does not parse or matches neither method,
        // falls back to getExtra; String.valueOf turns a null extra into the text "null".
        return String.valueOf(info.getExtra());
    }
}
