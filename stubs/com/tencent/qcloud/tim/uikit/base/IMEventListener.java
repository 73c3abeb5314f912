/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): what TUIKit tells
 * the listeners added with TUIKit.addIMEventListener. onNewMessage gets every message received.
 */
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {

    /**
     * TUIKit's IMEventListener also has callbacks such as onForceOffline, onUserSigExpired and the
     * connection ones; this stub has only onNewMessage.
     */
    public void onNewMessage(V2TIMMessage message) {
    }
}
