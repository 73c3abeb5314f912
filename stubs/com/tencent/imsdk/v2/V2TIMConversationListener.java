/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): new and changed conversations. */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Only two callbacks exist here; the SDK's listener also reports server sync start, finish and
 * failure.
 */
public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
