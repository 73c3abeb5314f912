/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): one user of getFriendsInfo. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    int resultCode;
    V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();

    public int getResultCode() {
        return resultCode;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
