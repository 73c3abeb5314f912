/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a group member as messages and tips name it. */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    String userID = "";
    String nickName = "";
    String nameCard = "";
    String friendRemark = "";
    String faceUrl = "";

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    @Override
    public String toString() {
        return "V2TIMGroupMemberInfo--->userID:" + userID + ", nickName:" + nickName + ", nameCard:" + nameCard;
    }
}
