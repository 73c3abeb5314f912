/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): friends, friend requests and
 * the blacklist, kept by the backend stand-in in its friends, friend_requests and blacklist tables
 * (the app's own friend paths use the same). A user's profile allowType decides whether addFriend
 * makes the friendship at once (0), waits for the peer (1, result code 30539) or fails (2).
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {

    static final V2TIMFriendshipManager INSTANCE = new V2TIMFriendshipManager();

    V2TIMFriendshipManager() {
    }

    /** One listener at a time (a later call replaces it). */
    public void setFriendListener(V2TIMFriendshipListener listener) {
        ImClient.get().friendshipListener = listener;
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        ImClient.get().call("im/sdk/friends", new JsonObject(), callback, ImJson::friends);
    }

    /** The relation with and profile of each user, friend or not. */
    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        JsonObject body = new JsonObject();
        body.add("ids", ImClient.array(userIDList));
        ImClient.get().call("im/sdk/friends_info", body, callback, data -> {
            List<V2TIMFriendInfoResult> out = new ArrayList<>();
            for (JsonObject o : ImJson.list(data)) {
                V2TIMFriendInfoResult r = new V2TIMFriendInfoResult();
                r.resultCode = ImJson.i(o, "result_code");
                r.friendInfo = ImJson.friend(ImJson.obj(o, "friend"));
                out.add(r);
            }
            return out;
        });
    }

    /** Sets the friend's remark (when setFriendRemark was called on info). */
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", info.userID);
        if (info.remarkSet) {
            body.addProperty("remark", info.friendRemark);
        }
        ImClient.get().call("im/sdk/friend_set", body, callback);
    }

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", application.userID);
        body.addProperty("remark", application.friendRemark);
        body.addProperty("wording", application.addWording);
        body.addProperty("source", application.addSource);
        body.addProperty("add_type", application.addType);
        ImClient.get().call("im/sdk/friend_add", body, callback, data -> ImJson.operation(data.getAsJsonObject()));
    }

    /** deleteType 1 from my list only, 2 from both lists (V2TIMFriendInfo's types). */
    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        JsonObject body = new JsonObject();
        body.add("ids", ImClient.array(userIDList));
        body.addProperty("type", deleteType);
        ImClient.get().call("im/sdk/friend_delete", body, callback, ImJson::operations);
    }

    public void checkFriend(List<String> userIDList, int checkType, V2TIMValueCallback<List<V2TIMFriendCheckResult>> callback) {
        JsonObject body = new JsonObject();
        body.add("ids", ImClient.array(userIDList));
        body.addProperty("type", checkType);
        ImClient.get().call("im/sdk/friend_check", body, callback, data -> {
            List<V2TIMFriendCheckResult> out = new ArrayList<>();
            for (JsonObject o : ImJson.list(data)) {
                V2TIMFriendCheckResult r = new V2TIMFriendCheckResult();
                r.userID = ImJson.s(o, "user_id");
                r.resultCode = ImJson.i(o, "result_code");
                r.resultType = ImJson.i(o, "result_type");
                out.add(r);
            }
            return out;
        });
    }

    /** Requests to me (type 1) and from me (type 2). */
    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        ImClient.get().call("im/sdk/friend_apps", new JsonObject(), callback, data -> {
            V2TIMFriendApplicationResult r = new V2TIMFriendApplicationResult();
            r.unreadCount = ImJson.i(data.getAsJsonObject(), "unread");
            r.friendApplicationList = ImJson.applications(data.getAsJsonObject().get("list"));
            return r;
        });
    }

    /** acceptType V2TIM_FRIEND_ACCEPT_AGREE (into their list) or ..._AGREE_AND_ADD (both lists). */
    public void acceptFriendApplication(V2TIMFriendApplication application, int acceptType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", application.userID);
        body.addProperty("type", acceptType);
        ImClient.get().call("im/sdk/friend_app_accept", body, callback, data -> ImJson.operation(data.getAsJsonObject()));
    }

    /** Blacklisted users stop being friends (both ways). */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        JsonObject body = new JsonObject();
        body.add("ids", ImClient.array(userIDList));
        ImClient.get().call("im/sdk/black_add", body, callback, ImJson::operations);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        JsonObject body = new JsonObject();
        body.add("ids", ImClient.array(userIDList));
        ImClient.get().call("im/sdk/black_delete", body, callback, ImJson::operations);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        ImClient.get().call("im/sdk/black_list", new JsonObject(), callback, ImJson::friends);
    }
}
