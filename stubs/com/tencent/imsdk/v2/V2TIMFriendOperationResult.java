/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): the outcome of a friend operation for one user. */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    String userID = "";
    int resultCode;

    public String getUserID() {
        return userID;
    }

    public int getResultCode() {
        return resultCode;
    }
}
