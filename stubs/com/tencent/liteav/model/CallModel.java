// Stand-in for the TUIKit "TRTC calling" module: the call signalling carried by an IM message.
// Calls are not rebuilt here, so no message carries one: convert2VideoCallData returns null.
package com.tencent.liteav.model;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.util.List;

public class CallModel implements Serializable {

    public static final int VIDEO_CALL_ACTION_DIALING = 1;

    public int action;
    public String callId;
    public String groupId;
    public String sender;
    public List<String> invitedList;
    public String data;

    public static CallModel convert2VideoCallData(V2TIMMessage message) {
        return null;
    }
}
