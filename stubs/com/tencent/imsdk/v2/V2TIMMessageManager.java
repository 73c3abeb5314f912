/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): messages. Sent messages are
 * stored by the backend stand-in and reach the receivers (and both sides' conversations) through
 * their sync; history is served from it, newest first. A picture, sound or video is uploaded to
 * the backend when sent. setGroupReceiveMessageOpt is the later SDKs' call the app makes (5.1.62:
 * V2TIMGroupManager.setReceiveMessageOpt).
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessageManager {

    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();
    private static final AtomicLong COUNTER = new AtomicLong();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !ImClient.get().advancedMsgListeners.contains(listener)) {
            ImClient.get().advancedMsgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        ImClient.get().advancedMsgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text == null ? "" : text;
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, "", null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data;
        m.customElem.description = description == null ? "" : description;
        m.customElem.extension = extension;
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        m.mediaPath = imagePath;
        return m;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        m.mediaPath = soundPath;
        m.duration = duration;
        return m;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        m.mediaPath = videoFilePath;
        m.mediaType = type == null ? "" : type;
        m.duration = duration;
        m.snapshotPath = snapshotPath;
        return m;
    }

    private static V2TIMMessage create(int elemType) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = elemType;
        m.msgID = System.currentTimeMillis() + "-" + COUNTER.incrementAndGet() + "-" + (int) (Math.random() * 100000);
        String me = V2TIMManager.getInstance().getLoginUser();
        m.sender = me == null ? "" : me;
        return m;
    }

    /**
     * Sends to receiver (one-to-one) or groupID; answers the message id. The callback gets the
     * same message object, now with the server's seq, time and status.
     */
    public String sendMessage(final V2TIMMessage message, final String receiver, final String groupID, int priority,
                              final boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        final ImClient client = ImClient.get();
        if (message == null || (isEmpty(receiver) && isEmpty(groupID))) {
            client.fail(callback, ImClient.ERR_INVALID_PARAMETERS, "no message or no receiver");
            return message == null ? null : message.msgID;
        }
        message.priority = priority;
        message.offlinePushInfo = offlinePushInfo;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        message.self = true;
        message.timestamp = System.currentTimeMillis() / 1000;
        if (message.mediaPath == null) {
            post(message, receiver, groupID, onlineUserOnly, callback);
            return message.msgID;
        }
        // upload the file (and a video's snapshot) first
        client.upload(message.mediaPath, url -> {
            message.mediaUrl = url.getAsString();
            if (message.snapshotPath == null) {
                if (callback != null) {
                    // Progress arrives only as a single 100 once every upload has finished, both
                    // here and after a video's snapshot upload; the IM SDK reports the upload's
                    // progress step by step as it goes.
                    callback.onProgress(100);
                }
                post(message, receiver, groupID, onlineUserOnly, callback);
                return;
            }
            client.upload(message.snapshotPath, snapshot -> {
                message.snapshotUrl = snapshot.getAsString();
                if (callback != null) {
                    callback.onProgress(100);
                }
                post(message, receiver, groupID, onlineUserOnly, callback);
            }, (code, desc) -> failed(message, callback, code, desc));
        }, (code, desc) -> failed(message, callback, code, desc));
        return message.msgID;
    }

    private static void post(final V2TIMMessage message, String receiver, String groupID, boolean onlineUserOnly,
                             final V2TIMSendCallback<V2TIMMessage> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", isEmpty(groupID) ? receiver : "");
        body.addProperty("group_id", isEmpty(groupID) ? "" : groupID);
        body.addProperty("online_only", onlineUserOnly ? 1 : 0);
        body.addProperty("message", ImJson.toJson(message).toString());
        ImClient.get().call("im/sdk/send", body, data -> {
            ImJson.fill(message, data.getAsJsonObject());
            if (callback != null) {
                callback.onSuccess(message);
            }
        }, (code, desc) -> failed(message, callback, code, desc));
    }

    private static void failed(V2TIMMessage message, V2TIMSendCallback<V2TIMMessage> callback, int code, String desc) {
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
        if (callback != null) {
            callback.onError(code, desc);
        }
    }

    /** Up to count messages with userID older than lastMsg (null: the latest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("user_id", userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_id", groupID, count, lastMsg, callback);
    }

    private static void history(String key, String id, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty(key, id);
        body.addProperty("count", count);
        if (lastMsg != null && lastMsg.seq > 0) {
            body.addProperty("last_seq", lastMsg.seq);
        }
        ImClient.get().call("im/sdk/history", body, callback, ImJson::messages);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userID);
        ImClient.get().call("im/sdk/mark_read", body, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        ImClient.get().call("im/sdk/mark_read", body, callback);
    }

    /** Deletes the messages for the logged-in user (the others keep theirs). */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        JsonArray ids = new JsonArray();
        if (messages != null) {
            for (V2TIMMessage m : messages) {
                if (m != null) {
                    ids.add(m.msgID);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("msg_ids", ids);
        ImClient.get().call("im/sdk/delete_msgs", body, callback);
    }

    /** 0 receive, 1 do not receive, 2 receive without notice (V2TIMGroupInfo's options). */
    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        body.addProperty("opt", opt);
        ImClient.get().call("im/sdk/group_recv_opt", body, callback);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
