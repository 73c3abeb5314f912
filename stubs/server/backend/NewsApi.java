package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, the home tab: news categories and feeds (by category, the city's, search),
 * news details with likes, comments and favorites, publishing news (with an optional red envelope
 * paid from the wallet), the weather and city list of the city channel, the custom home template,
 * and the platform messages of the messages tab.
 *
 * Tables: news_categories, news (seed.json; rows of seed-NewsApi.json added) {news_id, category_id,
 * user_id, author_name, title, contents (HTML), cover_image [], css_type, views_count, reply_count,
 * agree_count, status (0 in review, 1 on show, 2 rejected, 3 off), is_ad, city_code, create_time},
 * news_comments {cid, news_id, user_id, content, create_time}, news_agrees {news_id, user_id},
 * favorites (type news, shared with the me area), cities {adcode, city_name, province, lat, lng,
 * temperature, weather, low, high}, platform_messages {pid, platform_num, title,
 * brief_description, create_time}, platform_message_seen {user_id, pid}; records news_settings,
 * news_submit_config, home_template (seed-NewsApi.json).
 */
class NewsApi {

    static final int PAGE_SIZE = 10;
    static final int WRONG_PAY_PASSWORD = 30004;
    /** Publishing is for advertisers and the user never was one (SelLiveOrVideoDialog: become one). */
    static final int NOT_ADVERTISER = 31002;
    /** Publishing is for advertisers and the user's membership ran out (SelLiveOrVideoDialog: renew). */
    static final int ADVERTISER_EXPIRED = 31004;

    // ---- categories

    /** CategoryVo / VideoVo: {data: [{category_id, cate_name}]} in the categories' order. */
    @Api("api/news/get_category_list.html")
    static Object categoryList(Req r) {
        return Store.obj("data", categories(r.db));
    }

    /** CategoryVoV2: the categories and whether the recommended (-1) and city (-2) channels show. */
    @Api("api/news/get_category_list_194.html")
    static Object categoryList194(Req r) {
        JsonObject s = r.db.object("news_settings");
        return Store.obj("cate_list", categories(r.db), "cate_news_city_show", Store.i(s, "cate_news_city_show"),
                "cate_news_tuijian_show", Store.i(s, "cate_news_tuijian_show"));
    }

    static List<JsonObject> categories(Store db) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : db.table("news_categories")) {
            list.add(Store.obj("category_id", Store.i(c, "category_id"), "cate_name", Store.s(c, "cate_name"), "index", Store.i(c, "index")));
        }
        list.sort((a, b) -> Store.i(a, "index") - Store.i(b, "index"));
        return list;
    }

    // ---- feeds

    /**
     * NewsVo: the news on show of category_id (-1 all, -2 those of city_code), newest first, page
     * by page. max_news_id holds the newest id of page 1, so that news published meanwhile does not
     * shift the later pages; it is answered back.
     */
    @Api("api/news/get_nws_list.html")
    static Object newsList(Req r) {
        return feed(r, "");
    }

    /** NewsVo: as the feed, of the news whose title or text holds the keyword. */
    @Api("api/news/get_nws_search_list.html")
    static Object newsSearchList(Req r) {
        return feed(r, r.need("keyword", "请输入搜索内容"));
    }

    static Object feed(Req r, String keyword) {
        int categoryId = r.num("category_id", -1);
        String cityCode = r.str("city_code");
        long maxId = r.num("max_news_id", 0);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject n : newestFirst(r.db)) {
            if (Store.i(n, "status") != 1
                    || categoryId == -2 && (cityCode.isEmpty() || !cityCode.equals(Store.s(n, "city_code")))
                    || categoryId > 0 && Store.i(n, "category_id") != categoryId
                    || !keyword.isEmpty() && !Store.s(n, "title").contains(keyword) && !text(Store.s(n, "contents")).contains(keyword)) {
                continue;
            }
            if (maxId > 0 && Store.i(n, "news_id") > maxId) {
                continue;
            }
            matches.add(n);
        }
        if (maxId == 0 && !matches.isEmpty()) {
            maxId = Store.i(matches.get(0), "news_id");
        }
        JsonObject page = r.page(matches);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("list")) {
            list.add(listRow(r.db, e.getAsJsonObject(), String.valueOf(maxId), categoryId));
        }
        return Store.obj("list", list, "max_news_id", String.valueOf(maxId), "has_more_data", page.get("has_more_data"));
    }

    /** NewsListBean: a feed row. */
    static JsonObject listRow(Store db, JsonObject n, String maxId, int categoryId) {
        return Store.obj("news_id", Store.s(n, "news_id"), "title", Store.s(n, "title"), "name", Store.s(n, "author_name"),
                "detail_url", detailUrl(db, n), "reply_count_text", Store.i(n, "reply_count") + "评论",
                "create_time", date(Store.i(n, "create_time"), "yyyy-MM-dd"), "cover_image", covers(n),
                "is_ad", Store.i(n, "is_ad"), "category_ids", String.valueOf(categoryId), "max_news_id", maxId);
    }

    /** NewsListVo: the newest page_limit news of category_id for a home component (css_type 1: one picture, 2: more). */
    @Api("api/v197.news/get_nws_list.html")
    static Object componentNewsList(Req r) {
        int categoryId = r.num("category_id", 0);
        int limit = r.num("page_limit", PAGE_SIZE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : newestFirst(r.db)) {
            if (list.size() >= limit) {
                break;
            }
            if (Store.i(n, "status") == 1 && (categoryId <= 0 || Store.i(n, "category_id") == categoryId)) {
                JsonArray covers = covers(n);
                list.add(Store.obj("news_id", Store.s(n, "news_id"), "title", Store.s(n, "title"), "name", Store.s(n, "author_name"),
                        "create_time", date(Store.i(n, "create_time"), "yyyy-MM-dd"), "cover_image", covers,
                        "css_type", covers.size() > 1 ? 2 : 1, "detail_url", detailUrl(r.db, n)));
            }
        }
        return Store.obj("list", list);
    }

    // ---- details, likes, comments, favorites

    /** NewsDetailVo: the news (one view more) and whether the session's user liked and kept it. */
    @Api("api/news/get_news_detail.html")
    static Object newsDetail(Req r) {
        JsonObject n = shownNews(r);
        n.addProperty("views_count", Store.i(n, "views_count") + 1);
        JsonObject u = r.userOrNull();
        String me = u == null ? "" : Store.s(u, "user_id");
        return Store.obj("news_id", Store.i(n, "news_id"), "title", Store.s(n, "title"), "author_name", Store.s(n, "author_name"),
                "contents", Store.s(n, "contents"), "views_count", Store.i(n, "views_count"), "reply_count", Store.i(n, "reply_count"),
                "agree_count", Store.i(n, "agree_count"), "create_time", date(Store.i(n, "create_time"), "yyyy-MM-dd HH:mm"),
                "is_agree", agree(r.db, Store.s(n, "news_id"), me) == null ? 0 : 1,
                "is_favorite", favorite(r.db, Store.s(n, "news_id"), me) == null ? 0 : 1);
    }

    /** CommentsVo: {data: [...]} the comments of news_id, newest first, 10 after the cid next_cid. */
    @Api("api/news/get_news_comment_list.html")
    static Object commentList(Req r) {
        JsonObject n = shownNews(r);
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> comments = r.db.where("news_comments", "news_id", Store.s(n, "news_id"));
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i);
            JsonObject author = r.db.find("users", "user_id", Store.s(c, "user_id"));
            rows.add(Store.obj("cid", Store.s(c, "cid"), "content", Store.s(c, "content"),
                    "nick_name", author == null ? "" : Store.s(author, "nick_name"),
                    "header_image", author == null ? "" : Store.s(author, "header_image"),
                    "create_time", date(Store.i(c, "create_time"), "yyyy-MM-dd HH:mm")));
        }
        JsonObject page = r.after(rows, "cid", "next_cid");
        return Store.obj("data", page.get("list"), "next_cid", page.get("next_cid"), "has_more_data", page.get("has_more_data"));
    }

    /** Likes the news, or takes the like back; answers is_agree and the count. */
    @Api("api/news/news_agree.html")
    static Object agree(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject n = shownNews(r);
        JsonObject mine = agree(r.db, Store.s(n, "news_id"), me);
        if (mine == null) {
            r.db.table("news_agrees").add(Store.obj("news_id", Store.s(n, "news_id"), "user_id", me));
        } else {
            r.db.table("news_agrees").remove(mine);
        }
        n.addProperty("agree_count", Math.max(0, Store.i(n, "agree_count") + (mine == null ? 1 : -1)));
        return Store.obj("is_agree", mine == null ? 1 : 0, "agree_count", Store.i(n, "agree_count"));
    }

    /** A comment of the session's user on the news. */
    @Api("api/news/news_comment.html")
    static Object comment(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject n = shownNews(r);
        String content = r.need("content", "请输入评论内容");
        if (content.length() > 500) {
            throw new ApiError("评论不能超过500字");
        }
        JsonObject c = Store.obj("cid", r.db.nextId("news_comments", "cid"), "news_id", Store.s(n, "news_id"), "user_id", me,
                "content", content, "create_time", Store.now());
        r.db.table("news_comments").add(c);
        n.addProperty("reply_count", Store.i(n, "reply_count") + 1);
        return Store.obj("cid", Store.s(c, "cid"), "reply_count", Store.i(n, "reply_count"));
    }

    /** Keeps the news in the session's user's favorites, or takes it out; answers is_favorite. */
    @Api("api/news/news_favorite.html")
    static Object favorite(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject n = shownNews(r);
        JsonObject mine = favorite(r.db, Store.s(n, "news_id"), me);
        if (mine != null) {
            r.db.table("favorites").remove(mine);
            return Store.obj("is_favorite", 0);
        }
        r.db.table("favorites").add(Store.obj("fid", r.db.nextId("favorites", "fid"), "user_id", me, "type", "news",
                "news_id", Store.s(n, "news_id"), "title", Store.s(n, "title"), "platform_num", r.str("platform_num"),
                "is_top", 0, "top_time", 0, "create_time", Store.now()));
        return Store.obj("is_favorite", 1);
    }

    static JsonObject agree(Store db, String newsId, String userId) {
        for (JsonObject a : db.where("news_agrees", "news_id", newsId)) {
            if (Store.s(a, "user_id").equals(userId)) {
                return a;
            }
        }
        return null;
    }

    static JsonObject favorite(Store db, String newsId, String userId) {
        for (JsonObject f : db.where("favorites", "user_id", userId)) {
            if (Store.s(f, "type").equals("news") && Store.s(f, "news_id").equals(newsId)) {
                return f;
            }
        }
        return null;
    }

    /** The news of news_id; one not on show is only found by its author. */
    static JsonObject shownNews(Req r) {
        JsonObject n = r.db.find("news", "news_id", r.need("news_id", "参数错误"));
        JsonObject u = r.userOrNull();
        if (n == null || Store.i(n, "status") != 1 && (u == null || !Store.s(u, "user_id").equals(Store.s(n, "user_id")))) {
            throw new ApiError("该资讯不存在或已下架");
        }
        return n;
    }

    // ---- publishing

    /** NewsConfigVo: what the publish screen offers (settings of news_submit_config), to an advertiser where news needs one. */
    @Api("api/v181.news/get_submit_news_config.html")
    static Object submitConfig(Req r) {
        checkAdvertiser(r, r.user(), "adver_submit_news");
        JsonObject c = r.db.object("news_submit_config");
        return Store.obj("open_submit", Store.i(c, "open_submit"), "open_link", Store.i(c, "open_link"),
                "open_adver_hb", Store.i(c, "open_adver_hb"), "show_tz_hb", Store.i(c, "show_tz_hb"),
                "show_lq_hb", Store.i(c, "show_lq_hb"), "is_open_block_chain", Store.i(c, "is_open_block_chain"));
    }

    /**
     * With the advertiser membership on (configs adver_status) and the kind of post kept for
     * advertisers (configs adver_submit_news / adver_submit_video), a user (none for a guest) who
     * never was a member (no vip_expire_time, which a paid VIP order sets) is refused with
     * NOT_ADVERTISER, one whose membership ran out with ADVERTISER_EXPIRED.
     */
    static void checkAdvertiser(Req r, JsonObject u, String postSetting) {
        JsonObject configs = r.db.object("configs");
        if (u == null || Store.i(configs, "adver_status") != 1 || Store.i(configs, postSetting) != 1) {
            return;
        }
        long expire = Long.parseLong("0" + Store.s(u, "vip_expire_time"));
        if (expire == 0) {
            throw new ApiError(NOT_ADVERTISER, "成为" + Store.s(configs, "adver_name") + "后才能发布");
        }
        if (expire <= Store.now()) {
            throw new ApiError(ADVERTISER_EXPIRED, Store.s(configs, "adver_name") + "已过期，请续费");
        }
    }

    /**
     * TzRedPayInfoVo: what a red envelope of hb_money costs (total, with the service rate), the
     * service fee in it (recharge_amount, which the pay dialogs show as the fee) and the rate.
     */
    @Api("api/v181.news/get_red_pay_info.html")
    static Object redPayInfo(Req r) {
        r.user();
        BigDecimal total = redTotal(r);
        return Store.obj("total", total.doubleValue(), "recharge_amount", total.subtract(new BigDecimal(r.str("hb_money"))).doubleValue(),
                "recharge_rate", Store.s(r.db.object("news_submit_config"), "hb_rate"));
    }

    static BigDecimal redTotal(Req r) {
        BigDecimal money = new BigDecimal(r.str("hb_money").isEmpty() ? "0" : r.str("hb_money"));
        if (money.signum() <= 0) {
            throw new ApiError("请输入红包金额");
        }
        BigDecimal rate = new BigDecimal(Store.s(r.db.object("news_submit_config"), "hb_rate").isEmpty()
                ? "0" : Store.s(r.db.object("news_submit_config"), "hb_rate"));
        return money.add(money.multiply(rate)).setScale(2, RoundingMode.UP);
    }

    /**
     * SubmitConsultingVo: a news of the session's user (title, category, city, contents: JSON
     * [{content, images}]). submit_sign (md5 of user_id + title) refuses a second submit of the same
     * news. With has_hb the red envelope (total of get_red_pay_info) is paid from the wallet with
     * the pay password. The news is on show at once, or in review when news_submit_config says
     * need_audit.
     */
    @Api("api/v181.news/submit_news.html")
    static Object submitNews(Req r) {
        JsonObject u = r.user();
        checkAdvertiser(r, u, "adver_submit_news");
        String me = Store.s(u, "user_id");
        if (Store.i(r.db.object("news_submit_config"), "open_submit") != 1) {
            throw new ApiError("暂未开放发布资讯");
        }
        String title = r.need("title", "请输入标题");
        int categoryId = r.num("category_id", -1);
        boolean knownCategory = false;
        for (JsonObject c : r.db.table("news_categories")) {
            knownCategory |= Store.i(c, "category_id") == categoryId;
        }
        if (!knownCategory) {
            throw new ApiError("请选择分类");
        }
        String cityCode = r.need("city_code", "请添加位置");
        String sign = r.str("submit_sign");
        if (!sign.isEmpty() && r.db.find("news", "submit_sign", sign) != null) {
            throw new ApiError("请勿重复提交");
        }
        StringBuilder html = new StringBuilder();
        JsonArray covers = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.need("contents", "请输入图文内容")).getAsJsonArray()) {
            JsonObject part = e.getAsJsonObject();
            html.append("<p>").append(escape(Store.s(part, "content"))).append("</p>");
            if (part.has("images")) {
                for (JsonElement img : part.getAsJsonArray("images")) {
                    html.append("<p><img src=\"").append(escape(img.getAsString())).append("\"/></p>");
                    covers.add(img.getAsString());
                }
            }
        }
        long id = r.db.nextId("news", "news_id");
        JsonObject n = Store.obj("news_id", id, "category_id", categoryId, "user_id", me, "author_name", Store.s(u, "nick_name"),
                "title", title, "contents", html.toString(), "cover_image", covers, "css_type", covers.size() > 1 ? 3 : covers.size(),
                "views_count", 0, "reply_count", 0, "agree_count", 0, "is_ad", 0, "city_code", cityCode,
                "longitude", r.str("longitude"), "latitude", r.str("latitude"), "submit_sign", sign,
                "extend_type", r.num("extend_type", 0), "extend_title", r.str("extend_title"), "extend_url", r.str("extend_url"),
                "status", Store.i(r.db.object("news_submit_config"), "need_audit") == 1 ? 0 : 1, "create_time", Store.now());
        if (r.num("has_hb", 0) == 1) {
            if (!r.str("pay_password").equals(Store.s(u, "payment_pwd")) || Store.s(u, "payment_pwd").isEmpty()) {
                throw new ApiError(WRONG_PAY_PASSWORD, "支付密码错误");
            }
            BigDecimal total = redTotal(r);
            WalletApi.change(r.db, me, total.negate(), 1, "资讯红包", "发布资讯", "N" + id);
            n.addProperty("has_hb", 1);
            n.addProperty("hb_money", r.str("hb_money"));
            n.addProperty("hb_num", r.num("hb_num", 1));
            n.addProperty("hb_mode", r.num("hb_mode", 0));
            n.addProperty("hb_type", r.num("hb_type", 0));
            n.addProperty("hb_time_len", r.num("hb_time_len", 0));
            n.addProperty("hb_remark", r.str("hb_remark"));
        }
        r.db.table("news").add(n);
        return Store.obj("news_id", id, "desc", Store.i(n, "status") == 1 ? "发布成功" : "发布成功，审核通过后展示");
    }

    // ---- city channel: weather and cities

    /** WeatherVo: the weather of the city nearest to lat/lng. */
    @Api("api/common/get_weather_info.html")
    static Object weather(Req r) {
        double lat = Double.parseDouble(r.str("lat").isEmpty() ? "0" : r.str("lat"));
        double lng = Double.parseDouble(r.str("lng").isEmpty() ? "0" : r.str("lng"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject c : r.db.table("cities")) {
            double d = Math.pow(Double.parseDouble(Store.s(c, "lat")) - lat, 2) + Math.pow(Double.parseDouble(Store.s(c, "lng")) - lng, 2);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        if (nearest == null) {
            throw new ApiError("暂无天气信息");
        }
        return Store.obj("city_name", Store.s(nearest, "city_name"), "adcode", Store.s(nearest, "adcode"),
                "temperature", Store.s(nearest, "temperature") + "℃", "weather", Store.s(nearest, "weather"),
                "today_temperature_area", Store.s(nearest, "low") + "~" + Store.s(nearest, "high") + "℃");
    }

    /** CityListVo: the cities to pick from. */
    @Api("api/common/get_city_list.html")
    static Object cityList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : r.db.table("cities")) {
            list.add(Store.obj("adcode", Store.s(c, "adcode"), "city_name", Store.s(c, "city_name")));
        }
        return Store.obj("list", list);
    }

    // ---- custom home

    /** HomeCustomVo: the components of the custom home (record home_template). */
    @Api("api/v197.common/get_home_template.html")
    static Object homeTemplate(Req r) {
        return r.db.object("home_template");
    }

    // ---- platform messages (messages tab)

    /**
     * MessageVo: {data: [...]} the platform messages the session's user has not fetched yet (none for a guest),
     * newest first, one row each: the message in msg_list under its platform's header, whose title and
     * create_time are those of the platform's newest message here (the app keeps one row per platform, counts
     * the rows it merges into it and takes the header of each). They count as fetched afterwards.
     */
    @Api("api/message/get_new_message_record.html")
    static Object newMessageRecord(Req r) {
        JsonObject u = r.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        if (u == null) {
            return Store.obj("data", rows);
        }
        String reader = Store.s(u, "user_id");
        JsonObject seen = r.db.find("platform_message_seen", "user_id", reader);
        int seenPid = seen == null ? 0 : Store.i(seen, "pid");
        int last = seenPid;
        Map<String, JsonObject> newest = new HashMap<>();
        List<JsonObject> messages = new ArrayList<>(r.db.table("platform_messages"));
        messages.sort((a, b) -> Store.i(b, "pid") - Store.i(a, "pid"));
        for (JsonObject m : messages) {
            JsonObject p = r.db.find("platforms", "platform_num", Store.s(m, "platform_num"));
            if (Store.i(m, "pid") <= seenPid || p == null) {
                continue;
            }
            last = Math.max(last, Store.i(m, "pid"));
            JsonObject head = newest.computeIfAbsent(Store.s(p, "platform_num"), k -> m);
            List<JsonObject> msgList = new ArrayList<>();
            msgList.add(message(p, m));
            rows.add(Store.obj("platform_num", Store.s(p, "platform_num"), "platform_name", Store.s(p, "platform_name"),
                    "platform_picture", Store.s(p, "platform_picture"), "is_system_platform", Store.i(p, "is_system_platform"),
                    "title", Store.s(head, "title"), "create_time", date(Store.i(head, "create_time"), "yyyy-MM-dd HH:mm:ss"),
                    "isNewMeg", 0, "msgType", 0, "msg_list", msgList));
        }
        if (seen == null) {
            r.db.table("platform_message_seen").add(Store.obj("user_id", reader, "pid", last));
        } else {
            seen.addProperty("pid", last);
        }
        return Store.obj("data", rows);
    }

    /** MsgListBean: a text message of a platform (type 2: the list shows its brief_description; 1 is a news card). */
    static JsonObject message(JsonObject p, JsonObject m) {
        return Store.obj("pid", Store.s(m, "pid"), "type", 2, "title", Store.s(m, "title"),
                "platform_num", Store.s(p, "platform_num"), "platform_picture", Store.s(p, "platform_picture"),
                "brief_description", Store.s(m, "brief_description"),
                "create_time", date(Store.i(m, "create_time"), "yyyy-MM-dd HH:mm:ss"),
                "text_push_body", new JsonArray(), "news_push_body", new JsonArray());
    }

    /** PlatformVo: {data: [...]} the messages of platform_num (-1: the system platform), newest first, 20 before last_pid. */
    @Api("api/message/get_platform_index_list.html")
    static Object platformIndexList(Req r) {
        String num = r.need("platform_num", "参数错误");
        JsonObject p = num.equals("-1") ? r.db.find("platforms", "is_system_platform", "1") : r.db.find("platforms", "platform_num", num);
        if (p == null) {
            throw new ApiError("该平台不存在");
        }
        int lastPid = r.num("last_pid", 0);
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> messages = r.db.where("platform_messages", "platform_num", Store.s(p, "platform_num"));
        for (int i = messages.size() - 1; i >= 0 && list.size() < 20; i--) {
            JsonObject m = messages.get(i);
            if (lastPid != 0 && Store.i(m, "pid") >= lastPid) {
                continue;
            }
            list.add(message(p, m));
        }
        return Store.obj("data", list);
    }

    // ---- helpers

    static List<JsonObject> newestFirst(Store db) {
        List<JsonObject> list = new ArrayList<>(db.table("news"));
        list.sort((a, b) -> Store.i(b, "news_id") - Store.i(a, "news_id"));
        return list;
    }

    static JsonArray covers(JsonObject n) {
        return n.has("cover_image") && n.get("cover_image").isJsonArray() ? n.getAsJsonArray("cover_image") : new JsonArray();
    }

    /** The article page: the news' own detail_url, else the server's page of it. */
    static String detailUrl(Store db, JsonObject n) {
        return Store.s(n, "detail_url").isEmpty() ? db.host + "mobile/news/detail.html?news_id=" + Store.s(n, "news_id") : Store.s(n, "detail_url");
    }

    static String text(String html) {
        return html.replaceAll("<[^>]*>", "");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
