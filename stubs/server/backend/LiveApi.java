package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, area F: live streaming. The anchor's room (agreement, ready info, name, cover,
 * promotion link, push URL), the list and detail of the rooms that are live, likes, comments and
 * shares (with the daily task tips and the watch rewards of VideoApi's "video_reward"), gifts paid
 * with live coins, the contribution ranking, the anchors' PK, guests' temporary IM users and the
 * live coin ledger.
 *
 * Tables (seed-LiveApi.json: live_settings, gifts and one room that is live):
 *   live_rooms    {live_id, rid (order in the list, given when the room goes live), user_id, room_num,
 *                  room_id (its IM group, an AVChatRoom "live_<live_id>"), room_name, cover_image,
 *                  push_mode, stream_id, push_url, play_url, status (0 ready, 1 live, 2 suspended,
 *                  3 ended), agree_count, pk_state (1 in a PK with pk_user_id), pk_user_id, extend_mode, external_id,
 *                  extend_title, extend_url, extend_icon, platform_num, platform_name,
 *                  platform_picture, create_time, start_time, end_time}
 *   gifts         {gid, name, picture, price (coins)}
 *   error_logs    {content, tag, app_name, create_time}: the host screen's error log
 *   live_gift_records {id, live_id, anchor_id, user_id, gid, gift_name, picture, qty, coins, create_time}
 *   live_agrees / live_replies / live_shares {live_id, user_id, create_time}: counted by VideoApi's
 *                  daily tasks; video_rewards {kind "live"} the claimed watch tiers.
 * An anchor whose user row has live_pk 1 may PK: the room goes out with live_pk 1, and the host screen shows 连麦.
 * Live coins are WalletApi's wallets.balance_gift: bought with a paid pay_orders scene 3 order,
 * spent on gifts, received by the anchor (who also gets a live_income row) and withdrawn there.
 * The room ends when its stream ends, which Tencent's cloud tells the app server at
 * live/callback/stream; the room's IM group is then dismissed, which tells the viewers (and the
 * anchor) to reload the room. The LiteAV stand-in refuses to push without a licence, so no stream
 * of this app begins or ends here.
 */
class LiveApi {

    static final int READY = 0;
    static final int LIVE = 1;
    static final int ENDED = 3;
    /** Page size of the room list. */
    static final int LIMIT = 10;

    // ---- the anchor's room

    /** LiveAuthVo: state 1 when live is open and the user passed real-name authentication. */
    @Api("api/v197.live/get_user_open_live_authority.html")
    static Object authority(Req r) {
        JsonObject u = r.user();
        boolean may = Store.i(r.db.object("configs"), "open_live") == 1 && Store.i(u, "auth_status") == 1;
        return Store.obj("state", may ? 1 : 0);
    }

    /** LiveAgreementVo: the anchor agreement (HTML). */
    @Api("api/live/get_live_agreement.html")
    static Object agreement(Req r) {
        return Store.obj("content", Store.s(settings(r.db), "agreement"));
    }

    /**
     * ReadyInfoVo: the anchor's room that has not ended, made on first use from the profile. The
     * host screen is reached only through the agreement, so the user has agreed to it now.
     */
    @Api("api/live/get_open_live_ready_info.html")
    static Object readyInfo(Req r) {
        JsonObject u = r.user();
        u.addProperty("live_agreement", 1);
        JsonObject room = currentRoom(r.db, Store.s(u, "user_id"));
        if (room == null) {
            long id = r.db.nextId("live_rooms", "live_id");
            room = Store.obj("live_id", String.valueOf(id), "rid", 0, "user_id", Store.s(u, "user_id"),
                    "room_num", String.valueOf(100000 + id), "room_id", "live_" + id,
                    "room_name", Store.s(u, "nick_name") + "的直播间", "cover_image", Store.s(u, "header_image"),
                    "push_mode", Store.s(settings(r.db), "push_mode"), "status", READY, "agree_count", 0, "pk_state", 0,
                    "pk_user_id", "", "extend_mode", 0, "external_id", "", "extend_title", "", "extend_url", "",
                    "extend_icon", 0, "create_time", Store.now());
            r.db.table("live_rooms").add(room);
        }
        return Store.obj("live_id", Store.s(room, "live_id"), "room_name", Store.s(room, "room_name"),
                "cover_image", Store.s(room, "cover_image"), "push_mode", Store.s(room, "push_mode"));
    }

    /** Changes the room's name (update_room_name) or cover (the file update_cover_image). */
    @Api("api/live/update_live_info.html")
    static Object updateInfo(Req r) throws IOException {
        JsonObject room = ownRoom(r);
        switch (r.str("update_field")) {
            case "room_name":
                room.addProperty("room_name", r.need("update_room_name", "请输入直播间名称"));
                break;
            case "cover_image":
                String url = r.saveFile("update_cover_image");
                if (url == null) {
                    throw new ApiError("请选择封面");
                }
                room.addProperty("cover_image", url);
                break;
            default:
                throw new ApiError("参数错误");
        }
        return null;
    }

    /** Sets the promotion link shown in the room; the viewers of a live room are told at once. */
    @Api("api/live/update_extension_info.html")
    static Object updateExtension(Req r) {
        JsonObject room = ownRoom(r);
        extension(r, room);
        if (Store.i(room, "status") == LIVE) {
            JsonObject msg = Store.obj("method", "update_live_extension_info", "live_id", Store.s(room, "live_id"));
            for (String f : new String[]{"extend_title", "extend_url", "platform_num", "platform_name", "platform_picture"}) {
                msg.addProperty(f, Store.s(room, f));
            }
            msg.addProperty("extend_icon", Store.i(room, "extend_icon"));
            ImSdkApi.sendCustom(r.db, Store.s(room, "user_id"), null, Store.s(room, "room_id"), msg.toString());
        }
        return null;
    }

    /** The host screen's error log (the app posts the log server's URL after the API host): kept as sent. */
    @Api("https://log.app.example/api/message/post_errmsg.html")
    static Object errorLog(Req r) {
        r.db.table("error_logs").add(Store.obj("content", r.str("content"), "tag", r.str("tag"),
                "app_name", r.str("app_name"), "create_time", Store.now()));
        return null;
    }

    /**
     * PlayInfoListVo.ListDTO: the push URL of the anchor's room, which goes live (listed, its IM
     * group opened); a suspended room gets none (50005).
     */
    @Api("api/v197.live/get_push_url.html")
    static Object pushUrl(Req r) {
        JsonObject u = r.user();
        JsonObject room = ownRoom(r);
        if (Store.i(room, "status") == 2) {
            throw new ApiError(50005, "直播间已被暂停");
        }
        extension(r, room);
        if (!r.str("push_mode").isEmpty()) {
            room.addProperty("push_mode", r.str("push_mode"));
        }
        if (Store.i(room, "status") != LIVE) {
            String stream = "live_" + Store.s(room, "live_id") + "_" + Store.randomHex(4);
            String base = "rtmp" + r.db.host.substring(r.db.host.indexOf(':')) + "live/" + stream;
            room.addProperty("stream_id", stream);
            // The push URL's txSecret here is the MD5 of the stream name and the current second,
            // with no key, unlike Tencent Cloud Live's push authentication, which hashes the push
            // domain's key together with the stream name and txTime. txTime does take Tencent's
            // form: the expiry as a hexadecimal Unix second, here one day (86400 seconds) ahead.
            room.addProperty("push_url", base + "?txSecret=" + WalletApi.md5(stream + Store.now()) + "&txTime=" + Long.toHexString(Store.now() + 86400));
            room.addProperty("play_url", base);
            room.addProperty("status", LIVE);
            room.addProperty("rid", r.db.nextId("live_rooms", "rid"));
            room.addProperty("start_time", Store.now());
        }
        String groupId = Store.s(room, "room_id");
        if (r.db.find("groups", "group_id", groupId) == null) {
            r.db.table("groups").add(Store.obj("group_id", groupId, "group_type", "AVChatRoom", "group_name", Store.s(room, "room_name"),
                    "owner", Store.s(u, "user_id"), "face_url", Store.s(room, "cover_image"), "notification", "", "introduction", "",
                    "all_muted", 0, "add_opt", 2, "custom", new JsonObject(), "create_time", Store.now(), "info_time", Store.now()));
        }
        return item(r, room);
    }

    /**
     * The live cloud's stream callback: event_type 0, the stream ended, ends the room and dismisses
     * its IM group; 1, it began, changes nothing (the room went live with its push URL).
     */
    @Api("live/callback/stream")
    static Object streamCallback(Req r) {
        JsonObject room = r.db.find("live_rooms", "stream_id", r.need("stream_id", "参数错误"));

        if (room == null || Store.i(room, "status") == ENDED) {
            return null;
        }
        if (r.num("event_type", -1) == 0) {
            room.addProperty("status", ENDED);
            room.addProperty("pk_state", 0);
            room.addProperty("end_time", Store.now());
            String groupId = Store.s(room, "room_id");
            if (r.db.find("groups", "group_id", groupId) != null) {
                ImSdkApi.dismiss(r.db, groupId, Store.s(room, "user_id"));
            }
        }
        return null;
    }

    // ---- rooms for the viewers

    /**
     * PlayInfoListVo: the rooms that are live, newest first, after max_rid ("0" the first page);
     * keyword matches the name, anchor or room number; live_id puts that room first.
     */
    @Api("api/v160.live/get_play_list.html")
    static Object playList(Req r) {
        String keyword = r.str("keyword");
        String first = r.str("live_id");
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : r.db.table("live_rooms")) {
            JsonObject anchor = r.db.find("users", "user_id", Store.s(room, "user_id"));
            if (Store.i(room, "status") == LIVE && (keyword.isEmpty() || Store.s(room, "room_name").contains(keyword)
                    || Store.s(anchor, "nick_name").contains(keyword) || Store.s(room, "room_num").equals(keyword))) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparingInt((JsonObject o) -> Store.i(o, "rid")).reversed());
        int maxRid = r.num("max_rid", 0);
        if (maxRid > 0) {
            rooms.removeIf(o -> Store.i(o, "rid") >= maxRid);
        } else {
            for (int k = 0; k < rooms.size(); k++) {
                if (Store.s(rooms.get(k), "live_id").equals(first)) {
                    rooms.add(0, rooms.remove(k));
                }
            }
        }
        List<JsonObject> page = rooms.subList(0, Math.min(LIMIT, rooms.size()));
        List<JsonObject> list = new ArrayList<>();
        int last = maxRid;
        for (JsonObject room : page) {
            list.add(item(r, room));
            last = last == 0 ? Store.i(room, "rid") : Math.min(last, Store.i(room, "rid"));
        }
        JsonObject s = settings(r.db);
        return Store.obj("list", list, "has_more_data", rooms.size() > page.size() ? 1 : 0, "max_rid", String.valueOf(last),
                "welcome_info", Store.s(s, "welcome_info"), "open_gift", Store.s(s, "open_gift"), "must_user_auth", Store.s(s, "must_user_auth"));
    }

    /** LiveDetailVo: the room now (status 1 live, 2 suspended, 3 ended) as the viewer sees it. */
    @Api("api/v197.live/get_live_detail_info.html")
    static Object detail(Req r) {
        JsonObject room = room(r);
        JsonObject me = r.userOrNull();
        JsonObject d = Store.obj("status", Store.i(room, "status"), "agree_count", Store.s(room, "agree_count"),
                "is_attention", me != null && MeApi.follows(r.db, Store.s(me, "user_id"), Store.s(room, "user_id")) ? 1 : 0,
                "open_gift", Store.i(settings(r.db), "open_gift"), "reply_reward", Store.i(settings(r.db), "reply_reward"),
                // no path of the app mutes or blocks a viewer, so nobody is
                "is_jinyan", 0, "is_lahei", 0, "extend_icon", Store.i(room, "extend_icon"), "paihangban", topSenders(r.db, room, 3),
                // nor pins a chat message: the pinned row is empty and hides at once
                "set_top_caht_info", Store.obj("user_id", "", "header_image", "", "nick_name", "", "msg_content", "", "expire_time", 0),
                "pk_state", Store.i(room, "pk_state"));
        for (String f : new String[]{"extend_title", "extend_url", "platform_num", "platform_name", "platform_picture"}) {
            d.addProperty(f, Store.s(room, f));
        }
        share(r, room, d);
        JsonObject peer = r.db.find("users", "user_id", Store.s(room, "pk_user_id"));
        if (Store.i(room, "pk_state") == 1 && peer != null) {
            d.add("pk_user_info", Store.obj("user_id", Store.s(peer, "user_id"), "nick_name", Store.s(peer, "nick_name"),
                    "header_image", Store.s(peer, "header_image"), "app_number", Store.s(peer, "app_number")));
        }
        return d;
    }

    /** GiveLikeVo: a like of the room (every tap counts); the room's viewers get the new count. */
    @Api("api/v160.live/agree_live_room.html")
    static Object agree(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject room = room(r);
        int done = todayCount(r.db, "live_agrees", me);
        r.db.table("live_agrees").add(Store.obj("live_id", Store.s(room, "live_id"), "user_id", me, "create_time", Store.now()));
        room.addProperty("agree_count", Store.i(room, "agree_count") + 1);
        if (r.db.find("groups", "group_id", Store.s(room, "room_id")) != null) {
            ImSdkApi.sendCustom(r.db, me, null, Store.s(room, "room_id"), Store.obj("method", "update_agree_count",
                    "live_id", Store.s(room, "live_id"), "agree_count", Store.s(room, "agree_count")).toString());
        }
        return tip(r, "live_agree", done);
    }

    /** ReplyLiveVo: a comment was sent in the room (the text went through the IM). */
    @Api("api/v160.live/reply_live.html")
    static Object reply(Req r) {
        return counted(r, "live_replies", "live_reply");
    }

    /** ShareLiveRoomVo: the room was shared. */
    @Api("api/v160.live/share_live_room.html")
    static Object shareRoom(Req r) {
        return counted(r, "live_shares", "live_share");
    }

    /** SeeRewardVo: claims the live watch tier of the given seconds; the money goes to the small change. */
    @Api("api/v160.live/post_see_reward.html")
    static Object seeReward(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject cfg = r.db.object("video_reward");
        int seconds = r.num("seconds", 0);
        JsonObject tier = null;
        for (JsonElement t : cfg.getAsJsonArray("live_see_reward_list")) {
            if (Store.i(t.getAsJsonObject(), "total_time") == seconds) {
                tier = t.getAsJsonObject();
            }
        }
        if (tier == null) {
            throw new ApiError("没有该奖励");
        }
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        for (JsonObject c : r.db.where("video_rewards", "user_id", me)) {
            if (Store.s(c, "kind").equals("live") && Store.i(c, "seconds") == seconds && Store.i(c, "create_time") >= start) {
                throw new ApiError("今日已领取该奖励");
            }
        }
        BigDecimal amount = new BigDecimal(Store.s(tier, "amount"));
        r.db.table("video_rewards").add(Store.obj("user_id", me, "kind", "live", "seconds", seconds,
                "amount", Store.s(tier, "amount"), "create_time", Store.now()));
        WalletApi.change(r.db, me, amount, WalletApi.CATEGORY_PAY, "看直播奖励", "观看直播" + seconds + "秒", "");
        return Store.obj("amonut", amount.doubleValue(), "unit", Store.s(cfg, "unit"),
                "brief", "观看直播" + seconds + "秒", "source", Store.s(cfg, "source"));
    }

    /** LiveUserInfoVo: the profile card of an anchor or viewer. */
    @Api("api/live/get_liver_info.html")
    static Object liverInfo(Req r) {
        JsonObject u = r.db.find("users", "user_id", r.need("live_user_id", "参数错误"));
        if (u == null) {
            throw new ApiError("用户不存在");
        }
        String id = Store.s(u, "user_id");
        JsonObject me = r.userOrNull();
        int videos = 0;
        for (JsonObject v : r.db.where("videos", "user_id", id)) {
            videos += Store.i(v, "status") == 1 ? 1 : 0;
        }
        return Store.obj("header_image", Store.s(u, "header_image"), "nick_name", Store.s(u, "nick_name"),
                "autograph", Store.s(u, "autograph"), "attention_count", String.valueOf(r.db.where("follows", "user_id", id).size()),
                "fans_count", String.valueOf(r.db.where("follows", "f_user_id", id).size()), "video_count", String.valueOf(videos),
                "is_attention", me != null && MeApi.follows(r.db, Store.s(me, "user_id"), id) ? 1 : 0);
    }

    /** AttentionVo: for the comma-separated user_id (a room's members), whether the viewer follows each. */
    @Api("api/user/check_user_attention_status.html")
    static Object attentionStatus(Req r) {
        JsonObject me = r.userOrNull();
        String myId = me == null ? "" : Store.s(me, "user_id");
        List<JsonObject> list = new ArrayList<>();
        for (String id : r.str("user_id").split(",")) {
            JsonObject u = r.db.find("users", "user_id", id);
            if (u != null) {
                list.add(Store.obj("user_id", id, "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                        "is_attention", me != null && MeApi.follows(r.db, myId, id) ? 1 : 0, "show_btn", id.equals(myId) ? 0 : 1));
            }
        }
        return Store.obj("list", list);
    }

    /** TempUserVo: an IM user for a guest watching without logging in (an empty tip: log in with it). */
    @Api("api/im/get_temp_user.html")
    static Object tempUser(Req r) {
        String id = "tmp_" + Store.randomHex(6);
        // The usersig here is plain text, "usersig-" followed by the id, unlike a Tencent Cloud IM
        // UserSig, which is a ticket signed with the application's key and checked by the IM
        // service when the user logs in.
        return Store.obj("im_id", id, "usersig", "usersig-" + id, "tip", "");
    }

    /** KeywordsVo: the words the app masks in comments. */
    @Api("api/common/get_filter_keywords.html")
    static Object keywords(Req r) {
        return Store.obj("keywords", settings(r.db).get("filter_keywords"));
    }

    // ---- gifts

    /** GiftVo: the gifts, the user's live coins, the coin packages and the recharge agreement. */
    @Api("api/live/get_gift_list.html")
    static Object giftList(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject s = settings(r.db);
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonObject g : r.db.table("gifts")) {
            gifts.add(Store.obj("gid", Store.s(g, "gid"), "name", Store.s(g, "name"), "picture", Store.s(g, "picture"), "price", Store.s(g, "price")));
        }
        return Store.obj("balance_gift", String.valueOf(coins(r.db, me)), "price_unit", unit(r.db), "gift_list", gifts,
                "must_user_auth", Store.i(s, "must_user_auth"), "recharge_agreement", Store.s(s, "recharge_agreement"),
                "set_meal_lsit", r.db.table("recharge_set_meals"));
    }

    /**
     * BalanceGiftVo: sends qty of gift gid to the room's anchor: the coins move from the sender's
     * live coins to the anchor's (a live_income row for the anchor); the room sees the gift and the
     * new top senders. Not enough coins, or real-name auth missing when gifts need it, refuse.
     */
    @Api("api/live/send_gift.html")
    static Object sendGift(Req r) {
        JsonObject u = r.user();
        String me = Store.s(u, "user_id");
        JsonObject room = room(r);
        JsonObject gift = r.db.find("gifts", "gid", r.need("gid", "请选择礼物"));
        int qty = r.num("qty", 0);
        if (gift == null || qty <= 0) {
            throw new ApiError("请选择礼物");
        }
        if (Store.i(room, "status") != LIVE) {
            throw new ApiError("直播已结束");
        }
        if (Store.s(room, "user_id").equals(me)) {
            throw new ApiError("不能给自己送礼物");
        }
        if (Store.i(settings(r.db), "must_user_auth") == 1 && Store.i(u, "auth_status") != 1) {
            throw new ApiError(WalletApi.NEED_REAL_NAME, "请先完成实名认证");
        }
        int total = Store.i(gift, "price") * qty;
        JsonObject from = WalletApi.wallet(r.db, me);
        if (Store.i(from, "balance_gift") < total) {
            throw new ApiError(unit(r.db) + "不足，请先充值");
        }
        String anchorId = Store.s(room, "user_id");
        JsonObject to = WalletApi.wallet(r.db, anchorId);
        from.addProperty("balance_gift", Store.i(from, "balance_gift") - total);
        to.addProperty("balance_gift", Store.i(to, "balance_gift") + total);
        r.db.table("live_gift_records").add(Store.obj("id", String.valueOf(r.db.nextId("live_gift_records", "id")),
                "live_id", Store.s(room, "live_id"), "anchor_id", anchorId, "user_id", me, "gid", Store.s(gift, "gid"),
                "gift_name", Store.s(gift, "name"), "picture", Store.s(gift, "picture"), "qty", qty, "coins", total,
                "create_time", Store.now()));
        BigDecimal income = new BigDecimal(total).divide(new BigDecimal(Store.s(r.db.object("wallet_settings"), "gift_ratio")), 2, RoundingMode.HALF_UP);
        r.db.table("live_income").add(Store.obj("id", r.db.nextId("live_income", "id"), "user_id", anchorId,
                "nick_name", Store.s(u, "nick_name"), "gift_name", Store.s(gift, "name"), "picture", Store.s(gift, "picture"),
                "gift_qty", qty, "income", WalletApi.fmt(income), "create_time", Store.now()));
        if (r.db.find("groups", "group_id", Store.s(room, "room_id")) != null) {
            JsonObject msg = Store.obj("method", "send_gift", "live_id", Store.s(room, "live_id"), "user_id", me,
                    "send_user_id", me, "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                    "gift_name", Store.s(gift, "name"), "gift_picture", Store.s(gift, "picture"), "gift_qty", qty,
                    "gift_count", String.valueOf(total), "paihangban", topSenders(r.db, room, 3));
            ImSdkApi.sendCustom(r.db, me, null, Store.s(room, "room_id"), msg.toString());
        }
        return Store.obj("balance_gift", String.valueOf(Store.i(from, "balance_gift")));
    }

    /** ContributionVo: the room's senders by coins given, and the viewer's own place (0: none). */
    @Api("api/live/get_paihanban_list.html")
    static Object ranking(Req r) {
        JsonObject room = room(r);
        JsonObject me = r.userOrNull();
        String myId = me == null ? "" : Store.s(me, "user_id");
        List<JsonObject> list = new ArrayList<>();
        JsonObject cur = null;
        int rank = 0;
        for (Map.Entry<String, Integer> e : senders(r.db, room).entrySet()) {
            JsonObject u = r.db.find("users", "user_id", e.getKey());
            rank++;
            list.add(Store.obj("ranking", rank, "user_id", e.getKey(), "nick_name", Store.s(u, "nick_name"),
                    "header_image", Store.s(u, "header_image"), "total_coin", String.valueOf(e.getValue()), "util", unit(r.db),
                    "is_attention", me != null && MeApi.follows(r.db, myId, e.getKey()) ? 1 : 0));
            if (e.getKey().equals(myId)) {
                cur = Store.obj("ranking", rank, "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                        "total_coin", String.valueOf(e.getValue()), "util", unit(r.db));
            }
        }
        if (cur == null && me != null) {
            cur = Store.obj("ranking", 0, "nick_name", Store.s(me, "nick_name"), "header_image", Store.s(me, "header_image"),
                    "total_coin", "0", "util", unit(r.db));
        }
        JsonObject answer = Store.obj("list", list);
        if (cur != null) {
            answer.add("cur_user", cur);
        }
        return answer;
    }

    /** GetGiftListVo: the gifts the room received, newest first, after next_id. */
    @Api("api/live/get_send_gift_list.html")
    static Object receivedGifts(Req r) {
        JsonObject room = room(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : r.db.where("live_gift_records", "live_id", Store.s(room, "live_id"))) {
            JsonObject u = r.db.find("users", "user_id", Store.s(g, "user_id"));
            rows.add(0, Store.obj("id", Store.s(g, "id"), "picture", Store.s(g, "picture"), "gift_name", Store.s(g, "gift_name"),
                    "gift_qty", Store.s(g, "qty"), "nick_name", Store.s(u, "nick_name"), "gift_total_coin", Store.s(g, "coins"),
                    "util", unit(r.db), "create_time", WalletApi.date(g, "MM-dd HH:mm")));
        }
        return r.after(rows, "id", "next_id");
    }

    /**
     * LiveChangeDetailsVo: the user's live coin ledger, newest first, after next_id: coin packages
     * bought (paid scene 3 orders), gifts sent and received, income withdrawn; each row with the
     * month's totals in and out.
     */
    @Api("api/small_change/get_virtual_list.html")
    static Object coinLedger(Req r) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.db.where("pay_orders", "user_id", me)) {
            JsonObject meal = r.db.find("recharge_set_meals", "smid", Store.s(o, "smid"));
            if (Store.i(o, "scene") == 3 && Store.i(o, "status") == 1 && meal != null) {
                rows.add(ledgerRow(r, 1, Store.i(meal, "coin"), "充值", "已到账", o));
            }
        }
        for (JsonObject g : r.db.table("live_gift_records")) {
            if (Store.s(g, "user_id").equals(me)) {
                rows.add(ledgerRow(r, 2, Store.i(g, "coins"), "送出" + Store.s(g, "gift_name") + "x" + Store.i(g, "qty"), "礼物", g));
            }
            if (Store.s(g, "anchor_id").equals(me)) {
                rows.add(ledgerRow(r, 1, Store.i(g, "coins"), "收到" + Store.s(g, "gift_name") + "x" + Store.i(g, "qty"), "礼物", g));
            }
        }
        for (JsonObject w : r.db.where("gift_withdrawals", "user_id", me)) {
            rows.add(ledgerRow(r, 2, Store.i(w, "qty"), "提现", Store.s(w, "status"), w));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Store.s(o, "time"))).reversed());
        // the rows are numbered oldest first (next_id is a number), so a row keeps its id as newer ones come
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("id", rows.size() - i);
        }
        for (JsonObject row : rows) {
            int in = 0;
            int out = 0;
            for (JsonObject other : rows) {
                if (Store.s(other, "create_date").equals(Store.s(row, "create_date"))) {
                    in += Store.i(other, "change_mode") == 1 ? Store.i(other, "amount") : 0;
                    out += Store.i(other, "change_mode") == 2 ? Store.i(other, "amount") : 0;
                }
            }
            row.addProperty("month_total_inner", String.valueOf(in));
            row.addProperty("month_total_out", String.valueOf(out));
        }
        return r.after(rows, "id", "next_id");
    }

    // ---- anchors' PK

    /** SearchLiveListVo: the other anchors live now whose app number matches. */
    @Api("api/v197.live/search_living_user.html")
    static Object searchLiving(Req r) {
        String me = Store.s(r.user(), "user_id");
        String number = r.need("app_number", "请输入用户ID");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : r.db.table("live_rooms")) {
            JsonObject u = r.db.find("users", "user_id", Store.s(room, "user_id"));
            if (Store.i(room, "status") == LIVE && !Store.s(u, "user_id").equals(me) && Store.s(u, "app_number").contains(number)) {
                list.add(Store.obj("user_id", Store.s(u, "user_id"), "nick_name", Store.s(u, "nick_name"),
                        "header_image", Store.s(u, "header_image"), "app_number", Store.s(u, "app_number")));
            }
        }
        return Store.obj("user_list", list);
    }

    /**
     * Hands a PK step (pk_method: live_send_pk, live_cancel_pk, live_start_pk, live_close_pk...) to
     * the other anchor t_user_id as an IM signal (an online custom message) from the sender.
     */
    @Api("api/v197.live/zb_pk_customer_msg.html")
    static Object pkMessage(Req r) {
        JsonObject u = r.user();
        JsonObject peer = r.db.find("users", "user_id", r.need("t_user_id", "参数错误"));
        if (peer == null || Store.s(peer, "user_id").equals(Store.s(u, "user_id"))) {
            throw new ApiError("对方不存在");
        }
        if (currentRoom(r.db, Store.s(peer, "user_id")) == null || Store.i(currentRoom(r.db, Store.s(peer, "user_id")), "status") != LIVE) {
            throw new ApiError("对方未在直播");
        }
        JsonObject msg = Store.obj("method", r.need("pk_method", "参数错误"), "send_user_id", Store.s(u, "user_id"),
                "send_app_number", Store.s(u, "app_number"), "send_nick_name", Store.s(u, "nick_name"),
                "send_header_image", Store.s(u, "header_image"));
        ImSdkApi.sendSignal(r.db, Store.s(u, "user_id"), Store.s(peer, "user_id"), msg.toString());
        return null;
    }

    /**
     * The room's PK with the anchor of t_app_number starts (state 1) or ends (0); the room's viewers
     * are told (live_play_start_pk with the other anchor, live_play_close_pk).
     */
    @Api("api/v197.live/set_zb_pk_live_state.html")
    static Object pkState(Req r) {
        JsonObject room = room(r);
        if (!Store.s(room, "user_id").equals(Store.s(r.user(), "user_id"))) {
            throw new ApiError("不是你的直播间");
        }
        JsonObject peer = r.db.find("users", "app_number", r.str("t_app_number"));
        boolean start = r.num("state", 0) == 1;
        if (start && peer == null) {
            throw new ApiError("对方不存在");
        }
        room.addProperty("pk_state", start ? 1 : 0);
        room.addProperty("pk_user_id", start ? Store.s(peer, "user_id") : "");
        if (Store.i(room, "status") == LIVE && r.db.find("groups", "group_id", Store.s(room, "room_id")) != null) {
            JsonObject msg = Store.obj("method", start ? "live_play_start_pk" : "live_play_close_pk", "live_id", Store.s(room, "live_id"));
            if (start) {
                msg.addProperty("t_user_id", Store.s(peer, "user_id"));
                msg.addProperty("t_nick_name", Store.s(peer, "nick_name"));
                msg.addProperty("t_header_image", Store.s(peer, "header_image"));
            }
            ImSdkApi.sendCustom(r.db, Store.s(room, "user_id"), null, Store.s(room, "room_id"), msg.toString());
        }
        return null;
    }

    /** OtherVo: the stream of the other anchor to_user_id, to mix into the PK. */
    @Api("api/v197.live/get_zb_pk_info.html")
    static Object pkInfo(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject room = currentRoom(r.db, r.need("to_user_id", "参数错误"));
        if (room == null || Store.i(room, "status") != LIVE) {
            throw new ApiError("对方未在直播");
        }
        return Store.obj("s_user_id", me, "t_user_id", Store.s(room, "user_id"), "t_play_url", Store.s(room, "play_url"),
                "t_stream_id", Store.s(room, "stream_id"));
    }

    // ---- helpers

    /** The user's room that has not ended, or null; for other areas too (the home page's is_liveing). */
    static JsonObject currentRoom(Store db, String userId) {
        JsonObject found = null;
        for (JsonObject room : db.where("live_rooms", "user_id", userId)) {
            if (Store.i(room, "status") != ENDED) {
                found = room;
            }
        }
        return found;
    }

    private static JsonObject ownRoom(Req r) {
        JsonObject room = currentRoom(r.db, Store.s(r.user(), "user_id"));
        if (room == null) {
            throw new ApiError("请先创建直播间");
        }
        return room;
    }

    private static JsonObject room(Req r) {
        JsonObject room = r.db.find("live_rooms", "live_id", r.need("live_id", "参数错误"));
        if (room == null) {
            throw new ApiError("直播间不存在");
        }
        return room;
    }

    private static JsonObject settings(Store db) {
        return db.object("live_settings");
    }

    private static String unit(Store db) {
        return Store.s(db.object("wallet_settings"), "gift_unit");
    }

    private static int coins(Store db, String userId) {
        return Store.i(WalletApi.wallet(db, userId), "balance_gift");
    }

    /** The promotion link sent: extend_mode 1 one of the user's outer favourites (external_id), 2 a title and URL. */
    private static void extension(Req r, JsonObject room) {
        int mode = r.num("extend_mode", 0);
        if (mode == 1) {
            JsonObject fav = r.db.find("favorites", "fid", r.need("external_id", "请选择链接"));
            if (fav == null || !Store.s(fav, "user_id").equals(Store.s(room, "user_id"))) {
                throw new ApiError("链接不存在");
            }
            room.addProperty("external_id", Store.s(fav, "fid"));
            room.addProperty("extend_title", Store.s(fav, "title"));
            room.addProperty("extend_url", Store.s(fav, "url"));
            JsonObject p = r.db.find("platforms", "platform_num", Store.s(fav, "platform_num"));
            room.addProperty("platform_num", Store.s(fav, "platform_num"));
            room.addProperty("platform_name", Store.s(p, "platform_name"));
            room.addProperty("platform_picture", Store.s(p, "platform_picture"));
        } else if (mode == 2) {
            room.addProperty("external_id", "");
            room.addProperty("extend_title", r.need("extend_title", "请输入链接名称"));
            room.addProperty("extend_url", r.need("extend_url", "请输入链接地址"));
        }
        if (mode == 1 || mode == 2) {
            room.addProperty("extend_mode", mode);
            room.addProperty("extend_icon", r.num("extend_icon", 0));
        }
    }

    /** A room as the lists show it (PlayInfoListVo.ListDTO), for the requesting viewer. */
    private static JsonObject item(Req r, JsonObject room) {
        JsonObject anchor = r.db.find("users", "user_id", Store.s(room, "user_id"));
        JsonObject me = r.userOrNull();
        String groupId = Store.s(room, "room_id");
        int gifts = 0;
        for (JsonObject g : r.db.where("live_gift_records", "live_id", Store.s(room, "live_id"))) {
            gifts += Store.i(g, "coins");
        }
        JsonObject s = settings(r.db);
        JsonObject it = Store.obj("live_id", Store.s(room, "live_id"), "rid", Store.s(room, "rid"), "user_id", Store.s(room, "user_id"),
                "nick_name", Store.s(anchor, "nick_name"), "header_image", Store.s(anchor, "header_image"),
                "room_num", Store.s(room, "room_num"), "room_id", groupId, "room_name", Store.s(room, "room_name"),
                "cover_image", Store.s(room, "cover_image"), "play_url", Store.s(room, "play_url"), "status", Store.i(room, "status"),
                "user_count", String.valueOf(r.db.find("groups", "group_id", groupId) == null ? 0 : ImSdkApi.memberIds(r.db, groupId).size()),
                "gift_count", String.valueOf(gifts), "agree_count", Store.s(room, "agree_count"), "live_pk", Store.i(anchor, "live_pk"),
                "open_gift", Store.i(s, "open_gift"), "reply_reward", Store.i(s, "reply_reward"), "welcom_info", Store.s(s, "welcome_info"),
                "is_jinyan", 0, "is_lahei", 0, "extend_icon", Store.i(room, "extend_icon"), "paihangban", topSenders(r.db, room, 3),
                "is_attention", me != null && MeApi.follows(r.db, Store.s(me, "user_id"), Store.s(room, "user_id")) ? 1 : 0,
                "h5_url", r.db.host + "mobile/live/share.html?live_id=" + Store.s(room, "live_id"));
        for (String f : new String[]{"extend_title", "extend_url", "platform_num", "platform_name", "platform_picture"}) {
            it.addProperty(f, Store.s(room, f));
        }
        if (me != null && Store.s(me, "user_id").equals(Store.s(room, "user_id"))) {
            it.addProperty("push_url", Store.s(room, "push_url"));
        }
        share(r, room, it);
        return it;
    }

    private static void share(Req r, JsonObject room, JsonObject into) {
        JsonObject anchor = r.db.find("users", "user_id", Store.s(room, "user_id"));
        into.addProperty("share_url", r.db.host + "mobile/live/share.html?live_id=" + Store.s(room, "live_id"));
        into.addProperty("share_title", Store.s(room, "room_name"));
        into.addProperty("share_desc", Store.s(anchor, "nick_name") + "正在直播，快来看看吧");
        into.addProperty("share_image", Store.s(room, "cover_image"));
    }

    /** The room's senders by coins given, most first. */
    private static Map<String, Integer> senders(Store db, JsonObject room) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JsonObject g : db.where("live_gift_records", "live_id", Store.s(room, "live_id"))) {
            sums.merge(Store.s(g, "user_id"), Store.i(g, "coins"), Integer::sum);
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : sorted) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    /** The first n senders as the room shows them (paihangban). */
    private static JsonArray topSenders(Store db, JsonObject room, int n) {
        JsonArray out = new JsonArray();
        for (String id : senders(db, room).keySet()) {
            if (out.size() == n) {
                break;
            }
            JsonObject u = db.find("users", "user_id", id);
            out.add(Store.obj("user_id", id, "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image")));
        }
        return out;
    }

    private static JsonObject ledgerRow(Req r, int mode, int amount, String title, String brief, JsonObject source) {
        return Store.obj("change_mode", mode, "amount", String.valueOf(amount), "title", title, "brief", brief,
                "image", r.db.host + "static/img/coin-" + mode + ".png", "time", Store.s(source, "create_time"),
                "create_time", WalletApi.date(source, "MM-dd HH:mm"), "create_date", WalletApi.date(source, "yyyy年MM月"));
    }

    /** A like, comment or share of the room (live_id), counted for the daily task, with its tip. */
    private static Object counted(Req r, String table, String task) {
        String me = Store.s(r.user(), "user_id");
        JsonObject room = room(r);
        int done = todayCount(r.db, table, me);
        r.db.table(table).add(Store.obj("live_id", Store.s(room, "live_id"), "user_id", me, "type", r.str("type"), "create_time", Store.now()));
        return tip(r, task, done);
    }

    /** Rows of the table the user added today. */
    private static int todayCount(Store db, String table, String userId) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int n = 0;
        for (JsonObject row : db.where(table, "user_id", userId)) {
            n += Store.i(row, "create_time") >= start ? 1 : 0;
        }
        return n;
    }

    /** The reward tip of the daily task done once more (doneBefore times today): shown while it still pays. */
    private static JsonObject tip(Req r, String task, int doneBefore) {
        JsonObject t = r.db.object("video_reward").getAsJsonObject(task);
        boolean pays = t != null && Store.i(t, "open") == 1 && doneBefore < Store.i(t, "day_reward_num");
        JsonObject answer = Store.obj("show_tip", pays ? 1 : 0);
        if (pays) {
            answer.addProperty("icon", r.db.host + "static/img/reward-" + task + ".png");
            answer.addProperty("brief", Store.s(t, "qty"));
            answer.addProperty("small", Store.s(t, "title"));
        }
        return answer;
    }
}
