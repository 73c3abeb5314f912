/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a red envelope or transfer message (method send_/open_/confirm_/return_...). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class CustomVo implements Serializable {
    public String method;
    public String title;
    public String brief;
    public String sid;
    public String tid;
    public String qianbao_id;
    public String send_user_id;
    public String send_nick_name;
    public String send_user_nick_name;
    public String to_user_id;
    public String to_user_nick_name;
    /** 1 once the red envelope was opened. */
    public int is_white;
}
