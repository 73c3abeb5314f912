package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;

/** The wallet's rules in the backend stand-in: money moves only when it may, and every move is in the ledgers. */
public class WalletApiTest extends ApiTestBase {

    @Before
    public void resetStore() throws Exception {
        BackendServer.reset();
        login("13800000001");
        BackendServer.store().find("users", "user_id", "10001").addProperty("payment_pwd", "123456");
    }

    @Test
    public void withdrawalMovesMoneyOnlyWithinItsRules() throws Exception {
        String card = "&channel=1&withdraw_account=6222021234567890128&pay_pass=";
        // amounts: not a number, zero, three decimals, under the minimum, over the maximum, over the balance
        for (String money : new String[]{"abc", "0", "12.345", "5", "6000"}) {
            assertEquals(ApiError.FAIL, code("api/user_money/user_money_withdraw", "withdraw_money=" + money + card + "123456"));
        }
        assertEquals("账户零钱不足", post("api/user_money/user_money_withdraw", "withdraw_money=2000" + card + "123456").get("message").getAsString());
        // a card of someone else, a wrong payment password
        assertEquals(ApiError.FAIL, code("api/user_money/user_money_withdraw", "withdraw_money=100&channel=1&withdraw_account=6217001234567812340&pay_pass=123456"));
        assertEquals(611, code("api/user_money/user_money_withdraw", "withdraw_money=100" + card + "654321"));
        assertEquals("1000.00", balance());

        JsonObject fee = data("api/user_money/count_user_money_wallet_fee", "money=100.0");
        assertEquals("0.60", fee.get("fee").getAsString());
        assertEquals("0.6%", fee.get("fee_factor").getAsString());
        assertEquals(0, code("api/user_money/user_money_withdraw", "withdraw_money=100.0" + card + "123456"));
        assertEquals("900.00", balance());
        JsonObject record = data("api/small_change/get_list.html", "category=4").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("100.00", record.get("amount").getAsString());
        assertEquals(2, record.get("change_mode").getAsInt());

        // without real-name authentication no withdrawal
        login("13800000002");
        BackendServer.store().find("users", "user_id", "10002").addProperty("payment_pwd", "123456");
        assertEquals(30007, code("api/user_money/user_money_withdraw", "withdraw_money=100" + card + "123456"));
    }

    @Test
    public void qrTransferIsSignedRecentAndInBothLedgers() throws Exception {
        assertEquals("不能给自己转账", post("api/user_money/create_qrcode_transition.html", transfer("10001", "10", "123456", 0, true)).get("message").getAsString());
        assertEquals("请求已过期，请重试", post("api/user_money/create_qrcode_transition.html", transfer("10002", "10", "123456", -600, true)).get("message").getAsString());
        assertEquals("签名错误", post("api/user_money/create_qrcode_transition.html", transfer("10002", "10", "123456", 0, false)).get("message").getAsString());
        assertEquals(30004, code("api/user_money/create_qrcode_transition.html", transfer("10002", "10", "000000", 0, true)));
        assertEquals("账户零钱不足", post("api/user_money/create_qrcode_transition.html", transfer("10002", "1000.01", "123456", 0, true)).get("message").getAsString());
        assertEquals("1000.00", balance());

        assertEquals(0, code("api/user_money/create_qrcode_transition.html", transfer("10002", "12.5", "123456", 0, true)));
        assertEquals("987.50", balance());
        JsonObject mine = data("api/small_change/get_list.html", "category=2").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("转账给李娜", mine.get("title").getAsString());
        assertEquals("12.50", mine.get("amount").getAsString());
        assertEquals("12.50", mine.get("month_total_out").getAsString());
        login("13800000002");
        assertEquals("212.50", balance());
        JsonObject theirs = data("api/small_change/get_list.html", "category=2").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("收到张伟的转账", theirs.get("title").getAsString());
        assertEquals(1, theirs.get("change_mode").getAsInt());
        JsonObject detail = data("api/small_change/get_detail.html", "cid=" + theirs.get("cid").getAsString());
        assertEquals("+", detail.get("symbol").getAsString());
        // someone else's record stays hidden
        assertEquals(ApiError.FAIL, code("api/small_change/get_detail.html", "cid=" + mine.get("cid").getAsString()));
    }

    @Test
    public void onlySmallChangeAndCoinsPayAtOnce() throws Exception {
        // a top-up through Alipay, WeChat or a bank card is an order that stays unpaid
        assertTrue(data("api/paymentv2/pay_order.html", "money=50.0&scene=1&pay_type=alipay").get("pre_pay_data").getAsString().contains("total_amount=50.00"));
        assertTrue(data("api/paymentv2/pay_order.html", "money=50.0&scene=1&pay_type=weipay").getAsJsonObject("pre_pay_data").get("prepayid").getAsString().startsWith("wx"));
        assertEquals(30005, code("api/paymentv2/pay_order.html", "money=50.0&scene=1&pay_type=joinpay&pay_account=6222021234567890128&pay_pass=123456"));
        assertEquals(ApiError.FAIL, code("api/paymentv2/pay_order.html", "money=50.0&scene=1&pay_type=smallchange&pay_pass=123456"));
        for (JsonObject order : BackendServer.store().table("pay_orders")) {
            assertEquals(0, Store.i(order, "status"));
        }
        assertEquals("1000.00", balance());

        // VIP with chain coins: the password, then 80 coins of 1.00 leave the hosted wallet and the membership starts
        BackendServer.store().find("users", "user_id", "10001").remove("vip_expire_time");
        String vip = data("api/v180.adver/create_order.html", "set_meal_time=3").get("batchcode").getAsString();
        assertEquals(ApiError.FAIL, code("api/paymentv2/pay_order.html", "batchcode=" + vip + "&scene=4&pay_type=blockchainpay&pay_pass=111111"));
        assertEquals(0, code("api/paymentv2/pay_order.html", "batchcode=" + vip + "&scene=4&pay_type=blockchainpay&pay_pass=123456"));
        assertTrue(data("api/v180.adver/get_user_vip_info.html", "").get("vip_expire_time_txt").getAsString().startsWith("有效期至"));
        assertEquals(ApiError.FAIL, code("api/paymentv2/pay_order.html", "batchcode=" + vip + "&scene=4&pay_type=blockchainpay&pay_pass=123456"));

        // a coin package paid with small change: the money goes, 300 gift coins arrive
        String coins = data("api/orders_v2/create_virtual_recharge_order.html", "smid=2").get("batchcode").getAsString();
        assertEquals(30.0, data("api/paymentv2/get_block_chain_total_money.html", "money=30").get("pay_yunbi").getAsDouble(), 0);
        assertEquals(0, code("api/paymentv2/pay_order.html", "batchcode=" + coins + "&scene=3&pay_type=smallchange&pay_pass=123456"));
        assertEquals("970.00", balance());
        JsonObject wallet = data("api/v196.blockchain/bc_getuser_wallet.html", "").getAsJsonArray("blockchain_list").get(0).getAsJsonObject();
        assertEquals("20.0000", wallet.get("sys_wallet").getAsString());
        assertEquals(420, Store.i(BackendServer.store().find("wallets", "user_id", "10001"), "balance_gift"));
    }

    @Test
    public void cardBindsWithTheCodeSentToItsPhone() throws Exception {
        String form = "bank_card_username=张伟&id_card_no=44030119900101123X&bank_card_userphone=13800000001&payment_mch=1&bank_card_no=";
        assertEquals("银行卡号不正确", post("api/user_bankcard/get_bankcard_sign_sms", form + "6217001234567812341").get("message").getAsString());
        assertEquals("暂不支持该银行的卡", post("api/user_bankcard/get_bankcard_sign_sms", form + "4111111111111111").get("message").getAsString());
        assertEquals("该银行卡已绑定", post("api/user_bankcard/get_bankcard_sign_sms", form + "6222021234567890128").get("message").getAsString());
        String orderNo = data("api/user_bankcard/get_bankcard_sign_sms", form + "6217001234567812340").get("order_no").getAsString();
        String code = BackendServer.lastCode("13800000001");
        String bind = form + "6217001234567812340&order_no=" + orderNo + "&verify_code=";
        assertEquals("验证码错误", post("api/user_bankcard/user_bind_bankcard", bind + (code.equals("0000") ? "1111" : "0000")).get("message").getAsString());
        assertEquals(0, code("api/user_bankcard/user_bind_bankcard", bind + code));
        JsonArray cards = data("api/user_bankcard/get_user_bankcard_list", "").getAsJsonArray("data");
        assertEquals(2, cards.size());
        assertEquals("中国建设银行", cards.get(0).getAsJsonObject().get("bank_name").getAsString());
    }

    @Test
    public void paymentPasswordChangesOnlyAfterVerification() throws Exception {
        login("13800000002");
        String vip = data("api/v180.adver/create_order.html", "set_meal_time=1").get("batchcode").getAsString();
        assertEquals("请先设置支付密码", post("api/paymentv2/pay_order.html", "batchcode=" + vip + "&scene=4&pay_type=blockchainpay&pay_pass=123456").get("message").getAsString());
        assertEquals(ApiError.FAIL, code("api/user/set_payment_password.html", "pwd=12345a&confirm_pwd=12345a"));
        assertEquals(ApiError.FAIL, code("api/user/set_payment_password.html", "pwd=123456&confirm_pwd=123457"));
        assertEquals(0, code("api/user/set_payment_password.html", "pwd=123456&confirm_pwd=123456"));
        assertEquals(ApiError.FAIL, code("api/user/set_payment_password.html", "pwd=222222&confirm_pwd=222222"));
        assertEquals(1, data("api/user/get_user_info.html", "").get("was_set_payment_pwd").getAsInt());

        // the old password or the phone code gives a secret that changes it once
        assertEquals(ApiError.FAIL, code("api/user/check_old_payment_pwd.html", "old_payment_pwd=111111"));
        String secret = data("api/user/check_old_payment_pwd.html", "old_payment_pwd=123456").get("check_secret").getAsString();
        String change = "&payment_pwd=222222&confirm_payment_pwd=222222";
        assertEquals(ApiError.FAIL, code("api/user/edit_payment_password.html", "check_secret=wrong" + change));
        assertEquals(0, code("api/user/edit_payment_password.html", "check_secret=" + secret + change));
        assertEquals(ApiError.FAIL, code("api/user/edit_payment_password.html", "check_secret=" + secret + change));
        assertEquals(ApiError.FAIL, code("api/phone_code/get_reset_payment_pwd_phone_code.html", "country_code=86&phone=13800000001"));
        assertEquals(0, code("api/phone_code/get_reset_payment_pwd_phone_code.html", "country_code=86&phone=13800000002"));
        secret = data("api/user/check_forget_payment_pwd_phone_code.html", "country_code=86&phone=13800000002&phone_code="
                + BackendServer.lastCode("13800000002")).get("check_secret").getAsString();
        assertEquals(0, code("api/user/reset_payment_password.html", "check_secret=" + secret + "&payment_pwd=333333&confirm_payment_pwd=333333"));
        assertEquals("333333", Store.s(BackendServer.store().find("users", "user_id", "10002"), "payment_pwd"));
    }

    @Test
    public void chainWalletOpensBacksUpAndMovesCoins() throws Exception {
        login("13800000002");
        BackendServer.store().find("users", "user_id", "10002").addProperty("payment_pwd", "222222");
        assertEquals(0, data("api/v196.blockchain/bc_getuser_wallet.html", "").getAsJsonArray("blockchain_list").get(0).getAsJsonObject().get("is_open_bc_wallet").getAsInt());
        assertEquals(30009, code("api/v196.blockchain/bc_create_origin_wallet.html", "qianbao_id=1"));
        assertEquals(0, code("api/v196.blockchain/bc_open_wallet.html", "qianbao_id=1"));
        assertEquals(ApiError.FAIL, code("api/v196.blockchain/bc_open_wallet.html", "qianbao_id=1"));
        String key = data("api/v196.blockchain/bc_create_origin_wallet.html", "qianbao_id=1").get("private_key").getAsString();
        assertEquals(ApiError.FAIL, code("api/v196.blockchain/bc_backup_privatekey.html", "qianbao_id=1&help_word=999999&private_key=" + (key.charAt(0) == '0' ? "1" : "0") + key.substring(1)));
        assertEquals(0, code("api/v196.blockchain/bc_backup_privatekey.html", "qianbao_id=1&help_word=999999&private_key=" + key));

        // 20 coins by QR code from 10001, who pays the 0.5% service charge on top
        login("13800000001");
        assertEquals(0, code("api/v196.blockchain_transfer_accounts/create_qrcode_transition.html", chainTransfer("10002", "20", "123456")));
        assertEquals("79.9000", Store.s(BackendServer.store().find("chain_accounts", "user_id", "10001"), "sys_wallet"));

        // out of the hosted wallet with the payment password (1% on top), back in with the key password
        login("13800000002");
        assertEquals(ApiError.FAIL, code("api/v196.blockchain/bc_sys_wallet_withdraw.html", "qianbao_id=1&money=20&pay_pass=222222"));
        assertEquals(0, code("api/v196.blockchain/bc_sys_wallet_withdraw.html", "qianbao_id=1&money=10&pay_pass=222222"));
        assertEquals(ApiError.FAIL, code("api/v196.blockchain/bc_sys_wallet_recharge.html", "qianbao_id=1&money=5&pay_way=1&help_word=000000"));
        assertEquals(0, code("api/v196.blockchain/bc_sys_wallet_recharge.html", "qianbao_id=1&money=5&pay_way=1&help_word=999999"));
        JsonObject hosted = data("api/v196.blockchain/bc_getuser_sys_wallet_list.html", "qianbao_id=1&type=0&page=1");
        assertEquals("14.9000", hosted.get("balance").getAsString());
        JsonArray list = hosted.getAsJsonArray("list");
        assertEquals(4, list.size());
        JsonObject month = list.get(3).getAsJsonObject();
        assertEquals(2, month.get("record_type").getAsInt());
        assertEquals("25.0000", month.get("income").getAsString());
        assertEquals("10.1000", month.get("payout").getAsString());
        assertEquals(1, data("api/v196.blockchain/bc_getuser_origin_wallet_list.html", "qianbao_id=1&type=2&page=1").getAsJsonArray("list").size() - 1);
    }

    // ---- helpers

    private void login(String phone) throws IOException {
        cookie = null;
        post("api/user/login.html", "login_type=account_login&account=" + phone + "&pwd=123456");
    }

    private String balance() throws IOException {
        return data("api/user_money/get_user_money_wallet_setting.html", "").get("balance").getAsString();
    }

    /** The form of a QR transfer as CollectionActivity sends it, signed as SignBuilder signs. */
    private static String transfer(String to, String money, String pwd, long skew, boolean signed) throws Exception {
        long timestamp = System.currentTimeMillis() / 1000 + skew;
        String text = "to_user_id=" + to + "&timestamp=" + timestamp + "&money=" + money + "&pay_pwd=" + pwd + "&key=YOUR_SIGN_KEY";
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        return "to_user_id=" + to + "&money=" + money + "&title=&timestamp=" + timestamp + "&pay_pwd=" + pwd + "&rand_str=" + (signed ? sign : (sign.charAt(0) == '0' ? "1" : "0") + sign.substring(1));
    }

    /** The form of a chain QR transfer as QrTransferActivity sends it (act is signed, not sent). */
    private static String chainTransfer(String to, String money, String pwd) throws Exception {
        long timestamp = System.currentTimeMillis() / 1000;
        String text = "to_user_id=" + to + "&timestamp=" + timestamp + "&money=" + money + "&pay_pwd=" + pwd
                + "&qianbao_id=1&act=tz_qrcode_transfer&key=YOUR_SIGN_KEY";
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        return "to_user_id=" + to + "&money=" + money + "&title=&timestamp=" + timestamp + "&pay_pwd=" + pwd + "&qianbao_id=1&rand_str=" + sign;
    }
}
