/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): the "clear_msg" command a user sends to clear a chat on both sides. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class DeleteChatRecordVo implements Serializable {
    /** What makes the custom message a clear command: its sender leaves it as it is, its readers check it. */
    public String businessID = "clear_msg";
    public String from_user_id;
    public String to_user_id;
    public String timestamp;
}
