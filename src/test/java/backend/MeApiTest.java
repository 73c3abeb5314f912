package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The rules of the me area in the backend stand-in: profile edits, addresses, follows, real-name. */
public class MeApiTest extends ApiTestBase {

    @Before
    public void resetStore() throws Exception {
        BackendServer.reset();
        login("13800000002", "123456");
    }

    @Test
    public void profileEditsKeepTheirRules() throws Exception {
        // the app number: 6-20 letters, digits or _, not someone else's
        for (String number : new String[]{"abc", "has space", "zhangwei"}) {
            assertEquals(ApiError.FAIL, code("api/user/edit_app_number.html", "app_number=" + enc(number)));
        }
        assertEquals(0, code("api/user/edit_app_number.html", "app_number=lina_2024"));
        assertEquals(ApiError.FAIL, code("api/user/edit_gender.html", "gender=3"));
        assertEquals(0, code("api/user/edit_gender.html", "gender=1"));
        // the region arrives as codes and is kept as names
        assertEquals(0, code("api/user/edit_local_addr.html", "province=330000&city=330100"));
        JsonObject info = data("api/user/get_user_info.html", "");
        assertEquals("lina_2024", info.get("app_number").getAsString());
        assertEquals(1, info.get("gender").getAsInt());
        assertEquals("浙江省", info.get("province").getAsString());
        assertEquals("杭州市", info.get("city").getAsString());
    }

    @Test
    public void addressesKeepOneDefault() throws Exception {
        String form = "country_id=1&user_name=" + enc("李娜") + "&phone=13800000002&province=440000&city=440300&address=" + enc("1号");
        assertEquals(ApiError.FAIL, code("api/user/add_address.html", form.replace("440300", "999999")));
        assertEquals(ApiError.FAIL, code("api/user/add_address.html", form.replace("13800000002", "12ab")));
        assertEquals(0, code("api/user/add_address.html", form));
        assertEquals(0, code("api/user/add_address.html", form.replace(enc("1号"), enc("2号"))));
        JsonArray list = addresses();
        assertEquals(2, list.size());
        assertEquals("1号", address(list, 0).get("address").getAsString());
        assertEquals(1, address(list, 0).get("is_default").getAsInt());
        assertEquals("深圳市", address(list, 0).get("city_name").getAsString());

        String second = address(list, 1).get("addr_id").getAsString();
        assertEquals(0, code("api/user/set_default_address.html", "addr_id=" + second));
        assertEquals("2号", address(addresses(), 0).get("address").getAsString());
        // someone else's address can't be touched; deleting the default passes it on
        assertEquals(ApiError.FAIL, code("api/user/address_delete.html", "addr_id=1"));
        assertEquals(0, code("api/user/address_delete.html", "addr_id=" + second));
        list = addresses();
        assertEquals(1, list.size());
        assertEquals(1, address(list, 0).get("is_default").getAsInt());
    }

    @Test
    public void followTogglesAndShowsOnBothSides() throws Exception {
        assertEquals(ApiError.FAIL, code("api/user/attention_user.html", "f_user_id=10002"));
        assertEquals(1, data("api/user/attention_user.html", "f_user_id=10003").get("is_attention_user").getAsInt());
        // mode 1: whom 10002 follows; mode 2: the fans of 10003
        assertTrue(userIds("index_user_id=10002&mode=1").contains("10003"));
        assertTrue(userIds("index_user_id=10003&mode=2").contains("10002"));
        JsonObject index = data("api/v180.user/get_user_index_info.html", "index_user_id=10003");
        assertEquals(1, index.get("is_attention").getAsInt());
        assertEquals("2", index.get("fans_count").getAsString());

        assertEquals(0, data("api/user/attention_user.html", "f_user_id=10003").get("is_attention_user").getAsInt());
        assertFalse(userIds("index_user_id=10002&mode=1").contains("10003"));
    }

    @Test
    public void realNameNeedsAValidIdCardOnce() throws Exception {
        assertEquals(ApiError.FAIL, code("api/user_auth/submit_auth_info", "real_name=" + enc("李娜") + "&idcard_no=11010519491231002X"));
        // entering the flow asks the fee; only a paid fee (the test's own call) lets the data in
        assertEquals(9.9, data("api/user_auth/get_auth_pay_info", "").get("pay_money").getAsDouble(), 0);
        assertEquals(2, data("api/user/get_user_info", "").get("auth_status").getAsInt());
        data("api/paymentv2/pay_order.html", "money=9.9&scene=2&pay_type=alipay");
        BackendServer.setPaid(BackendServer.store().table("pay_orders").get(0).get("batchcode").getAsString());
        assertEquals(3, data("api/user/get_user_info", "").get("auth_status").getAsInt());
        assertEquals(ApiError.FAIL, code("api/user_auth/submit_auth_info", "real_name=" + enc("李娜") + "&idcard_no=110105194912310021"));
        assertEquals(ApiError.FAIL, code("api/user_auth/submit_auth_info", "real_name=x&idcard_no=11010519491231002X"));
        assertEquals(0, code("api/user_auth/submit_auth_info", "real_name=" + enc("李娜") + "&idcard_no=11010519491231002x"));
        assertEquals(1, data("api/user/get_user_info", "").get("auth_status").getAsInt());
        assertEquals("110***********002X", data("api/user_auth/get_auth_info", "").get("idcard_no").getAsString());

        // the same card can't verify a second account
        login("13800000003", "abc12345");
        data("api/user_auth/get_auth_pay_info", "");
        assertEquals(ApiError.FAIL, code("api/user_auth/submit_auth_info", "real_name=" + enc("王芳") + "&idcard_no=11010519491231002X"));
    }

    @Test
    public void homePageEditsTouchOnlyMine() throws Exception {
        // seed videos: 1 is 10001's, 2 is 10002's; 10002 liked video 1
        BackendServer.store().table("video_agrees").add(Store.obj("aid", 90, "vid", 1, "user_id", "10002", "create_time", 0));
        assertEquals(0, code("api/video/batch_delete_video.html", "vid=1,2"));
        assertTrue(BackendServer.store().find("videos", "vid", "1") != null);
        assertTrue(BackendServer.store().find("videos", "vid", "2") == null);
        assertEquals(0, code("api/video/batch_cancel_video_agree.html", "vid=1"));
        assertTrue(BackendServer.store().where("video_agrees", "user_id", "10002").isEmpty());
        // only a rejected video goes back to review
        assertEquals(ApiError.FAIL, code("api/video/post_video_re_audit.html", "vid=1"));
    }

    // ---- helpers

    private JsonArray addresses() throws IOException {
        return data("api/user/get_address_list.html", "").getAsJsonArray("data");
    }

    private static JsonObject address(JsonArray list, int i) {
        return list.get(i).getAsJsonObject();
    }

    private List<String> userIds(String form) throws IOException {
        List<String> ids = new ArrayList<>();
        for (JsonElement row : data("api/user/get_my_attention_user_list.html", form).getAsJsonArray("list")) {
            ids.add(row.getAsJsonObject().get("user_id").getAsString());
        }
        return ids;
    }
}
