/* Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): helpers. */
package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMMessage;

public class TUIKitUtils {

    /** Whether a message gets no notification: a revoked one, or a member-profile tips message. */
    public static boolean ignoreNotification(V2TIMMessage message) {
        if (message == null || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            return true;
        }
        V2TIMGroupTipsElem tips = message.getGroupTipsElem();
        return tips != null && tips.getType() == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE;
    }
}
