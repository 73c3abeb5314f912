package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Backend stand-in, the "me" area: profile edits (rows of users), shipping addresses and the
 * region lists, notification settings, real-name authentication, user home pages and follows,
 * invitations, favorites, account deletion, and the edit actions of my home page (delete my
 * videos, take back likes, resubmit a rejected video) on VideoApi's tables.
 *
 * Tables (seed-MeApi.json): address_countries, regions {code, parent, level 1-4, name},
 * addresses, follows {aid, user_id (who follows), f_user_id (who is followed)}, favorites
 * {fid, user_id, type news|outer|im, ...}, invite_ads; record me_config.
 */
class MeApi {

    // ---- profile (the users row of the session's user)

    @Api("api/user/edit_user_name.html")
    static Object editUserName(Req r) {
        String name = r.need("user_name", "请输入昵称");
        if (name.length() > 20) {
            throw new ApiError("昵称不能超过20个字");
        }
        r.user().addProperty("nick_name", name);
        return null;
    }

    /** The app number (account name): 6-20 letters, digits or underscores, unique. */
    @Api("api/user/edit_app_number.html")
    static Object editAppNumber(Req r) {
        JsonObject u = r.user();
        String number = r.need("app_number", "请输入账号");
        if (!number.matches("[A-Za-z0-9_]{6,20}")) {
            throw new ApiError("账号须为6-20位字母、数字或下划线");
        }
        JsonObject other = r.db.find("users", "app_number", number);
        if (other != null && other != u) {
            throw new ApiError("该账号已被使用");
        }
        u.addProperty("app_number", number);
        return null;
    }

    @Api("api/user/edit_autograph.html")
    static Object editAutograph(Req r) {
        String autograph = r.str("autograph");
        if (autograph.length() > 50) {
            throw new ApiError("签名不能超过50个字");
        }
        r.user().addProperty("autograph", autograph);
        return null;
    }

    /** gender 0 secret, 1 male, 2 female. */
    @Api("api/user/edit_gender.html")
    static Object editGender(Req r) {
        int gender = r.num("gender", -1);
        if (gender < 0 || gender > 2) {
            throw new ApiError("参数错误");
        }
        r.user().addProperty("gender", gender);
        return null;
    }

    /** province and city are region codes (names are kept as sent when no region has the code). */
    @Api("api/user/edit_local_addr.html")
    static Object editLocalAddr(Req r) {
        JsonObject u = r.user();
        u.addProperty("province", regionName(r.db, r.need("province", "请选择地区")));
        u.addProperty("city", regionName(r.db, r.need("city", "请选择地区")));
        return null;
    }

    /** The WeChat nickname and avatar become the user's. */
    @Api("api/user/set_info_from_wechat.html")
    static Object setInfoFromWechat(Req r) {
        JsonObject u = r.user();
        u.addProperty("nick_name", r.need("nick_name", "参数错误"));
        u.addProperty("header_image", r.need("header_image", "参数错误"));
        return null;
    }

    /** Deletes the account after the code sent to its phone; its sessions end. */
    @Api("api/user/destory_account.html")
    static Object destroyAccount(Req r) {
        JsonObject u = r.user();
        String phone = Store.s(u, "phone");
        if (!Store.phoneKey(r.str("phone")).equals(phone)) {
            throw new ApiError("请输入本账号绑定的手机号");
        }
        if (!r.db.checkCode(phone, r.str("phone_code"), "destory")) {
            throw new ApiError("验证码错误");
        }
        String id = Store.s(u, "user_id");
        r.db.table("users").remove(u);
        r.db.sessions.values().removeIf(id::equals);
        r.db.table("follows").removeIf(f -> Store.s(f, "user_id").equals(id) || Store.s(f, "f_user_id").equals(id));
        r.db.table("addresses").removeIf(a -> Store.s(a, "user_id").equals(id));
        r.db.table("favorites").removeIf(f -> Store.s(f, "user_id").equals(id));
        return null;
    }

    // ---- notification settings (NoticeVo), on by default

    static final String[] NOTICE_FIELDS = {"open_platform_image_msg", "open_platform_interaction_msg", "open_system_msg"};

    @Api("api/common/get_notice_config.html")
    static Object noticeConfig(Req r) {
        JsonObject u = r.user();
        JsonObject out = new JsonObject();
        for (String f : NOTICE_FIELDS) {
            out.addProperty(f, u.has(f) ? Store.i(u, f) : 1);
        }
        return out;
    }

    @Api("api/common/update_notice_config.html")
    static Object updateNoticeConfig(Req r) {
        JsonObject u = r.user();
        for (String f : NOTICE_FIELDS) {
            if (!r.str(f).isEmpty()) {
                u.addProperty(f, r.num(f, 1) == 0 ? 0 : 1);
            }
        }
        return null;
    }

    // ---- shipping addresses

    @Api("api/user/get_address_country_list.html")
    static Object countries(Req r) {
        return Store.obj("data", r.db.table("address_countries"));
    }

    @Api("api/user/get_address_province_list.html")
    static Object provinces(Req r) {
        return regions(r.db, 1, r.need("country_id", "参数错误"), "province_code");
    }

    @Api("api/user/get_address_city_list.html")
    static Object cities(Req r) {
        return regions(r.db, 2, r.need("province_code", "参数错误"), "city_code");
    }

    @Api("api/user/get_address_district_list.html")
    static Object districts(Req r) {
        return regions(r.db, 3, r.need("city_code", "参数错误"), "district_code");
    }

    @Api("api/user/get_address_street_list.html")
    static Object streets(Req r) {
        return regions(r.db, 4, r.need("district_code", "参数错误"), "street_code");
    }

    /** RegionAllVo: {data: [{area_name, <codeField>}]}, the regions of a level under parent. */
    static JsonObject regions(Store db, int level, String parent, String codeField) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject row : db.where("regions", "parent", parent)) {
            if (Store.i(row, "level") == level) {
                data.add(Store.obj("area_name", Store.s(row, "name"), codeField, Store.s(row, "code")));
            }
        }
        return Store.obj("data", data);
    }

    static String regionName(Store db, String code) {
        JsonObject row = db.find("regions", "code", code);
        return row == null ? code : Store.s(row, "name");
    }

    /** AddressListVo: {data: [...]}, the default address first. */
    @Api("api/user/get_address_list.html")
    static Object addresses(Req r) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject a : r.db.where("addresses", "user_id", me)) {
            JsonObject row = a.deepCopy();
            JsonObject country = r.db.find("address_countries", "country_id", Store.s(a, "country_id"));
            row.addProperty("country_name", Store.s(country, "name"));
            for (String part : new String[]{"province", "city", "district", "street"}) {
                row.addProperty(part + "_name", Store.s(a, part).isEmpty() ? "" : regionName(r.db, Store.s(a, part)));
            }
            data.add(Store.i(a, "is_default") == 1 ? 0 : data.size(), row);
        }
        return Store.obj("data", data);
    }

    @Api("api/user/add_address.html")
    static Object addAddress(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject a = Store.obj("addr_id", (int) r.db.nextId("addresses", "addr_id"), "user_id", me);
        fillAddress(r, a);
        // The first address is the default one.
        a.addProperty("is_default", r.db.where("addresses", "user_id", me).isEmpty() ? 1 : 0);
        r.db.table("addresses").add(a);
        return null;
    }

    @Api("api/user/edit_address.html")
    static Object editAddress(Req r) {
        fillAddress(r, ownAddress(r));
        return null;
    }

    @Api("api/user/set_default_address.html")
    static Object setDefaultAddress(Req r) {
        JsonObject a = ownAddress(r);
        for (JsonObject other : r.db.where("addresses", "user_id", Store.s(a, "user_id"))) {
            other.addProperty("is_default", other == a ? 1 : 0);
        }
        return null;
    }

    @Api("api/user/address_delete.html")
    static Object deleteAddress(Req r) {
        JsonObject a = ownAddress(r);
        r.db.table("addresses").remove(a);
        // The default goes to the newest address left.
        List<JsonObject> left = r.db.where("addresses", "user_id", Store.s(a, "user_id"));
        if (Store.i(a, "is_default") == 1 && !left.isEmpty()) {
            left.get(left.size() - 1).addProperty("is_default", 1);
        }
        return null;
    }

    static JsonObject ownAddress(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject a = r.db.find("addresses", "addr_id", r.need("addr_id", "参数错误"));
        if (a == null || !Store.s(a, "user_id").equals(me)) {
            throw new ApiError("地址不存在");
        }
        return a;
    }

    static void fillAddress(Req r, JsonObject a) {
        String phone = r.need("phone", "请输入收货人手机号");
        if (!phone.matches("[0-9]{5,15}")) {
            throw new ApiError("手机号格式不正确");
        }
        if (r.db.find("regions", "code", r.need("province", "请选择所在地区")) == null
                || r.db.find("regions", "code", r.need("city", "请选择所在地区")) == null) {
            throw new ApiError("请选择所在地区");
        }
        a.addProperty("country_id", r.str("country_id").isEmpty() ? "1" : r.str("country_id"));
        a.addProperty("user_name", r.need("user_name", "请输入收货人姓名"));
        a.addProperty("phone_area_code", r.str("phone_area_code").isEmpty() ? "86" : r.str("phone_area_code"));
        a.addProperty("phone", phone);
        for (String part : new String[]{"province", "city", "district", "street"}) {
            a.addProperty(part, r.str(part));
        }
        a.addProperty("address", r.need("address", "请输入详细地址"));
    }

    // ---- real-name authentication
    // auth_status: 0 not started, 1 verified, 2 fee to pay, 3 fee paid (or none) so data can be
    // sent, 4 being reviewed.

    /** AuthPayInfoVo; entering the flow moves a user who has not started to 2 (or 3 if free). */
    @Api("api/user_auth/get_auth_pay_info")
    static Object authPayInfo(Req r) {
        JsonObject u = r.user();
        JsonObject config = r.db.object("me_config");
        double money = config.has("auth_pay_money") ? config.get("auth_pay_money").getAsDouble() : 0;
        if (Store.i(u, "auth_status") == 0 && Store.i(config, "auth_open") == 1) {
            u.addProperty("auth_status", money > 0 ? 2 : 3);
        }
        return Store.obj("pay_money", money);
    }

    /** The name and ID card number are checked (the number's form and check digit); a pass verifies the user. */
    @Api("api/user_auth/submit_auth_info")
    static Object submitAuthInfo(Req r) {
        JsonObject u = r.user();
        if (Store.i(u, "auth_status") == 1) {
            throw new ApiError("您已完成实名认证");
        }
        if (Store.i(u, "auth_status") != 3) {
            throw new ApiError("请先支付认证费用");
        }
        String name = checkRealName(r.str("real_name"));
        String idcard = checkIdCard(r.str("idcard_no"));
        for (JsonObject other : r.db.table("users")) {
            if (other != u && Store.i(other, "auth_status") == 1 && Store.s(other, "idcard_no").equals(idcard)) {
                throw new ApiError("该身份证号已被认证");
            }
        }
        u.addProperty("real_name", name);
        u.addProperty("idcard_no", idcard);
        u.addProperty("auth_status", 1);
        return null;
    }

    /** IdCardVerifyVo: the register screens check name and number before registering. */
    @Api("api/user/idcard_verify.html")
    static Object idcardVerify(Req r) {
        checkRealName(r.str("user_name"));
        checkIdCard(r.str("idcard"));
        return Store.obj("request_id", Store.randomHex(8));
    }

    /** AuthInfoVo, the number masked. */
    @Api("api/user_auth/get_auth_info")
    static Object authInfo(Req r) {
        JsonObject u = r.user();
        if (Store.i(u, "auth_status") != 1) {
            throw new ApiError("尚未实名认证");
        }
        String idcard = Store.s(u, "idcard_no");
        String masked = idcard.length() < 8 ? idcard : idcard.substring(0, 3) + "***********" + idcard.substring(idcard.length() - 4);
        return Store.obj("real_name", Store.s(u, "real_name"), "idcard_type_name", "身份证", "idcard_no", masked,
                "idcard_img", "已上传");
    }

    static String checkRealName(String name) {
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}|[A-Za-z][A-Za-z .]{1,39}")) {
            throw new ApiError("请输入正确的姓名");
        }
        return name;
    }

    /** An 18-character mainland ID card number with a valid check character (ISO 7064 MOD 11-2). */
    static String checkIdCard(String idcard) {
        String id = idcard.toUpperCase();
        if (!id.matches("[1-9][0-9]{16}[0-9X]")) {
            throw new ApiError("请输入正确的身份证号");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new ApiError("请输入正确的身份证号");
        }
        return id;
    }

    // ---- user home pages and follows

    /** UserIndexVo of index_user_id as the session's user sees it; is_liveing and live_id from the user's room that is live. */
    @Api("api/v180.user/get_user_index_info.html")
    static Object userIndex(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject u = r.db.find("users", "user_id", r.need("index_user_id", "参数错误"));
        if (u == null) {
            throw new ApiError("用户不存在");
        }
        String id = Store.s(u, "user_id");
        int videos = 0;
        int agrees = 0;
        for (JsonObject v : r.db.where("videos", "user_id", id)) {
            videos++;
            agrees += Store.i(v, "agree_count");
        }
        int news = r.db.where("news", "user_id", id).size();
        JsonObject configs = r.db.object("configs");
        JsonObject room = LiveApi.currentRoom(r.db, id);
        boolean live = room != null && Store.i(room, "status") == LiveApi.LIVE;
        return Store.obj("user_id", id, "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                "is_self", id.equals(me) ? 1 : 0, "is_attention", follows(r.db, me, id) ? 1 : 0,
                "is_friend", isFriend(r.db, me, id) ? 1 : 0, "is_liveing", live ? 1 : 0, "live_id", live ? Store.i(room, "live_id") : 0,
                "zuopin_count", String.valueOf(videos + news), "agree_count", String.valueOf(agrees),
                "fans_count", String.valueOf(r.db.where("follows", "f_user_id", id).size()),
                "attention_count", String.valueOf(r.db.where("follows", "user_id", id).size()),
                "video_count", String.valueOf(videos), "news_count", String.valueOf(news),
                "like_count", String.valueOf(r.db.where("video_agrees", "user_id", id).size()),
                "open_gift", Store.i(r.db.object("me_config"), "open_gift"),
                "open_submit_news", Store.i(configs, "open_submit_news"), "open_submit_video", Store.i(configs, "open_submit_video"));
    }

    /** FocusUserVo: follows f_user_id, or stops following; is_attention_user is the new state. */
    @Api("api/user/attention_user.html")
    static Object attentionUser(Req r) {
        String me = Store.s(r.user(), "user_id");
        String to = r.need("f_user_id", "参数错误");
        if (to.equals(me)) {
            throw new ApiError("不能关注自己");
        }
        if (r.db.find("users", "user_id", to) == null) {
            throw new ApiError("用户不存在");
        }
        if (r.db.table("follows").removeIf(f -> Store.s(f, "user_id").equals(me) && Store.s(f, "f_user_id").equals(to))) {
            return Store.obj("is_attention_user", 0);
        }
        r.db.table("follows").add(Store.obj("aid", (int) r.db.nextId("follows", "aid"), "user_id", me, "f_user_id", to,
                "create_time", Store.now()));
        return Store.obj("is_attention_user", 1);
    }

    /**
     * UserListVo: mode 1 the users index_user_id follows, 2 its fans (FansFocusOnActivity's pages
     * 0 and 1), newest first, paged by next_aid; is_attention tells whether the session's user
     * follows each.
     */
    @Api("api/user/get_my_attention_user_list.html")
    static Object attentionList(Req r) {
        String me = Store.s(r.user(), "user_id");
        String id = r.str("index_user_id").isEmpty() ? me : r.str("index_user_id");
        boolean fans = r.num("mode", 1) == 2;
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> follows = r.db.where("follows", fans ? "f_user_id" : "user_id", id);
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i);
            JsonObject u = r.db.find("users", "user_id", Store.s(f, fans ? "user_id" : "f_user_id"));
            if (u != null) {
                rows.add(Store.obj("aid", Store.i(f, "aid"), "user_id", Store.s(u, "user_id"),
                        "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                        "autograph", Store.s(u, "autograph"), "is_attention", follows(r.db, me, Store.s(u, "user_id")) ? 1 : 0));
            }
        }
        return r.after(rows, "aid", "next_aid");
    }

    static boolean follows(Store db, String who, String whom) {
        for (JsonObject f : db.where("follows", "user_id", who)) {
            if (Store.s(f, "f_user_id").equals(whom)) {
                return true;
            }
        }
        return false;
    }

    /** Friends of the IM stand-in (table friends {user_id, friend_id...}). */
    static boolean isFriend(Store db, String a, String b) {
        for (JsonObject f : db.where("friends", "user_id", a)) {
            if (Store.s(f, "friend_id").equals(b)) {
                return true;
            }
        }
        return false;
    }

    // ---- my news posts (the news table's rows of a user)

    static final String[] NEWS_STATUS = {"shenhezhong", "shangjiazhong", "yibohui", "yixiajia"};

    /** UserNewsListVo: the user's news newest first, paged by next_news_id; others see only those on show. */
    @Api("api/v180.user/get_user_news_list.html")
    static Object userNewsList(Req r) {
        String me = Store.s(r.user(), "user_id");
        String id = r.need("index_user_id", "参数错误");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> news = r.db.where("news", "user_id", id);
        for (int i = news.size() - 1; i >= 0; i--) {
            JsonObject n = news.get(i);
            int status = Store.i(n, "status");
            if (!id.equals(me) && status != 1) {
                continue;
            }
            String url = Store.s(n, "detail_url").isEmpty()
                    ? r.db.host + "mobile/news/detail.html?news_id=" + Store.s(n, "news_id") : Store.s(n, "detail_url");
            rows.add(Store.obj("news_id", Store.i(n, "news_id"), "title", Store.s(n, "title"), "detail_url", url,
                    "status_name", status >= 0 && status < NEWS_STATUS.length ? NEWS_STATUS[status] : "",
                    "reject_reason", Store.s(n, "reject_reason"), "reply_count", Store.s(n, "reply_count")));
        }
        return r.after(rows, "news_id", "next_news_id");
    }

    @Api("api/v180.user/batch_delete_news.html")
    static Object batchDeleteNews(Req r) {
        String me = Store.s(r.user(), "user_id");
        Set<String> ids = new HashSet<>(Arrays.asList(r.need("news_id", "请选择文章").split(",")));
        r.db.table("news").removeIf(n -> Store.s(n, "user_id").equals(me) && ids.contains(Store.s(n, "news_id")));
        return null;
    }

    /** A rejected news goes back to review. */
    @Api("api/v180.user/reset_audit_news.html")
    static Object resetAuditNews(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject n = r.db.find("news", "news_id", r.need("news_id", "参数错误"));
        if (n == null || !Store.s(n, "user_id").equals(me) || Store.i(n, "status") != 2) {
            throw new ApiError("该文章不能重新提交");
        }
        n.addProperty("status", 0);
        return null;
    }

    // ---- my videos and likes on my home page (VideoApi's tables videos, video_agrees...)

    /** Deletes my videos of vid (comma list) with their likes, comments and favorites. */
    @Api("api/video/batch_delete_video.html")
    static Object batchDeleteVideo(Req r) {
        String me = Store.s(r.user(), "user_id");
        Set<String> ids = new HashSet<>(Arrays.asList(r.need("vid", "请选择视频").split(",")));
        ids.removeIf(id -> {
            JsonObject v = r.db.find("videos", "vid", id);
            return v == null || !Store.s(v, "user_id").equals(me);
        });
        r.db.table("videos").removeIf(v -> ids.contains(Store.s(v, "vid")));
        for (String table : new String[]{"video_agrees", "video_comments", "video_favorites"}) {
            r.db.table(table).removeIf(x -> ids.contains(Store.s(x, "vid")));
        }
        return null;
    }

    /** Takes back my likes of the videos of vid (comma list). */
    @Api("api/video/batch_cancel_video_agree.html")
    static Object batchCancelVideoAgree(Req r) {
        String me = Store.s(r.user(), "user_id");
        Set<String> ids = new HashSet<>(Arrays.asList(r.need("vid", "请选择视频").split(",")));
        r.db.table("video_agrees").removeIf(a -> Store.s(a, "user_id").equals(me) && ids.contains(Store.s(a, "vid")));
        for (String id : ids) {
            JsonObject v = r.db.find("videos", "vid", id);
            if (v != null) {
                v.addProperty("agree_count", r.db.where("video_agrees", "vid", id).size());
            }
        }
        return null;
    }

    /** A rejected video of mine (status 2) goes back to review (0). */
    @Api("api/video/post_video_re_audit.html")
    static Object videoReAudit(Req r) {
        String me = Store.s(r.user(), "user_id");
        JsonObject v = r.db.find("videos", "vid", r.need("vid", "参数错误"));
        if (v == null || !Store.s(v, "user_id").equals(me) || Store.i(v, "status") != 2) {
            throw new ApiError("该视频不能重新提交");
        }
        v.addProperty("status", 0);
        return null;
    }

    // ---- invitations

    /** InviteBaseInfo: {data: {...}}; the invitation code is the app number. */
    @Api("api/invite/get_invite_base_info.html")
    static Object inviteBaseInfo(Req r) {
        JsonObject u = r.user();
        JsonObject config = r.db.object("me_config");
        JsonObject parent = r.db.find("users", "user_id", Store.s(u, "parent_user_id"));
        String code = Store.s(u, "app_number");
        JsonObject data = Store.obj("invitation_code", code,
                "invited_count", String.valueOf(r.db.where("users", "parent_user_id", Store.s(u, "user_id")).size()),
                "invite_max_count", Store.s(config, "invite_max_count"), "show_invited_count", 1,
                "show_invite_max_count", Store.i(config, "invite_max_count") > 0 ? 1 : 0,
                "show_parent_user", parent == null ? 0 : 1,
                "parent_user", parent == null ? null : Store.obj("nick_name", Store.s(parent, "nick_name"),
                        "header_image", Store.s(parent, "header_image")),
                "share_title", Store.s(config, "share_title"), "share_description", Store.s(config, "share_description"),
                "share_image", r.db.host + "static/img/share.png",
                "share_url", r.db.host + "mobile/user/downapp.html?invite_code=" + code);
        return Store.obj("data", data);
    }

    /** InviterListVo: the users the session's user invited, newest first, paged by next_id. */
    @Api("api/invite/get_inviter_list.html")
    static Object inviterList(Req r) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> invited = r.db.where("users", "parent_user_id", me);
        for (int i = invited.size() - 1; i >= 0; i--) {
            JsonObject u = invited.get(i);
            rows.add(Store.obj("id", Integer.parseInt(Store.s(u, "user_id")), "user_id", Store.s(u, "user_id"),
                    "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                    "create_time", date(Store.i(u, "create_time"))));
        }
        JsonObject page = r.after(rows, "id", "next_id");
        page.addProperty("page_size", r.num("limit", 10));
        return page;
    }

    @Api("api/invite/get_invite_rule.html")
    static Object inviteRule(Req r) {
        return Store.obj("content", Store.s(r.db.object("me_config"), "invite_rule"));
    }

    /** InviteAdListVo: the poster backgrounds, with the code and the QR link. */
    @Api("api/invite/get_invite_ad_list.html")
    static Object inviteAdList(Req r) {
        JsonObject u = r.user();
        String code = Store.s(u, "app_number");
        return Store.obj("adlist", r.db.table("invite_ads"), "invitation_code", code,
                "invited_count", String.valueOf(r.db.where("users", "parent_user_id", Store.s(u, "user_id")).size()),
                "qrcode_url", r.db.host + "mobile/user/downapp.html?invite_code=" + code);
    }

    // ---- favorites: news, outer links (platform pages), chat texts and media

    /** FavoriteVo: {data: [...]}, the news favorites, pinned first, with the keyword in the title. */
    @Api("api/user/get_favorite_list.html")
    static Object favoriteList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : favorites(r, "news", r.str("keyword"), "title")) {
            JsonObject news = r.db.find("news", "news_id", Store.s(f, "news_id"));
            JsonArray covers = news != null && news.has("cover_image") ? news.getAsJsonArray("cover_image") : new JsonArray();
            rows.add(Store.obj("news_id", Store.s(f, "news_id"), "title", Store.s(f, "title"),
                    "detail_url", r.db.host + "mobile/news/detail.html?news_id=" + Store.s(f, "news_id"),
                    "create_time", date(Store.i(f, "create_time")), "cover_image", covers,
                    "author_name", news == null ? "" : Store.s(news, "author_name"), "platform_num", Store.s(f, "platform_num"),
                    "reply_count", news == null ? 0 : Store.i(news, "reply_count"), "is_top", Store.i(f, "is_top")));
        }
        JsonObject page = r.page(rows);
        return Store.obj("data", page.get("list"));
    }

    /** ThirdPartyFavoriteListVo: the outer links, one row each with its platform, pinned first. */
    @Api("api/outer_favorite/get_favorite_list.html")
    static Object outerFavoriteList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : favorites(r, "outer", r.str("title"), "title")) {
            rows.add(Store.obj("fid", Store.s(f, "fid"), "user_id", Store.s(f, "user_id"), "title", Store.s(f, "title"),
                    "url", Store.s(f, "url"), "platform_num", Store.s(f, "platform_num"),
                    "platform_name", Store.s(f, "platform_name"), "platform_picture", Store.s(f, "platform_picture"),
                    "is_top", Store.i(f, "is_top")));
        }
        JsonObject page = r.page(rows);
        return Store.obj("list", page.get("list"), "has_more_data", page.get("has_more_data"));
    }

    /** TextFavoriteListVo: the chat texts, with key in them. */
    @Api("api/v180.user_favorite/get_im_text_favorite_list.html")
    static Object imTextFavorites(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : favorites(r, "im", r.str("key"), "contents")) {
            if (Store.s(f, "im_type").equals("text")) {
                rows.add(Store.obj("fid", Store.s(f, "fid"), "contents", Store.s(f, "contents")));
            }
        }
        JsonObject page = r.page(rows);
        return Store.obj("list", page.get("list"), "has_more", page.get("has_more_data"), "max_id", (int) r.db.nextId("favorites", "fid") - 1);
    }

    /** ImFavoriteVo: the chat pictures and videos. */
    @Api("api/v180.user_favorite/get_im_favorite_list.html")
    static Object imMediaFavorites(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : favorites(r, "im", "", "contents")) {
            if (!Store.s(f, "im_type").equals("text")) {
                long time = Store.i(f, "create_time") * 1000L;
                rows.add(Store.obj("fid", Store.s(f, "fid"), "type", Store.s(f, "im_type"), "url", Store.s(f, "url"),
                        "cover_image", Store.s(f, "cover_image"), "video_time", Store.i(f, "video_time"),
                        "is_top", Store.i(f, "is_top"), "create_date_en", new SimpleDateFormat("yyyy-MM").format(new Date(time)),
                        "create_date_cn", new SimpleDateFormat("yyyy年MM月").format(new Date(time))));
            }
        }
        JsonObject page = r.page(rows);
        return Store.obj("list", page.get("list"), "has_more", page.get("has_more_data"), "max_id", (int) r.db.nextId("favorites", "fid") - 1);
    }

    @Api("api/v180.user_favorite/remove_news_favorite.html")
    static Object removeNewsFavorite(Req r) {
        return removeFavorites(r, "news", "news_id", r.need("news_id", "请选择收藏"));
    }

    @Api("api/v180.user_favorite/remove_outer_favorite.html")
    static Object removeOuterFavorite(Req r) {
        return removeFavorites(r, "outer", "fid", r.need("fid", "请选择收藏"));
    }

    @Api("api/v180.user_favorite/remove_im_favorite.html")
    static Object removeImFavorite(Req r) {
        return removeFavorites(r, "im", "fid", r.need("id", "请选择收藏"));
    }

    /**
     * Pins the favorites in id (comma list): type 1 news (by news_id), 2 outer links, 4 chat texts
     * and media (by fid). The answer is an empty TextFavoriteListVo.
     */
    @Api("api/v180.user_favorite/set_favorite_top.html")
    static Object setFavoriteTop(Req r) {
        String me = Store.s(r.user(), "user_id");
        int type = r.num("type", 0);
        String kind = type == 1 ? "news" : type == 2 ? "outer" : "im";
        String key = type == 1 ? "news_id" : "fid";
        Set<String> ids = new HashSet<>(Arrays.asList(r.need("id", "请选择收藏").split(",")));
        long now = Store.now();
        for (JsonObject f : r.db.where("favorites", "user_id", me)) {
            if (Store.s(f, "type").equals(kind) && ids.contains(Store.s(f, key))) {
                f.addProperty("is_top", 1);
                f.addProperty("top_time", now);
            }
        }
        return Store.obj("list", new JsonArray(), "has_more", 0, "max_id", 0);
    }

    /** The session's user's favorites of a kind with the keyword in a field: pinned first (latest pin first), then newest. */
    static List<JsonObject> favorites(Req r, String kind, String keyword, String field) {
        String me = Store.s(r.user(), "user_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : r.db.where("favorites", "user_id", me)) {
            if (Store.s(f, "type").equals(kind) && (keyword.isEmpty() || Store.s(f, field).contains(keyword))) {
                out.add(0, f);
            }
        }
        out.sort((a, b) -> Store.i(a, "is_top") != Store.i(b, "is_top") ? Store.i(b, "is_top") - Store.i(a, "is_top")
                : Store.i(b, "top_time") - Store.i(a, "top_time"));
        return out;
    }

    static Object removeFavorites(Req r, String kind, String key, String idList) {
        String me = Store.s(r.user(), "user_id");
        Set<String> ids = new HashSet<>(Arrays.asList(idList.split(",")));
        r.db.table("favorites").removeIf(f -> Store.s(f, "user_id").equals(me) && Store.s(f, "type").equals(kind)
                && ids.contains(Store.s(f, key)));
        return null;
    }

    // ---- helpers

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
