/*
 * Serves the IM calls from JSON tables in Store. Login hands out a session token and marks the
 * user's earlier sessions kicked, and every other call finds its caller through me(). Each change
 * appends a row for each affected user to im_events through event(), and sync replays those rows
 * past the seq the client gives. deliver() gives a message the next msg_seq, stores it, and
 * updates both sides' conversation rows through touch().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Backend stand-in, the IM's server side: what Tencent's IM server does for the app, for the IM SDK
 * stand-in (stubs/com/tencent/imsdk/v2), which calls these im/sdk/* paths with a JSON body holding
 * its im_token (from im/sdk/login, checked against the sig api/im/get_usersig.html hands out).
 * Errors use the IM's error codes (6014 not logged in, 6017 bad parameter, 10007 no permission,
 * 10010 no such group, ...), which the SDK stand-in passes to onError.
 *
 * Tables (also for the app's own im/* paths, so both stay one truth):
 *   friends          {user_id, friend_id, remark, add_time, add_source, add_wording} one row per direction
 *   friend_requests  {from_user_id, to_user_id, wording, source, remark, add_time}   pending only
 *   blacklist        {user_id, black_id, add_time}
 *   groups           {group_id, group_type, group_name, owner, face_url, notification, introduction,
 *                     all_muted, add_opt, custom{k: base64}, create_time, info_time}
 *   group_members    {group_id, user_id, role 200/300/400, name_card, join_time, mute_until, recv_opt}
 *   conversations    {owner, conv_id c2c_<id>|group_<id>, type 1|2, peer, unread, read_seq,
 *                     cleared_seq, last_seq, deleted, update_time, draft}
 *   messages         {msg_id, seq, timestamp, sender, to_user|group_id, elem_type (1 text, 2 custom,
 *                     3 image, 4 sound, 5 video, 8 face, 9 group tips), text, custom{data, desc,
 *                     ext: base64}, media{url, snapshot_url, type, duration}, face{index, data},
 *                     tips{type, group_id, op_member, members, changes, member_count},
 *                     cloud_custom_data, priority, offline_push{title, desc, ext}, at_users[],
 *                     hidden_for[] (users who deleted it), hidden_for_all (online-only messages)}
 *   im_profiles      {user_id, allow_type, level, role, custom{k: base64}} (nick, face, signature and
 *                     gender are the users row's nick_name, header_image, autograph, gender)
 *   im_sessions      {token, user_id, kicked}
 *   im_events        {seq, user_id, type, data} what im/sdk/sync hands each user: msg, conv,
 *                     friend_added, friend_deleted, friend_changed, friend_app_added,
 *                     friend_app_deleted, black_added, black_deleted, group (kind created, invited,
 *                     member_enter, member_leave, kicked, dismissed, info_changed, quit)
 *   im_state         (a record) the counters msg_seq, event_seq, group_seq
 * Other areas send IM messages with deliver() or sendCustom() (a red envelope, a transfer...).
 */
class ImSdkApi {

    static final int ROLE_MEMBER = 200;
    static final int ROLE_ADMIN = 300;
    static final int ROLE_OWNER = 400;

    // ---- login, sync

    /** {time}: the SDK's connection check. */
    @Api("im/sdk/ping")
    static Object ping(Req r) {
        return Store.obj("time", Store.now());
    }

    /** {token, seq, conversations}: an IM session for the user whose sig it is; others are kicked. */
    @Api("im/sdk/login")
    static Object login(Req r) {
        String userId = r.str("user_id");
        // The sig passes when it equals the fixed text "usersig-" followed by the user id.
        // Tencent's IM instead checks a UserSig signed with the app's secret key and rejects one
        // that does not verify.
        if (userId.isEmpty() || !r.str("usersig").equals("usersig-" + userId)) {
            throw new ApiError(70003, "usersig invalid");
        }
        for (JsonObject s : r.db.where("im_sessions", "user_id", userId)) {
            s.addProperty("kicked", 1);
        }
        String token = "im-" + Store.randomHex(12);
        r.db.table("im_sessions").add(Store.obj("token", token, "user_id", userId, "kicked", 0));
        JsonArray convs = new JsonArray();
        for (JsonObject c : r.db.where("conversations", "owner", userId)) {
            if (Store.i(c, "deleted") == 0) {
                convs.add(Store.s(c, "conv_id"));
            }
        }
        return Store.obj("token", token, "seq", counter(r.db, "event_seq", 0), "conversations", convs);
    }

    @Api("im/sdk/logout")
    static Object logout(Req r) {
        r.db.table("im_sessions").removeIf(s -> Store.s(s, "token").equals(r.str("im_token")));
        return null;
    }

    /**
     * {kicked, seq, events}: what happened for the user after the event seq "after"; kicked 1 when
     * the user logged in elsewhere since. An unknown token (the store was reset) is error 6014.
     */
    @Api("im/sdk/sync")
    static Object sync(Req r) {
        JsonObject session = r.db.find("im_sessions", "token", r.str("im_token"));
        if (session == null) {
            throw new ApiError(6014, "IM not logged in");
        }
        if (Store.i(session, "kicked") == 1) {
            return Store.obj("kicked", 1, "seq", r.num("after", 0), "events", new JsonArray());
        }
        String me = Store.s(session, "user_id");
        long after = Long.parseLong(r.str("after").isEmpty() ? "0" : r.str("after"));
        JsonArray events = new JsonArray();
        long seq = after;
        for (JsonObject e : r.db.where("im_events", "user_id", me)) {
            long s = n(e, "seq");
            if (s <= after) {
                continue;
            }
            seq = Math.max(seq, s);
            JsonObject data = e.getAsJsonObject("data");
            JsonObject out = Store.obj("type", Store.s(e, "type"));
            switch (Store.s(e, "type")) {
                case "msg":
                    JsonObject msg = r.db.find("messages", "msg_id", Store.s(data, "msg_id"));
                    if (msg == null) {
                        continue;
                    }
                    out.add("message", renderMessage(r.db, msg, me));
                    break;
                case "conv":
                    JsonObject conv = convRow(r.db, me, Store.s(data, "conv_id"));
                    if (conv == null || Store.i(conv, "deleted") == 1) {
                        continue;
                    }
                    out.add("conversation", renderConversation(r.db, conv));
                    out.addProperty("new", Store.i(data, "new"));
                    break;
                default:
                    for (String k : data.keySet()) {
                        out.add(k, data.get(k));
                    }
            }
            events.add(out);
        }
        return Store.obj("kicked", 0, "seq", seq, "events", events);
    }

    // ---- profiles

    /** [profile]: the users' profiles (unknown ids get an empty one). */
    @Api("im/sdk/users")
    static Object users(Req r) {
        me(r);
        JsonArray out = new JsonArray();
        for (String id : ids(r, "ids")) {
            out.add(profile(r.db, id));
        }
        return out;
    }

    /** Sets the caller's profile fields that are given. */
    @Api("im/sdk/self_set")
    static Object selfSet(Req r) {
        String me = me(r);
        JsonObject u = r.db.find("users", "user_id", me);
        JsonObject p = imProfile(r.db, me);
        if (u != null) {
            if (r.params.containsKey("nick_name")) {
                u.addProperty("nick_name", r.str("nick_name"));
            }
            if (r.params.containsKey("face_url")) {
                u.addProperty("header_image", r.str("face_url"));
            }
            if (r.params.containsKey("self_signature")) {
                u.addProperty("autograph", r.str("self_signature"));
            }
            if (r.params.containsKey("gender")) {
                u.addProperty("gender", r.num("gender", 0));
            }
        }
        for (String k : new String[]{"allow_type", "level", "role"}) {
            if (r.params.containsKey(k)) {
                p.addProperty(k, r.num(k, 0));
            }
        }
        if (r.params.containsKey("custom")) {
            JsonObject custom = p.has("custom") ? p.getAsJsonObject("custom") : new JsonObject();
            JsonObject given = JsonParser.parseString(r.str("custom")).getAsJsonObject();
            for (String k : given.keySet()) {
                custom.add(k, given.get(k));
            }
            p.add("custom", custom);
        }
        return profile(r.db, me);
    }

    // ---- messages

    /** The stored message as the sender sees it; the others get it through their sync. */
    @Api("im/sdk/send")
    static Object send(Req r) {
        String me = me(r);
        JsonObject msg = JsonParser.parseString(r.str("message")).getAsJsonObject();
        String toUser = r.str("user_id");
        String groupId = r.str("group_id");
        msg.addProperty("sender", me);
        if (!groupId.isEmpty()) {
            JsonObject group = group(r.db, groupId);
            if (member(r.db, groupId, me) == null) {
                throw new ApiError(10007, "not a group member");
            }
            if (Store.i(group, "all_muted") == 1 && role(r.db, groupId, me) == ROLE_MEMBER) {
                throw new ApiError(10017, "group muted");
            }
            JsonObject m = member(r.db, groupId, me);
            if (m.has("mute_until") && n(m, "mute_until") > Store.now()) {
                throw new ApiError(10017, "member muted");
            }
            msg.addProperty("group_id", groupId);
        } else if (!toUser.isEmpty()) {
            if (isBlack(r.db, toUser, me)) {
                throw new ApiError(20007, "in the peer's blacklist");
            }
            msg.addProperty("to_user", toUser);
        } else {
            throw new ApiError(6017, "no receiver");
        }
        if (r.num("online_only", 0) == 1 && groupId.isEmpty()) {
            // an online message is handed over, not stored in the conversation
            msg.addProperty("online_only", 1);
        }
        return renderMessage(r.db, deliver(r.db, msg), me);
    }

    /** {url}: keeps a file a message refers to (multipart field file). */
    @Api("im/sdk/upload")
    static Object upload(Req r) throws IOException {
        me(r);
        String url = r.saveFile("file");
        if (url == null) {
            throw new ApiError(6017, "no file");
        }
        return Store.obj("url", url);
    }

    /** [message], newest first: up to count messages of a conversation older than last_seq. */
    @Api("im/sdk/history")
    static Object history(Req r) {
        String me = me(r);
        String userId = r.str("user_id");
        String groupId = r.str("group_id");
        String convId = groupId.isEmpty() ? "c2c_" + userId : "group_" + groupId;
        JsonObject conv = convRow(r.db, me, convId);
        long cleared = conv == null ? 0 : n(conv, "cleared_seq");
        long before = r.str("last_seq").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.str("last_seq"));
        int count = Math.max(1, r.num("count", 20));
        JsonArray out = new JsonArray();
        List<JsonObject> all = r.db.table("messages");
        for (int k = all.size() - 1; k >= 0 && out.size() < count; k--) {
            JsonObject m = all.get(k);
            long seq = n(m, "seq");
            if (seq >= before || seq <= cleared || !visible(m, me) || !inConversation(m, me, userId, groupId)) {
                continue;
            }
            out.add(renderMessage(r.db, m, me));
        }
        return out;
    }

    @Api("im/sdk/mark_read")
    static Object markRead(Req r) {
        String me = me(r);
        String convId = r.str("group_id").isEmpty() ? "c2c_" + r.str("user_id") : "group_" + r.str("group_id");
        JsonObject conv = convRow(r.db, me, convId);
        if (conv != null && n(conv, "read_seq") < counter(r.db, "msg_seq", 0)) {
            boolean hadUnread = Store.i(conv, "unread") > 0;
            conv.addProperty("unread", 0);
            conv.addProperty("read_seq", counter(r.db, "msg_seq", 0));
            if (hadUnread) {
                event(r.db, me, "conv", Store.obj("conv_id", convId));
            }
        }
        return null;
    }

    /** Deletes messages for the caller only (the others keep theirs). */
    @Api("im/sdk/delete_msgs")
    static Object deleteMessages(Req r) {
        String me = me(r);
        Set<String> convs = new LinkedHashSet<>();
        for (String id : ids(r, "msg_ids")) {
            JsonObject m = r.db.find("messages", "msg_id", id);
            if (m != null && inAudience(r.db, m, me)) {
                JsonArray hidden = m.has("hidden_for") ? m.getAsJsonArray("hidden_for") : new JsonArray();
                hidden.add(me);
                m.add("hidden_for", hidden);
                convs.add(convIdFor(m, me));
            }
        }
        for (String c : convs) {
            event(r.db, me, "conv", Store.obj("conv_id", c));
        }
        return null;
    }

    // ---- conversations

    /** {list, next_seq, finished}: the caller's conversations, latest first, from offset next_seq. */
    @Api("im/sdk/conversations")
    static Object conversations(Req r) {
        String me = me(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.db.where("conversations", "owner", me)) {
            if (Store.i(c, "deleted") == 0) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject c) -> n(c, "last_seq")).reversed());
        int from = (int) Math.min(rows.size(), Math.max(0, Long.parseLong(r.str("next_seq").isEmpty() ? "0" : r.str("next_seq"))));
        int count = r.num("count", 100) <= 0 ? 100 : r.num("count", 100);
        int to = Math.min(rows.size(), from + count);
        JsonArray list = new JsonArray();
        for (JsonObject c : rows.subList(from, to)) {
            list.add(renderConversation(r.db, c));
        }
        return Store.obj("list", list, "next_seq", to, "finished", to >= rows.size() ? 1 : 0);
    }

    /** Deletes the conversation and its messages for the caller. */
    @Api("im/sdk/conversation_delete")
    static Object deleteConversation(Req r) {
        JsonObject c = convRow(r.db, me(r), r.str("conv_id"));
        if (c != null) {
            c.addProperty("deleted", 1);
            c.addProperty("unread", 0);
            c.addProperty("cleared_seq", counter(r.db, "msg_seq", 0));
        }
        return null;
    }

    // ---- friends

    /** [friend]: the caller's friends. */
    @Api("im/sdk/friends")
    static Object friends(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        for (JsonObject f : r.db.where("friends", "user_id", me)) {
            out.add(renderFriend(r.db, me, Store.s(f, "friend_id")));
        }
        return out;
    }

    /** [{result_code, result_info, relation, friend}] for each id. */
    @Api("im/sdk/friends_info")
    static Object friendsInfo(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        for (String id : ids(r, "ids")) {
            boolean known = r.db.find("users", "user_id", id) != null || r.db.find("im_profiles", "user_id", id) != null;
            out.add(Store.obj("result_code", known ? 0 : 30006, "result_info", known ? "" : "no such user",
                    "relation", relation(r.db, me, id), "friend", renderFriend(r.db, me, id)));
        }
        return out;
    }

    /** Sets the remark of a friend. */
    @Api("im/sdk/friend_set")
    static Object friendSet(Req r) {
        String me = me(r);
        JsonObject f = friendRow(r.db, me, r.str("user_id"));
        if (f == null) {
            throw new ApiError(30001, "not a friend");
        }
        if (r.params.containsKey("remark")) {
            f.addProperty("remark", r.str("remark"));
        }
        event(r.db, me, "friend_changed", Store.obj("friends", arrayOf(renderFriend(r.db, me, r.str("user_id")))));
        return null;
    }

    /**
     * {user_id, result_code, result_info}: adds a friend. Code 0 when the friendship is made at once
     * (the peer allows anyone), 30539 when the request waits for the peer, 30515 when the peer is in
     * the caller's blacklist, 30525 when the caller is in the peer's, 30516 when the peer takes nobody.
     */
    @Api("im/sdk/friend_add")
    static Object friendAdd(Req r) {
        String me = me(r);
        String to = r.str("user_id");
        int both = r.num("add_type", 2) == 2 ? 1 : 0;
        int code;
        String info = "";
        if (to.isEmpty() || to.equals(me)) {
            code = 30006;
            info = "invalid user";
        } else if (isBlack(r.db, me, to)) {
            code = 30515;
            info = "in self blacklist";
        } else if (isBlack(r.db, to, me)) {
            code = 30525;
            info = "in peer's blacklist";
        } else if (friendRow(r.db, me, to) != null && (both == 0 || friendRow(r.db, to, me) != null)) {
            code = 0;
            info = "already friends";
        } else {
            int allow = Store.i(imProfile(r.db, to), "allow_type");
            if (allow == 2) {
                code = 30516;
                info = "peer allows nobody";
            } else if (allow == 0) {
                makeFriends(r.db, me, to, r.str("remark"), r.str("source"), r.str("wording"), both == 1);
                code = 0;
            } else {
                r.db.table("friend_requests").removeIf(q -> Store.s(q, "from_user_id").equals(me) && Store.s(q, "to_user_id").equals(to));
                JsonObject q = Store.obj("from_user_id", me, "to_user_id", to, "wording", r.str("wording"),
                        "source", r.str("source"), "remark", r.str("remark"), "add_time", Store.now());
                r.db.table("friend_requests").add(q);
                event(r.db, to, "friend_app_added", Store.obj("applications", arrayOf(renderApplication(r.db, q, to))));
                event(r.db, me, "friend_app_added", Store.obj("applications", arrayOf(renderApplication(r.db, q, me))));
                code = 30539;
                info = "wait for the peer";
            }
        }
        return Store.obj("user_id", to, "result_code", code, "result_info", info);
    }

    /** [{user_id, result_code}]: deletes friends, from both lists when type is 2. */
    @Api("im/sdk/friend_delete")
    static Object friendDelete(Req r) {
        String me = me(r);
        boolean both = r.num("type", 2) == 2;
        JsonArray out = new JsonArray();
        for (String id : ids(r, "ids")) {
            boolean was = friendRow(r.db, me, id) != null;
            unfriend(r.db, me, id);
            if (both) {
                unfriend(r.db, id, me);
            }
            out.add(Store.obj("user_id", id, "result_code", was ? 0 : 31704, "result_info", was ? "" : "not a friend"));
        }
        return out;
    }

    /** [{user_id, result_code, result_type}]: the relation with each id. */
    @Api("im/sdk/friend_check")
    static Object friendCheck(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        for (String id : ids(r, "ids")) {
            out.add(Store.obj("user_id", id, "result_code", 0, "result_info", "", "result_type", relation(r.db, me, id)));
        }
        return out;
    }

    /** {unread, list}: friend requests to the caller (type 1) and from the caller (type 2). */
    @Api("im/sdk/friend_apps")
    static Object friendApps(Req r) {
        String me = me(r);
        JsonArray list = new JsonArray();
        int unread = 0;
        for (JsonObject q : r.db.table("friend_requests")) {
            if (Store.s(q, "to_user_id").equals(me) || Store.s(q, "from_user_id").equals(me)) {
                list.add(renderApplication(r.db, q, me));
                if (Store.s(q, "to_user_id").equals(me) && Store.i(q, "read") == 0) {
                    unread++;
                }
            }
        }
        return Store.obj("unread", unread, "list", list);
    }

    /** Accepts the request of user_id: friends both ways (type 1) or only in their list (type 0). */
    @Api("im/sdk/friend_app_accept")
    static Object friendAppAccept(Req r) {
        String me = me(r);
        String from = r.str("user_id");
        JsonObject q = request(r.db, from, me);
        if (q == null) {
            throw new ApiError(30001, "no such friend request");
        }
        r.db.table("friend_requests").remove(q);
        makeFriends(r.db, from, me, Store.s(q, "remark"), Store.s(q, "source"), Store.s(q, "wording"), r.num("type", 1) == 1);
        event(r.db, me, "friend_app_deleted", Store.obj("ids", arrayOf(from)));
        event(r.db, from, "friend_app_deleted", Store.obj("ids", arrayOf(me)));
        return Store.obj("user_id", from, "result_code", 0, "result_info", "");
    }

    /** [{user_id, result_code}]: blacklists users; a blacklisted user is no friend any more. */
    @Api("im/sdk/black_add")
    static Object blackAdd(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        JsonArray added = new JsonArray();
        for (String id : ids(r, "ids")) {
            if (!isBlack(r.db, me, id)) {
                r.db.table("blacklist").add(Store.obj("user_id", me, "black_id", id, "add_time", Store.now()));
                added.add(renderFriend(r.db, me, id));
            }
            unfriend(r.db, me, id);
            unfriend(r.db, id, me);
            out.add(Store.obj("user_id", id, "result_code", 0, "result_info", ""));
        }
        event(r.db, me, "black_added", Store.obj("friends", added));
        return out;
    }

    @Api("im/sdk/black_delete")
    static Object blackDelete(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        JsonArray removed = new JsonArray();
        for (String id : ids(r, "ids")) {
            boolean was = r.db.table("blacklist").removeIf(b -> Store.s(b, "user_id").equals(me) && Store.s(b, "black_id").equals(id));
            if (was) {
                removed.add(id);
            }
            out.add(Store.obj("user_id", id, "result_code", was ? 0 : 31704, "result_info", ""));
        }
        event(r.db, me, "black_deleted", Store.obj("ids", removed));
        return out;
    }

    /** [friend]: the caller's blacklist. */
    @Api("im/sdk/black_list")
    static Object blackList(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        for (JsonObject b : r.db.where("blacklist", "user_id", me)) {
            out.add(renderFriend(r.db, me, Store.s(b, "black_id")));
        }
        return out;
    }

    // ---- groups

    /** {group_id}: a new group of the caller (owner) and the given members. */
    @Api("im/sdk/group_create")
    static Object groupCreate(Req r) {
        String me = me(r);
        JsonObject info = JsonParser.parseString(r.str("info")).getAsJsonObject();
        String type = Store.s(info, "group_type").isEmpty() ? "Work" : Store.s(info, "group_type");
        String id = Store.s(info, "group_id");
        if (id.isEmpty()) {
            id = "@TGS#" + Long.toString(1_000_000_000L + counter(r.db, "group_seq", 1), 36).toUpperCase();
        } else if (r.db.find("groups", "group_id", id) != null) {
            throw new ApiError(10021, "group id in use");
        }
        JsonObject g = Store.obj("group_id", id, "group_type", type, "group_name", Store.s(info, "group_name"),
                "owner", me, "face_url", Store.s(info, "face_url"), "notification", Store.s(info, "notification"),
                "introduction", Store.s(info, "introduction"), "all_muted", Store.i(info, "all_muted"),
                "add_opt", info.has("add_opt") ? Store.i(info, "add_opt") : 1,
                "custom", info.has("custom") ? info.get("custom") : new JsonObject(),
                "create_time", Store.now(), "info_time", Store.now());
        r.db.table("groups").add(g);
        addMember(r.db, id, me, ROLE_OWNER);
        JsonArray invited = new JsonArray();
        JsonArray members = r.str("members").isEmpty() ? new JsonArray() : JsonParser.parseString(r.str("members")).getAsJsonArray();
        for (JsonElement e : members) {
            String uid = Store.s(e.getAsJsonObject(), "user_id");
            if (!uid.isEmpty() && member(r.db, id, uid) == null) {
                int role = Store.i(e.getAsJsonObject(), "role");
                addMember(r.db, id, uid, role == ROLE_ADMIN ? ROLE_ADMIN : ROLE_MEMBER);
                invited.add(memberInfo(r.db, id, uid));
            }
        }
        event(r.db, me, "group", Store.obj("kind", "created", "group_id", id));
        if (!isLive(g)) {
            JsonObject tips = tips(r.db, id, 2, me, invited, new JsonArray());
            deliver(r.db, Store.obj("sender", me, "group_id", id, "elem_type", 9, "tips", tips));
            for (JsonElement m : invited) {
                event(r.db, Store.s(m.getAsJsonObject(), "user_id"), "group",
                        Store.obj("kind", "invited", "group_id", id, "op_user", memberInfo(r.db, id, me), "members", invited));
            }
        }
        return Store.obj("group_id", id);
    }

    /**
     * Joins a group; the group (AVChatRoom) of a room that is live and that the IM has not seen yet is opened by
     * the first to join; an ended room's group is gone.
     */
    @Api("im/sdk/group_join")
    static Object groupJoin(Req r) {
        String me = me(r);
        String id = r.str("group_id");
        JsonObject g = r.db.find("groups", "group_id", id);
        if (g == null) {
            JsonObject room = r.db.find("live_rooms", "room_id", id);
            if (room == null || Store.i(room, "status") != LiveApi.LIVE) {
                throw new ApiError(10015, "invalid group id");
            }
            g = Store.obj("group_id", id, "group_type", "AVChatRoom", "group_name", id, "owner", "",
                    "face_url", "", "notification", "", "introduction", "", "all_muted", 0, "add_opt", 2,
                    "custom", new JsonObject(), "create_time", Store.now(), "info_time", Store.now());
            r.db.table("groups").add(g);
        }
        if (member(r.db, id, me) != null) {
            return null;
        }
        if (!isLive(g) && Store.i(g, "add_opt") == 0) {
            throw new ApiError(10013, "the group takes no one");
        }
        join(r.db, id, me);
        return null;
    }

    /** The user enters the group; the members are told (and, but in a live room, get a tips message). */
    static void join(Store db, String id, String me) {
        addMember(db, id, me, ROLE_MEMBER);
        JsonArray joined = arrayOf(memberInfo(db, id, me));
        for (String u : memberIds(db, id)) {
            event(db, u, "group", Store.obj("kind", "member_enter", "group_id", id, "members", joined));
        }
        if (!isLive(group(db, id))) {
            deliver(db, Store.obj("sender", me, "group_id", id, "elem_type", 9, "tips", tips(db, id, 1, me, joined, new JsonArray())));
        }
    }

    /** Leaves a group (its owner cannot, except a live room). */
    @Api("im/sdk/group_quit")
    static Object groupQuit(Req r) {
        String me = me(r);
        String id = r.str("group_id");
        JsonObject g = group(r.db, id);
        if (member(r.db, id, me) == null) {
            throw new ApiError(10007, "not a group member");
        }
        if (!isLive(g) && Store.s(g, "owner").equals(me)) {
            throw new ApiError(10009, "the owner cannot quit");
        }
        JsonObject left = memberInfo(r.db, id, me);
        removeMember(r.db, id, me);
        event(r.db, me, "group", Store.obj("kind", "quit", "group_id", id));
        for (String u : memberIds(r.db, id)) {
            event(r.db, u, "group", Store.obj("kind", "member_leave", "group_id", id, "member", left));
        }
        if (!isLive(g)) {
            deliver(r.db, Store.obj("sender", me, "group_id", id, "elem_type", 9, "tips", tips(r.db, id, 3, me, arrayOf(left), new JsonArray())));
        }
        return null;
    }

    /** Dismisses a group (its owner only). */
    @Api("im/sdk/group_dismiss")
    static Object groupDismiss(Req r) {
        String me = me(r);
        String id = r.str("group_id");
        JsonObject g = group(r.db, id);
        if (!Store.s(g, "owner").equals(me) && !(isLive(g) && Store.s(g, "owner").isEmpty())) {
            throw new ApiError(10007, "only the owner can dismiss the group");
        }
        dismiss(r.db, id, me);
        return null;
    }

    /** The group is gone; its members are told. */
    static void dismiss(Store db, String id, String me) {
        JsonObject op = memberInfo(db, id, me);
        for (String u : memberIds(db, id)) {
            event(db, u, "group", Store.obj("kind", "dismissed", "group_id", id, "op_user", op));
        }
        db.table("group_members").removeIf(m -> Store.s(m, "group_id").equals(id));
        db.table("groups").remove(group(db, id));
    }

    /** [group]: the groups the caller is in (live rooms left out, as the IM does). */
    @Api("im/sdk/groups_joined")
    static Object groupsJoined(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        for (JsonObject m : r.db.where("group_members", "user_id", me)) {
            JsonObject g = r.db.find("groups", "group_id", Store.s(m, "group_id"));
            if (g != null && !isLive(g)) {
                out.add(renderGroup(r.db, g, me));
            }
        }
        return out;
    }

    /** [{result_code, result_message, group}] for each id. */
    @Api("im/sdk/groups_info")
    static Object groupsInfo(Req r) {
        String me = me(r);
        JsonArray out = new JsonArray();
        for (String id : ids(r, "ids")) {
            JsonObject g = r.db.find("groups", "group_id", id);
            out.add(g == null
                    ? Store.obj("result_code", 10010, "result_message", "no such group", "group", Store.obj("group_id", id))
                    : Store.obj("result_code", 0, "result_message", "", "group", renderGroup(r.db, g, me)));
        }
        return out;
    }

    /** Sets the given group fields (owner or admins); the members get a tips message. */
    @Api("im/sdk/group_set")
    static Object groupSet(Req r) {
        String me = me(r);
        JsonObject info = JsonParser.parseString(r.str("info")).getAsJsonObject();
        String id = Store.s(info, "group_id");
        JsonObject g = group(r.db, id);
        if (role(r.db, id, me) < ROLE_ADMIN && !isLive(g)) {
            throw new ApiError(10007, "no permission");
        }
        setGroupFields(r.db, id, me, info);
        return null;
    }

    /** Sets the given fields of the group; the members are told of the changes (and get a tips message). */
    static void setGroupFields(Store db, String id, String me, JsonObject info) {
        JsonObject g = group(db, id);
        JsonArray changes = new JsonArray();
        String[][] fields = {{"group_name", "1"}, {"introduction", "2"}, {"notification", "3"}, {"face_url", "4"}};
        for (String[] f : fields) {
            if (info.has(f[0]) && !Store.s(info, f[0]).equals(Store.s(g, f[0]))) {
                g.addProperty(f[0], Store.s(info, f[0]));
                changes.add(Store.obj("type", Integer.parseInt(f[1]), "key", "", "value", Store.s(info, f[0])));
            }
        }
        if (info.has("all_muted")) {
            g.addProperty("all_muted", Store.i(info, "all_muted"));
        }
        if (info.has("add_opt")) {
            g.addProperty("add_opt", Store.i(info, "add_opt"));
        }
        if (info.has("custom")) {
            JsonObject custom = g.getAsJsonObject("custom");
            JsonObject given = info.getAsJsonObject("custom");
            for (String k : given.keySet()) {
                custom.add(k, given.get(k));
                changes.add(Store.obj("type", 6, "key", k, "value", Store.s(given, k)));
            }
        }
        g.addProperty("info_time", Store.now());
        if (changes.size() > 0) {
            for (String u : memberIds(db, id)) {
                event(db, u, "group", Store.obj("kind", "info_changed", "group_id", id, "changes", changes));
            }
            if (!isLive(g)) {
                deliver(db, Store.obj("sender", me, "group_id", id, "elem_type", 9, "tips", tips(db, id, 7, me, new JsonArray(), changes)));
            }
        }
    }

    /** {next_seq, list}: the group's members by filter (0 all, 1 owner, 2 admins, 4 members). */
    @Api("im/sdk/group_members")
    static Object groupMembers(Req r) {
        me(r);
        String id = r.str("group_id");
        group(r.db, id);
        int filter = r.num("filter", 0);
        JsonArray list = new JsonArray();
        for (JsonObject m : r.db.where("group_members", "group_id", id)) {
            int role = Store.i(m, "role");
            if (filter == 0 || (filter & 1) != 0 && role == ROLE_OWNER || (filter & 2) != 0 && role == ROLE_ADMIN
                    || (filter & 4) != 0 && role == ROLE_MEMBER) {
                list.add(memberInfo(r.db, id, Store.s(m, "user_id")));
            }
        }
        // Every matching member comes back in one page with next_seq 0, which a caller reads as
        // the end of the list. The IM itself hands large member lists out in pages and gives a
        // nonzero next_seq until the last page.
        return Store.obj("next_seq", 0, "list", list);
    }

    /** Sets a member's name card (the member itself, or the owner and admins). */
    @Api("im/sdk/group_member_set")
    static Object groupMemberSet(Req r) {
        String me = me(r);
        String id = r.str("group_id");
        group(r.db, id);
        String uid = r.str("user_id").isEmpty() ? me : r.str("user_id");
        JsonObject m = member(r.db, id, uid);
        if (m == null) {
            throw new ApiError(10007, "not a group member");
        }
        if (!uid.equals(me) && role(r.db, id, me) < ROLE_ADMIN) {
            throw new ApiError(10007, "no permission");
        }
        // Only the name card is applied, and any other member field in the request is ignored. The
        // IM's member-info call also sets fields such as a member's custom data.
        if (r.params.containsKey("name_card")) {
            m.addProperty("name_card", r.str("name_card"));
        }
        return null;
    }

    /** [{member_id, result}]: adds users to the group (1 added, 2 already in, 0 failed). */
    @Api("im/sdk/group_invite")
    static Object groupInvite(Req r) {
        String me = me(r);
        String id = r.str("group_id");
        JsonObject g = group(r.db, id);
        if (member(r.db, id, me) == null) {
            throw new ApiError(10007, "not a group member");
        }
        JsonArray results = new JsonArray();
        JsonArray invited = new JsonArray();
        for (String uid : ids(r, "ids")) {
            if (member(r.db, id, uid) != null) {
                results.add(Store.obj("member_id", uid, "result", 2));
                continue;
            }
            addMember(r.db, id, uid, ROLE_MEMBER);
            invited.add(memberInfo(r.db, id, uid));
            results.add(Store.obj("member_id", uid, "result", 1));
        }
        if (invited.size() > 0) {
            JsonObject op = memberInfo(r.db, id, me);
            for (String u : memberIds(r.db, id)) {
                event(r.db, u, "group", Store.obj("kind", "invited", "group_id", id, "op_user", op, "members", invited));
            }
            if (!isLive(g)) {
                deliver(r.db, Store.obj("sender", me, "group_id", id, "elem_type", 9, "tips", tips(r.db, id, 2, me, invited, new JsonArray())));
            }
        }
        return results;
    }

    /** [{member_id, result}]: removes members (the owner, or admins removing plain members). */
    @Api("im/sdk/group_kick")
    static Object groupKick(Req r) {
        return kick(r.db, r.str("group_id"), me(r), ids(r, "ids"));
    }

    /** [{member_id, result}]: the caller removes the members of lower role; all are told. */
    static JsonArray kick(Store db, String id, String me, List<String> ids) {
        JsonObject g = group(db, id);
        int myRole = role(db, id, me);
        JsonArray results = new JsonArray();
        JsonArray kicked = new JsonArray();
        List<String> kickedIds = new ArrayList<>();
        for (String uid : ids) {
            JsonObject m = member(db, id, uid);
            if (m == null || uid.equals(me) || Store.i(m, "role") >= myRole || myRole < ROLE_ADMIN) {
                results.add(Store.obj("member_id", uid, "result", m == null ? 2 : 0));
                continue;
            }
            kicked.add(memberInfo(db, id, uid));
            kickedIds.add(uid);
            removeMember(db, id, uid);
            results.add(Store.obj("member_id", uid, "result", 1));
        }
        if (kicked.size() > 0) {
            JsonObject op = memberInfo(db, id, me);
            if (!isLive(g)) {
                JsonObject tips = tips(db, id, 4, me, kicked, new JsonArray());
                JsonObject msg = deliver(db, Store.obj("sender", me, "group_id", id, "elem_type", 9, "tips", tips));
                for (String u : kickedIds) {
                    // the kicked still see the tips in their conversation
                    event(db, u, "msg", Store.obj("msg_id", Store.s(msg, "msg_id")));
                }
            }
            List<String> told = new ArrayList<>(memberIds(db, id));
            told.addAll(kickedIds);
            for (String u : told) {
                event(db, u, "group", Store.obj("kind", "kicked", "group_id", id, "op_user", op, "members", kicked));
            }
        }
        return results;
    }

    /** Makes user_id the owner; the old owner becomes a plain member. */
    @Api("im/sdk/group_transfer")
    static Object groupTransfer(Req r) {
        String me = me(r);
        String id = r.str("group_id");
        JsonObject g = group(r.db, id);
        String to = r.str("user_id");
        if (!Store.s(g, "owner").equals(me)) {
            throw new ApiError(10007, "only the owner can transfer the group");
        }
        JsonObject target = member(r.db, id, to);
        if (target == null) {
            throw new ApiError(10007, "not a group member");
        }
        g.addProperty("owner", to);
        target.addProperty("role", ROLE_OWNER);
        member(r.db, id, me).addProperty("role", ROLE_MEMBER);
        JsonArray changes = arrayOf(Store.obj("type", 5, "key", "", "value", to));
        for (String u : memberIds(r.db, id)) {
            event(r.db, u, "group", Store.obj("kind", "info_changed", "group_id", id, "changes", changes));
        }
        deliver(r.db, Store.obj("sender", me, "group_id", id, "elem_type", 9, "tips", tips(r.db, id, 7, me, new JsonArray(), changes)));
        return null;
    }

    /** Sets how the caller receives the group's messages (0 receive, 1 not, 2 without notice). */
    @Api("im/sdk/group_recv_opt")
    static Object groupRecvOpt(Req r) {
        String me = me(r);
        JsonObject m = member(r.db, r.str("group_id"), me);
        if (m == null) {
            throw new ApiError(10007, "not a group member");
        }
        m.addProperty("recv_opt", r.num("opt", 0));
        event(r.db, me, "conv", Store.obj("conv_id", "group_" + r.str("group_id")));
        return null;
    }

    // ---- delivery

    /**
     * Stores a message (its msg_id and timestamp kept if the sender gave them) and hands it to its
     * audience: the peer (C2C) or the other members (group), and to the sender too when the server sends it
     * on the sender's behalf (the sender's client did not send it, so it learns of it as of one sent from
     * another device); the conversations of both sides change.
     */
    static JsonObject deliver(Store db, JsonObject msg) {
        return deliver(db, msg, false);
    }

    static JsonObject deliver(Store db, JsonObject msg, boolean toSender) {
        long seq = counter(db, "msg_seq", 1);
        msg.addProperty("seq", seq);
        if (Store.s(msg, "msg_id").isEmpty()) {
            msg.addProperty("msg_id", "srv-" + seq + "-" + Store.randomHex(4));
        } else if (db.find("messages", "msg_id", Store.s(msg, "msg_id")) != null) {
            msg.addProperty("msg_id", Store.s(msg, "msg_id") + "-" + seq);
        }
        if (!msg.has("timestamp") || n(msg, "timestamp") <= 0) {
            msg.addProperty("timestamp", Store.now());
        }
        String sender = Store.s(msg, "sender");
        String groupId = Store.s(msg, "group_id");
        boolean online = Store.i(msg, "online_only") == 1;
        if (online) {
            // handed over but kept out of history and conversations
            msg.addProperty("hidden_for_all", 1);
        }
        db.table("messages").add(msg);
        boolean tips = Store.i(msg, "elem_type") == 9;
        if (groupId.isEmpty()) {
            String to = Store.s(msg, "to_user");
            event(db, to, "msg", Store.obj("msg_id", Store.s(msg, "msg_id")));
            if (toSender && !online) {
                event(db, sender, "msg", Store.obj("msg_id", Store.s(msg, "msg_id")));
            }
            if (!online) {
                touch(db, sender, "c2c_" + to, 1, to, seq, false);
                touch(db, to, "c2c_" + sender, 1, sender, seq, !tips);
            }
        } else {
            JsonObject g = db.find("groups", "group_id", groupId);
            boolean live = g != null && isLive(g);
            for (String u : memberIds(db, groupId)) {
                if (!u.equals(sender) || tips || toSender) {
                    event(db, u, "msg", Store.obj("msg_id", Store.s(msg, "msg_id")));
                }
                if (!live) {
                    JsonObject m = member(db, groupId, u);
                    boolean counts = !u.equals(sender) && !tips && Store.i(m, "recv_opt") != 1;
                    touch(db, u, "group_" + groupId, 2, groupId, seq, counts);
                }
            }
        }
        return msg;
    }

    /** The conversation of owner changed by message seq: created or revived, unread counted. */
    static void touch(Store db, String owner, String convId, int type, String peer, long seq, boolean unread) {
        JsonObject c = convRow(db, owner, convId);
        boolean created = false;
        if (c == null) {
            c = Store.obj("owner", owner, "conv_id", convId, "type", type, "peer", peer, "unread", 0,
                    "read_seq", 0, "cleared_seq", 0, "deleted", 0, "last_seq", seq, "update_time", Store.now(), "draft", "");
            db.table("conversations").add(c);
            created = true;
        } else if (Store.i(c, "deleted") == 1) {
            c.addProperty("deleted", 0);
            c.addProperty("unread", 0);
            created = true;
        }
        if (unread) {
            c.addProperty("unread", Store.i(c, "unread") + 1);
        } else if (Store.i(c, "unread") == 0) {
            // nothing unread before: the owner has seen everything up to this message
            c.addProperty("read_seq", Math.max(n(c, "read_seq"), seq));
        }
        c.addProperty("last_seq", seq);
        c.addProperty("update_time", Store.now());
        event(db, owner, "conv", Store.obj("conv_id", convId, "new", created ? 1 : 0));
    }

    static void event(Store db, String userId, String type, JsonObject data) {
        if (userId == null || userId.isEmpty()) {
            return;
        }
        db.table("im_events").add(Store.obj("seq", counter(db, "event_seq", 1), "user_id", userId, "type", type, "data", data));
    }

    /** A counter of the IM in the store's "im_state" record, raised by step (0 reads it). */
    static long counter(Store db, String name, int step) {
        JsonObject state = db.object("im_state");
        long v = state.has(name) ? state.get(name).getAsLong() : 0;
        if (step != 0) {
            v += step;
            state.addProperty(name, v);
        }
        return v;
    }

    /**
     * Sends a custom message for another area of the backend (a red envelope, a transfer, a group
     * notice... that the server sends in the app's real setup): from sender to toUser, or to the
     * group, the sender's client told as well; json is the custom data the app parses.
     */
    static JsonObject sendCustom(Store db, String sender, String toUser, String groupId, String json) {
        return deliver(db, custom(sender, toUser, groupId, json), true);
    }

    /** A signal from sender to toUser alone (an online message: no conversation, no history), json its custom data. */
    static JsonObject sendSignal(Store db, String sender, String toUser, String json) {
        JsonObject msg = custom(sender, toUser, null, json);
        msg.addProperty("online_only", 1);
        return deliver(db, msg, false);
    }

    private static JsonObject custom(String sender, String toUser, String groupId, String json) {
        JsonObject custom = Store.obj("data", java.util.Base64.getEncoder().encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                "desc", "", "ext", "");
        JsonObject msg = Store.obj("sender", sender, "elem_type", 2, "custom", custom);
        if (groupId == null || groupId.isEmpty()) {
            msg.addProperty("to_user", toUser);
        } else {
            msg.addProperty("group_id", groupId);
        }
        return msg;
    }

    // ---- rendering

    /** A message as user viewer sees it. */
    static JsonObject renderMessage(Store db, JsonObject m, String viewer) {
        JsonObject out = m.deepCopy();
        out.remove("hidden_for");
        String sender = Store.s(m, "sender");
        String groupId = Store.s(m, "group_id");
        JsonObject p = profile(db, sender);
        out.addProperty("nick_name", Store.s(p, "nick_name"));
        out.addProperty("face_url", Store.s(p, "face_url"));
        JsonObject f = friendRow(db, viewer, sender);
        out.addProperty("friend_remark", f == null ? "" : Store.s(f, "remark"));
        long seq = n(m, "seq");
        if (groupId.isEmpty()) {
            String peer = sender.equals(viewer) ? Store.s(m, "to_user") : sender;
            out.addProperty("user_id", peer);
            out.addProperty("name_card", "");
            JsonObject peerConv = convRow(db, peer, "c2c_" + viewer);
            out.addProperty("is_peer_read", sender.equals(viewer) && peerConv != null && n(peerConv, "read_seq") >= seq);
        } else {
            JsonObject mem = member(db, groupId, sender);
            out.addProperty("user_id", "");
            out.addProperty("name_card", mem == null ? "" : Store.s(mem, "name_card"));
            out.addProperty("is_peer_read", false);
        }
        JsonObject conv = convRow(db, viewer, convIdFor(m, viewer));
        out.addProperty("is_self", sender.equals(viewer));
        out.addProperty("is_read", sender.equals(viewer) || conv == null || n(conv, "read_seq") >= seq
                || Store.i(conv, "unread") == 0);
        out.addProperty("status", 2);
        return out;
    }

    static JsonObject renderConversation(Store db, JsonObject c) {
        String owner = Store.s(c, "owner");
        String peer = Store.s(c, "peer");
        boolean group = Store.i(c, "type") == 2;
        JsonObject out = Store.obj("conversation_id", Store.s(c, "conv_id"), "type", Store.i(c, "type"),
                "user_id", group ? "" : peer, "group_id", group ? peer : "",
                "unread", Store.i(c, "unread"), "draft_text", Store.s(c, "draft"), "at_info", new JsonArray());
        if (group) {
            JsonObject g = db.find("groups", "group_id", peer);
            JsonObject m = member(db, peer, owner);
            out.addProperty("show_name", g == null || Store.s(g, "group_name").isEmpty() ? peer : Store.s(g, "group_name"));
            out.addProperty("face_url", g == null ? "" : Store.s(g, "face_url"));
            out.addProperty("group_type", g == null ? "" : Store.s(g, "group_type"));
            out.addProperty("recv_opt", m == null ? 0 : Store.i(m, "recv_opt"));
        } else {
            JsonObject p = profile(db, peer);
            JsonObject f = friendRow(db, owner, peer);
            String name = f != null && !Store.s(f, "remark").isEmpty() ? Store.s(f, "remark") : Store.s(p, "nick_name");
            out.addProperty("show_name", name.isEmpty() ? peer : name);
            out.addProperty("face_url", Store.s(p, "face_url"));
            out.addProperty("group_type", "");
            out.addProperty("recv_opt", 0);
        }
        long cleared = n(c, "cleared_seq");
        List<JsonObject> all = db.table("messages");
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject m = all.get(k);
            if (n(m, "seq") <= cleared) {
                break;
            }
            if (visible(m, owner) && inConversation(m, owner, group ? "" : peer, group ? peer : "")) {
                out.add("last_message", renderMessage(db, m, owner));
                break;
            }
        }
        return out;
    }

    /** A user's profile: the users row and what the IM keeps besides. */
    static JsonObject profile(Store db, String userId) {
        JsonObject u = db.find("users", "user_id", userId);
        JsonObject p = db.find("im_profiles", "user_id", userId);
        return Store.obj("user_id", userId, "nick_name", Store.s(u, "nick_name"), "face_url", Store.s(u, "header_image"),
                "self_signature", Store.s(u, "autograph"), "gender", Store.i(u, "gender"),
                "allow_type", p == null ? 1 : Store.i(p, "allow_type"), "level", Store.i(p, "level"),
                "role", Store.i(p, "role"), "custom", p != null && p.has("custom") ? p.get("custom") : new JsonObject());
    }

    static JsonObject renderFriend(Store db, String owner, String friendId) {
        JsonObject f = friendRow(db, owner, friendId);
        return Store.obj("user_id", friendId, "remark", f == null ? "" : Store.s(f, "remark"),
                "profile", profile(db, friendId));
    }

    /** A friend request as user viewer sees it: type 1 to the viewer, 2 from the viewer. */
    static JsonObject renderApplication(Store db, JsonObject q, String viewer) {
        boolean incoming = Store.s(q, "to_user_id").equals(viewer);
        String other = incoming ? Store.s(q, "from_user_id") : Store.s(q, "to_user_id");
        JsonObject p = profile(db, other);
        return Store.obj("user_id", other, "nickname", Store.s(p, "nick_name"), "face_url", Store.s(p, "face_url"),
                "add_time", n(q, "add_time"), "add_source", Store.s(q, "source"),
                "add_wording", Store.s(q, "wording"), "type", incoming ? 1 : 2);
    }

    static JsonObject renderGroup(Store db, JsonObject g, String viewer) {
        String id = Store.s(g, "group_id");
        JsonObject m = member(db, id, viewer);
        JsonObject out = g.deepCopy();
        out.addProperty("member_count", memberIds(db, id).size());
        out.addProperty("role", m == null ? 0 : Store.i(m, "role"));
        out.addProperty("recv_opt", m == null ? 0 : Store.i(m, "recv_opt"));
        out.addProperty("join_time", m == null ? 0 : n(m, "join_time"));
        return out;
    }

    static JsonObject memberInfo(Store db, String groupId, String userId) {
        JsonObject m = member(db, groupId, userId);
        JsonObject p = profile(db, userId);
        return Store.obj("user_id", userId, "nick_name", Store.s(p, "nick_name"), "face_url", Store.s(p, "face_url"),
                "name_card", m == null ? "" : Store.s(m, "name_card"), "role", m == null ? 0 : Store.i(m, "role"),
                "join_time", m == null ? 0 : n(m, "join_time"),
                "mute_until", m == null || !m.has("mute_until") ? 0 : n(m, "mute_until"));
    }

    static JsonObject tips(Store db, String groupId, int type, String op, JsonArray members, JsonArray changes) {
        return Store.obj("type", type, "group_id", groupId, "op_member", memberInfo(db, groupId, op),
                "members", members, "changes", changes, "member_count", memberIds(db, groupId).size());
    }

    // ---- helpers

    /** The user of the request's im_token; a missing or kicked session is "not logged in". */
    static String me(Req r) {
        JsonObject session = r.db.find("im_sessions", "token", r.str("im_token"));
        if (session == null || Store.i(session, "kicked") == 1) {
            throw new ApiError(6014, "IM not logged in");
        }
        return Store.s(session, "user_id");
    }

    /** A list parameter: a JSON array, or ids separated by commas. */
    static List<String> ids(Req r, String key) {
        List<String> out = new ArrayList<>();
        String v = r.str(key);
        if (v.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) {
                out.add(e.getAsString());
            }
        } else if (!v.isEmpty()) {
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** A numeric field as a long (0 when absent), for rows the seed may give without it. */
    static long n(JsonObject o, String key) {
        try {
            return Long.parseLong(Store.s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arrayOf(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(Store.GSON.toJsonTree(o));
        }
        return a;
    }

    static JsonObject imProfile(Store db, String userId) {
        JsonObject p = db.find("im_profiles", "user_id", userId);
        if (p == null) {
            p = Store.obj("user_id", userId, "allow_type", 1, "level", 0, "role", 0, "custom", new JsonObject());
            db.table("im_profiles").add(p);
        }
        return p;
    }

    static JsonObject convRow(Store db, String owner, String convId) {
        for (JsonObject c : db.table("conversations")) {
            if (Store.s(c, "owner").equals(owner) && Store.s(c, "conv_id").equals(convId)) {
                return c;
            }
        }
        return null;
    }

    static String convIdFor(JsonObject m, String viewer) {
        if (!Store.s(m, "group_id").isEmpty()) {
            return "group_" + Store.s(m, "group_id");
        }
        return "c2c_" + (Store.s(m, "sender").equals(viewer) ? Store.s(m, "to_user") : Store.s(m, "sender"));
    }

    static boolean visible(JsonObject m, String viewer) {
        if (Store.i(m, "hidden_for_all") == 1) {
            return false;
        }
        if (m.has("hidden_for")) {
            for (JsonElement e : m.getAsJsonArray("hidden_for")) {
                if (e.getAsString().equals(viewer)) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean inConversation(JsonObject m, String viewer, String userId, String groupId) {
        if (!groupId.isEmpty()) {
            return Store.s(m, "group_id").equals(groupId);
        }
        if (!Store.s(m, "group_id").isEmpty()) {
            return false;
        }
        String sender = Store.s(m, "sender");
        String to = Store.s(m, "to_user");
        return sender.equals(viewer) && to.equals(userId) || sender.equals(userId) && to.equals(viewer);
    }

    static boolean inAudience(Store db, JsonObject m, String user) {
        return audience(db, m).contains(user);
    }

    static List<String> audience(Store db, JsonObject m) {
        List<String> out = new ArrayList<>();
        if (Store.s(m, "group_id").isEmpty()) {
            out.add(Store.s(m, "sender"));
            out.add(Store.s(m, "to_user"));
        } else {
            out.addAll(memberIds(db, Store.s(m, "group_id")));
        }
        return out;
    }

    static JsonObject friendRow(Store db, String owner, String friendId) {
        for (JsonObject f : db.table("friends")) {
            if (Store.s(f, "user_id").equals(owner) && Store.s(f, "friend_id").equals(friendId)) {
                return f;
            }
        }
        return null;
    }

    /** 0 none, 1 in my list only, 2 in theirs only, 3 both (V2TIMFriendCheckResult's types). */
    static int relation(Store db, String me, String other) {
        boolean mine = friendRow(db, me, other) != null;
        boolean theirs = friendRow(db, other, me) != null;
        return mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0;
    }

    static boolean isBlack(Store db, String owner, String other) {
        for (JsonObject b : db.table("blacklist")) {
            if (Store.s(b, "user_id").equals(owner) && Store.s(b, "black_id").equals(other)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject request(Store db, String from, String to) {
        for (JsonObject q : db.table("friend_requests")) {
            if (Store.s(q, "from_user_id").equals(from) && Store.s(q, "to_user_id").equals(to)) {
                return q;
            }
        }
        return null;
    }

    /** from adds to (and to adds from when both); each side whose list grew is told. */
    static void makeFriends(Store db, String from, String to, String remark, String source, String wording, boolean both) {
        if (friendRow(db, from, to) == null) {
            db.table("friends").add(Store.obj("user_id", from, "friend_id", to, "remark", remark, "add_time", Store.now(),
                    "add_source", source, "add_wording", wording));
            event(db, from, "friend_added", Store.obj("friends", arrayOf(renderFriend(db, from, to))));
        }
        if (both && friendRow(db, to, from) == null) {
            db.table("friends").add(Store.obj("user_id", to, "friend_id", from, "remark", "", "add_time", Store.now(),
                    "add_source", source, "add_wording", ""));
            event(db, to, "friend_added", Store.obj("friends", arrayOf(renderFriend(db, to, from))));
        }
        db.table("friend_requests").removeIf(q -> Store.s(q, "from_user_id").equals(to) && Store.s(q, "to_user_id").equals(from));
    }

    static void unfriend(Store db, String owner, String other) {
        if (db.table("friends").removeIf(f -> Store.s(f, "user_id").equals(owner) && Store.s(f, "friend_id").equals(other))) {
            event(db, owner, "friend_deleted", Store.obj("ids", arrayOf(other)));
        }
    }

    static JsonObject group(Store db, String groupId) {
        JsonObject g = db.find("groups", "group_id", groupId);
        if (g == null) {
            throw new ApiError(10010, "no such group");
        }
        return g;
    }

    static boolean isLive(JsonObject g) {
        return "AVChatRoom".equals(Store.s(g, "group_type"));
    }

    static JsonObject member(Store db, String groupId, String userId) {
        for (JsonObject m : db.table("group_members")) {
            if (Store.s(m, "group_id").equals(groupId) && Store.s(m, "user_id").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    static int role(Store db, String groupId, String userId) {
        JsonObject m = member(db, groupId, userId);
        return m == null ? 0 : Store.i(m, "role");
    }

    static List<String> memberIds(Store db, String groupId) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : db.where("group_members", "group_id", groupId)) {
            out.add(Store.s(m, "user_id"));
        }
        return out;
    }

    static void addMember(Store db, String groupId, String userId, int role) {
        db.table("group_members").add(Store.obj("group_id", groupId, "user_id", userId, "role", role,
                "name_card", "", "join_time", Store.now(), "mute_until", 0, "recv_opt", 0));
    }

    static void removeMember(Store db, String groupId, String userId) {
        db.table("group_members").removeIf(m -> Store.s(m, "group_id").equals(groupId) && Store.s(m, "user_id").equals(userId));
    }
}
