/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): what the web view screens open: a platform or news page. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class WebParameterVo implements Serializable {
    public String id;
    public String platform_num;
    public String title;
    public String loadUrl;
    public String imgUrl;
    public String platform_name;
    public String platform_picture;
    public String author_name;
    public int is_cps;
    public int is_open_gps;
    public int is_system_platform;
    public int saas_id;
}
