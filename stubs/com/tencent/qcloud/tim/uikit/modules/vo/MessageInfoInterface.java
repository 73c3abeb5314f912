/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): the host of the chat input hears of a captured picture or video. */
package com.tencent.qcloud.tim.uikit.modules.vo;

public interface MessageInfoInterface {
    void onSuccess(MessageInfoV4 messageInfoV4);
}
