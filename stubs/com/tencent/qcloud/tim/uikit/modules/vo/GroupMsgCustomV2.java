/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a group custom message whose content is an object rather than a string. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class GroupMsgCustomV2 implements Serializable {
    public String businessID;
    public GroupMsgCustom content;
    public String opUser;
    public int version;
}
