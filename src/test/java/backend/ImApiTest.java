package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the IM area's own paths in the backend stand-in: money of red envelopes and
 * transfers moves only when it may and arrives in the chats as custom messages; group settings
 * only for those who may change them.
 */
public class ImApiTest extends ApiTestBase {

    private static final String GROUP = "%40TGS%23SEED0001";

    @Before
    public void resetStore() {
        BackendServer.reset();
        BackendServer.store().find("users", "user_id", "10001").addProperty("payment_pwd", "123456");
    }

    @Test
    public void singleRedEnvelopePaysOnlyItsReceiverOnce() throws Exception {
        login("13800000001");
        String send = "target_type=1&target_id=10002&title=hi&envelope_qty=1&amount_rule=1&amount=";
        // a wrong payment password, three decimals, over the limit of 200, more than the balance of 1000 is never paid
        assertEquals(30004, code("api/red_envelope/create_small_change_red_envelop.html", send + "10&payment_pwd=654321"));
        assertEquals(ApiError.FAIL, code("api/red_envelope/create_small_change_red_envelop.html", send + "1.001&payment_pwd=123456"));
        assertEquals(ApiError.FAIL, code("api/red_envelope/create_small_change_red_envelop.html", send + "200.01&payment_pwd=123456"));
        BackendServer.store().find("wallets", "user_id", "10001").addProperty("balance", "5.00");
        assertEquals("账户零钱不足", post("api/red_envelope/create_small_change_red_envelop.html", send + "10&payment_pwd=123456").get("message").getAsString());
        BackendServer.store().find("wallets", "user_id", "10001").addProperty("balance", "1000.00");

        String sid = data("api/red_envelope/create_small_change_red_envelop.html", send + "10&payment_pwd=123456").get("sid").getAsString();
        assertEquals("990.00", balance("10001"));
        JsonObject message = lastMessage();
        assertEquals("10002", message.get("to_user").getAsString());
        assertEquals("send_single_small_change_red_envelope", custom(message).get("method").getAsString());
        // the sender cannot open it
        assertEquals(ApiError.FAIL, code("api/red_envelope/open_single_red_envelope.html", "sid=" + sid));

        login("13800000002");
        JsonObject opened = data("api/red_envelope/open_single_red_envelope.html", "sid=" + sid);
        assertEquals("10.00", opened.getAsJsonObject("self_open_info").get("amount").getAsString());
        assertEquals("210.00", balance("10002"));
        assertEquals("open_single_small_change_red_envelope", custom(lastMessage()).get("method").getAsString());
        assertEquals(ApiError.FAIL, code("api/red_envelope/open_single_red_envelope.html", "sid=" + sid));
        assertEquals("210.00", balance("10002"));
    }

    @Test
    public void groupRedEnvelopeSharesAddUpAndWhatIsLeftGoesBackWhenExpired() throws Exception {
        login("13800000001");
        String sid = data("api/red_envelope/create_small_change_red_envelop.html",
                "target_type=2&target_id=" + GROUP + "&title=hi&amount=0.05&envelope_qty=3&amount_rule=1&payment_pwd=123456").get("sid").getAsString();
        assertEquals("999.95", balance("10001"));
        assertEquals("open_hb", data("api/red_envelope/get_group_red_envelope_click.html", "sid=" + sid).get("next_page").getAsString());
        // the sender takes a share too, then another member
        BigDecimal own = new BigDecimal(data("api/red_envelope/open_group_red_envelope.html", "sid=" + sid)
                .getAsJsonObject("self_open_info").get("amount").getAsString());
        login("13800000002");
        BigDecimal other = new BigDecimal(data("api/red_envelope/open_group_red_envelope.html", "sid=" + sid)
                .getAsJsonObject("self_open_info").get("amount").getAsString());
        assertEquals("already_open", data("api/red_envelope/get_group_red_envelope_click.html", "sid=" + sid).get("next_page").getAsString());
        // each share is at least 0.01, so the last one still gets something
        assertTrue(own.add(other).compareTo(new BigDecimal("0.04")) <= 0);
        assertEquals(new BigDecimal("200.00").add(other).toPlainString(), balance("10002"));

        // a day later what is left goes back to the sender, and nobody can open it any more
        JsonObject envelope = BackendServer.store().find("red_envelopes", "sid", sid);
        envelope.addProperty("expire_time", Store.now() - 1);
        login("13800000003");
        assertEquals("no_hb", data("api/red_envelope/get_group_red_envelope_click.html", "sid=" + sid).get("next_page").getAsString());
        assertEquals(ApiError.FAIL, code("api/red_envelope/open_group_red_envelope.html", "sid=" + sid));
        assertEquals(new BigDecimal("1000.00").subtract(other).toPlainString(), balance("10001"));
    }

    @Test
    public void transferWaitsForTheReceiverWhoTakesOrReturnsIt() throws Exception {
        login("13800000001");
        assertEquals(30004, code("api/transfer_accounts/create_small_change.html", "to_user_id=10002&title=&amount=50&payment_pwd=1"));
        String tid = data("api/transfer_accounts/create_small_change.html", "to_user_id=10002&title=lunch&amount=50&payment_pwd=123456")
                .get("tid").getAsString();
        assertEquals("950.00", balance("10001"));
        assertEquals("send_small_change_transfer_accounts", custom(lastMessage()).get("method").getAsString());
        // only the receiver may take it
        assertEquals(0, data("api/transfer_accounts/get_transfer_detail.html", "tid=" + tid).get("show_confirm_btn").getAsInt());
        assertEquals(ApiError.FAIL, code("api/transfer_accounts/confirm_small_change.html", "tid=" + tid));

        login("13800000002");
        assertEquals(1, data("api/transfer_accounts/get_transfer_detail.html", "tid=" + tid).get("show_confirm_btn").getAsInt());
        assertEquals(0, code("api/transfer_accounts/return_small_change.html", "tid=" + tid));
        assertEquals("1000.00", balance("10001"));
        assertEquals("return_small_change_transfer_accounts", custom(lastMessage()).get("method").getAsString());
        assertEquals(ApiError.FAIL, code("api/transfer_accounts/confirm_small_change.html", "tid=" + tid));
        assertEquals("200.00", balance("10002"));

        // the ledgers show both moves
        login("13800000001");
        JsonArray records = data("api/small_change/get_list.html", "category=2").getAsJsonArray("list");
        assertEquals(2, records.size());
    }

    @Test
    public void groupSettingsOnlyForOwnerAndAdmins() throws Exception {
        login("13800000002");
        assertEquals(ApiError.FAIL, code("api/im/set_chat_disable_single_send_msg.html", "group_id=" + GROUP + "&disable_user_id=10003&expire_timestamp=600"));
        assertEquals(ApiError.FAIL, code("api/im/set_manager.html", "group_id=" + GROUP + "&uid=10002"));

        login("13800000001");
        assertEquals(0, code("api/im/set_manager.html", "group_id=" + GROUP + "&uid=10002"));
        login("13800000002");
        assertEquals("10002", data("api/im/get_managers.html", "group_id=" + GROUP).getAsJsonArray("uids").get(0).getAsString());
        // an admin mutes a member for 600 seconds, but not the owner
        assertEquals(0, code("api/im/set_chat_disable_single_send_msg.html", "group_id=" + GROUP + "&disable_user_id=10003&expire_timestamp=600"));
        assertEquals(ApiError.FAIL, code("api/im/set_chat_disable_single_send_msg.html", "group_id=" + GROUP + "&disable_user_id=10001&expire_timestamp=600"));
        assertEquals("10003", data("api/im/get_disable_send_msg_list.html", "group_id=" + GROUP).getAsJsonArray("user_id_list").get(0).getAsString());
        long until = BackendServer.store().where("group_members", "user_id", "10003").get(0).get("mute_until").getAsLong();
        assertTrue(Math.abs(until - (Store.now() + 600)) <= 2);
        login("13800000003");
        assertEquals(1, data("api/im/get_user_disable_send_msg_state.html", "group_id=" + GROUP).getAsJsonObject("data").get("disable_state").getAsInt());
    }

    // ---- helpers

    private void login(String phone) throws IOException {
        cookie = null;
        // the seed's passwords: 10003's differs
        String pwd = phone.equals("13800000003") ? "abc12345" : "123456";
        assertEquals(0, code("api/user/login.html", "login_type=account_login&pwd=" + pwd + "&account=" + phone));
    }

    private static String balance(String userId) {
        return BackendServer.store().find("wallets", "user_id", userId).get("balance").getAsString();
    }

    private static JsonObject lastMessage() {
        java.util.List<JsonObject> messages = BackendServer.store().table("messages");
        return messages.get(messages.size() - 1);
    }

    private static JsonObject custom(JsonObject message) {
        String data = message.getAsJsonObject("custom").get("data").getAsString();
        return JsonParser.parseString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
