/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a group's profile, with the
 * caller's role, join time and receive option. The setters record what createGroup/setGroupInfo send.
 */
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMGroupInfo {
    public static final int V2TIM_GROUP_ADD_FORBID = 0;
    public static final int V2TIM_GROUP_ADD_AUTH = 1;
    public static final int V2TIM_GROUP_ADD_ANY = 2;
    public static final int V2TIM_GROUP_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_GROUP_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_GROUP_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    String groupID = "";
    String groupType = "";
    String groupName = "";
    String notification = "";
    String introduction = "";
    String faceUrl = "";
    String owner = "";
    int memberCount;
    int role;
    int recvOpt;
    /**
     * Unlike the SDK, which has getJoinTime, getCreateTime and custom-info accessors, this stub
     * gives no getter for these last three fields.
     */
    long joinTime;
    long createTime;
    Map<String, byte[]> customInfo = new HashMap<>();
    /** The fields set since creation, as the backend names them. */
    final HashMap<String, Object> modified = new HashMap<>();

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
        modified.put("group_id", groupID);
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
        modified.put("group_type", groupType);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        modified.put("group_name", groupName);
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
        modified.put("notification", notification);
    }

    /**
     * This stub has no getIntroduction, unlike the SDK, so an introduction can be sent but not
     * read back.
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
        modified.put("introduction", introduction);
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        modified.put("face_url", faceUrl);
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /** The caller's role in the group (V2TIMGroupMemberFullInfo's roles). */
    public int getRole() {
        return role;
    }

    public int getRecvOpt() {
        return recvOpt;
    }
}
