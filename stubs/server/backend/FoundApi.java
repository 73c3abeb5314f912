/*
 * Each handler reads its parameters from Req and its rows from the JSON tables of Store. The list
 * handlers share pageOf, which pages through r.page and adds page_limi from the first of limit,
 * page_limit or page_size that is given, else 10. baseInfo, listItem and nearItem build the
 * platform shapes. baseInfo and nearItem depend on the viewer: follows come from platform_likes
 * through like, so likePlatform's toggle is what is_like and is_attention report. platform()
 * resolves platform_num, where "-1" means the row flagged is_system_platform, and throws ApiError
 * when nothing matches. Favourites are matched per user by exact url within type "outer", so
 * addFavorite toggles and checkFavorite reads the same row.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Backend stand-in, found tab platforms and web pages: the platform list (recommended, followed,
 * nearby, search), a platform's details and follow, joining a platform from its web page (CPS
 * token, authorization, auth code), the outer-app schemes the web view may open, and favourite web
 * pages. Platforms are the "platforms" table of seed-FoundApi.json, their categories the configs'
 * platform_cate_list; the platforms' web pages (mobile/platform/*) are its "pages".
 */
class FoundApi {

    /** Rows of a full page: a list shorter than this is the last page (the screens' page_limi). */
    static final int PAGE_LIMIT = 10;

    // ---- lists

    /**
     * RecommendedVoV2: the recommended platforms. show_type "square" groups them by category
     * ({category_name, list of platforms}), "list" gives one row per platform.
     */
    @Api("api/v161.platform/get_platform_list.html")
    static Object platformList(Req r) {
        JsonObject settings = r.db.object("platform_settings");
        String showType = Store.s(settings, "show_type").isEmpty() ? "square" : Store.s(settings, "show_type");
        List<JsonObject> recommended = new ArrayList<>();
        for (JsonObject p : r.db.table("platforms")) {
            if (Store.i(p, "status") == 1 && Store.i(p, "recommend") == 1) {
                recommended.add(p);
            }
        }
        JsonArray list = new JsonArray();
        if (showType.equals("square")) {
            for (JsonObject cate : categories(r.db)) {
                JsonArray group = new JsonArray();
                for (JsonObject p : recommended) {
                    if (Store.s(p, "tid").equals(Store.s(cate, "tid"))) {
                        group.add(listItem(p));
                    }
                }
                if (group.size() > 0) {
                    list.add(Store.obj("category_name", Store.s(cate, "type_name"), "list", group));
                }
            }
        } else {
            for (JsonObject p : recommended) {
                list.add(baseInfo(r, p));
            }
        }
        JsonElement banners = settings.get("banner_list");
        return Store.obj("show_type", showType, "list", list, "page_limi", PAGE_LIMIT,
                "banner_list", banners == null ? new JsonArray() : banners);
    }

    /** RecommendedVoV2 (list only): the platforms the member follows, latest first, paged. */
    @Api("api/message/get_like_platform_list.html")
    static Object likePlatformList(Req r) {
        String userId = Store.s(r.user(), "user_id");
        List<JsonObject> likes = new ArrayList<>(r.db.where("platform_likes", "user_id", userId));
        likes.sort(Comparator.comparingLong((JsonObject l) -> l.get("like_time").getAsLong()).reversed());
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject like : likes) {
            JsonObject p = r.db.find("platforms", "platform_num", Store.s(like, "platform_num"));
            if (p != null) {
                liked.add(baseInfo(r, p));
            }
        }
        return pageOf(r, liked);
    }

    /**
     * NearbyPlatformVo: the open platforms nearest to longitude/latitude first, with their
     * distance. tid narrows to a category; tid -1 (the located city) to the city_code's platforms.
     */
    @Api("api/v182.platform/nearby_platform.html")
    static Object nearbyPlatforms(Req r) {
        double lat = number(r.str("latitude"));
        double lng = number(r.str("longitude"));
        String tid = r.str("tid");
        String cityCode = r.str("city_code");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject p : r.db.table("platforms")) {
            if (Store.i(p, "status") != 1 || Store.i(p, "is_system_platform") == 1) {
                continue;
            }
            if (tid.equals("-1") ? !Store.s(p, "city_code").equals(cityCode)
                    : !tid.isEmpty() && !tid.equals("0") && !Store.s(p, "tid").equals(tid)) {
                continue;
            }
            near.add(p);
        }
        near.sort(Comparator.comparingDouble((JsonObject p) -> meters(lat, lng, p)));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : near) {
            JsonObject item = nearItem(r, p);
            item.addProperty("distance", distanceText(meters(lat, lng, p)));
            items.add(item);
        }
        return pageOf(r, items);
    }

    /** NearbyPlatformVo: the open platforms whose name or number holds the keyword. */
    @Api("api/v182.platform/search_platform.html")
    static Object searchPlatforms(Req r) {
        String keyword = r.need("keyword", "请输入平台名称或平台号").toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : r.db.table("platforms")) {
            if (Store.i(p, "status") == 1 && (Store.s(p, "platform_name").toLowerCase(Locale.ROOT).contains(keyword)
                    || Store.s(p, "platform_num").toLowerCase(Locale.ROOT).contains(keyword))) {
                items.add(nearItem(r, p));
            }
        }
        return pageOf(r, items);
    }

    // ---- one platform

    /** PlatformBaseVo: the platform with the member's follow and the friends who follow it. */
    @Api("api/message/get_platform_base_info.html")
    static Object platformBaseInfo(Req r) {
        return baseInfo(r, platform(r));
    }

    /** PlatformDetailsVo: the platform's introduction, pictures and contact. */
    @Api("api/message/get_platform_info.html")
    static Object platformInfo(Req r) {
        JsonObject p = platform(r);
        JsonElement pictures = p.get("picture_list");
        return Store.obj("platform_num", Store.s(p, "platform_num"), "platform_name", Store.s(p, "platform_name"),
                "description", Store.s(p, "description"), "enterprise_name", Store.s(p, "enterprise_name"),
                "contact_phone", Store.s(p, "contact_phone"), "contact_phone_area_code", Store.s(p, "contact_phone_area_code"),
                "picture_list", pictures == null ? new JsonArray() : pictures);
    }

    /** PlatformDetailsV2Vo: the company behind the platform. */
    @Api("api/message/get_platform_enterprise_info.html")
    static Object platformEnterpriseInfo(Req r) {
        JsonObject p = platform(r);
        JsonObject info = p.has("enterprise") ? p.getAsJsonObject("enterprise").deepCopy() : new JsonObject();
        info.addProperty("enterprise_name", Store.s(p, "enterprise_name"));
        return info;
    }

    /** Follows the platform, or unfollows it when followed: answers the new is_like. */
    @Api("api/message/like_platform.html")
    static Object likePlatform(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject p = platform(r);
        JsonObject like = like(r.db, userId, Store.s(p, "platform_num"));
        if (like != null) {
            r.db.table("platform_likes").remove(like);
            return Store.obj("is_like", 0);
        }
        r.db.table("platform_likes").add(Store.obj("user_id", userId, "platform_num", Store.s(p, "platform_num"),
                "like_time", Store.now()));
        return Store.obj("is_like", 1);
    }

    // ---- joining a platform from its web page

    /** CpsTokenVo: a token that names the member to the (CPS) platform's page. */
    @Api("api/v161.platform/get_cps_token.html")
    static Object cpsToken(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject p = platform(r);
        String token = Store.randomHex(16);
        r.db.table("platform_tokens").add(Store.obj("token", token, "user_id", userId,
                "platform_num", Store.s(p, "platform_num"), "create_time", Store.now()));
        return Store.obj("token", token);
    }

    /** IsJoinPlatformVo: state 1 when the platform takes members, else 0 with the reason. */
    @Api("api/auth/get_user_join_platform_authorization.html")
    static Object joinAuthorization(Req r) {
        JsonObject p = r.db.find("platforms", "platform_num", r.str("platform_num"));
        if (p == null || Store.i(p, "status") != 1) {
            return Store.obj("state", 0, "msg", "该平台不存在或已下线");
        }
        if (Store.i(p, "join_status") != 1) {
            return Store.obj("state", 0, "msg", "该平台暂未开放加入");
        }
        return Store.obj("state", 1, "msg", "");
    }

    /**
     * AuthCodeVo: a one-time code the platform's page exchanges for the member. show_confirm is 1
     * until the member has authorized the platform once (the app then asks before handing it on).
     */
    @Api("api/auth/get_auth_code.html")
    static Object authCode(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject p = platform(r);
        String platformNum = Store.s(p, "platform_num");
        boolean authorizedBefore = false;
        for (JsonObject a : r.db.where("platform_auths", "user_id", userId)) {
            authorizedBefore |= Store.s(a, "platform_num").equals(platformNum);
        }
        String code = Store.randomHex(12);
        r.db.table("platform_auths").add(Store.obj("user_id", userId, "platform_num", platformNum,
                "auth_code", code, "create_time", Store.now()));
        return Store.obj("platform_num", platformNum, "platform_name", Store.s(p, "platform_name"),
                "platform_picture", Store.s(p, "platform_picture"), "show_confirm", authorizedBefore ? 0 : 1,
                "auth_code", code);
    }

    /** SchemeVo: the outer apps (schemes) a web page may open, and their names. */
    @Api("api/v161.platform/get_outer_app_scheme.html")
    static Object outerAppSchemes(Req r) {
        return r.db.table("outer_app_schemes");
    }

    // ---- favourite web pages (outer favourites)

    /**
     * FavoritesVo: saves the page (url, title) of a platform among the member's favourites (the
     * "favorites" table, type "outer", which the me tab lists), or removes it when already saved;
     * answers the new is_favorite.
     */
    @Api("api/outer_favorite/add_one.html")
    static Object addFavorite(Req r) {
        String userId = Store.s(r.user(), "user_id");
        String url = r.need("url", "链接不能为空");
        JsonObject saved = favorite(r.db, userId, url);
        if (saved != null) {
            r.db.table("favorites").remove(saved);
            return Store.obj("is_favorite", 0);
        }
        JsonObject p = r.db.find("platforms", "platform_num", r.str("platform_num"));
        r.db.table("favorites").add(Store.obj("fid", r.db.nextId("favorites", "fid"), "user_id", userId, "type", "outer",
                "platform_num", r.str("platform_num"), "url", url,
                "title", r.str("title").isEmpty() ? Store.s(p, "platform_name") : r.str("title"),
                "platform_name", Store.s(p, "platform_name"), "platform_picture", Store.s(p, "platform_picture"),
                "is_top", 0, "create_time", Store.now()));
        return Store.obj("is_favorite", 1);
    }

    /** FavoritesVo: whether the member saved the page. */
    @Api("api/outer_favorite/check_favorite_url.html")
    static Object checkFavorite(Req r) {
        String userId = Store.s(r.user(), "user_id");
        return Store.obj("is_favorite", favorite(r.db, userId, r.str("url")) == null ? 0 : 1);
    }

    // ---- helpers

    /** The platform of the platform_num param; "-1" is the app's own (system) platform. */
    static JsonObject platform(Req r) {
        String num = r.str("platform_num");
        JsonObject p = num.equals("-1") ? r.db.find("platforms", "is_system_platform", "1")
                : r.db.find("platforms", "platform_num", num);
        if (p == null) {
            throw new ApiError("该平台不存在");
        }
        return p;
    }

    static List<JsonObject> categories(Store db) {
        List<JsonObject> cates = new ArrayList<>();
        JsonElement list = db.object("configs").get("platform_cate_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                cates.add(e.getAsJsonObject());
            }
        }
        return cates;
    }

    static String categoryName(Store db, String tid) {
        for (JsonObject cate : categories(db)) {
            if (Store.s(cate, "tid").equals(tid)) {
                return Store.s(cate, "type_name");
            }
        }
        return "";
    }

    static JsonObject like(Store db, String userId, String platformNum) {
        for (JsonObject l : db.where("platform_likes", "user_id", userId)) {
            if (Store.s(l, "platform_num").equals(platformNum)) {
                return l;
            }
        }
        return null;
    }

    static JsonObject favorite(Store db, String userId, String url) {
        for (JsonObject f : db.where("favorites", "user_id", userId)) {
            if (Store.s(f, "type").equals("outer") && Store.s(f, "url").equals(url)) {
                return f;
            }
        }
        return null;
    }

    /** PlatformBaseVo of a platform, as the viewer sees it. */
    static JsonObject baseInfo(Req r, JsonObject p) {
        JsonObject viewer = r.userOrNull();
        String num = Store.s(p, "platform_num");
        int friendsFollowing = 0;
        int isLike = 0;
        if (viewer != null) {
            String userId = Store.s(viewer, "user_id");
            isLike = like(r.db, userId, num) == null ? 0 : 1;
            Set<String> friends = new HashSet<>();
            for (JsonObject f : r.db.where("friends", "user_id", userId)) {
                friends.add(Store.s(f, "friend_id"));
            }
            for (JsonObject l : r.db.where("platform_likes", "platform_num", num)) {
                if (friends.contains(Store.s(l, "user_id"))) {
                    friendsFollowing++;
                }
            }
        }
        return Store.obj("platform_num", num, "platform_name", Store.s(p, "platform_name"),
                "platform_picture", Store.s(p, "platform_picture"), "picture", Store.s(p, "picture"),
                "platform_web_url", Store.s(p, "web_url"), "web_url", Store.s(p, "web_url"),
                "description", Store.s(p, "description"), "enterprise_name", Store.s(p, "enterprise_name"),
                "category_name", categoryName(r.db, Store.s(p, "tid")),
                "like_the_platform_friends", String.valueOf(friendsFollowing), "is_like", isLike,
                "is_system_platform", Store.i(p, "is_system_platform"));
    }

    /** PlatformBaseVo.ListDTO: a platform as a cell of a category. */
    static JsonObject listItem(JsonObject p) {
        return Store.obj("platform_num", Store.s(p, "platform_num"), "platform_name", Store.s(p, "platform_name"),
                "picture", Store.s(p, "picture"), "web_url", Store.s(p, "web_url"),
                "is_cps", Store.i(p, "is_cps"), "is_open_gps", Store.i(p, "is_open_gps"));
    }

    /** NearbyPlatformVo.ListDTO. */
    static JsonObject nearItem(Req r, JsonObject p) {
        JsonObject viewer = r.userOrNull();
        JsonObject item = listItem(p);
        item.addProperty("description", Store.s(p, "description"));
        item.addProperty("enterprise_name", Store.s(p, "enterprise_name"));
        item.addProperty("is_attention", viewer != null && like(r.db, Store.s(viewer, "user_id"), Store.s(p, "platform_num")) != null ? 1 : 0);
        return item;
    }

    static JsonObject pageOf(Req r, List<JsonObject> items) {
        JsonObject page = r.page(items);
        page.addProperty("page_limi", r.num("limit", r.num("page_limit", r.num("page_size", PAGE_LIMIT))));
        return page;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in meters from lat/lng to the platform. */
    static double meters(double lat, double lng, JsonObject p) {
        double lat2 = number(Store.s(p, "latitude"));
        double lng2 = number(Store.s(p, "longitude"));
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 850 m reads "850m", 12345 m "12.3km". */
    static String distanceText(double meters) {
        return meters < 1000 ? Math.round(meters) + "m" : String.format(Locale.ROOT, "%.1fkm", meters / 1000);
    }
}
