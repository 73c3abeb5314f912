package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Backend stand-in, area J: the social circle (moments). Posts (pictures, a video or text alone)
 * seen by everyone (view_type 0) or by the poster's friends only (1), likes, replies (to a post or
 * to a reply), delete, and the notices of likes and replies to a poster.
 *
 * Tables (seed-CircleApi.json): social_circles {scid, user_id, type 1 pictures / 2 video,
 * view_type, contents, pictures[], detail_width, detail_height, video_url, video_image,
 * video_image_rotate, create_time}, social_circle_agrees {scid, user_id}, social_circle_replies
 * {rid, scid, user_id, reply_user_id, contents, create_time}, social_circle_notices {nid,
 * user_id (told), from_user_id, scid, kind agree|reply, is_read, create_time}. A user row with
 * social_circle_disabled 1 may not like or reply. Friends are the IM stand-in's (friends).
 */
class CircleApi {

    /** The seed of the key user ids are encrypted with (the app's CryptoUtils.SEED). */
    static final String SEED = "chaoyun.social_circle";

    // ---- lists (GlobalListVo: {list, has_more_data}, newest first, paged by next_scid)

    /** Everyone's public posts, with my friends' friends-only posts and my own. */
    @Api("api/v182.social_circle/get_global_list.html")
    static Object globalList(Req r) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(r.db)) {
            if (canSee(r.db, me, p)) {
                rows.add(render(r.db, me, p));
            }
        }
        return r.after(rows, "scid", "next_scid");
    }

    /** The posts of my friends (fids: their ids, comma separated, encrypted) and my own. */
    @Api("api/v182.social_circle/get_friends_list.html")
    static Object friendsList(Req r) {
        String me = Store.s(r.user(), "user_id");
        Set<String> ids = new HashSet<>();
        String fids = decrypt(r.str("fids"));
        if (!fids.isEmpty()) {
            ids.addAll(Arrays.asList(fids.split(",")));
        }
        ids.add(me);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(r.db)) {
            if (ids.contains(Store.s(p, "user_id")) && canSee(r.db, me, p)) {
                rows.add(render(r.db, me, p));
            }
        }
        return r.after(rows, "scid", "next_scid");
    }

    /** One user's posts (user_id encrypted); friends-only posts for the user's friends and the user. */
    @Api("api/social_circle/get_user_single_list.html")
    static Object userSingleList(Req r) {
        String me = Store.s(r.user(), "user_id");
        String id = decrypt(r.need("user_id", "参数错误"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(r.db)) {
            if (Store.s(p, "user_id").equals(id) && canSee(r.db, me, p)) {
                rows.add(render(r.db, me, p));
            }
        }
        return r.after(rows, "scid", "next_scid");
    }

    /** GlobalListVo.ListDTO of one post; my notices of it up to date_time are read. */
    @Api("api/social_circle/get_social_circle_one.html")
    static Object one(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject p = post(r, me);
        for (JsonObject n : r.db.where("social_circle_notices", "user_id", me)) {
            if (Store.s(n, "scid").equals(Store.s(p, "scid"))) {
                n.addProperty("is_read", 1);
            }
        }
        return render(r.db, me, p);
    }

    // ---- posting

    /**
     * SocialCircleVo {list: [the new post]}. type 1: text and/or pictures (picture_list[i]); type
     * 2: a video (video_file) with its frame size and rotation.
     */
    @Api("api/social_circle/post_social_circle.html")
    static Object post(Req r) throws IOException {
        JsonObject u = r.user();
        String me = Store.s(u, "user_id");
        int type = r.num("type", 1);
        String contents = r.str("contents");
        if (contents.length() > 200) {
            throw new ApiError("内容不能超过200字");
        }
        JsonObject p = Store.obj("scid", (int) r.db.nextId("social_circles", "scid"), "user_id", me, "type", type,
                "view_type", r.num("view_type", 0) == 1 ? 1 : 0, "contents", contents,
                "detail_width", r.num("detail_width", 0), "detail_height", r.num("detail_height", 0),
                "create_time", Store.now());
        if (type == 2) {
            String video = r.saveFile("video_file");
            if (video == null) {
                throw new ApiError("请选择视频");
            }
            p.addProperty("video_url", video);
            p.addProperty("video_image", r.db.host + "static/img/circle-video-" + Store.s(p, "scid") + ".png");
            p.addProperty("video_image_rotate", r.num("video_image_rotate", 0));
        } else if (type == 1) {
            List<String> pictures = r.saveFiles("picture_list");
            if (pictures.size() > 9) {
                throw new ApiError("最多上传9张图片");
            }
            if (pictures.isEmpty() && contents.isEmpty()) {
                throw new ApiError("请输入内容或选择图片");
            }
            p.add("pictures", Store.GSON.toJsonTree(pictures));
        } else {
            throw new ApiError("参数错误");
        }
        r.db.table("social_circles").add(p);
        List<JsonObject> list = new ArrayList<>();
        list.add(render(r.db, me, p));
        return Store.obj("list", list);
    }

    /** Only the poster deletes a post (with its likes, replies and notices). */
    @Api("api/social_circle/del_social_circle.html")
    static Object delete(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject p = post(r, me);
        if (!Store.s(p, "user_id").equals(me)) {
            throw new ApiError("只能删除自己的动态");
        }
        String scid = Store.s(p, "scid");
        r.db.table("social_circles").remove(p);
        r.db.table("social_circle_agrees").removeIf(a -> Store.s(a, "scid").equals(scid));
        r.db.table("social_circle_replies").removeIf(a -> Store.s(a, "scid").equals(scid));
        r.db.table("social_circle_notices").removeIf(a -> Store.s(a, "scid").equals(scid));
        return null;
    }

    // ---- likes and replies

    /** AgreeScVo: likes the post, or takes the like back. */
    @Api("api/social_circle/post_agree_social_circle.html")
    static Object agree(Req r) {
        JsonObject u = r.user();
        String me = Store.s(u, "user_id");
        checkNotDisabled(u);
        JsonObject p = post(r, me);
        String scid = Store.s(p, "scid");
        boolean removed = r.db.table("social_circle_agrees").removeIf(a -> Store.s(a, "scid").equals(scid)
                && Store.s(a, "user_id").equals(me));
        if (!removed) {
            r.db.table("social_circle_agrees").add(Store.obj("scid", scid, "user_id", me, "create_time", Store.now()));
            notice(r.db, Store.s(p, "user_id"), me, scid, "agree");
        }
        JsonObject dto = render(r.db, me, p);
        return Store.obj("agree_count", dto.get("agree_count"), "is_agreed", dto.get("is_agreed"), "agree_list", dto.get("agree_list"));
    }

    /** ReplyScVo: a reply to the post, or (reply_user_id and rid) to a reply on it. */
    @Api("api/social_circle/post_reply_social_circle.html")
    static Object reply(Req r) {
        JsonObject u = r.user();
        String me = Store.s(u, "user_id");
        checkNotDisabled(u);
        JsonObject p = post(r, me);
        String scid = Store.s(p, "scid");
        String contents = r.need("contents", "请输入评论内容");
        if (contents.length() > 200) {
            throw new ApiError("评论不能超过200字");
        }
        String replyTo = "";
        if (!r.str("rid").isEmpty()) {
            JsonObject target = r.db.find("social_circle_replies", "rid", r.str("rid"));
            if (target == null || !Store.s(target, "scid").equals(scid)) {
                throw new ApiError("评论不存在");
            }
            replyTo = Store.s(target, "user_id");
            if (replyTo.equals(me)) {
                throw new ApiError("不能回复自己");
            }
        }
        r.db.table("social_circle_replies").add(Store.obj("rid", (int) r.db.nextId("social_circle_replies", "rid"),
                "scid", scid, "user_id", me, "reply_user_id", replyTo, "contents", contents, "create_time", Store.now()));
        notice(r.db, Store.s(p, "user_id"), me, scid, "reply");
        if (!replyTo.isEmpty() && !replyTo.equals(Store.s(p, "user_id"))) {
            notice(r.db, replyTo, me, scid, "reply");
        }
        JsonObject dto = render(r.db, me, p);
        return Store.obj("reply_count", dto.get("reply_count"), "reply_list", dto.get("reply_list"));
    }

    // ---- state and notices

    /** DisableVo: 1 when the user may not like or reply. */
    @Api("api/social_circle/get_disable_social_circle_state.html")
    static Object disableState(Req r) {
        return Store.obj("disable_state", Store.i(r.user(), "social_circle_disabled"));
    }

    /** NoticeVoV2: my unread notices and the time of the newest. */
    @Api("api/social_circle/get_not_ready_notice_info.html")
    static Object noticeInfo(Req r) {
        String me = Store.s(r.user(), "user_id");
        int count = 0;
        long latest = 0;
        for (JsonObject n : r.db.where("social_circle_notices", "user_id", me)) {
            if (Store.i(n, "is_read") == 0) {
                count++;
                latest = Math.max(latest, Store.i(n, "create_time"));
            }
        }
        return Store.obj("notice_num", count, "date_time", latest == 0 ? "" : String.valueOf(latest));
    }

    static void notice(Store db, String to, String from, String scid, String kind) {
        if (to.equals(from)) {
            return;
        }
        db.table("social_circle_notices").add(Store.obj("nid", (int) db.nextId("social_circle_notices", "nid"),
                "user_id", to, "from_user_id", from, "scid", scid, "kind", kind, "is_read", 0, "create_time", Store.now()));
    }

    // ---- helpers

    static List<JsonObject> newestFirst(Store db) {
        List<JsonObject> posts = new ArrayList<>(db.table("social_circles"));
        posts.sort((a, b) -> Store.i(b, "scid") - Store.i(a, "scid"));
        return posts;
    }

    /** A post the session's user may see, by scid. */
    static JsonObject post(Req r, String me) {
        JsonObject p = r.db.find("social_circles", "scid", r.need("scid", "参数错误"));
        if (p == null || !canSee(r.db, me, p)) {
            throw new ApiError("该动态已删除");
        }
        return p;
    }

    static boolean canSee(Store db, String me, JsonObject p) {
        String owner = Store.s(p, "user_id");
        return Store.i(p, "view_type") == 0 || owner.equals(me) || MeApi.isFriend(db, owner, me);
    }

    static void checkNotDisabled(JsonObject u) {
        if (Store.i(u, "social_circle_disabled") == 1) {
            throw new ApiError("您已被禁止使用朋友圈");
        }
    }

    /** GlobalListVo.ListDTO of a post as me sees it. */
    static JsonObject render(Store db, String me, JsonObject p) {
        String scid = Store.s(p, "scid");
        JsonObject owner = db.find("users", "user_id", Store.s(p, "user_id"));
        JsonArray agrees = new JsonArray();
        boolean agreed = false;
        for (JsonObject a : db.where("social_circle_agrees", "scid", scid)) {
            JsonObject u = db.find("users", "user_id", Store.s(a, "user_id"));
            agrees.add(Store.obj("user_id", Store.s(a, "user_id"), "nick_name", Store.s(u, "nick_name")));
            agreed |= Store.s(a, "user_id").equals(me);
        }
        JsonArray replies = new JsonArray();
        for (JsonObject x : db.where("social_circle_replies", "scid", scid)) {
            JsonObject u = db.find("users", "user_id", Store.s(x, "user_id"));
            JsonObject to = db.find("users", "user_id", Store.s(x, "reply_user_id"));
            replies.add(Store.obj("rid", Store.s(x, "rid"), "user_id", Store.s(x, "user_id"), "nick_name", Store.s(u, "nick_name"),
                    "reply_user_id", Store.s(x, "reply_user_id"), "reply_nick_name", Store.s(to, "nick_name"),
                    "contents", Store.s(x, "contents"), "ip_addr", Store.s(u, "province")));
        }
        return Store.obj("scid", Store.i(p, "scid"), "user_id", Store.s(p, "user_id"), "nick_name", Store.s(owner, "nick_name"),
                "header_image", Store.s(owner, "header_image"), "type", Store.i(p, "type"), "is_ad", 0,
                "detail_text", Store.s(p, "contents"),
                "detail_pictures", p.has("pictures") ? p.get("pictures") : new JsonArray(),
                "detail_width", Store.i(p, "detail_width"), "detail_height", Store.i(p, "detail_height"),
                "detail_video_url", Store.s(p, "video_url"), "detail_video_image", Store.s(p, "video_image"),
                "video_image_rotate", Store.i(p, "video_image_rotate"),
                "create_time", MeApi.date(Store.i(p, "create_time")),
                "show_operation_btn", Store.s(p, "user_id").equals(me) ? 1 : 0,
                "agree_count", agrees.size(), "is_agreed", agreed ? 1 : 0, "agree_list", agrees,
                "reply_count", String.valueOf(replies.size()), "reply_list", replies);
    }

    /** The user id(s) the app encrypted with CryptoUtils: AES/ECB/PKCS5 under MD5(SEED), Base64. */
    static String decrypt(String base64) {
        if (base64.isEmpty()) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(SEED.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("参数错误");
        }
    }
}
