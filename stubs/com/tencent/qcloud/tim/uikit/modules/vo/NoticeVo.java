/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a social circle notice message ("sjq_notice"). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class NoticeVo implements Serializable {
    public String method;
    public int notice_num;
    public String date_time;
    public String scid;
    public String header_image;
}
