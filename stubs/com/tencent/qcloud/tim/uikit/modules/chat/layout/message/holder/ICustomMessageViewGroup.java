/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): a message holder that takes a custom view for its content or its whole row. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageItemView(View view);

    void addMessageContentView(View view);
}
