/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the chat a chat screen shows: id (user or group), type (V2TIMConversation.V2TIM_C2C / V2TIM_GROUP), name, avatars, unread count. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatInfo implements Serializable {
    private String id;
    private int type = V2TIMConversation.V2TIM_C2C;
    private String chatName;
    private String imgUrl;
    private List<String> imgUrlList = new ArrayList<>();
    private int unreadCount;
    private int groupFriendNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** A group's member avatars. */
    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** A group's member count. */
    public int getGroupFriendNumber() {
        return groupFriendNumber;
    }

    public void setGroupFriendNumber(int groupFriendNumber) {
        this.groupFriendNumber = groupFriendNumber;
    }
}
