package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Backend stand-in, area E: short videos (lists, like, comments, share, favorite), the
 * watch rewards and daily tasks of the task center, publishing (multipart, or the file through OSS),
 * the advertiser red envelope of a video, and the province/city list of the publish screen.
 *
 * Tables (seed.json: videos, video_categories; seed-VideoApi.json: the settings records):
 *   videos          {vid, category_id, user_id, description, cover_image, video_url, duration,
 *                    video_width, video_height, share_count, province_code, city_code, extend_mode,
 *                    external_id, extend_title, extend_url, extend_icon, has_hb, hb_money, hb_num,
 *                    hb_time_len, hb_type, hb_remark, status (1 shown), create_time}
 *   video_agrees    {aid, vid, user_id, create_time}: a like; its aid pages the liked lists
 *   video_comments  {cid, vid, user_id, parent_id (0 = a comment, else the comment replied to),
 *                    reply_content, create_time}
 *   video_favorites {vid, user_id, create_time}
 *   video_shares    {vid, user_id, type, create_time}
 *   video_rewards   {user_id, kind ("video"/"live"), seconds, amount, create_time}: a claimed watch
 *                   reward tier (one per tier and day)
 *   video_hb_opens  {vid, user_id, money, create_time}: an opened advertiser red envelope
 *   oss_objects     (OssStandIn) the files uploaded to the OSS bucket
 * Follows are MeApi's (table follows, api/user/attention_user.html). Counts of likes and replies are
 * counted from the tables and also kept on the video (agree_count, reply_count), as share_count.
 */
class VideoApi {

    /** Page size of the video lists. */
    private static final int LIMIT = 10;

    // ---- lists

    @Api("api/video/get_recommend_video_list.html")
    static Object recommendList(Req r) {
        return videoPage(r, filtered(r, v -> true));
    }

    @Api("api/video/get_category_video_list.html")
    static Object categoryList(Req r) {
        return videoPage(r, filtered(r, v -> true));
    }

    @Api("api/video/get_city_video_list.html")
    static Object cityList(Req r) {
        return videoPage(r, filtered(r, v -> true));
    }

    /**
     * The videos of the users the viewer follows. The video home's follow tab asks it as a guest too: that gets a
     * plain failure, which the tab shows as its login prompt (not 401, whose login hook makes the tab ask again).
     */
    @Api("api/video/get_attention_video_list.html")
    static Object attentionList(Req r) {
        if (r.userOrNull() == null) {
            throw new ApiError("请先登录");
        }
        String me = Store.s(r.user(), "user_id");
        return videoPage(r, filtered(r, v -> MeApi.follows(r.db, me, Store.s(v, "user_id"))));
    }

    /** The videos one user published (index_user_id), for the player screen. */
    @Api("api/video/get_user_submit_video_play_list.html")
    static Object userSubmitPlayList(Req r) {
        return videoPage(r, filtered(r, v -> true));
    }

    /** The videos one user liked (index_user_id), latest like first, paged by the like's aid. */
    @Api("api/video/get_user_like_video_play_list.html")
    static Object userLikePlayList(Req r) {
        List<JsonObject> list = likedBy(r, r.str("index_user_id"));
        int nextAid = r.num("next_aid", 0);
        if (nextAid > 0) {
            list.removeIf(v -> Store.i(v, "aid") >= nextAid);
        }
        List<JsonObject> page = list.subList(0, Math.min(LIMIT, list.size()));
        return Store.obj("list", page, "has_more_data", list.size() > page.size() ? 1 : 0, "max_vid", 0, "position", 0);
    }

    /** A user's works (index_user_id, else the viewer) for the profile grid, paged by next_vid. */
    @Api("api/user/get_user_video_list.html")
    static Object userVideoList(Req r) {
        String userId = r.str("index_user_id").isEmpty() ? Store.s(r.user(), "user_id") : r.str("index_user_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : shown(r.db)) {
            if (Store.s(v, "user_id").equals(userId)) {
                list.add(bean(r, v));
            }
        }
        return r.after(list, "vid", "next_vid");
    }

    /** The videos a user (index_user_id, else the viewer) liked, for the profile grid. */
    @Api("api/user/get_user_like_video_list.html")
    static Object userLikeVideoList(Req r) {
        String userId = r.str("index_user_id").isEmpty() ? Store.s(r.user(), "user_id") : r.str("index_user_id");
        return r.page(likedBy(r, userId));
    }

    /** The latest videos of a category and/or city (page_limit of them), for the home component. */
    @Api("api/v197.video/get_video_list.html")
    static Object homeVideoList(Req r) {
        List<JsonObject> list = filtered(r, v -> true);
        int limit = r.num("page_limit", LIMIT);
        return Store.obj("list", list.subList(0, Math.min(limit, list.size())));
    }

    @Api("api/video/get_category_list.html")
    static Object categories(Req r) {
        return Store.obj("data", r.db.table("video_categories"));
    }

    /** VideoVoV2: the categories and which of the fixed tabs (follow, city, recommended) show. */
    @Api("api/video/get_category_list_194.html")
    static Object categories194(Req r) {
        JsonObject tabs = r.db.object("video_tabs");
        return Store.obj("cate_list", r.db.table("video_categories"),
                "cate_video_follow_show", Store.i(tabs, "follow"), "cate_video_city_show", Store.i(tabs, "city"),
                "cate_video_tuijian_show", Store.i(tabs, "recommend"));
    }

    // ---- like, comments, share, favorite, follow

    /** Likes the video, or takes the like back: VpGiveLikeVo {agree_count, is_agree, reward tip}. */
    @Api("api/v160.video/agree_video.html")
    static Object agree(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject v = video(r);
        String vid = Store.s(v, "vid");
        JsonObject like = null;
        for (JsonObject a : r.db.where("video_agrees", "vid", vid)) {
            if (Store.s(a, "user_id").equals(me)) {
                like = a;
            }
        }
        JsonObject answer;
        if (like != null) {
            r.db.table("video_agrees").remove(like);
            answer = Store.obj("is_agree", 0, "show_tip", 0);
        } else {
            r.db.table("video_agrees").add(Store.obj("aid", r.db.nextId("video_agrees", "aid"), "vid", v.get("vid"),
                    "user_id", me, "create_time", Store.now()));
            answer = Store.obj("is_agree", 1);
            tip(r, answer, "agree", todayCount(r.db, "video_agrees", me) - 1);
        }
        int count = r.db.where("video_agrees", "vid", vid).size();
        v.addProperty("agree_count", count);
        answer.addProperty("agree_count", String.valueOf(count));
        return answer;
    }

    /**
     * CommentsVo: the comments of a video, newest first, each with its replies (oldest first);
     * paged by next_cid (the last cid seen, 0 for the first page).
     */
    @Api("api/video/get_video_comment_list.html")
    static Object comments(Req r) {
        JsonObject v = video(r);
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : r.db.where("video_comments", "vid", Store.s(v, "vid"))) {
            if (Store.i(c, "parent_id") == 0) {
                top.add(c);
            }
        }
        top.sort(Comparator.comparingLong((JsonObject c) -> Store.i(c, "cid")).reversed());
        int next = r.num("next_cid", 0);
        if (next > 0) {
            top.removeIf(c -> Store.i(c, "cid") >= next);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : top.subList(0, Math.min(LIMIT, top.size()))) {
            list.add(comment(r.db, v, c));
        }
        return Store.obj("list", list, "has_more_data", top.size() > list.size() ? 1 : 0);
    }

    /**
     * Comments on a video, or replies to a comment (parent_id): SubmitCommentsVo {reply_count, row,
     * reward tip}. For a reply the row is the comment replied to, holding only the new reply.
     */
    @Api("api/v160.video/comment_video.html")
    static Object commentVideo(Req r) {
        JsonObject u = r.user();
        String me = Store.s(u, "user_id");
        JsonObject v = video(r);
        String content = r.need("reply_content", "请输入评论内容");
        int parentId = r.num("parent_id", 0);
        JsonObject parent = null;
        if (parentId != 0) {
            parent = r.db.find("video_comments", "cid", String.valueOf(parentId));
            if (parent == null || !Store.s(parent, "vid").equals(Store.s(v, "vid")) || Store.i(parent, "parent_id") != 0) {
                throw new ApiError("该评论不存在");
            }
        }
        int done = todayCount(r.db, "video_comments", me);
        JsonObject c = Store.obj("cid", r.db.nextId("video_comments", "cid"), "vid", v.get("vid"), "user_id", me,
                "parent_id", parentId, "reply_content", content, "create_time", Store.now());
        r.db.table("video_comments").add(c);
        JsonObject row;
        if (parent == null) {
            row = comment(r.db, v, c);
        } else {
            row = comment(r.db, v, parent);
            JsonArray only = new JsonArray();
            only.add(reply(r.db, v, c));
            row.add("childrens", only);
        }
        int count = r.db.where("video_comments", "vid", Store.s(v, "vid")).size();
        v.addProperty("reply_count", count);
        JsonObject answer = Store.obj("reply_count", String.valueOf(count), "row", row);
        tip(r, answer, "reply", done);
        return answer;
    }

    /** Counts a share of the video: ShareVideoVo {share_count, reward tip}. */
    @Api("api/v160.video/share_video.html")
    static Object share(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject v = video(r);
        int done = todayCount(r.db, "video_shares", me);
        r.db.table("video_shares").add(Store.obj("vid", v.get("vid"), "user_id", me, "type", r.str("type"), "create_time", Store.now()));
        v.addProperty("share_count", Store.i(v, "share_count") + 1);
        JsonObject answer = Store.obj("share_count", Store.i(v, "share_count"));
        tip(r, answer, "share", done);
        return answer;
    }

    /** Adds the video to the viewer's favorites, or takes it out: FavoriteVo {is_favorite}. */
    @Api("api/video/favorite_video.html")
    static Object favorite(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject v = video(r);
        for (JsonObject f : r.db.where("video_favorites", "vid", Store.s(v, "vid"))) {
            if (Store.s(f, "user_id").equals(me)) {
                r.db.table("video_favorites").remove(f);
                return Store.obj("is_favorite", 0);
            }
        }
        r.db.table("video_favorites").add(Store.obj("vid", v.get("vid"), "user_id", me, "create_time", Store.now()));
        return Store.obj("is_favorite", 1);
    }

    // ---- watch rewards and daily tasks (seed-VideoApi.json "video_reward")

    /**
     * RewardVo: the watch tiers of videos and of live rooms (is_finished once claimed today), and
     * the daily tasks (share, like, publish, comment; live share, like, comment) with today's count.
     */
    @Api("api/v160.video/get_reward.html")
    static Object reward(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject cfg = r.db.object("video_reward");
        JsonObject answer = new JsonObject();
        answer.addProperty("see_reward_open", Store.i(cfg, "see_reward_open"));
        answer.add("see_reward_list", tiers(r.db, me, "video", cfg.getAsJsonArray("see_reward_list")));
        answer.addProperty("live_see_reward_open", Store.i(cfg, "live_see_reward_open"));
        answer.add("live_see_reward_list", tiers(r.db, me, "live", cfg.getAsJsonArray("live_see_reward_list")));
        task(answer, cfg, "share", todayCount(r.db, "video_shares", me));
        task(answer, cfg, "agree", todayCount(r.db, "video_agrees", me));
        task(answer, cfg, "release", todayCount(r.db, "videos", me));
        task(answer, cfg, "reply", todayCount(r.db, "video_comments", me));
        task(answer, cfg, "live_share", todayCount(r.db, "live_shares", me));
        task(answer, cfg, "live_agree", todayCount(r.db, "live_agrees", me));
        task(answer, cfg, "live_reply", todayCount(r.db, "live_replies", me));
        return answer;
    }

    /**
     * Claims the video watch tier of the given seconds (the app counts the watch time itself):
     * SeeRewardVo {amonut, unit, brief, source}; the amount goes to the wallet's small change.
     */
    @Api("api/v160.video/post_see_reward.html")
    static Object postSeeReward(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject cfg = r.db.object("video_reward");
        int seconds = r.num("seconds", 0);
        JsonObject tier = null;
        for (JsonElement t : cfg.getAsJsonArray("see_reward_list")) {
            if (Store.i(t.getAsJsonObject(), "total_time") == seconds) {
                tier = t.getAsJsonObject();
            }
        }
        if (tier == null) {
            throw new ApiError("没有该奖励");
        }
        if (claimedToday(r.db, me, "video", seconds)) {
            throw new ApiError("今日已领取该奖励");
        }
        BigDecimal amount = new BigDecimal(Store.s(tier, "amount"));
        r.db.table("video_rewards").add(Store.obj("user_id", me, "kind", "video", "seconds", seconds,
                "amount", Store.s(tier, "amount"), "create_time", Store.now()));
        WalletApi.change(r.db, me, amount, 5, "看视频奖励", "观看视频" + seconds + "秒", "");
        return Store.obj("amonut", amount.doubleValue(), "unit", Store.s(cfg, "unit"),
                "brief", "观看视频" + seconds + "秒", "source", Store.s(cfg, "source"));
    }

    /** VideoConfigVo: whether publishing, red envelopes and links are open; to an advertiser where videos need one. */
    @Api({"api/video/get_post_config.html", "api/v181.video/get_post_config.html"})
    static Object postConfig(Req r) {
        NewsApi.checkAdvertiser(r, r.userOrNull(), "adver_submit_video");
        JsonObject answer = r.db.object("video_post_config").deepCopy();
        answer.addProperty("open_submit_video", Store.i(r.db.object("configs"), "open_submit_video"));
        return answer;
    }

    // ---- publishing

    /**
     * OssConfig: the OSS endpoint (the OssStandIn) and bucket, Base64 as the app reads them, and the
     * size limits of a video.
     */
    @Api("api/o_s_s_config/get_oss_config.html")
    static Object ossConfig(Req r) {
        r.user();
        JsonObject oss = r.db.object("oss");
        return Store.obj("ababcde", base64(OssStandIn.endpoint()), "dbdbdbd", base64(Store.s(oss, "bucket")),
                "maxsize", Long.parseLong(Store.s(oss, "maxsize")), "max_time_length", Store.i(oss, "max_time_length"));
    }

    /**
     * The OSS SDK's STS credentials (OSSAuthCredentialsProvider reads this form, not the envelope):
     * temporary keys valid for an hour; the OSS stand-in does not check them.
     */
    @Api("api/o_s_s_config/get_sts_token.html")
    static Object stsToken(Req r) {
        JsonObject sts = Store.obj("StatusCode", 200, "AccessKeyId", "STS." + Store.randomHex(8),
                "AccessKeySecret", Store.randomHex(16), "SecurityToken", Store.randomHex(32),
                "Expiration", java.time.Instant.ofEpochSecond(Store.now() + 3600).toString());
        return new BackendServer.Raw("application/json; charset=utf-8", sts.toString());
    }

    /** Publishes a video sent in the request (video_file) with its cover: SubmitVideoVo (a message). */
    @Api("api/v181.video/submit_video.html")
    static Object submitVideo(Req r) throws IOException {
        JsonObject u = r.user();
        String url = r.saveFile("video_file");
        if (url == null) {
            throw new ApiError("请选择视频");
        }
        return publish(r, u, url);
    }

    /** Publishes a video already uploaded to OSS under video_name, with its cover. */
    @Api("api/o_s_s_config/submit_video.html")
    static Object submitOssVideo(Req r) throws IOException {
        JsonObject u = r.user();
        JsonObject object = r.db.find("oss_objects", "object", r.need("video_name", "请先上传视频"));
        if (object == null) {
            throw new ApiError("视频未上传成功");
        }
        return publish(r, u, Store.s(object, "url"));
    }

    // ---- the advertiser red envelope of a video

    /**
     * ClickVideoRedVo: the envelope of the video and where the app goes next: "open_hb" (can be
     * opened), "detail_info" (this user opened it: the amount), "no_hb" (none left).
     */
    @Api("api/v180.video/get_adver_redpackage_info.html")
    static Object redPackageInfo(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject v = video(r);
        JsonObject author = r.db.find("users", "user_id", Store.s(v, "user_id"));
        JsonObject opened = opened(r.db, v, me);
        String next = opened != null ? "detail_info" : remaining(r.db, v) > 0 ? "open_hb" : "no_hb";
        return Store.obj("header_image", Store.s(author, "header_image"), "nick_name", Store.s(author, "nick_name"),
                "brief", Store.s(v, "hb_remark").isEmpty() ? "恭喜发财，大吉大利" : Store.s(v, "hb_remark"),
                "hb_type", Store.i(v, "hb_type"), "next_page", next, "money", opened == null ? "" : Store.s(opened, "money"));
    }

    /**
     * Opens the envelope after the video was watched hb_time_len seconds (time_len): an equal share
     * of hb_money goes to the viewer's small change.
     */
    @Api("api/v180.video/open_adver_redpackage.html")
    static Object openRedPackage(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject v = video(r);
        if (Store.i(v, "has_hb") != 1) {
            throw new ApiError("该视频没有红包");
        }
        if (opened(r.db, v, me) != null) {
            throw new ApiError("您已领取过该红包");
        }
        if (remaining(r.db, v) <= 0) {
            throw new ApiError("红包已领完");
        }
        if (!Store.s(v, "user_id").equals(me) && r.num("time_len", 0) < Store.i(v, "hb_time_len")) {
            throw new ApiError("观看时长不足");
        }
        BigDecimal money = new BigDecimal(Store.s(v, "hb_money")).divide(BigDecimal.valueOf(Math.max(1, Store.i(v, "hb_num"))), 2, RoundingMode.DOWN);
        r.db.table("video_hb_opens").add(Store.obj("vid", v.get("vid"), "user_id", me, "money", money.toPlainString(), "create_time", Store.now()));
        WalletApi.change(r.db, me, money, 1, "视频红包", Store.s(v, "description"), "");
        return null;
    }

    // ---- the province/city list of the publish screen (seed-VideoApi.json "provinces")

    /** ProvinceCityVo: {list: [{adcode, city_name, childrens: [{adcode, city_name}]}]}. */
    @Api("api/common/get_province_city_list.html")
    static Object provinceCities(Req r) {
        return Store.obj("list", r.db.table("provinces"));
    }

    // ---- helpers

    /** The shown videos, newest first. */
    private static List<JsonObject> shown(Store db) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : db.table("videos")) {
            if (Store.i(v, "status") == 1) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject v) -> Store.i(v, "vid")).reversed());
        return list;
    }

    /**
     * The shown videos that match the list's params (category_id, city_code, keyword,
     * index_user_id, each when given) and the test; as list items for the viewer.
     */
    private static List<JsonObject> filtered(Req r, Predicate<JsonObject> test) {
        int category = r.num("category_id", 0);
        String city = r.str("city_code");
        String keyword = r.str("keyword");
        String userId = r.str("index_user_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : shown(r.db)) {
            if ((category == 0 || Store.i(v, "category_id") == category)
                    && (city.isEmpty() || city.equals("0") || Store.s(v, "city_code").equals(city))
                    && (keyword.isEmpty() || Store.s(v, "description").contains(keyword))
                    && (userId.isEmpty() || Store.s(v, "user_id").equals(userId))
                    && test.test(v)) {
                list.add(bean(r, v));
            }
        }
        return list;
    }

    /**
     * VideoListVo: one page (page, from 1) of the items. max_vid fixes the list at the first page:
     * it is the newest vid then, and later pages leave out newer videos, so pages do not shift.
     */
    private static JsonObject videoPage(Req r, List<JsonObject> items) {
        int asked = r.num("max_vid", 0);
        items.removeIf(v -> asked > 0 && Store.i(v, "vid") > asked);
        int maxVid = asked > 0 || items.isEmpty() ? asked : Store.i(items.get(0), "vid");
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min(items.size(), (page - 1) * LIMIT);
        int to = Math.min(items.size(), from + LIMIT);
        return Store.obj("list", items.subList(from, to), "has_more_data", to < items.size() ? 1 : 0,
                "max_vid", maxVid, "position", 0);
    }

    /** The videos the user liked, latest like first, as list items with the like's aid. */
    private static List<JsonObject> likedBy(Req r, String userId) {
        List<JsonObject> likes = r.db.where("video_agrees", "user_id", userId);
        likes.sort(Comparator.comparingLong((JsonObject a) -> Store.i(a, "aid")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : likes) {
            JsonObject v = r.db.find("videos", "vid", Store.s(a, "vid"));
            if (v != null && Store.i(v, "status") == 1) {
                JsonObject item = bean(r, v);
                item.addProperty("aid", Store.i(a, "aid"));
                list.add(item);
            }
        }
        return list;
    }

    /** A video as a list item (VideoListVo.ListBean) for the viewer of the request. */
    private static JsonObject bean(Req r, JsonObject v) {
        JsonObject viewer = r.userOrNull();
        String me = viewer == null ? "" : Store.s(viewer, "user_id");
        String vid = Store.s(v, "vid");
        JsonObject author = r.db.find("users", "user_id", Store.s(v, "user_id"));
        int liked = 0;
        for (JsonObject a : r.db.where("video_agrees", "vid", vid)) {
            if (Store.s(a, "user_id").equals(me)) {
                liked = 1;
            }
        }
        boolean hb = Store.i(v, "has_hb") == 1 && remaining(r.db, v) > 0;
        return Store.obj("vid", Store.i(v, "vid"), "aid", 0, "user_id", Store.s(v, "user_id"),
                "nick_name", Store.s(author, "nick_name"), "header_image", Store.s(author, "header_image"),
                "description", Store.s(v, "description"), "cover_image", Store.s(v, "cover_image"),
                "video_url", Store.s(v, "video_url"), "share_url", Store.s(v, "video_url"),
                "video_width", Store.i(v, "video_width"), "video_height", Store.i(v, "video_height"),
                "duration", Store.i(v, "duration"),
                "agree_count", String.valueOf(r.db.where("video_agrees", "vid", vid).size()),
                "reply_count", String.valueOf(r.db.where("video_comments", "vid", vid).size()),
                "share_count", Store.i(v, "share_count"), "is_agree", liked,
                "is_attention_user", MeApi.follows(r.db, me, Store.s(v, "user_id")) ? 1 : 0,
                "show_play_ad", 0, "icon_status", 0,
                "extend_title", Store.s(v, "extend_title"), "extend_url", Store.s(v, "extend_url"),
                "extend_icon", Store.i(v, "extend_icon"),
                "adver_hb_amount", hb ? Double.parseDouble(Store.s(v, "hb_money")) : 0,
                "hb_time_len", Store.i(v, "hb_time_len"), "is_open_adver_hb", opened(r.db, v, me) != null ? 1 : 0);
    }

    /** A comment (CommentsVo.ListBean) with its replies. */
    private static JsonObject comment(Store db, JsonObject v, JsonObject c) {
        JsonObject item = reply(db, v, c);
        item.addProperty("cid", Store.i(c, "cid"));
        item.addProperty("open_reply", 1);
        List<JsonObject> replies = db.where("video_comments", "parent_id", Store.s(c, "cid"));
        replies.sort(Comparator.comparingLong((JsonObject x) -> Store.i(x, "cid")));
        JsonArray children = new JsonArray();
        for (JsonObject x : replies) {
            children.add(reply(db, v, x));
        }
        item.add("childrens", children);
        return item;
    }

    /** A reply (CommentsVo.ListBean.ChildrensBean); is_owner marks the video's author. */
    private static JsonObject reply(Store db, JsonObject v, JsonObject c) {
        JsonObject u = db.find("users", "user_id", Store.s(c, "user_id"));
        return Store.obj("header_image", Store.s(u, "header_image"), "nick_name", Store.s(u, "nick_name"),
                "reply_content", Store.s(c, "reply_content"),
                "create_time", java.time.format.DateTimeFormatter.ofPattern("MM-dd HH:mm")
                        .format(java.time.Instant.ofEpochSecond(Store.i(c, "create_time")).atZone(ZoneId.systemDefault())),
                "is_owner", Store.s(c, "user_id").equals(Store.s(v, "user_id")) ? 1 : 0);
    }

    private static JsonObject video(Req r) {
        JsonObject v = r.db.find("videos", "vid", String.valueOf(r.num("vid", 0)));
        if (v == null || Store.i(v, "status") != 1) {
            throw new ApiError("该视频不存在");
        }
        return v;
    }

    /** Rows of the table the user added today (by user_id and create_time). */
    private static int todayCount(Store db, String table, String userId) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int n = 0;
        for (JsonObject row : db.where(table, "user_id", userId)) {
            if (Store.i(row, "create_time") >= start) {
                n++;
            }
        }
        return n;
    }

    private static boolean claimedToday(Store db, String userId, String kind, int seconds) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        for (JsonObject c : db.where("video_rewards", "user_id", userId)) {
            if (Store.s(c, "kind").equals(kind) && Store.i(c, "seconds") == seconds && Store.i(c, "create_time") >= start) {
                return true;
            }
        }
        return false;
    }

    /** The watch tiers of the config with is_finished for the user today. */
    private static JsonArray tiers(Store db, String userId, String kind, JsonArray config) {
        JsonArray list = new JsonArray();
        for (JsonElement t : config) {
            int seconds = Store.i(t.getAsJsonObject(), "total_time");
            list.add(Store.obj("total_time", seconds, "is_finished", claimedToday(db, userId, kind, seconds) ? 1 : 0));
        }
        return list;
    }

    /** A daily task's fields: <name>_reward_open, _reward_qty, _day_reward_num, _finished_num. */
    private static void task(JsonObject answer, JsonObject cfg, String name, int doneToday) {
        JsonObject t = cfg.getAsJsonObject(name);
        int perDay = Store.i(t, "day_reward_num");
        answer.addProperty(name + "_reward_open", Store.i(t, "open"));
        answer.addProperty(name + "_reward_qty", Store.s(t, "qty"));
        answer.addProperty(name + "_day_reward_num", String.valueOf(perDay));
        answer.addProperty(name + "_finished_num", String.valueOf(Math.min(perDay, doneToday)));
    }

    /**
     * The reward tip of a daily task done once more (doneBefore times today already): shown while
     * the task still pays today.
     */
    private static void tip(Req r, JsonObject answer, String name, int doneBefore) {
        JsonObject t = r.db.object("video_reward").getAsJsonObject(name);
        boolean pays = Store.i(t, "open") == 1 && doneBefore < Store.i(t, "day_reward_num");
        answer.addProperty("show_tip", pays ? 1 : 0);
        if (pays) {
            answer.addProperty("icon", r.db.host + "static/img/reward-" + name + ".png");
            answer.addProperty("brief", Store.s(t, "qty"));
            answer.addProperty("small", Store.s(t, "title"));
        }
    }

    private static JsonObject opened(Store db, JsonObject v, String userId) {
        for (JsonObject o : db.where("video_hb_opens", "vid", Store.s(v, "vid"))) {
            if (Store.s(o, "user_id").equals(userId)) {
                return o;
            }
        }
        return null;
    }

    private static int remaining(Store db, JsonObject v) {
        return Store.i(v, "has_hb") != 1 ? 0 : Store.i(v, "hb_num") - db.where("video_hb_opens", "vid", Store.s(v, "vid")).size();
    }

    /**
     * Adds the video of the request (fields of ReleasedVideoActivity) by the user, shown at once;
     * a red envelope (has_hb) is paid from the user's small change with the payment password, at
     * the news red envelope's rule (NewsApi.redTotal).
     */
    private static Object publish(Req r, JsonObject u, String videoUrl) throws IOException {
        NewsApi.checkAdvertiser(r, u, "adver_submit_video");
        String me = Store.s(u, "user_id");
        String description = r.need("description", "请输入视频标题");
        int category = r.num("category_id", -1);
        if (r.db.find("video_categories", "category_id", String.valueOf(category)) == null) {
            throw new ApiError("请选择视频分类");
        }
        String cover = r.saveFile("cover_image");
        if (cover == null) {
            throw new ApiError("请选择视频封面");
        }
        int hasHb = r.num("has_hb", 0);
        if (hasHb == 1) {
            if (!r.str("pay_password").equals(Store.s(u, "payment_pwd")) || Store.s(u, "payment_pwd").isEmpty()) {
                throw new ApiError(30004, "支付密码错误");
            }
            // what the publish screen quoted (api/v181.news/get_red_pay_info.html): the money and the service rate
            WalletApi.change(r.db, me, NewsApi.redTotal(r).negate(), 1, "视频红包", description, "");
        }
        JsonObject v = Store.obj("vid", r.db.nextId("videos", "vid"), "category_id", category, "user_id", me,
                "description", description, "cover_image", cover, "video_url", videoUrl, "duration", 0,
                "video_width", r.num("video_width", 0), "video_height", r.num("video_height", 0), "share_count", 0,
                "province_code", r.str("province_code"), "city_code", r.str("city_code"),
                "extend_mode", r.num("extend_mode", 0), "external_id", r.str("external_id"),
                "extend_title", r.str("extend_title"), "extend_url", r.str("extend_url"), "extend_icon", r.num("extend_icon", 0),
                "has_hb", hasHb, "hb_money", hasHb == 1 ? r.str("hb_money") : "0", "hb_num", (int) Double.parseDouble(r.str("hb_num").isEmpty() ? "0" : r.str("hb_num")),
                "hb_time_len", r.num("hb_time_len", 0), "hb_type", r.num("hb_type", 0), "hb_remark", r.str("hb_remark"),
                "longitude", r.str("longitude"), "latitude", r.str("latitude"), "status", 1, "create_time", Store.now());
        r.db.table("videos").add(v);
        return "发布成功";
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
