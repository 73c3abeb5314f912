package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/** The live area's rules in the backend stand-in: who may go live, what is listed, and how gift coins move. */
public class LiveApiTest extends ApiTestBase {

    @Before
    public void resetStore() {
        BackendServer.reset();
        BackendServer.store().object("configs").addProperty("open_live", 1);
    }

    @Test
    public void roomIsListedWhileItsStreamRuns() throws Exception {
        // only a real-name authenticated user may go live, and only while live is open
        login("13800000002", "123456");
        assertEquals(0, data("api/v197.live/get_user_open_live_authority.html", "").get("state").getAsInt());
        login("13800000001", "123456");
        BackendServer.store().object("configs").addProperty("open_live", 0);
        assertEquals(0, data("api/v197.live/get_user_open_live_authority.html", "").get("state").getAsInt());
        BackendServer.store().object("configs").addProperty("open_live", 1);
        assertEquals(1, data("api/v197.live/get_user_open_live_authority.html", "").get("state").getAsInt());

        // one ready room until it ends; it is not listed before its push URL is given
        String liveId = data("api/live/get_open_live_ready_info.html", "").get("live_id").getAsString();
        assertEquals(liveId, data("api/live/get_open_live_ready_info.html", "").get("live_id").getAsString());
        assertEquals(1, BackendServer.store().find("users", "user_id", "10001").get("live_agreement").getAsInt());
        assertEquals(1, list("").size());
        JsonObject pushed = data("api/v197.live/get_push_url.html", "extend_mode=2&extend_title=店铺&extend_url=http://shop.example/&extend_icon=3&push_mode=0");
        assertEquals("店铺", pushed.get("extend_title").getAsString());
        JsonArray rooms = list("");
        assertEquals(liveId, rooms.get(0).getAsJsonObject().get("live_id").getAsString());
        assertEquals(2, rooms.size());
        // the keyword matches name or anchor; live_id puts that room first
        assertEquals(1, list("&keyword=李娜").size());
        assertEquals("1", list("&live_id=1").get(0).getAsJsonObject().get("live_id").getAsString());
        // max_rid pages after the last room seen
        String maxRid = data("api/v160.live/get_play_list.html", "max_rid=0&page=1").get("max_rid").getAsString();
        assertEquals(0, data("api/v160.live/get_play_list.html", "max_rid=" + maxRid + "&page=2").getAsJsonArray("list").size());

        // the end of the stream (the cloud's callback) ends the room and dismisses its IM group
        String stream = BackendServer.store().find("live_rooms", "live_id", liveId).get("stream_id").getAsString();
        data("live/callback/stream", "stream_id=" + stream + "&event_type=0");
        assertEquals(1, list("").size());
        assertEquals(3, data("api/v197.live/get_live_detail_info.html", "live_id=" + liveId).get("status").getAsInt());
        assertNull(BackendServer.store().find("groups", "group_id", "live_" + liveId));
        // the next live is a new room
        assertFalse(liveId.equals(data("api/live/get_open_live_ready_info.html", "").get("live_id").getAsString()));
    }

    @Test
    public void giftMovesCoinsOnlyWhenItMay() throws Exception {
        // 王芳 has no coins; 李娜 cannot give to her own room
        login("13800000003", "abc12345");
        assertEquals("钻石不足，请先充值", post("api/live/send_gift.html", "qty=1&live_id=1&gid=1").get("message").getAsString());
        login("13800000002", "123456");
        assertEquals("不能给自己送礼物", post("api/live/send_gift.html", "qty=1&live_id=1&gid=1").get("message").getAsString());
        // with gifts reserved for authenticated users, an unauthenticated sender is sent to real-name auth
        BackendServer.store().object("live_settings").addProperty("must_user_auth", 1);
        login("13800000003", "abc12345");
        assertEquals(30007, post("api/live/send_gift.html", "qty=1&live_id=1&gid=1").get("errcode").getAsInt());
        BackendServer.store().object("live_settings").addProperty("must_user_auth", 0);

        // 张伟 (120 coins) gives 2 hearts (10 each): 20 coins to the anchor, her income, the room's lists
        login("13800000001", "123456");
        assertEquals("100", data("api/live/send_gift.html", "qty=2&live_id=1&gid=3").get("balance_gift").getAsString());
        assertEquals("100", data("api/live/get_gift_list.html", "").get("balance_gift").getAsString());
        assertEquals(20, BackendServer.store().find("wallets", "user_id", "10002").get("balance_gift").getAsInt());
        JsonObject income = BackendServer.store().where("live_income", "user_id", "10002").get(0);
        assertEquals("2.00", income.get("income").getAsString());
        JsonObject received = data("api/live/get_send_gift_list.html", "live_id=1&next_id=").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("张伟", received.get("nick_name").getAsString());
        assertEquals("20", received.get("gift_total_coin").getAsString());
        // the sender's coin ledger has the gift out, with the month's totals
        JsonObject out = data("api/small_change/get_virtual_list.html", "next_id=").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, out.get("change_mode").getAsInt());
        assertEquals("20", out.get("amount").getAsString());
        assertEquals("20", out.get("month_total_out").getAsString());

        // a bigger giver leads the ranking; the viewer's own place is second
        BackendServer.store().find("wallets", "user_id", "10003").addProperty("balance_gift", 66);
        login("13800000003", "abc12345");
        data("api/live/send_gift.html", "qty=1&live_id=1&gid=4");
        login("13800000001", "123456");
        JsonObject ranking = data("api/live/get_paihanban_list.html", "live_id=1");
        assertEquals("王芳", ranking.getAsJsonArray("list").get(0).getAsJsonObject().get("nick_name").getAsString());
        assertEquals(2, ranking.getAsJsonObject("cur_user").get("ranking").getAsInt());
        // a room that ended takes no gifts
        data("live/callback/stream", "stream_id=live_1_seed&event_type=0");
        assertEquals("直播已结束", post("api/live/send_gift.html", "qty=1&live_id=1&gid=1").get("message").getAsString());
        assertEquals("100", data("api/live/get_gift_list.html", "").get("balance_gift").getAsString());
    }

    @Test
    public void pkIsOnlyBetweenAnchorsLiveNow() throws Exception {
        login("13800000001", "123456");
        // 李娜 is live; 张伟 is not yet, so she cannot find him and he cannot be invited
        assertEquals(1, data("api/v197.live/search_living_user.html", "app_number=lina").getAsJsonArray("user_list").size());
        data("api/live/get_open_live_ready_info.html", "");
        login("13800000002", "123456");
        assertEquals(0, data("api/v197.live/search_living_user.html", "app_number=zhangwei").getAsJsonArray("user_list").size());
        assertEquals("对方未在直播", post("api/v197.live/zb_pk_customer_msg.html", "t_user_id=10001&pk_method=live_send_pk").get("message").getAsString());
        login("13800000001", "123456");
        data("api/v197.live/get_push_url.html", "push_mode=1");
        login("13800000002", "123456");
        data("api/v197.live/zb_pk_customer_msg.html", "t_user_id=10001&pk_method=live_send_pk");
        // the invitation is an IM message to him from her, which the app reads as a link-up request
        JsonObject invite = BackendServer.store().where("messages", "to_user", "10001").stream()
                .filter(m -> m.get("sender").getAsString().equals("10002") && m.has("custom")).findFirst().get();

        String data = new String(java.util.Base64.getDecoder().decode(invite.getAsJsonObject("custom").get("data").getAsString()), StandardCharsets.UTF_8);
        assertEquals("lina", JsonParser.parseString(data).getAsJsonObject().get("send_app_number").getAsString());
        // the PK starts in her room: viewers see who she plays with, and his stream is given to her
        data("api/v197.live/set_zb_pk_live_state.html", "live_id=1&t_app_number=zhangwei&state=1");
        JsonObject detail = data("api/v197.live/get_live_detail_info.html", "live_id=1");
        assertEquals(1, detail.get("pk_state").getAsInt());
        assertEquals("张伟", detail.getAsJsonObject("pk_user_info").get("nick_name").getAsString());
        assertEquals(BackendServer.store().find("live_rooms", "user_id", "10001").get("play_url").getAsString(),
                data("api/v197.live/get_zb_pk_info.html", "to_user_id=10001").get("t_play_url").getAsString());
    }

    private JsonArray list(String extra) throws IOException {
        return data("api/v160.live/get_play_list.html", "max_rid=0&page=1" + extra).getAsJsonArray("list");
    }
}
