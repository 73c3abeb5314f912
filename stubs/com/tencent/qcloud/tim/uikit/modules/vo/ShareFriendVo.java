/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a platform shared in a chat (messageType "sharePlatform"). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class ShareFriendVo implements Serializable {
    public String messageType;
    public String id;
    public String title;
    public String describe;
    public String url;
    public String imgUrl;
    public String platform_number;
    public String platform_name;
    public String platform_img;
    public int is_cps;
}
