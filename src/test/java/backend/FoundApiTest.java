package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** The found tab's rules in the backend stand-in: which platforms a list holds, following, joining. */
public class FoundApiTest extends ApiTestBase {

    @Before
    public void resetStore() throws IOException {
        BackendServer.reset();
        login("13800000001", "123456");
    }

    @Test
    public void nearbyListsNearestFirstWithinCategoryOrCity() throws IOException {
        // at the location stand-in's default (Futian): all open platforms, nearest first, not the system one
        JsonArray all = data("api/v182.platform/nearby_platform.html", "latitude=22.543096&longitude=114.057865&city_code=440300&tid=0").getAsJsonArray("list");
        assertEquals("P2001", num(all, 0));
        assertEquals("P2005", num(all, all.size() - 1));
        assertEquals(5, all.size());
        assertEquals("410m", all.get(0).getAsJsonObject().get("distance").getAsString());
        // a category keeps only its platforms; the located-city tab (-1) only the city's
        JsonArray food = data("api/v182.platform/nearby_platform.html", "latitude=22.543096&longitude=114.057865&city_code=440300&tid=1").getAsJsonArray("list");
        assertEquals(2, food.size());
        JsonArray city = data("api/v182.platform/nearby_platform.html", "latitude=23.1291&longitude=113.2644&city_code=440100&tid=-1").getAsJsonArray("list");
        assertEquals(1, city.size());
        assertEquals("P2005", num(city, 0));
    }

    @Test
    public void followingTogglesAndShowsInTheFollowedList() throws IOException {
        JsonObject info = data("api/message/get_platform_base_info.html", "platform_num=P2001");
        assertEquals(0, info.get("is_like").getAsInt());
        // user 10002 (a friend of 10001) follows P2001; 10003 is a friend too
        assertEquals("2", info.get("like_the_platform_friends").getAsString());

        assertEquals(1, data("api/message/like_platform.html", "platform_num=P2001").get("is_like").getAsInt());
        JsonArray followed = data("api/message/get_like_platform_list.html", "page=1").getAsJsonArray("list");
        assertEquals("P2001", num(followed, 0));
        assertEquals(2, followed.size());
        assertEquals(0, data("api/message/like_platform.html", "platform_num=P2001").get("is_like").getAsInt());
        assertEquals(1, data("api/message/get_like_platform_list.html", "page=1").getAsJsonArray("list").size());
    }

    @Test
    public void joiningNeedsAnOpenPlatformAndTheAuthCodeAsksOnce() throws IOException {
        assertEquals(1, data("api/auth/get_user_join_platform_authorization.html", "platform_num=P2001").get("state").getAsInt());
        JsonObject closed = data("api/auth/get_user_join_platform_authorization.html", "platform_num=P2004");
        assertEquals(0, closed.get("state").getAsInt());
        assertEquals("该平台暂未开放加入", closed.get("msg").getAsString());
        assertEquals(0, data("api/auth/get_user_join_platform_authorization.html", "platform_num=NONE").get("state").getAsInt());

        // the first code asks the member to confirm, later ones don't; each code is new
        JsonObject first = data("api/auth/get_auth_code.html", "platform_num=P2001");
        assertEquals(1, first.get("show_confirm").getAsInt());
        JsonObject second = data("api/auth/get_auth_code.html", "platform_num=P2001");
        assertEquals(0, second.get("show_confirm").getAsInt());
        assertNotEquals(first.get("auth_code").getAsString(), second.get("auth_code").getAsString());
        // without a session there is no code
        cookie = null;
        assertEquals(ApiError.NOT_LOGGED_IN, post("api/auth/get_auth_code.html", "platform_num=P2001").get("errcode").getAsInt());
    }

    private static String num(JsonArray list, int i) {
        return list.get(i).getAsJsonObject().get("platform_num").getAsString();
    }
}
