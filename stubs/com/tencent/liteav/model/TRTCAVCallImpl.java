// Stand-in for the TUIKit "TRTC calling" module: there is no call engine, so there is never a
// call to stop, and an invitation handed over is declined silently (no call screen opens).
package com.tencent.liteav.model;

import android.content.Context;

import java.util.List;

public class TRTCAVCallImpl {

    private static TRTCAVCallImpl instance;

    public static synchronized TRTCAVCallImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCAVCallImpl();
        }
        return instance;
    }

    public void stopCall() {
    }

    public void processInvite(String inviteId, String inviter, String groupId, List<String> inviteeList, String data) {
    }
}
