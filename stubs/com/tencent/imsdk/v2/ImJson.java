/*
 * Part of the Tencent IM SDK v2 stand-in (not an SDK class): turns the backend stand-in's JSON
 * (stubs/server/backend/ImSdkApi.java) into the SDK's objects and a message to send into JSON.
 */
package com.tencent.imsdk.v2;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ImJson {

    private ImJson() {
    }

    // ---- reading

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String key) {
        return (int) l(o, key);
    }

    static boolean b(JsonObject o, String key) {
        String v = s(o, key);
        return v.equals("true") || v.equals("1");
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> list(JsonElement e) {
        List<JsonObject> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) {
                    out.add(x.getAsJsonObject());
                }
            }
        }
        return out;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    static byte[] bytes(String base64) {
        return base64 == null || base64.isEmpty() ? null : Base64.decode(base64, Base64.NO_WRAP);
    }

    static String base64(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static HashMap<String, byte[]> byteMap(JsonObject o) {
        HashMap<String, byte[]> out = new HashMap<>();
        if (o != null) {
            for (String k : o.keySet()) {
                out.put(k, bytes(s(o, k)));
            }
        }
        return out;
    }

    static JsonObject byteMapJson(Map<String, byte[]> map) {
        JsonObject o = new JsonObject();
        if (map != null) {
            for (Map.Entry<String, byte[]> e : map.entrySet()) {
                o.addProperty(e.getKey(), base64(e.getValue()));
            }
        }
        return o;
    }

    static V2TIMUserFullInfo profile(JsonObject o) {
        V2TIMUserFullInfo p = new V2TIMUserFullInfo();
        p.userID = s(o, "user_id");
        p.nickName = s(o, "nick_name");
        p.faceUrl = s(o, "face_url");
        p.selfSignature = s(o, "self_signature");
        p.gender = i(o, "gender");
        p.role = i(o, "role");
        p.level = i(o, "level");
        p.allowType = i(o, "allow_type");
        p.customInfo = byteMap(obj(o, "custom"));
        return p;
    }

    static V2TIMFriendInfo friend(JsonObject o) {
        V2TIMFriendInfo f = new V2TIMFriendInfo();
        f.userID = s(o, "user_id");
        f.friendRemark = s(o, "remark");
        f.userProfile = profile(obj(o, "profile"));
        return f;
    }

    static List<V2TIMFriendInfo> friends(JsonElement e) {
        List<V2TIMFriendInfo> out = new ArrayList<>();
        for (JsonObject o : list(e)) {
            out.add(friend(o));
        }
        return out;
    }

    static V2TIMFriendApplication application(JsonObject o) {
        V2TIMFriendApplication a = new V2TIMFriendApplication();
        a.userID = s(o, "user_id");
        a.nickname = s(o, "nickname");
        a.faceUrl = s(o, "face_url");
        a.addTime = l(o, "add_time");
        a.addSource = s(o, "add_source");
        a.addWording = s(o, "add_wording");
        a.type = i(o, "type");
        return a;
    }

    static List<V2TIMFriendApplication> applications(JsonElement e) {
        List<V2TIMFriendApplication> out = new ArrayList<>();
        for (JsonObject o : list(e)) {
            out.add(application(o));
        }
        return out;
    }

    static V2TIMFriendOperationResult operation(JsonObject o) {
        V2TIMFriendOperationResult r = new V2TIMFriendOperationResult();
        r.userID = s(o, "user_id");
        r.resultCode = i(o, "result_code");
        return r;
    }

    static List<V2TIMFriendOperationResult> operations(JsonElement e) {
        List<V2TIMFriendOperationResult> out = new ArrayList<>();
        for (JsonObject o : list(e)) {
            out.add(operation(o));
        }
        return out;
    }

    static V2TIMGroupInfo group(JsonObject o) {
        V2TIMGroupInfo g = new V2TIMGroupInfo();
        g.groupID = s(o, "group_id");
        g.groupType = s(o, "group_type");
        g.groupName = s(o, "group_name");
        g.notification = s(o, "notification");
        g.introduction = s(o, "introduction");
        g.faceUrl = s(o, "face_url");
        g.owner = s(o, "owner");
        g.memberCount = i(o, "member_count");
        g.role = i(o, "role");
        g.recvOpt = i(o, "recv_opt");
        g.joinTime = l(o, "join_time");
        g.createTime = l(o, "create_time");
        g.customInfo = byteMap(obj(o, "custom"));
        g.modified.clear();
        return g;
    }

    static V2TIMGroupMemberFullInfo member(JsonObject o) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        fillMember(m, o);
        m.role = i(o, "role");
        m.joinTime = l(o, "join_time");
        m.muteUntil = l(o, "mute_until");
        return m;
    }

    static V2TIMGroupMemberInfo memberInfo(JsonObject o) {
        V2TIMGroupMemberInfo m = new V2TIMGroupMemberInfo();
        fillMember(m, o);
        return m;
    }

    private static void fillMember(V2TIMGroupMemberInfo m, JsonObject o) {
        m.userID = s(o, "user_id");
        m.nickName = s(o, "nick_name");
        m.nameCard = s(o, "name_card");
        m.friendRemark = s(o, "friend_remark");
        m.faceUrl = s(o, "face_url");
    }

    static List<V2TIMGroupMemberInfo> memberInfos(JsonElement e) {
        List<V2TIMGroupMemberInfo> out = new ArrayList<>();
        for (JsonObject o : list(e)) {
            out.add(memberInfo(o));
        }
        return out;
    }

    static List<V2TIMGroupChangeInfo> changes(JsonElement e) {
        List<V2TIMGroupChangeInfo> out = new ArrayList<>();
        for (JsonObject o : list(e)) {
            V2TIMGroupChangeInfo c = new V2TIMGroupChangeInfo();
            c.type = i(o, "type");
            c.key = s(o, "key");
            c.value = s(o, "value");
            out.add(c);
        }
        return out;
    }

    static V2TIMMessage message(JsonObject o) {
        V2TIMMessage m = new V2TIMMessage();
        fill(m, o);
        return m;
    }

    /** Sets a message's fields from the backend's message JSON (also a sent message's answer). */
    static void fill(V2TIMMessage m, JsonObject o) {
        m.msgID = s(o, "msg_id");
        m.seq = l(o, "seq");
        m.timestamp = l(o, "timestamp");
        m.sender = s(o, "sender");
        m.nickName = s(o, "nick_name");
        m.faceUrl = s(o, "face_url");
        m.friendRemark = s(o, "friend_remark");
        m.nameCard = s(o, "name_card");
        m.groupID = s(o, "group_id");
        // as the SDK: a group message has no peer user, its getUserID() is null
        m.userID = m.groupID.isEmpty() ? s(o, "user_id") : null;
        // A missing or 0 status is reported as V2TIM_MSG_STATUS_SEND_SUCC, and any other value
        // passes through unchanged, so a message read from the backend shows as sent unless the
        // backend gives a status of its own.
        m.status = i(o, "status") == 0 ? V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC : i(o, "status");
        m.self = b(o, "is_self");
        m.read = b(o, "is_read");
        m.peerRead = b(o, "is_peer_read");
        m.priority = i(o, "priority");
        m.cloudCustomData = s(o, "cloud_custom_data");
        m.elemType = i(o, "elem_type");
        m.groupAtUserList = strings(o.get("at_users"));
        JsonObject push = obj(o, "offline_push");
        if (push != null) {
            m.offlinePushInfo = new V2TIMOfflinePushInfo();
            m.offlinePushInfo.title = s(push, "title");
            m.offlinePushInfo.desc = s(push, "desc");
            m.offlinePushInfo.ext = bytes(s(push, "ext"));
        }
        // Only text, custom, face and group tips messages get an element object here. Image, sound
        // and video messages get just the message-level mediaUrl, snapshotUrl, mediaType and
        // duration. Any other type, such as file or location, gets no element at all, whereas the
        // SDK fills the matching element for each message type.
        switch (m.elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                m.textElem = new V2TIMTextElem();
                m.textElem.text = s(o, "text");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                JsonObject c = obj(o, "custom");
                m.customElem = new V2TIMCustomElem();
                m.customElem.data = bytes(s(c, "data"));
                m.customElem.description = s(c, "desc");
                m.customElem.extension = bytes(s(c, "ext"));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                JsonObject f = obj(o, "face");
                m.faceElem = new V2TIMFaceElem();
                m.faceElem.index = i(f, "index");
                m.faceElem.data = bytes(s(f, "data"));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                JsonObject t = obj(o, "tips");
                V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem();
                tips.groupID = s(t, "group_id");
                tips.type = i(t, "type");
                tips.opMember = memberInfo(obj(t, "op_member"));
                tips.memberList = memberInfos(t == null ? null : t.get("members"));
                tips.groupChangeInfoList = changes(t == null ? null : t.get("changes"));
                tips.memberCount = i(t, "member_count");
                m.groupTipsElem = tips;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                JsonObject media = obj(o, "media");
                m.mediaUrl = s(media, "url");
                m.snapshotUrl = s(media, "snapshot_url");
                m.mediaType = s(media, "type");
                m.duration = i(media, "duration");
                break;
            default:
                break;
        }
    }

    static List<V2TIMMessage> messages(JsonElement e) {
        List<V2TIMMessage> out = new ArrayList<>();
        for (JsonObject o : list(e)) {
            out.add(message(o));
        }
        return out;
    }

    static V2TIMConversation conversation(JsonObject o) {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = s(o, "conversation_id");
        c.type = i(o, "type");
        c.userID = s(o, "user_id");
        c.groupID = s(o, "group_id");
        c.showName = s(o, "show_name");
        c.faceUrl = s(o, "face_url");
        c.recvOpt = i(o, "recv_opt");
        c.groupType = s(o, "group_type");
        c.unreadCount = i(o, "unread");
        c.draftText = s(o, "draft_text");
        JsonObject last = obj(o, "last_message");
        c.lastMessage = last == null ? null : message(last);
        return c;
    }

    // ---- writing

    /** A message to send, as im/sdk/send takes it. */
    static JsonObject toJson(V2TIMMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", m.msgID);
        o.addProperty("timestamp", m.timestamp);
        o.addProperty("elem_type", m.elemType);
        o.addProperty("priority", m.priority);
        o.addProperty("cloud_custom_data", m.cloudCustomData);
        if (m.textElem != null) {
            o.addProperty("text", m.textElem.text);
        }
        if (m.customElem != null) {
            JsonObject c = new JsonObject();
            c.addProperty("data", base64(m.customElem.data));
            c.addProperty("desc", m.customElem.description);
            c.addProperty("ext", base64(m.customElem.extension));
            o.add("custom", c);
        }
        if (m.mediaPath != null) {
            JsonObject media = new JsonObject();
            media.addProperty("url", m.mediaUrl);
            media.addProperty("snapshot_url", m.snapshotUrl);
            media.addProperty("type", m.mediaType);
            media.addProperty("duration", m.duration);
            o.add("media", media);
        }
        if (m.offlinePushInfo != null) {
            JsonObject push = new JsonObject();
            push.addProperty("title", m.offlinePushInfo.title);
            push.addProperty("desc", m.offlinePushInfo.desc);
            push.addProperty("ext", base64(m.offlinePushInfo.ext));
            o.add("offline_push", push);
        }
        JsonArray at = new JsonArray();
        for (String u : m.groupAtUserList) {
            at.add(u);
        }
        o.add("at_users", at);
        return o;
    }
}
