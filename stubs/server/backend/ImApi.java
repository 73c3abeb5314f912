/*
 * Most handlers first check the session with r.user(), reject bad input with ApiError and change
 * the shared Store rows in place. Money always leaves the payer through move before the red
 * envelope or transfer row is written, and reaches its receiver, or its sender again, through move
 * as well. Expiry is lazy: envelope() refunds an expired red envelope's remainder, and transfer()
 * returns a waiting transfer once EXPIRE_SECONDS have passed, so either happens only when a
 * handler next reads that row. Group edits go through manager and mutable, which compare
 * ImSdkApi's numeric roles, so an admin acts only on members of lower role. Each red envelope
 * created or opened, and each transfer step, ends with a custom chat message through
 * ImSdkApi.sendCustom.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in, areas G and H: the app's own IM paths (chat settings, groups' server-side
 * attributes, managers, mutes, group QR codes), people nearby, red envelopes and transfers in chat.
 * Friends, groups, members, conversations and messages are the IM's tables of ImSdkApi (one truth
 * for both); red envelopes and transfers arrive in the chats as custom messages sent with
 * ImSdkApi.sendCustom, as the real server sends them.
 *
 * Its own tables:
 *   im_enhance_config   (a record) the IM features the app offers (EnhanceConfigVo)
 *   red_envelope_config (a record) the limits of red envelopes and transfers (RedEnvelopeVo)
 *   im_chat_settings    {user_id, to_user_id, is_simi, jiami_mode, xiaohui_mode} what user_id set
 *                       for the chat with to_user_id
 *   clear_msgs          {from_user_id, to_user_id, create_time} chats cleared for both sides
 *   group_ext           {group_id, add_friend_state, invite_state, qrcode_state, welcome_state,
 *                       welcome_info} (all_disable_send_msg is the IM group's all_muted, the
 *                       single mutes the members' mute_until)
 *   user_locations      {user_id, lat, lng, update_time}
 *   red_envelopes       {sid, kind, qianbao_id, send_user_id, target_type 1 user | 2 group,
 *                       target_id, title, amount (total), envelope_qty, amount_rule 1 lucky | 2
 *                       same, left_amount, left_qty, create_time, expire_time, refunded}
 *   red_envelope_opens  {sid, user_id, amount, receive_time}
 *   transfers           {tid, kind, qianbao_id, from_user_id, to_user_id, title, amount, status 0
 *                       waiting | 1 received | 2 returned, create_time, update_time}
 * kind is small_change (paid from the small change, WalletApi's wallets, with its ledger) or
 * block_chain_196 (paid from the user's account of the chain wallet qianbao_id, WalletApi's
 * chain_accounts) or gouwubi (red envelopes only, paid from the shopping coins, the gouwubi field of
 * WalletApi's wallets row, no ledger).
 */
class ImApi {

    /** Wrong payment password (the screens open the password-error dialog). */
    static final int WRONG_PAY_PASSWORD = 30004;
    /** A red envelope or a transfer waits this long, then what is left goes back. */
    static final long EXPIRE_SECONDS = 24 * 3600;

    // ---- login

    /** UserSigVo: the IM sig of the session's user, "usersig-<user_id>". */
    @Api("api/im/get_usersig.html")
    static Object userSig(Req r) {
        return Store.obj("usersig", "usersig-" + Store.s(r.user(), "user_id"));
    }

    // ---- features and chat settings

    /**
     * EnhanceConfigVo: the IM features the app offers, the same for everyone (the contacts and
     * messages tabs ask for them as soon as the main screen opens, before anyone logged in).
     */
    @Api("api/im/get_enhance_config.html")
    static Object enhanceConfig(Req r) {
        return r.db.object("im_enhance_config");
    }

    /**
     * ImMutualConfigVo: what I set for the chat with to_user_id (self_*), what the peer set for it
     * (friend_*) and when the chat was last cleared.
     */
    @Api("api/im/get_im_mutual_config.html")
    static Object mutualConfig(Req r) {
        String me = Store.s(r.user(), "user_id");
        String to = r.need("to_user_id", "参数错误");
        JsonObject self = chatSettings(r.db, me, to);
        JsonObject friend = chatSettings(r.db, to, me);
        long cleared = 0;
        for (JsonObject row : r.db.table("clear_msgs")) {
            String from = Store.s(row, "from_user_id");
            String other = Store.s(row, "to_user_id");
            if (from.equals(me) && other.equals(to) || from.equals(to) && other.equals(me)) {
                cleared = Math.max(cleared, ImSdkApi.n(row, "create_time"));
            }
        }
        return Store.obj("self_is_simi", Store.i(self, "is_simi"), "self_jiami_mode", Store.i(self, "jiami_mode"),
                "self_xiaohui_mode", Store.i(self, "xiaohui_mode"), "friend_is_simi", Store.i(friend, "is_simi"),
                "friend_xiaohui_mode", Store.i(friend, "xiaohui_mode"), "last_chat_time", String.valueOf(cleared));
    }

    /** ImFriendAsMyConfigVo: {data: [...]}, how each of the users to_user_id (commas) set their chat with me. */
    @Api("api/im/get_im_my_as_friends_config_list.html")
    static Object friendsConfigList(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonArray data = new JsonArray();
        for (String id : ImSdkApi.ids(r, "to_user_id")) {
            JsonObject s = chatSettings(r.db, id, me);
            data.add(Store.obj("user_id", id, "is_simi", Store.i(s, "is_simi"), "jiami_mode", Store.i(s, "jiami_mode"),
                    "xiaohui_mode", Store.i(s, "xiaohui_mode")));
        }
        return Store.obj("data", data);
    }

    @Api("api/im/post_set_simi.html")
    static Object setSimi(Req r) {
        return setChatSetting(r, "is_simi");
    }

    @Api("api/im/post_set_jiami.html")
    static Object setJiami(Req r) {
        return setChatSetting(r, "jiami_mode");
    }

    @Api("api/im/post_set_xiaohui.html")
    static Object setXiaohui(Req r) {
        return setChatSetting(r, "xiaohui_mode");
    }

    /** Invisible (private) user: the IM profile's level 1, which the screens read as "yinsi". */
    @Api("api/im/post_set_yinshen.html")
    static Object setYinshen(Req r) {
        String me = Store.s(r.user(), "user_id");
        ImSdkApi.imProfile(r.db, me).addProperty("level", r.num("yinshen", 0) == 1 ? 1 : 0);
        return null;
    }

    // ---- cleared chats

    /** A user cleared the chat with to_user_id for both sides, up to timestamp. */
    @Api("api/im/post_clear_msg.html")
    static Object postClearMsg(Req r) {
        String me = Store.s(r.user(), "user_id");
        String to = r.need("to_user_id", "参数错误");
        r.db.table("clear_msgs").removeIf(row -> Store.s(row, "from_user_id").equals(me) && Store.s(row, "to_user_id").equals(to));
        r.db.table("clear_msgs").add(Store.obj("from_user_id", me, "to_user_id", to,
                "create_time", r.num("timestamp", (int) Store.now())));
        return null;
    }

    /** C2CHistoryMessageListVo: {data: [{user_id, create_time}]}, the chats others cleared with me. */
    @Api("api/im/get_clear_send_msg_list.html")
    static Object clearSendMsgList(Req r) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject row : r.db.where("clear_msgs", "to_user_id", me)) {
            data.add(Store.obj("user_id", Store.s(row, "from_user_id"), "create_time", Store.i(row, "create_time")));
        }
        return Store.obj("data", data);
    }

    /** The app has cleared the chat from_user_id asked for; it is not listed again. */
    @Api("api/im/receive_clear_msg.html")
    static Object receiveClearMsg(Req r) {
        String me = Store.s(r.user(), "user_id");
        String from = r.str("from_user_id");
        r.db.table("clear_msgs").removeIf(row -> Store.s(row, "from_user_id").equals(from) && Store.s(row, "to_user_id").equals(me));
        return null;
    }

    // ---- users

    /** SearchImUserVo: the user whose id, app number or phone is the keyword; user_id "" if none. */
    @Api("api/im/search_im_user.html")
    static Object searchUser(Req r) {
        r.user();
        String keyword = r.str("keyword");
        for (JsonObject u : r.db.table("users")) {
            if (!keyword.isEmpty() && (keyword.equals(Store.s(u, "user_id")) || keyword.equals(Store.s(u, "app_number"))
                    || Store.phoneKey(keyword).equals(Store.phoneKey(Store.s(u, "phone"))) && !Store.phoneKey(keyword).isEmpty())) {
                return Store.obj("user_id", Store.s(u, "user_id"));
            }
        }
        return Store.obj("user_id", "");
    }

    /**
     * {list: [{phone, user_id, nick_name, header_image, is_friend "1"|"0"}]}: the users among the
     * phone numbers of the caller's contacts (phones, commas), the phones as given.
     */
    @Api("api/im/mail_list_match.html")
    static Object mailListMatch(Req r) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> list = new ArrayList<>();
        for (String phone : ImSdkApi.ids(r, "phones")) {
            for (JsonObject u : r.db.table("users")) {
                String id = Store.s(u, "user_id");
                String key = Store.phoneKey(phone);
                if (!id.equals(me) && !key.isEmpty() && (key.equals(Store.phoneKey(Store.s(u, "phone")))
                        || key.equals(Store.phoneKey(Store.s(u, "country_code") + Store.s(u, "phone"))))) {
                    list.add(Store.obj("phone", phone, "user_id", id, "nick_name", Store.s(u, "nick_name"),
                            "header_image", Store.s(u, "header_image"),
                            "is_friend", ImSdkApi.friendRow(r.db, me, id) != null ? "1" : "0"));
                    break;
                }
            }
        }
        return Store.obj("list", list);
    }

    /** A complaint (ComplaintsFriendActivity): kept for the operators. */
    @Api("api/common/complaint.html")
    static Object complaint(Req r) {
        String me = Store.s(r.user(), "user_id");
        r.db.table("complaints").add(Store.obj("user_id", me, "content", r.need("content", "请填写投诉内容"),
                "create_time", Store.now()));
        return null;
    }

    /** The user's place now (people nearby see it). */
    @Api("api/location/user_report_location")
    static Object reportLocation(Req r) {
        String me = Store.s(r.user(), "user_id");
        double lat = decimal(r.need("lat", "参数错误")).doubleValue();
        double lng = decimal(r.need("lng", "参数错误")).doubleValue();
        r.db.table("user_locations").removeIf(l -> Store.s(l, "user_id").equals(me));
        r.db.table("user_locations").add(Store.obj("user_id", me, "lat", lat, "lng", lng, "update_time", Store.now()));
        return null;
    }

    /** The user leaves people nearby. */
    @Api("api/location/user_clear_location")
    static Object clearLocation(Req r) {
        String me = Store.s(r.user(), "user_id");
        r.db.table("user_locations").removeIf(l -> Store.s(l, "user_id").equals(me));
        return null;
    }

    /** NearUserVo: the others who left their place within 50 km of lat,lng, nearest first. */
    @Api("api/location/get_near_user")
    static Object nearUsers(Req r) {
        String me = Store.s(r.user(), "user_id");
        double lat = decimal(r.need("lat", "参数错误")).doubleValue();
        double lng = decimal(r.need("lng", "参数错误")).doubleValue();
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject l : r.db.table("user_locations")) {
            String id = Store.s(l, "user_id");
            if (!id.equals(me) && r.db.find("users", "user_id", id) != null
                    && distanceKm(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble()) <= 50) {
                near.add(l);
            }
        }
        near.sort((a, b) -> Double.compare(distanceKm(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble()),
                distanceKm(lat, lng, b.get("lat").getAsDouble(), b.get("lng").getAsDouble())));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : near) {
            String id = Store.s(l, "user_id");
            JsonObject u = r.db.find("users", "user_id", id);
            double km = distanceKm(lat, lng, l.get("lat").getAsDouble(), l.get("lng").getAsDouble());
            list.add(Store.obj("user_id", id, "nick_name", Store.s(u, "nick_name"), "gender", Store.i(u, "gender"),
                    "header_image", Store.s(u, "header_image"), "level_val", Store.i(ImSdkApi.imProfile(r.db, id), "level"),
                    "distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km)));
        }
        return Store.obj("list", list);
    }

    // ---- groups

    /** ManagersVo: the group's admins. */
    @Api("api/im/get_managers.html")
    static Object managers(Req r) {
        r.user();
        String groupId = groupOf(r);
        JsonArray uids = new JsonArray();
        for (JsonObject m : r.db.where("group_members", "group_id", groupId)) {
            if (Store.i(m, "role") == ImSdkApi.ROLE_ADMIN) {
                uids.add(Store.s(m, "user_id"));
            }
        }
        return Store.obj("uids", uids);
    }

    /** The owner makes the members uid (comma-joined, as the app sends several) admins. */
    @Api("api/im/set_manager.html")
    static Object setManager(Req r) {
        return setRole(r, ImSdkApi.ROLE_ADMIN);
    }

    /** The owner makes the admins uid (comma-joined) plain members again. */
    @Api("api/im/remove_manager.html")
    static Object removeManager(Req r) {
        return setRole(r, ImSdkApi.ROLE_MEMBER);
    }

    /** GroupExtAttrVo: the group's settings kept by the server. */
    @Api("api/im/get_group_ext_attr.html")
    static Object groupExtAttr(Req r) {
        r.user();
        String groupId = groupOf(r);
        JsonObject g = ImSdkApi.group(r.db, groupId);
        JsonObject ext = groupExt(r.db, groupId);
        int muted = 0;
        for (JsonObject m : r.db.where("group_members", "group_id", groupId)) {
            if (ImSdkApi.n(m, "mute_until") > Store.now()) {
                muted++;
            }
        }
        return Store.obj("all_disable_send_msg", Store.i(g, "all_muted"), "add_friend_state", Store.i(ext, "add_friend_state"),
                "invite_state", Store.i(ext, "invite_state"), "single_disable_send_msg_count", String.valueOf(muted));
    }

    /** GetServerVo: sets field (add_friend_state or invite_state) to state (owner or admins). */
    @Api("api/im/set_group_ext_attr.html")
    static Object setGroupExtAttr(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        String field = r.str("field");
        if (!field.equals("add_friend_state") && !field.equals("invite_state")) {
            throw new ApiError("参数错误");
        }
        groupExt(r.db, groupId).addProperty(field, r.num("state", 0) == 1 ? 1 : 0);
        return Store.obj("timestamp", Store.now());
    }

    /** Mutes (state 1) or unmutes the whole group but its owner and admins. */
    @Api("api/im/set_chat_disable_all_send_msg.html")
    static Object setAllMuted(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        ImSdkApi.group(r.db, groupId).addProperty("all_muted", r.num("state", 0) == 1 ? 1 : 0);
        return null;
    }

    /** Mutes the member disable_user_id for expire_timestamp seconds (the screen's durations). */
    @Api("api/im/set_chat_disable_single_send_msg.html")
    static Object muteMember(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        JsonObject m = mutable(r.db, groupId, me, r.need("disable_user_id", "参数错误"));
        long seconds = decimal(r.need("expire_timestamp", "参数错误")).longValue();
        if (seconds <= 0) {
            throw new ApiError("请选择禁言时间");
        }
        m.addProperty("mute_until", Store.now() + seconds);
        return null;
    }

    /** Lifts the mute of del_user_id. */
    @Api("api/im/del_user_disable_send_msg.html")
    static Object unmuteMember(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        mutable(r.db, groupId, me, r.need("del_user_id", "参数错误")).addProperty("mute_until", 0);
        return null;
    }

    /** DisabledVo: the members muted now. */
    @Api("api/im/get_disable_send_msg_list.html")
    static Object mutedMembers(Req r) {
        r.user();
        String groupId = groupOf(r);
        JsonArray ids = new JsonArray();
        for (JsonObject m : r.db.where("group_members", "group_id", groupId)) {
            if (ImSdkApi.n(m, "mute_until") > Store.now()) {
                ids.add(Store.s(m, "user_id"));
            }
        }
        return Store.obj("user_id_list", ids);
    }

    /** UserIsDisableVo: whether user_id is muted in the group (1) or not (0). */
    @Api("api/im/get_other_user_disable_send_msg_state.html")
    static Object otherMuted(Req r) {
        r.user();
        JsonObject m = ImSdkApi.member(r.db, groupOf(r), r.str("user_id"));
        return Store.obj("disable_state", m != null && ImSdkApi.n(m, "mute_until") > Store.now() ? 1 : 0);
    }

    /**
     * UserDisableStateVo {data: {add_friend_state, is_manager, disable_state, disable_txt}}: what I
     * may do in the group: add members as friends, manage, send (not while muted).
     */
    @Api("api/im/get_user_disable_send_msg_state.html")
    static Object myState(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        JsonObject g = ImSdkApi.group(r.db, groupId);
        JsonObject m = ImSdkApi.member(r.db, groupId, me);
        if (m == null) {
            throw new ApiError("你不在该群");
        }
        int role = Store.i(m, "role");
        long until = ImSdkApi.n(m, "mute_until");
        String txt = "";
        int disabled = 0;
        if (role == ImSdkApi.ROLE_MEMBER && Store.i(g, "all_muted") == 1) {
            disabled = 1;
            txt = "全员禁言中";
        } else if (until > Store.now()) {
            disabled = 1;
            txt = "你已被禁言至" + time(until);
        }
        return Store.obj("data", Store.obj("add_friend_state", Store.i(groupExt(r.db, groupId), "add_friend_state"),
                "is_manager", role >= ImSdkApi.ROLE_ADMIN ? 1 : 0, "disable_state", disabled, "disable_txt", txt));
    }

    /** The owner dismisses the group. */
    @Api("api/im/delete_group.html")
    static Object deleteGroup(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        if (!Store.s(ImSdkApi.group(r.db, groupId), "owner").equals(me)) {
            throw new ApiError("只有群主可以解散群");
        }
        ImSdkApi.dismiss(r.db, groupId, me);
        return null;
    }

    /** Removes the members delete_user_id (commas): the owner anyone, admins plain members. */
    @Api("api/im/delete_group_users.html")
    static Object deleteGroupUsers(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        List<String> ids = ImSdkApi.ids(r, "delete_user_id");
        if (ids.isEmpty()) {
            throw new ApiError("请选择成员");
        }
        ImSdkApi.kick(r.db, groupId, me, ids);
        return null;
    }

    /** GroupQrcodeStateVo: whether the group's QR code lets people join (1) or not (0). */
    @Api("api/im/get_group_qrcode_state.html")
    static Object qrcodeState(Req r) {
        r.user();
        return Store.obj("state", Store.i(groupExt(r.db, groupOf(r)), "qrcode_state"));
    }

    /** GroupQrcodeStateVo: the owner or an admin turns the QR code on (1) or off (0). */
    @Api("api/im/set_group_qrcode_state.html")
    static Object setQrcodeState(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        int state = r.num("state", 0) == 1 ? 1 : 0;
        groupExt(r.db, groupId).addProperty("qrcode_state", state);
        return Store.obj("state", state);
    }

    /** Joins the group of a scanned QR code (f_user_id shared it), while the code is on. */
    @Api("api/im/join_group.html")
    static Object joinGroup(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        ImSdkApi.group(r.db, groupId);
        if (Store.i(groupExt(r.db, groupId), "qrcode_state") != 1) {
            throw new ApiError("该群二维码已失效");
        }
        // the code's signature (QrGroupActivity): md5 of the sharer, the group and the time
        String signed = "f_user_id=" + r.str("f_user_id") + "&group_id=" + groupId + "&timestamp=" + r.str("timestamp")
                + "&key=YOUR_SIGN_KEY";
        if (!r.str("rndstr").isEmpty() && !r.str("rndstr").equalsIgnoreCase(md5(signed))) {
            throw new ApiError("二维码无效");
        }
        if (ImSdkApi.member(r.db, groupId, r.str("f_user_id")) == null) {
            throw new ApiError("分享者已不在该群");
        }
        if (ImSdkApi.member(r.db, groupId, me) == null) {
            ImSdkApi.join(r.db, groupId, me);
        }
        return null;
    }

    /** The group's welcome message for new members: on (state 1) with contents, or off. */
    @Api("api/im/set_welcome_info.html")
    static Object setWelcomeInfo(Req r) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        JsonObject ext = groupExt(r.db, groupId);
        ext.addProperty("welcome_state", r.num("state", 0) == 1 ? 1 : 0);
        ext.addProperty("welcome_info", r.str("contents"));
        return null;
    }

    /** {state, welcome_info}: the group's welcome message. */
    @Api("api/im/get_welcome_info.html")
    static Object welcomeInfo(Req r) {
        r.user();
        JsonObject ext = groupExt(r.db, groupOf(r));
        return Store.obj("state", Store.i(ext, "welcome_state"), "welcome_info", Store.s(ext, "welcome_info"));
    }

    /** The group's picture (file part picture): the IM group's face_url, the members are told. */
    @Api("api/im/upload_group_face.html")
    static Object uploadGroupFace(Req r) throws IOException {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        manager(r.db, groupId, me);
        String url = r.saveFile("picture");
        if (url == null) {
            throw new ApiError("请选择图片");
        }
        ImSdkApi.setGroupFields(r.db, groupId, me, Store.obj("face_url", url));
        return url;
    }

    // ---- red envelopes

    /**
     * RedEnvelopeVo: the limits of red envelopes and transfers, the same for everyone (the main
     * screen asks for them 5 s after it opens, before anyone logged in).
     */
    @Api("api/v196.blockchain_red_envelope/get_config.html")
    static Object redEnvelopeConfig(Req r) {
        return Store.obj("config", r.db.object("red_envelope_config"));
    }

    /** WalletListVo: the chain wallets red envelopes and transfers can be paid from, with their limits. */
    @Api("api/v196.blockchain_red_envelope/get_pay_qianbao_list.html")
    static Object payWallets(Req r) {
        r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : r.db.table("chain_wallets")) {
            list.add(Store.obj("qianbao_id", Store.s(q, "qianbao_id"), "qianbao_name", Store.s(q, "qianbao_name"),
                    "hongbao_one_max", limit(r.db, CHAIN).doubleValue(), "transfer_one_max", transferLimit(r.db, CHAIN).doubleValue(),
                    "open_service_charge", Store.i(q, "open_service_charge"),
                    "service_charge_rate_calc", new BigDecimal(rate(q)).doubleValue(),
                    "service_charge_rate_view", new BigDecimal(rate(q)).movePointRight(2).stripTrailingZeros().toPlainString() + "%"));
        }
        return Store.obj("list", list);
    }

    /** Small change red envelope to a user (target_type 1) or a group (2), paid with payment_pwd. */
    @Api("api/red_envelope/create_small_change_red_envelop.html")
    static Object createRedEnvelope(Req r) {
        return createEnvelope(r, SMALL_CHANGE);
    }

    /** The same from the chain wallet qianbao_id (its coins, 4 decimals). */
    @Api("api/v196.blockchain_red_envelope/create_block_chain_red_envelop.html")
    static Object createChainRedEnvelope(Req r) {
        return createEnvelope(r, CHAIN);
    }

    /** The same paid with shopping coins. */
    @Api("api/gouwubi_red_envelope/create_gouwubi_red_envelop.html")
    static Object createGouwubiEnvelope(Req r) {
        return createEnvelope(r, GOUWUBI);
    }

    /** RedEnvelopeDetailVo of a 1:1 red envelope, for its sender or its receiver. */
    @Api({"api/red_envelope/get_single_red_envelope_detail.html",
            "api/v196.blockchain_red_envelope/get_single_red_envelope_detail.html",
            "api/gouwubi_red_envelope/get_single_red_envelope_detail.html"})
    static Object singleDetail(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject e = envelope(r);
        if (!Store.s(e, "send_user_id").equals(me) && !Store.s(e, "target_id").equals(me)) {
            throw new ApiError("无权查看该红包");
        }
        return detail(r.db, e, me);
    }

    /** RedEnvelopeDetailVo: the receiver opens a 1:1 red envelope; the money goes to its account. */
    @Api({"api/red_envelope/open_single_red_envelope.html", "api/v196.blockchain_red_envelope/open_single_red_envelope.html",
            "api/gouwubi_red_envelope/open_single_red_envelope.html"})
    static Object openSingle(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject e = envelope(r);
        if (Store.i(e, "target_type") != 1 || !Store.s(e, "target_id").equals(me)) {
            throw new ApiError("该红包不是发给你的");
        }
        open(r.db, e, me);
        return detail(r.db, e, me);
    }

    /**
     * ClickRedEnvelopesVo of a group red envelope tapped: its sender and title, next_page open_hb
     * (it can be opened), already_open (money: my amount) or no_hb (none left, or expired).
     */
    @Api({"api/red_envelope/get_group_red_envelope_click.html",
            "api/v196.blockchain_red_envelope/get_group_red_envelope_click.html",
            "api/gouwubi_red_envelope/get_group_red_envelope_click.html"})
    static Object groupClick(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject e = groupEnvelope(r, me);
        JsonObject sender = r.db.find("users", "user_id", Store.s(e, "send_user_id"));
        JsonObject mine = opened(r.db, Store.s(e, "sid"), me);
        String next = mine != null ? "already_open" : Store.i(e, "left_qty") > 0 && !expired(e) ? "open_hb" : "no_hb";
        return Store.obj("header_image", Store.s(sender, "header_image"), "nick_name", Store.s(sender, "nick_name"),
                "brief", Store.s(e, "title"), "hb_type", Store.s(e, "kind").equals(CHAIN) ? 1 : 0, "next_page", next,
                "money", mine == null ? "" : Store.s(mine, "amount"));
    }

    /** GroupDetailsVo: a member opens a group red envelope and gets a share of what is left. */
    @Api({"api/red_envelope/open_group_red_envelope.html", "api/v196.blockchain_red_envelope/open_group_red_envelope.html",
            "api/gouwubi_red_envelope/open_group_red_envelope.html"})
    static Object openGroup(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject e = groupEnvelope(r, me);
        open(r.db, e, me);
        return groupDetail(r.db, e, me);
    }

    /** GroupDetailsVo of a group red envelope: who opened it and how much. */
    @Api({"api/red_envelope/get_group_small_red_envelope_detail",
            "api/v196.blockchain_red_envelope/get_group_block_chain_envelope_detail.html",
            "api/gouwubi_red_envelope/get_group_envelope_detail.html"})
    static Object groupDetail(Req r) {
        String me = Store.s(r.user(), "user_id");
        return groupDetail(r.db, groupEnvelope(r, me), me);
    }

    // ---- transfers

    /** Small change transfer to to_user_id, paid with payment_pwd; it waits for the receiver. */
    @Api("api/transfer_accounts/create_small_change.html")
    static Object createTransfer(Req r) {
        return createTransfer(r, SMALL_CHANGE);
    }

    /** The same from the chain wallet qianbao_id. */
    @Api("api/v196.blockchain_transfer_accounts/create_transfer_accounts.html")
    static Object createChainTransfer(Req r) {
        return createTransfer(r, CHAIN);
    }

    /** TransferDetailVo of a transfer, for its sender or its receiver. */
    @Api({"api/transfer_accounts/get_transfer_detail.html", "api/v196.blockchain_transfer_accounts/get_transfer_detail.html"})
    static Object transferDetail(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject t = transfer(r, me);
        int status = Store.i(t, "status");
        boolean receiver = Store.s(t, "to_user_id").equals(me);
        String updateLabel = status == 1 ? "收款时间" : status == 2 ? "退还时间" : "";
        String wallet = Store.s(t, "kind").equals(CHAIN)
                ? Store.s(WalletApi.chainWallet(r.db, Store.s(t, "qianbao_id")), "qianbao_name") : "零钱";
        return Store.obj("status", status == 0 ? (receiver ? "待收款" : "待对方确认收款") : status == 1 ? "已收款" : "已退还",
                "amount", new BigDecimal(Store.s(t, "amount")).doubleValue(), "user_id", Store.s(t, "from_user_id"),
                "show_confirm_btn", status == 0 && receiver ? 1 : 0, "show_return_tip", status == 0 ? 1 : 0,
                "show_qianbao_link", status == 1 && receiver ? 1 : 0, "icon", status,
                "create_time", time(ImSdkApi.n(t, "create_time")),
                "update_time", status == 0 ? "" : time(ImSdkApi.n(t, "update_time")), "update_time_label", updateLabel,
                "qianbao_name", wallet);
    }

    /** The receiver takes the transfer into its account. */
    @Api({"api/transfer_accounts/confirm_small_change.html", "api/v196.blockchain_transfer_accounts/confirm_transfer_accounts.html"})
    static Object confirmTransfer(Req r) {
        return settleTransfer(r, 1);
    }

    /** The receiver sends the transfer back. */
    @Api({"api/transfer_accounts/return_small_change.html", "api/v196.blockchain_transfer_accounts/return_transfer_accounts.html"})
    static Object returnTransfer(Req r) {
        return settleTransfer(r, 2);
    }

    // ---- helpers: chat settings and groups

    static JsonObject chatSettings(Store db, String userId, String toUserId) {
        for (JsonObject s : db.table("im_chat_settings")) {
            if (Store.s(s, "user_id").equals(userId) && Store.s(s, "to_user_id").equals(toUserId)) {
                return s;
            }
        }
        return null;
    }

    static Object setChatSetting(Req r, String field) {
        String me = Store.s(r.user(), "user_id");
        String to = r.need("to_user_id", "参数错误");
        JsonObject s = chatSettings(r.db, me, to);
        if (s == null) {
            s = Store.obj("user_id", me, "to_user_id", to, "is_simi", 0, "jiami_mode", 0, "xiaohui_mode", 0);
            r.db.table("im_chat_settings").add(s);
        }
        s.addProperty(field, r.num(field, 0));
        return null;
    }

    static String groupOf(Req r) {
        return r.need("group_id", "参数错误");
    }

    static JsonObject groupExt(Store db, String groupId) {
        JsonObject ext = db.find("group_ext", "group_id", groupId);
        if (ext == null) {
            ext = Store.obj("group_id", groupId, "add_friend_state", 0, "invite_state", 0, "qrcode_state", 1,
                    "welcome_state", 0, "welcome_info", "");
            db.table("group_ext").add(ext);
        }
        return ext;
    }

    /** The caller must be the group's owner or an admin. */
    static void manager(Store db, String groupId, String me) {
        ImSdkApi.group(db, groupId);
        if (ImSdkApi.role(db, groupId, me) < ImSdkApi.ROLE_ADMIN) {
            throw new ApiError("只有群主和管理员可以操作");
        }
    }

    /** A member the caller may mute: one of lower role. */
    static JsonObject mutable(Store db, String groupId, String me, String userId) {
        JsonObject m = ImSdkApi.member(db, groupId, userId);
        if (m == null) {
            throw new ApiError("该用户不在群内");
        }
        if (Store.i(m, "role") >= ImSdkApi.role(db, groupId, me)) {
            throw new ApiError("不能对该成员操作");
        }
        return m;
    }

    static Object setRole(Req r, int role) {
        String me = Store.s(r.user(), "user_id");
        String groupId = groupOf(r);
        if (!Store.s(ImSdkApi.group(r.db, groupId), "owner").equals(me)) {
            throw new ApiError("只有群主可以设置管理员");
        }
        r.need("uid", "参数错误");
        List<JsonObject> members = new ArrayList<>();
        for (String uid : ImSdkApi.ids(r, "uid")) {
            JsonObject m = ImSdkApi.member(r.db, groupId, uid);
            if (m == null || Store.i(m, "role") == ImSdkApi.ROLE_OWNER) {
                throw new ApiError("该用户不在群内");
            }
            members.add(m);
        }
        for (JsonObject m : members) {
            m.addProperty("role", role);
        }
        return null;
    }

    // ---- helpers: money

    /** The kinds of money paid here: small change (WalletApi's wallets), a chain wallet's coins and shopping coins. */
    static final String SMALL_CHANGE = "small_change";
    static final String CHAIN = "block_chain_196";
    static final String GOUWUBI = "gouwubi";

    static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误");
        }
    }

    /** Decimals of the kind: 2 for small change, 4 for chain coins. */
    static int scale(String kind) {
        return kind.equals(CHAIN) ? 4 : 2;
    }

    /** An amount of the kind; more decimals than it has are refused. */
    static BigDecimal money(String s, String kind) {
        BigDecimal d = decimal(s);
        if (d.stripTrailingZeros().scale() > scale(kind)) {
            throw new ApiError("金额最多" + scale(kind) + "位小数");
        }
        return d.setScale(scale(kind), RoundingMode.UNNECESSARY);
    }

    /** The smallest amount of the kind (0.01, 0.0001). */
    static BigDecimal unit(String kind) {
        return BigDecimal.ONE.movePointLeft(scale(kind));
    }

    static BigDecimal configValue(Store db, String config, String field) {
        JsonObject c = db.object("red_envelope_config").getAsJsonObject(config);
        return c == null || !c.has(field) ? BigDecimal.ZERO : new BigDecimal(c.get(field).getAsString());
    }

    static BigDecimal limit(Store db, String kind) {
        return configValue(db, kind.equals(CHAIN) ? "tz_config" : kind.equals(GOUWUBI) ? "gwb_config" : "lq_config", "hongbao_one_max");
    }

    static BigDecimal transferLimit(Store db, String kind) {
        return configValue(db, kind.equals(CHAIN) ? "tz_config" : "lq_config", "transfer_one_max");
    }

    static String rate(JsonObject chainWallet) {
        String rate = Store.s(chainWallet, "service_charge_rate");
        return rate.isEmpty() ? "0" : rate;
    }

    /** The chain wallet's fee on a payment: the rate of the amount, at least one unit, when it charges one. */
    static BigDecimal fee(Store db, String kind, String qianbaoId, BigDecimal amount) {
        if (!kind.equals(CHAIN)) {
            return BigDecimal.ZERO;
        }
        JsonObject q = WalletApi.chainWallet(db, qianbaoId);
        if (Store.i(q, "open_service_charge") != 1) {
            return BigDecimal.ZERO;
        }
        return amount.multiply(new BigDecimal(rate(q))).setScale(4, RoundingMode.UP).max(unit(CHAIN));
    }

    /** Money out of (amount below zero) or into the user's account of the kind, in its ledger. */
    static void move(Store db, String userId, String kind, String qianbaoId, BigDecimal amount, int category, String title) {
        if (kind.equals(CHAIN)) {
            WalletApi.chainChange(db, WalletApi.openAccount(db, userId, qianbaoId), "sys_wallet", amount, title);
        } else if (kind.equals(GOUWUBI)) {
            JsonObject w = WalletApi.wallet(db, userId);
            BigDecimal after = WalletApi.money(Store.s(w, "gouwubi")).add(amount);
            if (after.signum() < 0) {
                throw new ApiError("购物币余额不足");
            }
            w.addProperty("gouwubi", WalletApi.fmt(after));
        } else {
            WalletApi.change(db, userId, amount, category, title, "", "");
        }
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static String nick(Store db, String userId) {
        return Store.s(db.find("users", "user_id", userId), "nick_name");
    }

    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- helpers: red envelopes

    static Object createEnvelope(Req r, String kind) {
        JsonObject u = r.user();
        String me = Store.s(u, "user_id");
        String qianbaoId = kind.equals(CHAIN) ? r.need("qianbao_id", "请选择钱包") : "";
        int targetType = r.num("target_type", 0);
        String target = r.need("target_id", "参数错误");
        if (targetType == 1) {
            if (r.db.find("users", "user_id", target) == null || target.equals(me)) {
                throw new ApiError("该用户不存在");
            }
        } else if (targetType == 2) {
            ImSdkApi.group(r.db, target);
            if (ImSdkApi.member(r.db, target, me) == null) {
                throw new ApiError("你不在该群");
            }
        } else {
            throw new ApiError("参数错误");
        }
        int qty = targetType == 1 ? 1 : r.num("envelope_qty", 0);
        int rule = r.num("amount_rule", 1) == 2 ? 2 : 1;
        if (qty < 1) {
            throw new ApiError("请输入红包个数");
        }
        BigDecimal amount = money(r.need("amount", "请输入红包金额"), kind);
        // rule 2: the amount is each envelope's, otherwise the whole
        BigDecimal total = rule == 2 ? amount.multiply(BigDecimal.valueOf(qty)) : amount;
        if (total.compareTo(unit(kind).multiply(BigDecimal.valueOf(qty))) < 0) {
            throw new ApiError("单个红包金额不能小于" + unit(kind).toPlainString());
        }
        BigDecimal max = limit(r.db, kind);
        if (max.signum() > 0 && amount.compareTo(max) > 0) {
            throw new ApiError("单个红包不能超过" + max.stripTrailingZeros().toPlainString());
        }
        WalletApi.checkPaymentPassword(u, r.str("payment_pwd"), WRONG_PAY_PASSWORD);
        move(r.db, me, kind, qianbaoId, total.add(fee(r.db, kind, qianbaoId, total)).negate(), WalletApi.CATEGORY_RED_ENVELOPE, "发出红包");
        String sid = String.valueOf(r.db.nextId("red_envelopes", "sid"));
        String title = r.str("title");
        JsonObject e = Store.obj("sid", sid, "kind", kind, "qianbao_id", qianbaoId, "send_user_id", me, "target_type", targetType,
                "target_id", target, "title", title, "amount", total.toPlainString(), "envelope_qty", qty, "amount_rule", rule,
                "left_amount", total.toPlainString(), "left_qty", qty, "create_time", Store.now(),
                "expire_time", Store.now() + EXPIRE_SECONDS, "refunded", 0);
        r.db.table("red_envelopes").add(e);
        JsonObject data = Store.obj("method", envelopeMethod("send", e), "title", title, "sid", sid, "qianbao_id", qianbaoId,
                "send_user_id", me, "send_nick_name", Store.s(u, "nick_name"), "is_white", 0);
        ImSdkApi.sendCustom(r.db, me, targetType == 1 ? target : null, targetType == 2 ? target : null, data.toString());
        return Store.obj("sid", sid);
    }

    /** The message method of a red envelope: send_single_small_change_red_envelope, open_group_block_chain_red_envelope_196... */
    static String envelopeMethod(String action, JsonObject e) {
        String who = Store.i(e, "target_type") == 1 ? "_single_" : "_group_";
        return Store.s(e, "kind").equals(CHAIN) ? action + who + "block_chain_red_envelope_196"
                : action + who + Store.s(e, "kind") + "_red_envelope";
    }

    static JsonObject envelope(Req r) {
        JsonObject e = r.db.find("red_envelopes", "sid", r.need("sid", "参数错误"));
        if (e == null) {
            throw new ApiError("红包不存在");
        }
        refundIfExpired(r.db, e);
        return e;
    }

    /** A group red envelope of a group the caller is in. */
    static JsonObject groupEnvelope(Req r, String me) {
        JsonObject e = envelope(r);
        if (Store.i(e, "target_type") != 2 || ImSdkApi.member(r.db, Store.s(e, "target_id"), me) == null
                && !Store.s(e, "send_user_id").equals(me)) {
            throw new ApiError("无权查看该红包");
        }
        return e;
    }

    static boolean expired(JsonObject e) {
        return ImSdkApi.n(e, "expire_time") <= Store.now();
    }

    /** An expired red envelope gives what is left back to its sender, once. */
    static void refundIfExpired(Store db, JsonObject e) {
        if (expired(e) && Store.i(e, "refunded") == 0) {
            BigDecimal left = new BigDecimal(Store.s(e, "left_amount"));
            if (left.signum() > 0) {
                move(db, Store.s(e, "send_user_id"), Store.s(e, "kind"), Store.s(e, "qianbao_id"), left,
                        WalletApi.CATEGORY_RED_ENVELOPE, "红包退回");
            }
            e.addProperty("refunded", 1);
            e.addProperty("left_amount", BigDecimal.ZERO.setScale(scale(Store.s(e, "kind"))).toPlainString());
            e.addProperty("left_qty", 0);
        }
    }

    static JsonObject opened(Store db, String sid, String userId) {
        for (JsonObject o : db.where("red_envelope_opens", "sid", sid)) {
            if (Store.s(o, "user_id").equals(userId)) {
                return o;
            }
        }
        return null;
    }

    /**
     * The user takes a share: the last one what is left; lucky ones a random part of at most
     * twice the average left, so each later one still gets a unit; the others the same share.
     */
    static void open(Store db, JsonObject e, String userId) {
        String sid = Store.s(e, "sid");
        String kind = Store.s(e, "kind");
        if (opened(db, sid, userId) != null) {
            throw new ApiError("你已领取过该红包");
        }
        if (expired(e)) {
            throw new ApiError("红包已过期");
        }
        int left = Store.i(e, "left_qty");
        if (left <= 0) {
            throw new ApiError("红包已被领完");
        }
        BigDecimal leftAmount = new BigDecimal(Store.s(e, "left_amount"));
        BigDecimal share;
        if (left == 1) {
            share = leftAmount;
        } else if (Store.i(e, "amount_rule") == 2) {
            share = new BigDecimal(Store.s(e, "amount")).divide(BigDecimal.valueOf(Store.i(e, "envelope_qty")), scale(kind), RoundingMode.DOWN);
        } else {
            long units = leftAmount.movePointRight(scale(kind)).longValue();
            long max = Math.min(units - (left - 1), 2 * units / left);
            share = BigDecimal.valueOf(1 + (long) (Store.RANDOM.nextDouble() * Math.max(0, max - 1)), scale(kind));
        }
        // into the opener's account first: an unopened chain account refuses before anything changes
        move(db, userId, kind, Store.s(e, "qianbao_id"), share, WalletApi.CATEGORY_RED_ENVELOPE, "领取红包");
        e.addProperty("left_amount", leftAmount.subtract(share).toPlainString());
        e.addProperty("left_qty", left - 1);
        db.table("red_envelope_opens").add(Store.obj("sid", sid, "user_id", userId, "amount", share.toPlainString(),
                "receive_time", Store.now()));
        String sender = Store.s(e, "send_user_id");
        boolean group = Store.i(e, "target_type") == 2;
        JsonObject data = Store.obj("method", envelopeMethod("open", e), "sid", sid, "qianbao_id", Store.s(e, "qianbao_id"),
                "send_user_id", sender, "send_user_nick_name", nick(db, sender),
                "to_user_id", userId, "to_user_nick_name", nick(db, userId));
        ImSdkApi.sendCustom(db, userId, group ? null : sender, group ? Store.s(e, "target_id") : null, data.toString());
    }

    /** The opens of a red envelope, first first; is_max marks the best share once all are opened. */
    static List<JsonObject> openList(Store db, JsonObject e) {
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> opens = db.where("red_envelope_opens", "sid", Store.s(e, "sid"));
        BigDecimal best = BigDecimal.ZERO;
        for (JsonObject o : opens) {
            best = best.max(new BigDecimal(Store.s(o, "amount")));
        }
        boolean done = Store.i(e, "left_qty") == 0 && Store.i(e, "refunded") == 0 && opens.size() > 1;
        for (JsonObject o : opens) {
            JsonObject u = db.find("users", "user_id", Store.s(o, "user_id"));
            list.add(Store.obj("header_image", Store.s(u, "header_image"), "nick_name", Store.s(u, "nick_name"),
                    "amount", Store.s(o, "amount"), "receive_time", time(ImSdkApi.n(o, "receive_time")),
                    "is_max", done && new BigDecimal(Store.s(o, "amount")).compareTo(best) == 0 ? 1 : 0));
        }
        return list;
    }

    static JsonObject detail(Store db, JsonObject e, String me) {
        JsonObject sender = db.find("users", "user_id", Store.s(e, "send_user_id"));
        JsonObject mine = opened(db, Store.s(e, "sid"), me);
        String amount = Store.s(e, "amount") + unitName(db, e);
        String tip;
        if (Store.i(e, "left_qty") > 0) {
            tip = "红包金额" + amount + "，等待对方领取";
        } else if (Store.i(e, "refunded") == 1 && db.where("red_envelope_opens", "sid", Store.s(e, "sid")).isEmpty()) {
            tip = "红包已过期，已退回" + amount;
        } else {
            tip = "1个红包共" + amount;
        }
        return Store.obj("top_user_header_image", Store.s(sender, "header_image"), "top_user_nick_name", Store.s(sender, "nick_name"),
                "top_title", Store.s(e, "title"), "self_open_info", Store.obj("amount", mine == null ? "" : Store.s(mine, "amount")),
                "amount_tip", tip, "open_list", openList(db, e));
    }

    /** What the amounts of a red envelope count: 元, or the shopping coins' name (gwb_name). */
    static String unitName(Store db, JsonObject e) {
        return Store.s(e, "kind").equals(GOUWUBI) ? Store.s(db.object("red_envelope_config").getAsJsonObject("gwb_config"), "gwb_name") : "元";
    }

    static JsonObject groupDetail(Store db, JsonObject e, String me) {
        JsonObject d = detail(db, e, me);
        int qty = Store.i(e, "envelope_qty");
        int taken = db.where("red_envelope_opens", "sid", Store.s(e, "sid")).size();
        BigDecimal got = BigDecimal.ZERO.setScale(2);
        for (JsonObject o : db.where("red_envelope_opens", "sid", Store.s(e, "sid"))) {
            got = got.add(new BigDecimal(Store.s(o, "amount")));
        }
        String tip = Store.i(e, "refunded") == 1 && taken < qty ? "已领取" + taken + "/" + qty + "个，红包已过期"
                : "已领取" + taken + "/" + qty + "个，共" + got.toPlainString() + "/" + Store.s(e, "amount") + unitName(db, e);
        d.addProperty("amount_tip", tip);
        d.addProperty("is_ping", Store.i(e, "amount_rule") == 1 ? 1 : 0);
        return d;
    }

    // ---- helpers: transfers

    static Object createTransfer(Req r, String kind) {
        JsonObject u = r.user();
        String me = Store.s(u, "user_id");
        String qianbaoId = kind.equals(CHAIN) ? r.need("qianbao_id", "请选择钱包") : "";
        String to = r.need("to_user_id", "参数错误");
        if (r.db.find("users", "user_id", to) == null || to.equals(me)) {
            throw new ApiError("收款人不存在");
        }
        BigDecimal amount = money(r.need("amount", "请输入转账金额"), kind);
        if (amount.compareTo(unit(kind)) < 0) {
            throw new ApiError("转账金额不能小于" + unit(kind).toPlainString());
        }
        BigDecimal max = transferLimit(r.db, kind);
        if (max.signum() > 0 && amount.compareTo(max) > 0) {
            throw new ApiError("单笔转账不能超过" + max.stripTrailingZeros().toPlainString());
        }
        WalletApi.checkPaymentPassword(u, r.str("payment_pwd"), WRONG_PAY_PASSWORD);
        move(r.db, me, kind, qianbaoId, amount.add(fee(r.db, kind, qianbaoId, amount)).negate(), WalletApi.CATEGORY_TRANSFER,
                "转账给" + nick(r.db, to));
        String tid = String.valueOf(r.db.nextId("transfers", "tid"));
        JsonObject t = Store.obj("tid", tid, "kind", kind, "qianbao_id", qianbaoId, "from_user_id", me, "to_user_id", to,
                "title", r.str("title"), "amount", amount.toPlainString(), "status", 0, "create_time", Store.now(), "update_time", 0);
        r.db.table("transfers").add(t);
        transferMessage(r.db, t, "send", me);
        return Store.obj("tid", tid);
    }

    static JsonObject transfer(Req r, String me) {
        JsonObject t = r.db.find("transfers", "tid", r.need("tid", "参数错误"));
        if (t == null || !Store.s(t, "from_user_id").equals(me) && !Store.s(t, "to_user_id").equals(me)) {
            throw new ApiError("转账不存在");
        }
        // a transfer not taken in time goes back to its sender
        if (Store.i(t, "status") == 0 && ImSdkApi.n(t, "create_time") + EXPIRE_SECONDS <= Store.now()) {
            move(r.db, Store.s(t, "from_user_id"), Store.s(t, "kind"), Store.s(t, "qianbao_id"), new BigDecimal(Store.s(t, "amount")),
                    WalletApi.CATEGORY_TRANSFER, "转账退回");
            t.addProperty("status", 2);
            t.addProperty("update_time", Store.now());
        }
        return t;
    }

    /** The receiver takes (status 1) or returns (2) a waiting transfer; the chat is told. */
    static Object settleTransfer(Req r, int status) {
        String me = Store.s(r.user(), "user_id");
        JsonObject t = transfer(r, me);
        if (!Store.s(t, "to_user_id").equals(me)) {
            throw new ApiError("只有收款人可以操作");
        }
        if (Store.i(t, "status") != 0) {
            throw new ApiError(Store.i(t, "status") == 1 ? "该转账已收款" : "该转账已退还");
        }
        BigDecimal amount = new BigDecimal(Store.s(t, "amount"));
        if (status == 1) {
            move(r.db, me, Store.s(t, "kind"), Store.s(t, "qianbao_id"), amount, WalletApi.CATEGORY_TRANSFER,
                    "收到" + nick(r.db, Store.s(t, "from_user_id")) + "的转账");
        } else {
            move(r.db, Store.s(t, "from_user_id"), Store.s(t, "kind"), Store.s(t, "qianbao_id"), amount, WalletApi.CATEGORY_TRANSFER,
                    "转账退回");
        }
        t.addProperty("status", status);
        t.addProperty("update_time", Store.now());
        transferMessage(r.db, t, status == 1 ? "confirm" : "return", me);
        return null;
    }

    /**
     * The custom message of a transfer (action send, confirm or return), from sender to the other
     * side: title the amount, brief the note or what became of it; send_nick_name is the
     * receiver's, which the sender's bubble shows ("转账给...").
     */
    static void transferMessage(Store db, JsonObject t, String action, String sender) {
        String from = Store.s(t, "from_user_id");
        String to = Store.s(t, "to_user_id");
        String method = Store.s(t, "kind").equals(CHAIN) ? action + "_block_chain_transfer_accounts_196"
                : action + "_small_change_transfer_accounts";
        String brief = action.equals("confirm") ? "已收款" : action.equals("return") ? "已退还" : Store.s(t, "title");
        JsonObject data = Store.obj("method", method, "title", "¥" + Store.s(t, "amount"), "brief", brief,
                "tid", Store.s(t, "tid"), "qianbao_id", Store.s(t, "qianbao_id"), "send_user_id", from,
                "send_nick_name", nick(db, to), "to_user_id", to, "to_user_nick_name", nick(db, to));
        ImSdkApi.sendCustom(db, sender, sender.equals(from) ? to : from, null, data.toString());
    }
}
