/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the JSON of a TUIKit custom message (group created, admin changes, welcome...). */
package com.tencent.qcloud.tim.uikit.modules.message;

import java.io.Serializable;

public class MessageCustom implements Serializable {
    public int version;
    public String businessID;
    public String opUser;
    public String content;
    public String method;
}
