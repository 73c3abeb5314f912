/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the IM event the
 * app posts on EventBus. im_State is the app's code (e.g. 3 kicked offline, 6 new friend requests,
 * 8 conversations changed, 11 unread total, 19 chat cleared).
 */
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.ArrayList;
import java.util.List;

public class ImEvent {
    public int im_State;
    public int unreadNumber;
    public String groupId;
    public String from_user_id;
    public String to_user_id;
    public List<V2TIMConversation> conversationList = new ArrayList<>();

    public ImEvent(int im_State) {
        this.im_State = im_State;
    }

    public ImEvent(int im_State, int unreadNumber) {
        this.im_State = im_State;
        this.unreadNumber = unreadNumber;
    }

    public ImEvent(int im_State, String groupId) {
        this.im_State = im_State;
        this.groupId = groupId;
    }

    public ImEvent(int im_State, List<V2TIMConversation> conversationList) {
        this.im_State = im_State;
        this.conversationList = conversationList;
    }

    /**
     * A chat cleared (19): its callers pass the user, then the chat partner; the readers take the partner as
     * from_user_id (whose chat they clear) and the user as to_user_id, as in the clear command the partner sends.
     */
    public ImEvent(String to_user_id, String from_user_id, int im_State) {
        this.to_user_id = to_user_id;
        this.from_user_id = from_user_id;
        this.im_State = im_State;
    }
}
