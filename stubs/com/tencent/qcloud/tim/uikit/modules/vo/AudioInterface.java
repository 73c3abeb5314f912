/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): the host of the chat input (mass mode) gets what was typed or recorded. */
package com.tencent.qcloud.tim.uikit.modules.vo;

public interface AudioInterface {
    void sendAudio(String fileName, int duration);

    void setTextStr(String text);
}
