/*
 * Serves the app's wallet endpoints from in-memory Store tables, moving small change through
 * change(), coins through chainChange() and orders through newOrder(), pay() and paid(). Unlike a
 * real payment backend, the Alipay and WeChat answers cannot be paid and no order is ever settled
 * by a payment provider.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Backend stand-in, area I: the wallet (small change), its ledger, bank cards, payments, top-up and
 * other orders, withdrawals, transfers by QR code, the payment password, VIP, the anchor's gift
 * income and the chain (token) wallets.
 *
 * Tables (seed-WalletApi.json gives the seed users theirs):
 *   wallets        {user_id, balance, balance_gift, gouwubi}: balance is the small change, a string with 2
 *                  decimals ("1000.00"); balance_gift the anchor's gift income (whole gifts). The IM
 *                  area's red envelopes and chat transfers move the same balance: use
 *                  WalletApi.change(...) so the ledger shows them too. gouwubi: the shopping coins
 *                  (2 decimals), paid only in the IM area's red envelopes.
 *   small_change   the ledger: {cid, user_id, category (1 red envelope, 2 transfer, 3 top-up,
 *                  4 withdrawal, 5 reward/pay), change_mode (1 in, 2 out), amount, title, brief,
 *                  order_no, balance (after), create_time}.
 *   bankcards      {id, user_id, bank_name, bank_card_no, icon, bank_card_username, bank_card_userphone,
 *                  id_card_no, create_time}; bank_bins (seed) names the bank of a card number.
 *   bankcard_signs the signing SMS sent before binding: {order_no, user_id, card fields}.
 *   pay_orders     {batchcode, user_id, scene, money, status (0 unpaid, 1 paid), pay_type, smid,
 *                  set_meal_time, create_time}. Nothing here can take a payment from Alipay, WeChat
 *                  or a bank: those orders stay unpaid. Small change and chain coins pay for real,
 *                  but for the operator's paid services (the real-name fee, the advertiser
 *                  membership): as their billing service this stand-in leaves those orders unpaid
 *                  whatever the pay type, and only a test's own call sets one paid
 *                  (BackendServer.setPaid).
 *   withdrawals    {id, user_id, money, fee, account, status 0 (pending), create_time}; gift income
 *                  withdrawals in gift_withdrawals.
 *   payment_pwd    on the users row (UserApi); check_secrets {secret, user_id, expiry} from the
 *                  phone code or the old password, used up by edit/reset.
 *   chain_wallets (seed) the tokens; chain_accounts {user_id, qianbao_id, is_open, sys_wallet,
 *                  origin_wallet, private_key, help_word}; chain_records {user_id, qianbao_id,
 *                  wallet "sys"/"origin", change_mode, amount, title, create_time}.
 *   live_income    the gifts an anchor received {user_id, nick_name, gift_name, picture, gift_qty,
 *                  income, create_time} (written by the live area when a gift is given).
 * The records named wallet_settings, vip_settings and the tables pay_types, vip_set_meals and
 * recharge_set_meals come from the seed.
 *
 * paymentv2/get_payment_list.html: scene 4 (VIP) answers the pay type codes (PayMentListVo),
 * the others the methods as objects {name, pay_type, icon} (PayTypeVoV2).
 */
class WalletApi {

    static final int CATEGORY_RED_ENVELOPE = 1;
    static final int CATEGORY_TRANSFER = 2;
    static final int CATEGORY_RECHARGE = 3;
    static final int CATEGORY_WITHDRAW = 4;
    static final int CATEGORY_PAY = 5;

    static final String ALIPAY = "alipay";
    static final String WEIXIN_PAY = "weipay";
    static final String SMALL_CHANGE = "smallchange";
    static final String JOIN_PAY = "joinpay";
    static final String BLOCKCHAIN_PAY = "blockchainpay";

    /** Wrong payment password on a withdrawal (WithdrawalActivity, WithdrawalActivityV2). */
    static final int WRONG_PAY_PASSWORD_WITHDRAW = 611;
    /** Wrong payment password on a transfer. */
    static final int WRONG_PAY_PASSWORD_TRANSFER = 30004;
    /** A bank card payment was handed to the bank: the order stays unpaid until it answers. */
    static final int JOIN_PAY_SUBMITTED = 30005;
    /** An order of the operator's paid services that was not paid (the balance is left as it was). */
    static final String UNPAID = "订单未支付";
    /** Real-name authentication is needed first. */
    static final int NEED_REAL_NAME = 30007;
    /** The chain wallet is not opened yet. */
    static final int CHAIN_WALLET_NOT_OPEN = 30009;

    static final String NOT_ENOUGH = "账户零钱不足";

    // ---- the wallet and its ledger

    /** The user's wallet row, created with a zero balance on first use. */
    static JsonObject wallet(Store db, String userId) {
        JsonObject w = db.find("wallets", "user_id", userId);
        if (w == null) {
            w = Store.obj("user_id", userId, "balance", "0.00", "balance_gift", 0);
            db.table("wallets").add(w);
        }
        return w;
    }

    static BigDecimal balance(Store db, String userId) {
        return money(Store.s(wallet(db, userId), "balance"));
    }

    /**
     * Moves small change in (delta above zero) or out of the user's wallet and writes the ledger
     * row; refuses with NOT_ENOUGH when the balance would go below zero.
     */
    static JsonObject change(Store db, String userId, BigDecimal delta, int category, String title, String brief, String orderNo) {
        JsonObject w = wallet(db, userId);
        BigDecimal after = money(Store.s(w, "balance")).add(delta);
        if (after.signum() < 0) {
            throw new ApiError(NOT_ENOUGH);
        }
        w.addProperty("balance", fmt(after));
        JsonObject record = Store.obj("cid", db.nextId("small_change", "cid"), "user_id", userId,
                "category", category, "change_mode", delta.signum() >= 0 ? 1 : 2, "amount", fmt(delta.abs()),
                "title", title, "brief", brief, "order_no", orderNo, "balance", fmt(after), "create_time", Store.now());
        db.table("small_change").add(record);
        return record;
    }

    /** ChangeMoneyVo: the balance and which wallet functions are on. */
    @Api("api/user_money/get_user_money_wallet_setting.html")
    static Object walletSetting(Req r) {
        JsonObject u = r.user();
        JsonObject s = r.db.object("wallet_settings");
        return Store.obj("balance", fmt(balance(r.db, Store.s(u, "user_id"))),
                "setting", Store.obj("wallet_switch", Store.i(s, "wallet_switch"),
                        "wallet_recharge_fun", Store.i(s, "wallet_recharge_fun"),
                        "wallet_withdraw_fun", Store.i(s, "wallet_withdraw_fun"),
                        "wallet_qrcode_state", Store.i(s, "wallet_qrcode_state")));
    }

    /** QrCodeStatusVo: whether the receive-money QR codes are on. */
    @Api("api/user_money/get_qrcode_state.html")
    static Object qrcodeState(Req r) {
        JsonObject s = r.db.object("wallet_settings");
        return Store.obj("qrcode_open", Store.i(s, "wallet_qrcode_state"), "lq_qrcode_open", Store.i(s, "wallet_qrcode_state"));
    }

    /**
     * ChangeListVo: the user's ledger, newest first, page_size rows after the cid next_id; category
     * (0 all) and month ("yyyy-MM", empty for all) filter it. Each row carries its month
     * (create_date) and that month's totals in and out.
     */
    @Api("api/small_change/get_list.html")
    static Object changeList(Req r) {
        String userId = Store.s(r.user(), "user_id");
        int category = r.num("category", 0);
        String month = r.str("month");
        long nextId = r.num("next_id", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.db.where("small_change", "user_id", userId)) {
            if ((category == 0 || Store.i(c, "category") == category) && (month.isEmpty() || month.equals(date(c, "yyyy-MM")))) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(Store.s(b, "cid")), Long.parseLong(Store.s(a, "cid"))));
        int pageSize = 10;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows) {
            if (list.size() == pageSize) {
                break;
            }
            if (nextId != 0 && Long.parseLong(Store.s(c, "cid")) >= nextId) {
                continue;
            }
            BigDecimal in = BigDecimal.ZERO;
            BigDecimal out = BigDecimal.ZERO;
            for (JsonObject m : rows) {
                if (date(m, "yyyy-MM").equals(date(c, "yyyy-MM"))) {
                    if (Store.i(m, "change_mode") == 1) {
                        in = in.add(money(Store.s(m, "amount")));
                    } else {
                        out = out.add(money(Store.s(m, "amount")));
                    }
                }
            }
            list.add(Store.obj("cid", Store.i(c, "cid"), "image", r.db.host + "static/img/change-" + Store.i(c, "category") + ".png",
                    "title", Store.s(c, "title"), "change_mode", Store.i(c, "change_mode"), "amount", Store.s(c, "amount"),
                    "create_time", date(c, "MM-dd HH:mm"), "brief", Store.s(c, "brief"), "create_date", date(c, "yyyy年MM月"),
                    "month_total_inner", fmt(in), "month_total_out", fmt(out)));
        }
        return Store.obj("list", list, "page_size", pageSize);
    }

    /** ChangeDetailsVo: one ledger row of the user. */
    @Api("api/small_change/get_detail.html")
    static Object changeDetail(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject c = r.db.find("small_change", "cid", r.str("cid"));
        if (c == null || !Store.s(c, "user_id").equals(userId)) {
            throw new ApiError("记录不存在");
        }
        String[] categories = {"", "红包", "转账", "充值", "提现", "消费"};
        List<JsonObject> tabs = new ArrayList<>();
        tabs.add(Store.obj("title", "类型", "value", categories[Store.i(c, "category")], "has_color", 0));
        tabs.add(Store.obj("title", "时间", "value", date(c, "yyyy-MM-dd HH:mm:ss"), "has_color", 0));
        if (!Store.s(c, "order_no").isEmpty()) {
            tabs.add(Store.obj("title", "交易单号", "value", Store.s(c, "order_no"), "has_color", 0));
        }
        tabs.add(Store.obj("title", "状态", "value", Store.s(c, "brief"), "has_color", 1));
        tabs.add(Store.obj("title", "余额", "value", Store.s(c, "balance"), "has_color", 0));
        return Store.obj("image", r.db.host + "static/img/change-" + Store.i(c, "category") + ".png",
                "symbol", Store.i(c, "change_mode") == 1 ? "+" : "-", "amount", Store.s(c, "amount"),
                "title", Store.s(c, "title"), "tab_list", tabs);
    }

    // ---- bank cards

    /** BankCardListVo: the user's cards, newest first. */
    @Api("api/user_bankcard/get_user_bankcard_list")
    static Object bankcardList(Req r) {
        String userId = Store.s(r.user(), "user_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : r.db.where("bankcards", "user_id", userId)) {
            list.add(0, Store.obj("id", Store.s(c, "id"), "bank_name", Store.s(c, "bank_name"),
                    "bank_card_no", Store.s(c, "bank_card_no"), "icon", Store.s(c, "icon")));
        }
        return Store.obj("data", list);
    }

    /**
     * BankCardSignSmsVo: checks the card form and sends the signing code to the card's phone; the
     * order_no ties the binding to this form.
     */
    @Api("api/user_bankcard/get_bankcard_sign_sms")
    static Object bankcardSignSms(Req r) {
        String userId = Store.s(r.user(), "user_id");
        String name = r.need("bank_card_username", "请输入持卡人姓名");
        String cardNo = r.need("bank_card_no", "请输入银行卡号").replace(" ", "");
        String idCard = r.need("id_card_no", "请输入身份证号");
        String phone = r.need("bank_card_userphone", "请输入手机号");
        if (!luhn(cardNo)) {
            throw new ApiError("银行卡号不正确");
        }
        if (bin(r.db, cardNo) == null) {
            throw new ApiError("暂不支持该银行的卡");
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            throw new ApiError("身份证号不正确");
        }
        if (!Store.phoneKey(phone).matches("1\\d{10}")) {
            throw new ApiError("手机号不正确");
        }
        for (JsonObject c : r.db.where("bankcards", "user_id", userId)) {
            if (Store.s(c, "bank_card_no").equals(cardNo)) {
                throw new ApiError("该银行卡已绑定");
            }
        }
        String orderNo = "BS" + System.currentTimeMillis() + Store.RANDOM.nextInt(1000);
        r.db.table("bankcard_signs").add(Store.obj("order_no", orderNo, "user_id", userId, "bank_card_username", name,
                "bank_card_no", cardNo, "id_card_no", idCard, "bank_card_userphone", Store.phoneKey(phone)));
        r.db.issueCode(phone, "bankcard");
        return Store.obj("order_no", orderNo);
    }

    /** Binds the card of the signing order, with the code sent to its phone. */
    @Api("api/user_bankcard/user_bind_bankcard")
    static Object bindBankcard(Req r) {
        String userId = Store.s(r.user(), "user_id");
        JsonObject sign = r.db.find("bankcard_signs", "order_no", r.str("order_no"));
        if (sign == null || !Store.s(sign, "user_id").equals(userId)) {
            throw new ApiError("请先获取验证码");
        }
        for (String field : new String[]{"bank_card_username", "bank_card_no", "id_card_no"}) {
            if (!Store.s(sign, field).equals(r.str(field).replace(" ", ""))) {
                throw new ApiError("银行卡信息与获取验证码时不一致");
            }
        }
        if (!Store.s(sign, "bank_card_userphone").equals(Store.phoneKey(r.str("bank_card_userphone")))) {
            throw new ApiError("银行卡信息与获取验证码时不一致");
        }
        if (!r.db.checkCode(Store.s(sign, "bank_card_userphone"), r.str("verify_code"), "bankcard")) {
            throw new ApiError("验证码错误");
        }
        r.db.table("bankcard_signs").remove(sign);
        JsonObject bin = bin(r.db, Store.s(sign, "bank_card_no"));
        JsonObject card = sign.deepCopy();
        card.remove("order_no");
        card.addProperty("id", String.valueOf(r.db.nextId("bankcards", "id")));
        card.addProperty("bank_name", Store.s(bin, "bank_name"));
        card.addProperty("icon", Store.s(bin, "icon"));
        card.addProperty("create_time", Store.now());
        r.db.table("bankcards").add(card);
        return null;
    }

    // ---- payment password

    /** Sets the first payment password (6 digits, twice). */
    @Api("api/user/set_payment_password.html")
    static Object setPaymentPassword(Req r) {
        JsonObject u = r.user();
        if (!Store.s(u, "payment_pwd").isEmpty()) {
            throw new ApiError("已设置支付密码");
        }
        u.addProperty("payment_pwd", newPaymentPassword(r.str("pwd"), r.str("confirm_pwd")));
        return null;
    }

    /** CheckOldPaymentPwdVo: the old password gives a secret for edit_payment_password. */
    @Api("api/user/check_old_payment_pwd.html")
    static Object checkOldPaymentPassword(Req r) {
        JsonObject u = r.user();
        if (Store.s(u, "payment_pwd").isEmpty() || !Store.s(u, "payment_pwd").equals(r.str("old_payment_pwd"))) {
            throw new ApiError("原支付密码错误");
        }
        return Store.obj("check_secret", newSecret(r.db, u));
    }

    /** CheckOldPaymentPwdVo: sends a code to the user's own phone for resetting the payment password. */
    @Api("api/phone_code/get_reset_payment_pwd_phone_code.html")
    static Object resetPaymentPasswordCode(Req r) {
        JsonObject u = r.user();
        if (!Store.phoneKey(r.need("phone", "请输入手机号")).equals(Store.s(u, "phone"))) {
            throw new ApiError("请输入本账号绑定的手机号");
        }
        r.db.issueCode(Store.s(u, "phone"), "payment_pwd");
        return null;
    }

    /** CheckOldPaymentPwdVo: the code sent to the user's phone gives a secret for reset_payment_password. */
    @Api("api/user/check_forget_payment_pwd_phone_code.html")
    static Object checkPaymentPasswordCode(Req r) {
        JsonObject u = r.user();
        if (!Store.phoneKey(r.str("phone")).equals(Store.s(u, "phone"))
                || !r.db.checkCode(Store.s(u, "phone"), r.str("phone_code"), "payment_pwd")) {
            throw new ApiError("验证码错误");
        }
        return Store.obj("check_secret", newSecret(r.db, u));
    }

    @Api({"api/user/edit_payment_password.html", "api/user/reset_payment_password.html"})
    static Object changePaymentPassword(Req r) {
        JsonObject u = r.user();
        JsonObject secret = r.db.find("check_secrets", "secret", r.str("check_secret"));
        if (secret == null || !Store.s(secret, "user_id").equals(Store.s(u, "user_id"))
                || Long.parseLong(Store.s(secret, "expiry")) < Store.now()) {
            throw new ApiError("验证已过期，请重新验证");
        }
        String pwd = newPaymentPassword(r.str("payment_pwd"), r.str("confirm_payment_pwd"));
        r.db.table("check_secrets").remove(secret);
        u.addProperty("payment_pwd", pwd);
        return null;
    }

    static String newPaymentPassword(String pwd, String confirm) {
        if (!pwd.matches("\\d{6}")) {
            throw new ApiError("请输入6位数字支付密码");
        }
        if (!pwd.equals(confirm)) {
            throw new ApiError("两次输入的密码不一致");
        }
        return pwd;
    }

    static String newSecret(Store db, JsonObject u) {
        String secret = Store.randomHex(16);
        db.table("check_secrets").add(Store.obj("secret", secret, "user_id", Store.s(u, "user_id"), "expiry", Store.now() + 600));
        return secret;
    }

    /** Refuses a payment without a payment password set, or with a wrong one (errcode code). */
    static void checkPaymentPassword(JsonObject u, String pwd, int code) {
        if (Store.s(u, "payment_pwd").isEmpty()) {
            throw new ApiError("请先设置支付密码");
        }
        if (!Store.s(u, "payment_pwd").equals(pwd)) {
            throw new ApiError(code, "支付密码错误");
        }
    }

    // ---- payment methods and orders

    /**
     * PayTypeVoV2 (objects) or, for scene 4, PayMentListVo (codes): the methods offered in the scene
     * (0 top-up, 1 real-name fee, 2 virtual coins, 4 VIP).
     */
    @Api("api/paymentv2/get_payment_list.html")
    static Object paymentList(Req r) {
        r.user();
        String scene = r.str("scene");
        List<Object> list = new ArrayList<>();
        for (JsonObject t : r.db.table("pay_types")) {
            if (inList(t.getAsJsonArray("scenes"), scene)) {
                list.add(scene.equals("4") ? Store.s(t, "pay_type")
                        : Store.obj("name", Store.s(t, "name"), "pay_type", Store.s(t, "pay_type"), "icon", Store.s(t, "icon")));
            }
        }
        return list;
    }

    /** PayMentListVo: the old list of codes; small change only with show_small_change 1. */
    @Api("api/payment/get_payment_list.html")
    static Object oldPaymentList(Req r) {
        r.user();
        List<String> list = new ArrayList<>();
        for (JsonObject t : r.db.table("pay_types")) {
            boolean small = Store.s(t, "pay_type").equals(SMALL_CHANGE);
            if ((!small || r.num("show_small_change", 0) == 1) && !Store.s(t, "pay_type").equals(BLOCKCHAIN_PAY)) {
                list.add(Store.s(t, "pay_type"));
            }
        }
        return list;
    }

    /** VirtualRechargeOrderVo / CreateOrderVo: an unpaid order for a virtual coin package. */
    @Api({"api/orders_v2/create_virtual_recharge_order.html", "api/virtual_currency/create_order.html"})
    static Object virtualRechargeOrder(Req r) {
        JsonObject u = r.user();
        JsonObject meal = r.db.find("recharge_set_meals", "smid", r.str("smid"));
        if (meal == null) {
            throw new ApiError("充值套餐不存在");
        }
        JsonObject order = newOrder(r.db, u, 3, money(Store.s(meal, "price")));
        order.addProperty("smid", Store.s(meal, "smid"));
        return Store.obj("batchcode", Store.s(order, "batchcode"));
    }

    /** BlockChainTotalMoneyVo: how many coins of the paying chain wallet pay the money. */
    @Api("api/paymentv2/get_block_chain_total_money.html")
    static Object blockChainTotalMoney(Req r) {
        r.user();
        return Store.obj("pay_yunbi", coins(r.db, positive(r.str("money"))).toPlainString());
    }

    /**
     * Pays an order: scene 1 tops up the small change (a new order of money), 2 the real-name fee
     * (a new order), 3 a virtual coin order and 4 a VIP order (by batchcode). Small change and
     * chain coins need the payment password and pay at once, but for the real-name fee and VIP,
     * which they leave unpaid (UNPAID); Alipay and WeChat answer the data their SDK needs
     * (AliPayVo / WeiChatPayVo) and the order waits for them; a bank card payment is handed to
     * the bank (JOIN_PAY_SUBMITTED) and waits too.
     */
    @Api("api/paymentv2/pay_order.html")
    static Object payOrder(Req r) {
        JsonObject u = r.user();
        JsonObject order = order(r, u);
        String payType = r.str("pay_type");
        JsonObject type = r.db.find("pay_types", "pay_type", payType);
        if (type == null || !inList(type.getAsJsonArray("scenes"), String.valueOf(Store.i(order, "scene") == 4 ? 4 : Store.i(order, "scene") - 1))) {
            throw new ApiError("不支持该支付方式");
        }
        order.addProperty("pay_type", payType);
        return pay(r, u, order, payType);
    }

    /** PaySubmitVo / PaySubmitV2 / UserAuthOrderVo: the old payment paths, paid as pay_order pays. */
    @Api({"api/payment/pay_submit", "api/payment/pay_submit_v2.html", "api/payment/create_user_auth_order.html"})
    static Object paySubmit(Req r) {
        JsonObject u = r.user();
        JsonObject order = order(r, u);
        Object paid = pay(r, u, order, r.str("pay_type"));
        return paid != null ? paid : Store.obj("batchcode", Store.s(order, "batchcode"));
    }

    /** Succeeds only for a paid order of the user. */
    @Api("api/payment/get_pay_status")
    static Object payStatus(Req r) {
        JsonObject u = r.user();
        JsonObject order = r.db.find("pay_orders", "batchcode", r.str("batchcode"));
        if (order == null || !Store.s(order, "user_id").equals(Store.s(u, "user_id"))) {
            throw new ApiError("订单不存在");
        }
        if (Store.i(order, "status") != 1) {
            throw new ApiError("订单未支付");
        }
        return null;
    }

    /** The order a payment request is for: by batchcode (scenes 3, 4), else a new one of money. */
    static JsonObject order(Req r, JsonObject u) {
        int scene = r.num("scene", 0);
        if (scene == 3 || scene == 4) {
            JsonObject order = r.db.find("pay_orders", "batchcode", r.str("batchcode"));
            if (order == null || !Store.s(order, "user_id").equals(Store.s(u, "user_id")) || Store.i(order, "scene") != scene) {
                throw new ApiError("订单不存在");
            }
            if (Store.i(order, "status") == 1) {
                throw new ApiError("订单已支付");
            }
            return order;
        }
        if (scene != 1 && scene != 2) {
            throw new ApiError("支付场景错误");
        }
        BigDecimal money = positive(r.str("money"));
        // the real-name fee is the one MeApi asks for (me_config.auth_pay_money)
        if (scene == 2 && money.compareTo(money(Store.s(r.db.object("me_config"), "auth_pay_money"))) != 0) {
            throw new ApiError("支付金额错误");
        }
        return newOrder(r.db, u, scene, money);
    }

    static JsonObject newOrder(Store db, JsonObject u, int scene, BigDecimal money) {
        JsonObject order = Store.obj("batchcode", "P" + System.currentTimeMillis() + String.format("%04d", Store.RANDOM.nextInt(10000)),
                "user_id", Store.s(u, "user_id"), "scene", scene, "money", fmt(money), "status", 0, "create_time", Store.now());
        db.table("pay_orders").add(order);
        return order;
    }

    static Object pay(Req r, JsonObject u, JsonObject order, String payType) {
        String userId = Store.s(u, "user_id");
        BigDecimal money = money(Store.s(order, "money"));
        String batchcode = Store.s(order, "batchcode");
        int scene = Store.i(order, "scene");
        switch (payType) {
            // The string has no sign or sign_type parameter and no biz_content, which a real
            // Alipay app payment order string carries, so the Alipay SDK would refuse it.
            case ALIPAY:
                // The order string the Alipay SDK would get signed by the server; nobody can pay it here.
                return Store.obj("pre_pay_data", "app_id=" + Store.s(r.db.object("wallet_settings"), "alipay_app_id")
                        + "&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + batchcode + "&total_amount=" + fmt(money));
            case WEIXIN_PAY:
                // prepayid here is only "wx" plus the batchcode rather than one issued by WeChat
                // Pay's unified order call. sign is the MD5 of the batchcode and the money in
                // lowercase hex, not WeChat's signature over the sorted fields and the merchant
                // key, so the WeChat SDK would reject the payment.
                return Store.obj("pre_pay_data", Store.obj("appid", Store.s(r.db.object("wallet_settings"), "weixin_app_id"),
                        "partnerid", Store.s(r.db.object("wallet_settings"), "weixin_partner_id"), "prepayid", "wx" + batchcode,
                        "packagex", "Sign=WXPay", "noncestr", Store.randomHex(8), "timestamp", String.valueOf(Store.now()),
                        "sign", md5(batchcode + fmt(money))));
            case JOIN_PAY:
                checkPaymentPassword(u, r.str("pay_pass"), ApiError.FAIL);
                if (!ownsCard(r.db, userId, r.str("pay_account"))) {
                    throw new ApiError("请选择银行卡");
                }
                throw new ApiError(JOIN_PAY_SUBMITTED, "银行卡支付已提交，请稍后刷新查看");
            case SMALL_CHANGE:
                if (scene == 1) {
                    throw new ApiError("不支持该支付方式");
                }
                checkPaymentPassword(u, r.str("pay_pass"), ApiError.FAIL);
                operatorServiceUnpaid(scene);
                change(r.db, userId, money.negate(), CATEGORY_PAY, orderTitle(scene), "支付成功", batchcode);
                break;
            case BLOCKCHAIN_PAY:
                checkPaymentPassword(u, r.str("pay_pass"), ApiError.FAIL);
                operatorServiceUnpaid(scene);
                String qianbaoId = Store.s(r.db.object("wallet_settings"), "pay_qianbao_id");
                JsonObject account = openAccount(r.db, userId, qianbaoId);
                chainChange(r.db, account, "sys_wallet", coins(r.db, money).negate(), orderTitle(scene));
                break;
            default:
                throw new ApiError("不支持该支付方式");
        }
        paid(r.db, order);
        return null;
    }

    /** The real-name fee (2) and VIP (4) are the operator's paid services: their orders stay unpaid. */
    static void operatorServiceUnpaid(int scene) {
        if (scene == 2 || scene == 4) {
            throw new ApiError(UNPAID);
        }
    }

    static String orderTitle(int scene) {
        return scene == 2 ? "实名认证费用" : scene == 3 ? "虚拟币充值" : scene == 4 ? "开通会员" : "充值";
    }

    /**
     * What a paid order gives: the real-name fee counts as paid, coins are credited, VIP is extended.
     * The real-name fee and VIP come here only from a test's own call (BackendServer.setPaid).
     */
    static void paid(Store db, JsonObject order) {
        order.addProperty("status", 1);
        JsonObject u = db.find("users", "user_id", Store.s(order, "user_id"));
        switch (Store.i(order, "scene")) {
            case 2:
                // MeApi's real-name steps: 2 the fee is due, 3 paid, the data can be sent
                if (Store.i(u, "auth_status") == 2) {
                    u.addProperty("auth_status", 3);
                }
                break;
            case 3:
                JsonObject meal = db.find("recharge_set_meals", "smid", Store.s(order, "smid"));
                JsonObject w = wallet(db, Store.s(u, "user_id"));
                w.addProperty("balance_gift", Store.i(w, "balance_gift") + Store.i(meal, "coin"));
                break;
            case 4:
                long from = Math.max(Store.now(), Long.parseLong("0" + Store.s(u, "vip_expire_time")));
                u.addProperty("vip_expire_time", from + Store.i(order, "set_meal_time") * 30L * 86400);
                break;
            default:
                break;
        }
    }

    // ---- withdrawal of small change

    /** WithdrawalSettingVo: the balance, what can be withdrawn, and the limits and rules. */
    @Api("api/user_money/get_money_withdraw_setting")
    static Object withdrawSetting(Req r) {
        JsonObject u = r.user();
        JsonObject s = r.db.object("wallet_settings");
        BigDecimal balance = balance(r.db, Store.s(u, "user_id"));
        return Store.obj("balance", fmt(balance), "op_balance", fmt(balance),
                "setting", Store.obj("min_num", Store.s(s, "withdraw_min"), "max_num", Store.s(s, "withdraw_max"),
                        "withdraw_rule", Store.s(s, "withdraw_rule")));
    }

    /** WallVo: the fee of withdrawing money. */
    @Api("api/user_money/count_user_money_wallet_fee")
    static Object withdrawFee(Req r) {
        r.user();
        BigDecimal money = positive(r.str("money"));
        JsonObject s = r.db.object("wallet_settings");
        BigDecimal rate = new BigDecimal(Store.s(s, "withdraw_fee_rate"));
        return Store.obj("withdraw_money", fmt(money), "fee", fmt(fee(r.db, money)),
                "fee_factor", rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%");
    }

    /**
     * Withdraws small change to one of the user's bank cards: the money (within the limits, not
     * above the balance) leaves the balance at once; the fee is taken from it and the bank transfer
     * is pending.
     */
    @Api("api/user_money/user_money_withdraw")
    static Object withdraw(Req r) {
        JsonObject u = r.user();
        String userId = Store.s(u, "user_id");
        JsonObject s = r.db.object("wallet_settings");
        if (Store.i(s, "withdraw_need_auth") == 1 && Store.i(u, "auth_status") != 1) {
            throw new ApiError(NEED_REAL_NAME, "请先完成实名认证");
        }
        BigDecimal money = positive(r.str("withdraw_money"));
        if (money.compareTo(money(Store.s(s, "withdraw_min"))) < 0) {
            throw new ApiError("提现金额不能低于" + Store.s(s, "withdraw_min") + "元");
        }
        if (money.compareTo(money(Store.s(s, "withdraw_max"))) > 0) {
            throw new ApiError("提现金额不能高于" + Store.s(s, "withdraw_max") + "元");
        }
        String account = r.str("withdraw_account");
        if (!ownsCard(r.db, userId, account)) {
            throw new ApiError("请选择提现账户");
        }
        checkPaymentPassword(u, r.str("pay_pass"), WRONG_PAY_PASSWORD_WITHDRAW);
        if (money.compareTo(balance(r.db, userId)) > 0) {
            throw new ApiError(NOT_ENOUGH);
        }
        String id = String.valueOf(r.db.nextId("withdrawals", "id"));
        change(r.db, userId, money.negate(), CATEGORY_WITHDRAW, "提现到银行卡(" + account.substring(account.length() - 4) + ")", "处理中", "W" + id);
        r.db.table("withdrawals").add(Store.obj("id", id, "user_id", userId, "money", fmt(money), "fee", fmt(fee(r.db, money)),
                "account", account, "status", 0, "create_time", Store.now()));
        return null;
    }

    static BigDecimal fee(Store db, BigDecimal money) {
        JsonObject s = db.object("wallet_settings");
        BigDecimal fee = money.multiply(new BigDecimal(Store.s(s, "withdraw_fee_rate"))).setScale(2, RoundingMode.HALF_UP);
        return fee.max(money(Store.s(s, "withdraw_fee_min"))).min(money);
    }

    // ---- transfers by receive-money QR code

    /** TransitionUserInfoVo: whom the scanned code pays. */
    @Api("api/user_money/get_transition_user_info.html")
    static Object transitionUserInfo(Req r) {
        r.user();
        JsonObject to = r.db.find("users", "user_id", r.str("user_id"));
        if (to == null) {
            throw new ApiError("用户不存在");
        }
        return Store.obj("user_info", Store.obj("header_image", Store.s(to, "header_image"), "nick_name", Store.s(to, "nick_name")));
    }

    /**
     * Pays small change to the user of a scanned code: signed (rand_str over to_user_id, timestamp,
     * money, pay_pwd), recent, with the payment password; both ledgers get the transfer.
     */
    @Api("api/user_money/create_qrcode_transition.html")
    static Object qrcodeTransfer(Req r) {
        JsonObject u = r.user();
        JsonObject to = transferTarget(r, u, "to_user_id", "timestamp", "money", "pay_pwd");
        BigDecimal money = positive(r.str("money"));
        if (money.compareTo(money(Store.s(r.db.object("wallet_settings"), "transfer_max"))) > 0) {
            throw new ApiError("单笔转账不能超过" + Store.s(r.db.object("wallet_settings"), "transfer_max") + "元");
        }
        checkPaymentPassword(u, r.str("pay_pwd"), WRONG_PAY_PASSWORD_TRANSFER);
        String orderNo = "T" + System.currentTimeMillis();
        String note = r.str("title").isEmpty() ? "转账" : r.str("title");
        change(r.db, Store.s(u, "user_id"), money.negate(), CATEGORY_TRANSFER, "转账给" + Store.s(to, "nick_name"), note, orderNo);
        change(r.db, Store.s(to, "user_id"), money, CATEGORY_TRANSFER, "收到" + Store.s(u, "nick_name") + "的转账", note, orderNo);
        return null;
    }

    /** The payee of a QR transfer, after the checks every QR transfer shares. */
    static JsonObject transferTarget(Req r, JsonObject u, String... signed) {
        JsonObject to = r.db.find("users", "user_id", r.str("to_user_id"));
        if (to == null) {
            throw new ApiError("用户不存在");
        }
        if (Store.s(to, "user_id").equals(Store.s(u, "user_id"))) {
            throw new ApiError("不能给自己转账");
        }
        if (Math.abs(Store.now() - r.num("timestamp", 0)) > 300) {
            throw new ApiError("请求已过期，请重试");
        }
        if (r.params.containsKey("rand_str")) {
            // signed in the order the app puts them (SignBuilder)
            LinkedHashMap<String, String> values = new LinkedHashMap<>();
            for (String key : signed) {
                values.put(key, r.params.get(key));
            }
            if (r.path.contains("v196.")) {
                values.put("act", "tz_qrcode_transfer");
            }
            StringBuilder text = new StringBuilder();
            values.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            if (!md5(text + "key=" + Store.s(r.db.object("wallet_settings"), "sign_key")).equals(r.str("rand_str"))) {
                throw new ApiError("签名错误");
            }
        }
        return to;
    }

    // ---- VIP (advertiser membership)

    /** VipInfoVo: the membership's name, its meals and until when the user is a member (or since when no more). */
    @Api("api/v180.adver/get_user_vip_info.html")
    static Object vipInfo(Req r) {
        JsonObject u = r.user();
        long expire = Long.parseLong("0" + Store.s(u, "vip_expire_time"));
        List<JsonObject> meals = new ArrayList<>();
        for (JsonObject m : r.db.table("vip_set_meals")) {
            meals.add(Store.obj("set_meal_time", Store.s(m, "set_meal_time"), "set_meal_price", Store.s(m, "set_meal_price"),
                    "is_recommend", Store.i(m, "is_recommend")));
        }
        return Store.obj("adver_name", Store.s(r.db.object("configs"), "adver_name"), "set_meal", meals,
                "vip_expire_time_txt", expire == 0 ? "未开通" : expire > Store.now() ? "有效期至" + format(expire, "yyyy-MM-dd")
                        : "已于" + format(expire, "yyyy-MM-dd") + "过期");
    }

    /** CreateOrderVo: an unpaid VIP order for the meal. */
    @Api("api/v180.adver/create_order.html")
    static Object vipOrder(Req r) {
        JsonObject u = r.user();
        JsonObject meal = r.db.find("vip_set_meals", "set_meal_time", r.str("set_meal_time"));
        if (meal == null) {
            throw new ApiError("请选择套餐");
        }
        JsonObject order = newOrder(r.db, u, 4, money(Store.s(meal, "set_meal_price")));
        order.addProperty("set_meal_time", Store.i(meal, "set_meal_time"));
        return Store.obj("batchcode", Store.s(order, "batchcode"));
    }

    // ---- the anchor's gift income

    /** MyIncomeVo: the gifts received (newest first, after next_id, in month, with the month's income), and the income left. */
    @Api("api/small_change/get_live_income.html")
    static Object liveIncome(Req r) {
        String userId = Store.s(r.user(), "user_id");
        String month = r.str("month");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : r.db.where("live_income", "user_id", userId)) {
            if (month.isEmpty() || month.equals(date(g, "yyyy-MM"))) {
                BigDecimal total = BigDecimal.ZERO;
                for (JsonObject m : r.db.where("live_income", "user_id", userId)) {
                    if (date(m, "yyyy-MM").equals(date(g, "yyyy-MM"))) {
                        total = total.add(money(Store.s(m, "income")));
                    }
                }
                JsonObject row = g.deepCopy();
                row.addProperty("create_date", date(g, "yyyy年MM月"));
                row.addProperty("create_time", date(g, "MM-dd HH:mm"));
                row.addProperty("month_total_inner", fmt(total));
                rows.add(0, row);
            }
        }
        JsonObject page = r.after(rows, "id", "next_id");
        page.addProperty("balance_gift", String.valueOf(Store.i(wallet(r.db, userId), "balance_gift")));
        page.addProperty("util", Store.s(r.db.object("wallet_settings"), "gift_unit"));
        return page;
    }

    /** WithdrawalConfigVo: the gifts that can be withdrawn and how many make one yuan. */
    @Api("api/withdrawal/get_withdrawal_config.html")
    static Object withdrawalConfig(Req r) {
        String userId = Store.s(r.user(), "user_id");
        return Store.obj("config", Store.obj("gift_count", Store.i(wallet(r.db, userId), "balance_gift"),
                "ratio", Store.s(r.db.object("wallet_settings"), "gift_ratio")));
    }

    /** WithdrawalAccountVo: where gift income can go: the small change (show_small_change 1) and the cards. */
    @Api("api/withdrawal/get_withdrawal_account.html")
    static Object withdrawalAccounts(Req r) {
        String userId = Store.s(r.user(), "user_id");
        List<JsonObject> list = new ArrayList<>();
        if (r.num("show_small_change", 0) == 1) {
            list.add(Store.obj("id", "0", "scene", SMALL_CHANGE, "bank_name", "零钱", "bank_card_no", "", "icon", r.db.host + "static/img/change-0.png"));
        }
        for (JsonObject c : r.db.where("bankcards", "user_id", userId)) {
            list.add(Store.obj("id", Store.s(c, "id"), "scene", "bankcard", "bank_name", Store.s(c, "bank_name"),
                    "bank_card_no", Store.s(c, "bank_card_no"), "icon", Store.s(c, "icon")));
        }
        return Store.obj("list", list);
    }

    /**
     * SubmitWithdrawalVo: turns withdrawal_qty gifts into money (qty / ratio): into the small change
     * at once, or to a bank card (pending).
     */
    @Api("api/withdrawal/submit_withdrawal.html")
    static Object submitWithdrawal(Req r) {
        JsonObject u = r.user();
        String userId = Store.s(u, "user_id");
        // whole gifts; the app sends the quantity as a double ("100.0")
        int qty = wholeNumber(r.str("withdrawal_qty"));
        JsonObject w = wallet(r.db, userId);
        if (qty <= 0) {
            throw new ApiError("请输入提现数量");
        }
        if (qty > Store.i(w, "balance_gift")) {
            throw new ApiError("可提现数量不足");
        }
        String scene = r.str("account_scene");
        if (!scene.equals(SMALL_CHANGE) && !(scene.equals("bankcard") && r.db.find("bankcards", "id", r.str("account_id")) != null
                && Store.s(r.db.find("bankcards", "id", r.str("account_id")), "user_id").equals(userId))) {
            throw new ApiError("请选择提现账户");
        }
        checkPaymentPassword(u, r.str("payment_pwd"), WRONG_PAY_PASSWORD_WITHDRAW);
        BigDecimal money = new BigDecimal(qty).divide(new BigDecimal(Store.s(r.db.object("wallet_settings"), "gift_ratio")), 2, RoundingMode.HALF_UP);
        w.addProperty("balance_gift", Store.i(w, "balance_gift") - qty);
        String id = String.valueOf(r.db.nextId("gift_withdrawals", "id"));
        boolean toChange = scene.equals(SMALL_CHANGE);
        r.db.table("gift_withdrawals").add(Store.obj("id", id, "user_id", userId, "qty", qty, "money", fmt(money),
                "scene", scene, "status", toChange ? "已到账" : "处理中", "create_time", Store.now()));
        if (toChange) {
            change(r.db, userId, money, CATEGORY_WITHDRAW, "直播收益提现", "已到账", "G" + id);
        }
        return Store.obj("tip", toChange ? "已提现到零钱" : "提现申请已提交，请等待银行处理");
    }

    /** VirtualAAWithdrawListVo: the gift income withdrawals, newest first, after next_id, in month. */
    @Api("api/small_change/get_virtual_withdraw_list.html")
    static Object giftWithdrawals(Req r) {
        String userId = Store.s(r.user(), "user_id");
        String month = r.str("month");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : r.db.where("gift_withdrawals", "user_id", userId)) {
            if (month.isEmpty() || month.equals(date(g, "yyyy-MM"))) {
                BigDecimal total = BigDecimal.ZERO;
                for (JsonObject m : r.db.where("gift_withdrawals", "user_id", userId)) {
                    if (date(m, "yyyy-MM").equals(date(g, "yyyy-MM"))) {
                        total = total.add(money(Store.s(m, "money")));
                    }
                }
                rows.add(0, Store.obj("id", Store.s(g, "id"), "title", "提现" + Store.i(g, "qty") + Store.s(r.db.object("wallet_settings"), "gift_unit"),
                        "money", Store.s(g, "money"), "status", Store.s(g, "status"), "image", r.db.host + "static/img/change-4.png",
                        "create_time", date(g, "MM-dd HH:mm"), "create_date", date(g, "yyyy年MM月"), "month_total_withdraw", fmt(total)));
            }
        }
        return r.after(rows, "id", "next_id");
    }

    // ---- chain (token) wallets

    /** The user's account of a chain wallet, created unopened on first use. */
    static JsonObject account(Store db, String userId, String qianbaoId) {
        for (JsonObject a : db.where("chain_accounts", "user_id", userId)) {
            if (Store.s(a, "qianbao_id").equals(qianbaoId)) {
                return a;
            }
        }
        JsonObject a = Store.obj("user_id", userId, "qianbao_id", qianbaoId, "is_open", 0,
                "sys_wallet", "0.0000", "origin_wallet", "0.0000", "private_key", "", "help_word", "");
        db.table("chain_accounts").add(a);
        return a;
    }

    static JsonObject chainWallet(Store db, String qianbaoId) {
        JsonObject q = db.find("chain_wallets", "qianbao_id", qianbaoId);
        if (q == null) {
            throw new ApiError("钱包不存在");
        }
        return q;
    }

    static JsonObject openAccount(Store db, String userId, String qianbaoId) {
        chainWallet(db, qianbaoId);
        JsonObject a = account(db, userId, qianbaoId);
        if (Store.i(a, "is_open") != 1) {
            throw new ApiError(CHAIN_WALLET_NOT_OPEN, "请先开通钱包");
        }
        return a;
    }

    /** Moves coins in or out of one part ("sys_wallet" or "origin_wallet") of an account, with its record. */
    static void chainChange(Store db, JsonObject account, String part, BigDecimal delta, String title) {
        BigDecimal after = new BigDecimal(Store.s(account, part)).add(delta);
        if (after.signum() < 0) {
            throw new ApiError("余额不足");
        }
        account.addProperty(part, after.setScale(4, RoundingMode.HALF_UP).toPlainString());
        db.table("chain_records").add(Store.obj("id", db.nextId("chain_records", "id"), "user_id", Store.s(account, "user_id"),
                "qianbao_id", Store.s(account, "qianbao_id"), "wallet", part, "change_mode", delta.signum() >= 0 ? 1 : 2,
                "amount", delta.abs().setScale(4, RoundingMode.HALF_UP).toPlainString(), "title", title, "create_time", Store.now()));
    }

    /** Coins of the paying chain wallet worth the money (4 decimals, rounded up). */
    static BigDecimal coins(Store db, BigDecimal money) {
        JsonObject q = chainWallet(db, Store.s(db.object("wallet_settings"), "pay_qianbao_id"));
        return money.divide(new BigDecimal(Store.s(q, "price")), 4, RoundingMode.UP);
    }

    /** WalletVo: every chain wallet with the user's balances in it. */
    @Api("api/v196.blockchain/bc_getuser_wallet.html")
    static Object chainWallets(Req r) {
        JsonObject u = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : r.db.table("chain_wallets")) {
            JsonObject a = account(r.db, Store.s(u, "user_id"), Store.s(q, "qianbao_id"));
            list.add(Store.obj("qianbao_id", Store.s(q, "qianbao_id"), "qianbao_name", Store.s(q, "qianbao_name"),
                    "wallet_unit", Store.s(q, "wallet_unit"), "theme_color", Store.s(q, "theme_color"),
                    "qrcode_open", Store.i(q, "qrcode_open"), "is_open_bc_wallet", Store.i(a, "is_open"),
                    "sys_wallet", Store.s(a, "sys_wallet"), "origin_wallet", Store.s(a, "origin_wallet"),
                    "pay_password", Store.s(u, "payment_pwd").isEmpty() ? 0 : 1));
        }
        return Store.obj("blockchain_list", list);
    }

    /** Opens the user's account of the chain wallet (the origin wallet is created next). */
    @Api("api/v196.blockchain/bc_open_wallet.html")
    static Object openWallet(Req r) {
        JsonObject u = r.user();
        chainWallet(r.db, r.str("qianbao_id"));
        JsonObject a = account(r.db, Store.s(u, "user_id"), r.str("qianbao_id"));
        if (Store.i(a, "is_open") == 1) {
            throw new ApiError("钱包已开通");
        }
        a.addProperty("is_open", 1);
        return null;
    }

    /** CreateKeyVo: a new private key of the user's origin wallet, to be backed up. */
    @Api("api/v196.blockchain/bc_create_origin_wallet.html")
    static Object createOriginWallet(Req r) {
        JsonObject a = openAccount(r.db, Store.s(r.user(), "user_id"), r.str("qianbao_id"));
        if (!Store.s(a, "help_word").isEmpty()) {
            throw new ApiError("私钥已备份");
        }
        a.addProperty("private_key", Store.randomHex(32));
        return Store.obj("private_key", Store.s(a, "private_key"),
                "private_key_img", r.db.host + "static/img/private-key.png?qianbao_id=" + Store.s(a, "qianbao_id"),
                "backup_agreement", Store.s(r.db.object("wallet_settings"), "backup_agreement"));
    }

    /** Confirms the backup of the private key and sets the key password (help_word). */
    @Api("api/v196.blockchain/bc_backup_privatekey.html")
    static Object backupPrivateKey(Req r) {
        JsonObject a = openAccount(r.db, Store.s(r.user(), "user_id"), r.str("qianbao_id"));
        if (Store.s(a, "private_key").isEmpty() || !Store.s(a, "private_key").equals(r.str("private_key"))) {
            throw new ApiError("私钥不正确");
        }
        a.addProperty("help_word", r.need("help_word", "请输入密钥密码"));
        return null;
    }

    /** BlockChainVo: the issue of the chain wallet's token. */
    @Api({"api/v196.blockchain/bc_issueinfo.html", "api/blockchain/bc_issueinfo.html"})
    static Object issueInfo(Req r) {
        r.user();
        String qianbaoId = r.str("qianbao_id").isEmpty() ? Store.s(r.db.object("wallet_settings"), "pay_qianbao_id") : r.str("qianbao_id");
        JsonObject issue = chainWallet(r.db, qianbaoId).getAsJsonObject("issue");
        BigDecimal held = BigDecimal.ZERO;
        for (JsonObject a : r.db.where("chain_accounts", "qianbao_id", qianbaoId)) {
            held = held.add(new BigDecimal(Store.s(a, "sys_wallet"))).add(new BigDecimal(Store.s(a, "origin_wallet")));
        }
        JsonObject info = issue.deepCopy();
        info.addProperty("update_time", format(Store.now(), "yyyy-MM-dd"));
        JsonArray rows = new JsonArray();
        rows.add(Store.obj("title", "用户持有", "value", held.setScale(4, RoundingMode.HALF_UP).toPlainString()));
        for (JsonElement e : issue.getAsJsonArray("distri_payout")) {
            rows.add(e);
        }
        info.add("distri_payout", rows);
        return info;
    }

    /** PoundageVo: the fee rate of moving coins out of the hosted wallet. */
    @Api("api/v196.blockchain/bc_get_fee_config.html")
    static Object feeConfig(Req r) {
        r.user();
        return Store.obj("withdraw_rate", Store.s(chainWallet(r.db, r.str("qianbao_id")), "withdraw_rate"));
    }

    /** Moves coins from the origin wallet into the hosted one, with the key password (1) or the private key (2). */
    @Api("api/v196.blockchain/bc_sys_wallet_recharge.html")
    static Object sysWalletRecharge(Req r) {
        JsonObject a = openAccount(r.db, Store.s(r.user(), "user_id"), r.str("qianbao_id"));
        boolean ok = r.num("pay_way", 0) == 1 ? !Store.s(a, "help_word").isEmpty() && Store.s(a, "help_word").equals(r.str("help_word"))
                : !Store.s(a, "private_key").isEmpty() && Store.s(a, "private_key").equals(r.str("private_key"));
        if (!ok) {
            throw new ApiError(r.num("pay_way", 0) == 1 ? "密钥密码错误" : "私钥错误");
        }
        BigDecimal coins = coinAmount(r.str("money"));
        chainChange(r.db, a, "origin_wallet", coins.negate(), "转出到托管钱包");
        chainChange(r.db, a, "sys_wallet", coins, "从原始钱包转入");
        return null;
    }

    /** Moves coins out of the hosted wallet into the origin one; the fee (withdraw_rate) is taken on top. */
    @Api("api/v196.blockchain/bc_sys_wallet_withdraw.html")
    static Object sysWalletWithdraw(Req r) {
        JsonObject u = r.user();
        JsonObject a = openAccount(r.db, Store.s(u, "user_id"), r.str("qianbao_id"));
        checkPaymentPassword(u, r.str("pay_pass"), ApiError.FAIL);
        BigDecimal coins = coinAmount(r.str("money"));
        BigDecimal fee = coins.multiply(new BigDecimal(Store.s(chainWallet(r.db, r.str("qianbao_id")), "withdraw_rate"))).setScale(4, RoundingMode.HALF_UP);
        if (coins.add(fee).compareTo(new BigDecimal(Store.s(a, "sys_wallet"))) > 0) {
            throw new ApiError("余额不足");
        }
        chainChange(r.db, a, "sys_wallet", coins.add(fee).negate(), "转出到原始钱包");
        chainChange(r.db, a, "origin_wallet", coins, "从托管钱包转入");
        return null;
    }

    /** HostingVo: the hosted wallet's balance and records. */
    @Api("api/v196.blockchain/bc_getuser_sys_wallet_list.html")
    static Object sysWalletList(Req r) {
        JsonObject a = openAccount(r.db, Store.s(r.user(), "user_id"), r.str("qianbao_id"));
        JsonObject page = chainRecords(r, a, "sys_wallet");
        page.addProperty("balance", Store.s(a, "sys_wallet"));
        return page;
    }

    /** OriginVo: the origin wallet's records. */
    @Api("api/v196.blockchain/bc_getuser_origin_wallet_list.html")
    static Object originWalletList(Req r) {
        return chainRecords(r, openAccount(r.db, Store.s(r.user(), "user_id"), r.str("qianbao_id")), "origin_wallet");
    }

    /**
     * One part's records, newest first, 10 a page (page from 1): type 0 all, 1 in, 2 out; month
     * "yyyy-MM" or all. Record rows (record_type 1) come with a summary row (record_type 2) per month
     * they fall in, its totals in and out; last_month is the month of the page's last record.
     */
    static JsonObject chainRecords(Req r, JsonObject account, String part) {
        int type = r.num("type", 0);
        String month = r.str("month");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.db.where("chain_records", "user_id", Store.s(account, "user_id"))) {
            if (Store.s(c, "qianbao_id").equals(Store.s(account, "qianbao_id")) && Store.s(c, "wallet").equals(part)
                    && (type == 0 || Store.i(c, "change_mode") == type) && (month.isEmpty() || month.equals(date(c, "yyyy-MM")))) {
                rows.add(0, c);
            }
        }
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min(rows.size(), (page - 1) * 10);
        List<JsonObject> records = rows.subList(from, Math.min(rows.size(), from + 10));
        List<JsonObject> list = new ArrayList<>();
        List<String> months = new ArrayList<>();
        for (JsonObject c : records) {
            list.add(Store.obj("record_type", 1, "createtime", date(c, "yyyy-MM-dd HH:mm:ss"), "title", Store.s(c, "title"),
                    "amount", Store.s(c, "amount"), "change_mode", Store.i(c, "change_mode")));
            if (!months.contains(date(c, "yyyy-MM"))) {
                months.add(date(c, "yyyy-MM"));
            }
        }
        for (String m : months) {
            BigDecimal in = BigDecimal.ZERO;
            BigDecimal out = BigDecimal.ZERO;
            for (JsonObject c : rows) {
                if (date(c, "yyyy-MM").equals(m)) {
                    if (Store.i(c, "change_mode") == 1) {
                        in = in.add(new BigDecimal(Store.s(c, "amount")));
                    } else {
                        out = out.add(new BigDecimal(Store.s(c, "amount")));
                    }
                }
            }
            list.add(Store.obj("record_type", 2, "month", m, "income", in.toPlainString(), "payout", out.toPlainString()));
        }
        return Store.obj("list", list, "last_month", records.isEmpty() ? "" : date(records.get(records.size() - 1), "yyyy-MM"));
    }

    /** QrCodeStatusVo of a chain wallet's receive QR code. */
    @Api("api/v196.blockchain_transfer_accounts/get_qrcode_state.html")
    static Object chainQrcodeState(Req r) {
        int open = Store.i(chainWallet(r.db, r.str("qianbao_id")), "qrcode_open");
        return Store.obj("qrcode_open", open, "lq_qrcode_open", open);
    }

    /** QrTransferVo: the payee of a chain wallet QR code and the wallet's transfer fee. */
    @Api("api/v196.blockchain_transfer_accounts/get_transition_user_info.html")
    static Object chainTransitionUserInfo(Req r) {
        r.user();
        JsonObject to = r.db.find("users", "user_id", r.str("user_id"));
        if (to == null) {
            throw new ApiError("用户不存在");
        }
        JsonObject q = chainWallet(r.db, r.str("qianbao_id"));
        return Store.obj("user_info", Store.obj("header_image", Store.s(to, "header_image"), "nick_name", Store.s(to, "nick_name"),
                "symbol", Store.s(q, "symbol"), "qianbao_name", Store.s(q, "qianbao_name"),
                "open_service_charge", Store.i(q, "open_service_charge"),
                "service_charge_rate_calc", Store.s(q, "service_charge_rate"),
                "service_charge_rate_view", new BigDecimal(Store.s(q, "service_charge_rate")).movePointRight(2).stripTrailingZeros().toPlainString() + "%"));
    }

    /**
     * Pays coins from the hosted wallet to the payee's hosted wallet (both opened), signed like the
     * small change transfer (plus qianbao_id and act); the service charge is taken on top.
     */
    @Api("api/v196.blockchain_transfer_accounts/create_qrcode_transition.html")
    static Object chainQrcodeTransfer(Req r) {
        JsonObject u = r.user();
        JsonObject to = transferTarget(r, u, "to_user_id", "timestamp", "money", "pay_pwd", "qianbao_id");
        JsonObject q = chainWallet(r.db, r.str("qianbao_id"));
        JsonObject mine = openAccount(r.db, Store.s(u, "user_id"), r.str("qianbao_id"));
        JsonObject theirs = account(r.db, Store.s(to, "user_id"), r.str("qianbao_id"));
        if (Store.i(theirs, "is_open") != 1) {
            throw new ApiError("对方未开通该钱包");
        }
        checkPaymentPassword(u, r.str("pay_pwd"), WRONG_PAY_PASSWORD_TRANSFER);
        BigDecimal coins = coinAmount(r.str("money"));
        BigDecimal fee = Store.i(q, "open_service_charge") == 1
                ? coins.multiply(new BigDecimal(Store.s(q, "service_charge_rate"))).setScale(4, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        if (coins.add(fee).compareTo(new BigDecimal(Store.s(mine, "sys_wallet"))) > 0) {
            throw new ApiError("余额不足");
        }
        chainChange(r.db, mine, "sys_wallet", coins.add(fee).negate(), "转账给" + Store.s(to, "nick_name"));
        chainChange(r.db, theirs, "sys_wallet", coins, "收到" + Store.s(u, "nick_name") + "的转账");
        return null;
    }

    // ---- helpers

    /** A money string as a number; "" or a non-number is zero. */
    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A money amount sent by the app: above zero with at most 2 decimals, else refused. */
    static BigDecimal positive(String s) {
        BigDecimal m;
        try {
            m = new BigDecimal(s.trim()).stripTrailingZeros();
        } catch (NumberFormatException e) {
            throw new ApiError("请输入正确的金额");
        }
        if (m.signum() <= 0 || m.scale() > 2) {
            throw new ApiError("请输入正确的金额");
        }
        return m.setScale(2, RoundingMode.UNNECESSARY);
    }

    /** A whole number sent as "100" or "100.0"; anything else is 0. */
    static int wholeNumber(String s) {
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return 0;
        }
    }

    /** A coin amount sent by the app: above zero with at most 4 decimals. */
    static BigDecimal coinAmount(String s) {
        BigDecimal m;
        try {
            m = new BigDecimal(s.trim()).stripTrailingZeros();
        } catch (NumberFormatException e) {
            throw new ApiError("请输入正确的数量");
        }
        if (m.signum() <= 0 || m.scale() > 4) {
            throw new ApiError("请输入正确的数量");
        }
        return m;
    }

    /** Money as stored and answered: 2 decimals, e.g. "12.50". */
    static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static boolean ownsCard(Store db, String userId, String cardNo) {
        for (JsonObject c : db.where("bankcards", "user_id", userId)) {
            if (Store.s(c, "bank_card_no").equals(cardNo)) {
                return true;
            }
        }
        return false;
    }

    /** The bank of a card number (the longest matching bin of the seed), or null. */
    static JsonObject bin(Store db, String cardNo) {
        JsonObject best = null;
        for (JsonObject b : db.table("bank_bins")) {
            if (cardNo.startsWith(Store.s(b, "bin")) && (best == null || Store.s(b, "bin").length() > Store.s(best, "bin").length())) {
                best = b;
            }
        }
        return best;
    }

    /** The Luhn check digit rule of card numbers (16 to 19 digits). */
    static boolean luhn(String cardNo) {
        if (!cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static boolean inList(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A row's create_time (epoch seconds) in the pattern, in the server's time zone. */
    static String date(JsonObject row, String pattern) {
        return format(Long.parseLong(Store.s(row, "create_time")), pattern);
    }

    static String format(long seconds, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(seconds));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
