/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): a member to put in a new group. */
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    String userID;
    /**
     * This stub has no setRole, unlike the SDK.
     */
    int role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
