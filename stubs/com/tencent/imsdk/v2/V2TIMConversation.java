/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a conversation of the
 * logged-in user as the backend stand-in keeps it: id c2c_<userID> or group_<groupID>, show name
 * (friend remark, nickname; group name), unread count and last message.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int CONVERSATION_TYPE_INVALID = 0;
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    String conversationID = "";
    int type;
    String userID = "";
    String groupID = "";
    String showName = "";
    String faceUrl = "";
    int recvOpt;
    String groupType = "";
    int unreadCount;
    V2TIMMessage lastMessage;
    String draftText = "";
    List<V2TIMGroupAtInfo> groupAtInfoList = new ArrayList<>();

    V2TIMConversation() {
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public String getGroupType() {
        return groupType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * This list is always empty here, because ImJson.conversation never fills it; in the SDK it
     * holds the group @ mentions for the conversation.
     */
    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
