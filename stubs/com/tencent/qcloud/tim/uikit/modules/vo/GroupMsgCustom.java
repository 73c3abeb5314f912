/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a group admin change (settingType) inside a group_manager_setting message. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class GroupMsgCustom implements Serializable {
    public int settingType;
    public String settingAdministratorUserId;
    public String settingAdministratorUserName;
    public String groupManagerUserId;
    public String groupManageUserName;
}
