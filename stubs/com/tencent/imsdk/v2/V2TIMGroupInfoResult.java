/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): one group of getGroupsInfo. */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    int resultCode;
    V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();

    public int getResultCode() {
        return resultCode;
    }

    public V2TIMGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
