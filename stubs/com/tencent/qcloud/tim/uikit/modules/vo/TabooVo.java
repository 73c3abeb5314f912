/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a mute message (disable_/allow_single_send_msg, disable_/allow_all_send_msg). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class TabooVo implements Serializable {
    public String method;
    public String user_id;
}
