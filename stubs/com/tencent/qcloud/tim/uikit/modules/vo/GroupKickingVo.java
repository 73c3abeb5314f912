/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): the server's "server_delete_group_user" message: who was removed and by which admin. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;
import java.util.List;

public class GroupKickingVo implements Serializable {
    public String method;
    public List<String> delete_user_list;
    public String manage_name;
}
