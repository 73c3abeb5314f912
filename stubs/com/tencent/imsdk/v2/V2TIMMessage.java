/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a message. Made by the
 * message manager's create* methods (local until sent) or read from the backend stand-in (sent,
 * received, history, last message of a conversation). The timestamp is in seconds.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Message record whose fields are package-private and filled by code in the same package, with
 * getters but no setters apart from setCloudCustomData, which stores "" for null. A new instance
 * starts with status SENDING, element type NONE, self and read true, and empty strings for its ids
 * and names. getGroupID and getUserID separate group messages from one-to-one messages. toString
 * joins the id, sender, group, user, element type, timestamp and status into one line for logs.
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    String msgID = "";
    long timestamp;
    long seq;
    String sender = "";
    String nickName = "";
    String friendRemark = "";
    String faceUrl = "";
    String nameCard = "";
    String groupID = "";
    String userID = "";
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMFaceElem faceElem;
    V2TIMGroupTipsElem groupTipsElem;
    String cloudCustomData = "";
    boolean self = true;
    boolean read = true;
    boolean peerRead;
    int priority;
    V2TIMOfflinePushInfo offlinePushInfo;
    /** A picture, sound or video to upload when sent: the local file and what the backend keeps. */
    String mediaPath;
    String mediaUrl = "";
    String snapshotPath;
    String snapshotUrl = "";
    String mediaType = "";
    int duration;
    List<String> groupAtUserList = new ArrayList<>();

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getNameCard() {
        return nameCard;
    }

    /** The group of a group message, "" for a one-to-one message. */
    public String getGroupID() {
        return groupID;
    }

    /** The other user of a one-to-one message, "" for a group message. */
    public String getUserID() {
        return userID;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMFaceElem getFaceElem() {
        return faceElem;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return groupTipsElem;
    }

    public void setCloudCustomData(String data) {
        cloudCustomData = data == null ? "" : data;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "V2TIMMessage--->msgID:" + msgID + ", sender:" + sender + ", groupID:" + groupID + ", userID:" + userID
                + ", elemType:" + elemType + ", timestamp:" + timestamp + ", status:" + status;
    }
}
