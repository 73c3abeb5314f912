/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): who sent a message and what it says, for its push extension. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class OfflineMessageBean {
    public String sender = "";
    public String nickname = "";
    public String faceUrl = "";
    public String content = "";
}
