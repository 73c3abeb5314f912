/*
 * Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): groups and members, kept by
 * the backend stand-in in its groups and group_members tables (the app's own group paths use the
 * same). Changes reach the members as group tips messages and group listener events.
 */
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {

    static final V2TIMGroupManager INSTANCE = new V2TIMGroupManager();

    V2TIMGroupManager() {
    }

    /** A group of the caller (its owner) with the members; answers the group id. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        JsonArray members = new JsonArray();
        if (memberList != null) {
            for (V2TIMCreateGroupMemberInfo m : memberList) {
                JsonObject o = new JsonObject();
                o.addProperty("user_id", m.userID);
                o.addProperty("role", m.role);
                members.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("info", infoJson(info).toString());
        body.addProperty("members", members.toString());
        ImClient.get().call("im/sdk/group_create", body, callback, data -> ImJson.s(data.getAsJsonObject(), "group_id"));
    }

    /** The caller's groups (without live rooms). */
    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        ImClient.get().call("im/sdk/groups_joined", new JsonObject(), callback, data -> {
            List<V2TIMGroupInfo> out = new ArrayList<>();
            for (JsonObject o : ImJson.list(data)) {
                out.add(ImJson.group(o));
            }
            return out;
        });
    }

    /** Each group's profile; a missing group has result code 10010. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        JsonObject body = new JsonObject();
        body.add("ids", ImClient.array(groupIDList));
        ImClient.get().call("im/sdk/groups_info", body, callback, data -> {
            List<V2TIMGroupInfoResult> out = new ArrayList<>();
            for (JsonObject o : ImJson.list(data)) {
                V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
                r.resultCode = ImJson.i(o, "result_code");
                r.groupInfo = ImJson.group(ImJson.obj(o, "group"));
                out.add(r);
            }
            return out;
        });
    }

    /** Changes the fields set on info (its group id says which group). */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        JsonObject json = infoJson(info);
        json.addProperty("group_id", info.groupID);
        JsonObject body = new JsonObject();
        body.addProperty("info", json.toString());
        ImClient.get().call("im/sdk/group_set", body, callback);
    }

    /** The members by filter (V2TIMGroupMemberFullInfo's filters), all in one page (next seq 0). */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        body.addProperty("filter", filter);
        body.addProperty("next_seq", nextSeq);
        ImClient.get().call("im/sdk/group_members", body, callback, data -> {
            V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
            r.nextSeq = ImJson.l(data.getAsJsonObject(), "next_seq");
            for (JsonObject o : ImJson.list(data.getAsJsonObject().get("list"))) {
                r.memberInfoList.add(ImJson.member(o));
            }
            return r;
        });
    }

    /** Sets a member's name card (when setNameCard was called on info). */
    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        body.addProperty("user_id", info.userID);
        if (info.nameCardSet) {
            body.addProperty("name_card", info.nameCard);
        }
        ImClient.get().call("im/sdk/group_member_set", body, callback);
    }

    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        memberOperation("im/sdk/group_invite", groupID, userList, null, callback);
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        memberOperation("im/sdk/group_kick", groupID, memberList, reason, callback);
    }

    private static void memberOperation(String path, String groupID, List<String> users, String reason,
                                        V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        body.add("ids", ImClient.array(users));
        body.addProperty("reason", reason == null ? "" : reason);
        ImClient.get().call(path, body, callback, data -> {
            List<V2TIMGroupMemberOperationResult> out = new ArrayList<>();
            for (JsonObject o : ImJson.list(data)) {
                V2TIMGroupMemberOperationResult r = new V2TIMGroupMemberOperationResult();
                // Only each user's result code is kept here; the SDK's
                // V2TIMGroupMemberOperationResult also reports the member id through getMemberID,
                // which this stub neither reads nor offers.
                r.result = ImJson.i(o, "result");
                out.add(r);
            }
            return out;
        });
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("group_id", groupID);
        body.addProperty("user_id", userID);
        ImClient.get().call("im/sdk/group_transfer", body, callback);
    }

    /** The fields set on info, as the backend names them. */
    private static JsonObject infoJson(V2TIMGroupInfo info) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> e : info.modified.entrySet()) {
            o.addProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        return o;
    }
}
