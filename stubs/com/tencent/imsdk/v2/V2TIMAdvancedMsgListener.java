/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): every message received. */
package com.tencent.imsdk.v2;

/**
 * Only onRecvNewMessage exists here; the SDK's listener also has revoke and read receipt
 * callbacks.
 */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
