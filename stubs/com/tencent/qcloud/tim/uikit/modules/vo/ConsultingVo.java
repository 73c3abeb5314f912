/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a news item shared in a chat (messageType "shareNews"). */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class ConsultingVo implements Serializable {
    public String messageType;
    public String news_id;
    public String title;
    public String url;
    public String img;
    public String author_name;
    public String platform_num;
}
