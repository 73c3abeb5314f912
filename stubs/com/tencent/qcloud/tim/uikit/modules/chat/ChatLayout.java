/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the chat view,
 * plain views over the IM stand-in: title bar, message list (the app's custom message holders for
 * red envelopes, transfers and shares; text for the rest) and input. setChatInfo opens a chat:
 * its latest messages, marked read; messages then arriving for it are added and marked read; what
 * is typed is sent to it. exitChat stops listening.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomV2Holder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomV3Holder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTipsHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatLayout extends LinearLayout {

    /**
     * Only the latest page of 20 is fetched, once per setChatInfo; this stub loads no older pages
     * when the list is scrolled up, as TUIKit's chat does.
     */
    private static final int PAGE = 20;
    private static final int ROW_TEXT = 0;
    private static final int ROW_TIPS = 1;
    private static final int ROW_CUSTOM = 2;
    private static final int ROW_CUSTOM_OPENED = 3;
    private static final int ROW_CUSTOM_SHARE = 4;

    private final TitleBarLayout titleBar;
    private final RecyclerView messageList;
    private final InputLayout inputLayout;
    private final List<MessageInfo> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private ChatInfo chatInfo;
    private boolean listening;
    private MessageEmptyHolder.OnItemClickListener clickListener;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageList = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        messageList.setLayoutManager(manager);
        messageList.setAdapter(adapter);
        addView(messageList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(context);
        inputLayout.setMessageHandler(this::send);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The default set-up: the title bar's back closes the activity. */
    public void initDefault() {
        titleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** The messages shown, oldest first. */
    public List<MessageInfo> getMessages() {
        return messages;
    }

    /** Who hears of a long press on a message or a tap on a sender's picture. */
    public void setOnItemClickListener(MessageEmptyHolder.OnItemClickListener listener) {
        clickListener = listener;
        adapter.notifyDataSetChanged();
    }

    /** Opens the chat: title, latest messages (marked read), and listens for new ones. */
    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        titleBar.setTitle(info.getChatName());
        inputLayout.setChatId(info.getId());
        messages.clear();
        adapter.notifyDataSetChanged();
        if (!listening) {
            V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
            listening = true;
        }
        V2TIMValueCallback<List<V2TIMMessage>> history = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                List<MessageInfo> infos = new ArrayList<>();
                for (V2TIMMessage m : list) {
                    MessageInfo mi = MessageInfoUtil.createMessageInfo(m);
                    if (mi != null) {
                        infos.add(mi);
                    }
                }
                for (MessageInfo mi : infos) {
                    if (!shown(mi.getTimMessage().getMsgID())) {
                        messages.add(mi);
                    }
                }
                // in the server's order; messages not sent yet last
                Collections.sort(messages, (a, b) -> Long.compare(order(a), order(b)));
                adapter.notifyDataSetChanged();
                scrollToEnd();
                markRead();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(info.getId(), PAGE, null, history);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getId(), PAGE, null, history);
        }
    }

    /** Stops listening for the chat's messages. */
    public void exitChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
        listening = false;
    }

    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatInfo == null) {
                return;
            }
            boolean mine = isGroup() ? chatInfo.getId().equals(msg.getGroupID())
                    : TextUtils.isEmpty(msg.getGroupID()) && chatInfo.getId().equals(msg.getUserID());
            if (mine && !shown(msg.getMsgID())) {
                messages.add(MessageInfoUtil.createMessageInfo(msg));
                adapter.notifyItemInserted(messages.size() - 1);
                scrollToEnd();
                markRead();
            }
        }
    };

    private static long order(MessageInfo m) {
        long seq = m.getTimMessage().getSeq();
        return seq == 0 ? Long.MAX_VALUE : seq;
    }

    /** Whether the list already has the message (history and sync may both bring it). */
    private boolean shown(String msgID) {
        for (MessageInfo m : messages) {
            if (m.getTimMessage().getMsgID().equals(msgID)) {
                return true;
            }
        }
        return false;
    }

    private void send(final MessageInfo info) {
        if (chatInfo == null || info == null) {
            return;
        }
        messages.add(info);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToEnd();
        // No offline push info is passed (null), whereas TUIKit's chat attaches one whose
        // extension carries an OfflineMessageContainerBean, so no push content is built here.
        V2TIMManager.getMessageManager().sendMessage(info.getTimMessage(), isGroup() ? null : chatInfo.getId(),
                isGroup() ? chatInfo.getId() : null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        refresh(info);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                        refresh(info);
                    }
                });
    }

    private void refresh(MessageInfo info) {
        int index = messages.indexOf(info);
        if (index >= 0) {
            messages.set(index, MessageInfoUtil.createMessageInfo(info.getTimMessage()));
            adapter.notifyItemChanged(index);
        }
    }

    private void markRead() {
        V2TIMCallback done = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ConversationManagerKit.getInstance().refreshUnread();
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), done);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), done);
        }
    }

    private boolean isGroup() {
        return chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    private void scrollToEnd() {
        if (!messages.isEmpty()) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    /** Which row shows a message: the app's holders for its red envelope, transfer and share JSON. */
    private static int rowType(MessageInfo info) {
        if (info.getMsgType() == MessageInfo.MSG_TYPE_TIPS) {
            return ROW_TIPS;
        }
        V2TIMMessage m = info.getTimMessage();
        if (m.getCustomElem() == null || m.getCustomElem().getData() == null) {
            // Image, sound, video and file messages fall through to plain text rows here; TUIKit's
            // chat has its own holders for each of those kinds.
            return ROW_TEXT;
        }
        JsonObject json;
        try {
            JsonElement e = JsonParser.parseString(new String(m.getCustomElem().getData()));
            json = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            return ROW_TEXT;
        }
        String method = json.has("method") && json.get("method").isJsonPrimitive() ? json.get("method").getAsString() : "";
        if (method.contains("red_envelope") || method.contains("transfer_accounts")) {
            return method.startsWith("open_") ? ROW_CUSTOM_OPENED : ROW_CUSTOM;
        }
        String type = json.has("messageType") && json.get("messageType").isJsonPrimitive() ? json.get("messageType").getAsString() : "";
        if (type.equals("sharePlatform") || type.equals("shareNews") || type.equals("recommendVideo")) {
            return ROW_CUSTOM_SHARE;
        }
        return json.has("businessID") ? ROW_TIPS : ROW_TEXT;
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageEmptyHolder> {

        private final MessageEmptyHolder.OnItemClickListener clicks = new MessageEmptyHolder.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                if (clickListener != null) {
                    clickListener.onMessageLongClick(view, position, messageInfo);
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (clickListener != null) {
                    clickListener.onUserIconClick(view, position, messageInfo);
                }
            }
        };

        @Override
        public int getItemViewType(int position) {
            return rowType(messages.get(position));
        }

        @NonNull
        @Override
        public MessageEmptyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RelativeLayout row = new RelativeLayout(parent.getContext());
            MessageEmptyHolder holder;
            switch (viewType) {
                case ROW_TIPS:
                    holder = new MessageTipsHolder(row);
                    break;
                case ROW_CUSTOM:
                    holder = new MessageCustomHolder(row);
                    break;
                case ROW_CUSTOM_OPENED:
                    holder = new MessageCustomV2Holder(row);
                    break;
                case ROW_CUSTOM_SHARE:
                    holder = new MessageCustomV3Holder(row);
                    break;
                default:
                    holder = new MessageTextHolder(row);
                    break;
            }
            holder.setOnItemClickListener(clicks);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MessageEmptyHolder holder, int position) {
            holder.layoutViews(messages.get(position), position, false, 0);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
