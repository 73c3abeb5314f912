/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a picture or video the chat input captured (videoType "img" for a picture; duration in ms). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class MessageInfoV4 implements Serializable {
    public String videoType;
    public String datapath;
    public String dataurl;
    public long duration;
}
