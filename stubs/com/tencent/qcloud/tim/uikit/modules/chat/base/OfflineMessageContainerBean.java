/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the JSON of a message's push extension. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
