/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): the social circle notice count. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import com.valrabex.wrapper.core.model.BaseVo;

public class NoticeVoV2 extends BaseVo {
    public int notice_num;
    public String date_time;
}
