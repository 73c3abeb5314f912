/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): InputLayout asks its host for the microphone. */
package com.tencent.qcloud.tim.uikit.base;

public interface PermissionApplyImi {
    void permissionStatus(boolean status);
}
