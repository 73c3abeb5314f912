/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): an action of the chat input's "more" panel; the host overrides onAction. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class InputMoreActionUnit {
    private int iconResId;
    private int titleId;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /** Tapped in the panel: the chat's id and the action's icon. */
    public void onAction(String chatInfoId, int actionId) {
    }
}
