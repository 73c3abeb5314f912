// Stand-in for the Tencent Beacon analytics SDK: events are accepted and dropped (no reporting).
package com.tencent.beacon.event;

import java.util.Map;

public class UserAction {

    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean isRealTime, boolean isImmediatelyUpload) {
        return true;
    }
}
