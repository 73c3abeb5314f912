/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the app's red envelope settings, for the message holders. */
package com.tencent.qcloud.tim.uikit;

import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;

public class TuikitAppConfig {

    private static RedEnvelopeVo redEnvelope;

    public static RedEnvelopeVo getRedEnvelope() {
        return redEnvelope;
    }

    public static void setRedEnvelope(RedEnvelopeVo vo) {
        redEnvelope = vo;
    }
}
