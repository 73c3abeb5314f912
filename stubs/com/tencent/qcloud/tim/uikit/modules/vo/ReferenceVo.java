/* The app's own value object inside its customised TUIKit module (com.tencent.qcloud.tim.uikit.modules.vo): a message's cloud custom data: its data type and encryption. */
package com.tencent.qcloud.tim.uikit.modules.vo;

import java.io.Serializable;

public class ReferenceVo implements Serializable {
    public String dataType;
    public String msgEncryptType;
}
