/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): the SDK's entry. The IM's
 * server is the backend stand-in (stubs/server/backend/ImSdkApi.java) at the HOST meta-data of the
 * Context given to initSDK; login checks the user sig api/im/get_usersig.html handed out. Every
 * callback and listener runs on the main looper. See ImClient for how changes reach the listeners.
 */
package com.tencent.imsdk.v2;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    public static final String GROUP_TYPE_WORK = "Work";
    public static final String GROUP_TYPE_PUBLIC = "Public";
    public static final String GROUP_TYPE_MEETING = "Meeting";
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    private static V2TIMManager instance;

    V2TIMManager() {
    }

    public static synchronized V2TIMManager getInstance() {
        if (instance == null) {
            instance = new V2TIMManager() {
            };
        }
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManager.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManager.INSTANCE;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return V2TIMOfflinePushManager.INSTANCE;
    }

    /** Sets the server (HOST meta-data) and the SDK listener; a later call replaces the listener. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // The sdkAppID and config arguments are ignored here, unlike the SDK, which uses sdkAppID
        // to tell which app on its servers to sign in to.
        return ImClient.get().init(context, listener);
    }

    /** Logs in with the sig the backend handed out ("usersig-<userID>"); the same user again is a no-op. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        ImClient.get().login(userID, userSig, callback);
    }

    public void logout(V2TIMCallback callback) {
        ImClient.get().logout(callback);
    }

    /** The logged-in user, or null. */
    public String getLoginUser() {
        ImClient c = ImClient.get();
        return c.status == V2TIM_STATUS_LOGOUT ? null : c.userID;
    }

    public int getLoginStatus() {
        return ImClient.get().status;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !ImClient.get().simpleMsgListeners.contains(listener)) {
            ImClient.get().simpleMsgListeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        ImClient.get().simpleMsgListeners.remove(listener);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, final V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = getMessageManager().createTextMessage(text);
        return getMessageManager().sendMessage(message, null, groupID, priority, false, null, sendCallback(callback));
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, final V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = getMessageManager().createCustomMessage(customData);
        return getMessageManager().sendMessage(message, null, groupID, priority, false, null, sendCallback(callback));
    }

    private static V2TIMSendCallback<V2TIMMessage> sendCallback(final V2TIMValueCallback<V2TIMMessage> callback) {
        return new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        };
    }

    /** The group listener (TUIKit sets it); one at a time. */
    public void setGroupListener(V2TIMGroupListener listener) {
        ImClient.get().groupListener = listener;
    }

    /** Joins a group; a live room (AVChatRoom) the IM has not seen yet is opened by the first to join. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        body.addProperty("message", message);
        ImClient.get().call("im/sdk/group_join", body, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        ImClient.get().call("im/sdk/group_quit", body, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        ImClient.get().call("im/sdk/group_dismiss", body, callback);
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        JsonObject body = new JsonObject();
        body.add("ids", ImClient.array(userIDList));
        ImClient.get().call("im/sdk/users", body, callback, data -> {
            List<V2TIMUserFullInfo> out = new ArrayList<>();
            for (JsonObject o : ImJson.list(data)) {
                out.add(ImJson.profile(o));
            }
            return out;
        });
    }

    /** Changes the fields of the caller's profile that were set on info; then onSelfInfoUpdated. */
    public void setSelfInfo(V2TIMUserFullInfo info, final V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, Object> e : info.modified.entrySet()) {
            if (e.getKey().equals("custom")) {
                @SuppressWarnings("unchecked")
                Map<String, byte[]> custom = (Map<String, byte[]>) e.getValue();
                body.addProperty("custom", ImJson.byteMapJson(custom).toString());
            } else {
                body.addProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        final ImClient client = ImClient.get();
        client.call("im/sdk/self_set", body, data -> {
            if (callback != null) {
                callback.onSuccess();
            }
            if (client.sdkListener != null) {
                client.sdkListener.onSelfInfoUpdated(ImJson.profile(data.getAsJsonObject()));
            }
        }, (code, desc) -> {
            if (callback != null) {
                callback.onError(code, desc);
            }
        });
    }
}
