/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a friend request to send. */
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    String userID;
    String friendRemark = "";
    String addWording = "";
    /**
     * This stub has no setAddSource or setAddType, unlike the SDK, so outside this package
     * addFriend gets an empty source and the both-ways type.
     */
    String addSource = "";
    int addType = V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }
}
