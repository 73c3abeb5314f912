// Stand-in for the Tencent Beacon analytics SDK: there is no Beacon server here, so an event is
// logged (tag "Beacon") and dropped.
package com.tencent.beacon.event;

import android.util.Log;

import java.util.Map;

public class UserAction {

    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean isRealTime, boolean isImmediatelyUpload) {
        Log.i("Beacon", "not reported (no Beacon server): " + eventName + " " + params
                + (isRealTime ? " realtime" : "") + (isImmediatelyUpload ? " now" : ""));
        return true;
    }
}
