/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a friend: id, remark and profile. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    public static final int V2TIM_FRIEND_TYPE_SINGLE = 1;
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;

    String userID = "";
    String friendRemark = "";
    V2TIMUserFullInfo userProfile = new V2TIMUserFullInfo();
    /** Whether setFriendRemark was called (setFriendInfo sends only that). */
    boolean remarkSet;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        remarkSet = true;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }

    @Override
    public String toString() {
        return "V2TIMFriendInfo--->userID:" + userID + ", friendRemark:" + friendRemark + ", userProfile:" + userProfile;
    }
}
