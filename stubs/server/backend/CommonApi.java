package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Backend stand-in, area A: app configs, tokens, common. The agreement pages
 * (mobile/aboutus/app_user_agreement.html, app_privacy_agreement.html) are the seed's "pages", the
 * captcha page (mobile/tcaptcha/app_tcaptcha_code.html) is in seed-CommonApi.json.
 */
class CommonApi {

    /** ConfigsVo: the seed's configs with the server's time. */
    @Api("api/v190.common/get_app_configs.html")
    static Object appConfigs(Req r) {
        JsonObject configs = r.db.object("configs").deepCopy();
        configs.addProperty("server_time", Store.now());
        return configs;
    }

    /**
     * A string: the session's token, which the app stores as "Token" and sends as token. A device
     * without a session (a guest: MainActivity asks on every start) gets a new session with no
     * user; logging in replaces it.
     */
    @Api("api/tokens/get_token.html")
    static Object token(Req r) {
        if (r.sid == null || !r.db.sessions.containsKey(r.sid)) {
            r.sid = r.db.newSession("");
            r.setCookie = Req.COOKIE + "=" + r.sid + "; Path=/; Max-Age=2592000; HttpOnly";
        }
        return r.sid;
    }

    /** GetServerVo. */
    @Api("api/common/get_server_time.html")
    static Object serverTime(Req r) {
        return Store.obj("timestamp", Store.now());
    }

    /** AreaCodeVo: {data: [{phone_code, name}]}. */
    @Api("api/country_phone_code/get_country_phone_code.html")
    static Object countryPhoneCodes(Req r) {
        return Store.obj("data", r.db.table("country_phone_codes"));
    }

    /** The push token of the device, kept on the user when logged in. */
    @Api("api/common/update_um_token.html")
    static Object updateUmToken(Req r) {
        JsonObject u = r.userOrNull();
        if (u != null) {
            u.addProperty("um_token", r.str("um_token"));
            u.addProperty("system", r.str("system"));
        }
        return null;
    }

    /** The app reports the user active (once a day). */
    @Api("api/common/submit_user_active.html")
    static Object submitUserActive(Req r) {
        JsonObject u = r.userOrNull();
        if (u != null) {
            u.addProperty("active_time", Store.now());
        }
        return null;
    }

    /**
     * VideoLink: the customer's own reward video of ad_id (configs' ad_jili_customer_ids; a page asks for one):
     * the video to download and watch for ad_time seconds, and the advert under it.
     */
    @Api("api/common/get_video_link_by_ad_id.html")
    static Object videoLinkByAdId(Req r) {
        JsonObject ad = r.db.find("customer_ads", "ad_id", r.str("ad_id"));
        if (ad == null) {
            throw new ApiError("广告不存在");
        }
        return ad;
    }

    /**
     * Whether the session's user has platform messages not fetched yet (the messages tab fetches
     * them with message/get_new_message_record.html): {has_new_msg: 0|1, num}. Asking marks nothing.
     */
    @Api("api/message/get_has_new_msg.html")
    static Object hasNewMessage(Req r) {
        JsonObject u = r.user();
        JsonObject seen = r.db.find("platform_message_seen", "user_id", Store.s(u, "user_id"));
        int seenPid = seen == null ? 0 : Store.i(seen, "pid");
        int num = 0;
        for (JsonObject m : r.db.table("platform_messages")) {
            if (Store.i(m, "pid") > seenPid) {
                num++;
            }
        }
        return Store.obj("has_new_msg", num > 0 ? 1 : 0, "num", num);
    }

    /**
     * The step count of the logged-in user's device: datas is the RSA-encrypted JSON {user_id,
     * equipment_id, date_time, steps} (the app's public key; the private key is below). One row per
     * user, device and day in "user_steps"; a later report of the same day replaces the count.
     */
    @Api("api/v190.common/post_user_steps.html")
    static Object postUserSteps(Req r) {
        JsonObject u = r.user();
        JsonObject report;
        try {
            report = JsonParser.parseString(rsaDecrypt(r.need("datas", "参数错误"))).getAsJsonObject();
        } catch (Exception e) {
            throw new ApiError("数据解析失败");
        }
        if (!Store.s(u, "user_id").equals(Store.s(report, "user_id"))) {
            throw new ApiError("用户信息不一致");
        }
        String day = Store.s(report, "date_time").length() >= 10 ? Store.s(report, "date_time").substring(0, 10) : "";
        for (JsonObject row : r.db.where("user_steps", "user_id", Store.s(u, "user_id"))) {
            if (Store.s(row, "equipment_id").equals(Store.s(report, "equipment_id")) && Store.s(row, "day").equals(day)) {
                row.addProperty("steps", Store.i(report, "steps"));
                row.addProperty("date_time", Store.s(report, "date_time"));
                return null;
            }
        }
        r.db.table("user_steps").add(Store.obj("user_id", Store.s(u, "user_id"), "equipment_id", Store.s(report, "equipment_id"),
                "day", day, "date_time", Store.s(report, "date_time"), "steps", Store.i(report, "steps")));
        return null;
    }

    /** The private key of the app's step-report key pair (app.core.common.util.RsaUtils). */
    private static final String STEPS_PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDI1QeWJYdml768h80h+6x1HvDNssog+1VI6MGQv6y0EDLR+ifV"
            + "gsG4XUARnCkKYJPucYJrjwetrcXlUkiI8mT4jYB8whfH3f1ZdcuvH/q+x1OUUmSJc7jTfBjZ89hos+TnOFfXmMvmGu1HLXQa6io1"
            + "265Xe8Q5+4h9RXwbR66ufWAOUJtsT8myk2W/W4CQwpog3LQHM+HfQrndfUXMQtlhaVyn7Yqp0IjGQD8q7EpjznuOvuyRxcwlxqCf"
            + "B3P7eW9+cFx9aE7n9IyKnpvVDM6xeeipw96tsImIxI7I9UzXw4UVUL1D6fOZEHJT/fQTH5cNmtU/aBa/pg4xi7L652V3AgMBAAEC"
            + "ggEAB6HY6cLZWqb2D7IiTWIdueghtjkbzcisNnSDm3c9UZNM0YZuA+lpNUZBJhCTzeb0fqfmESWPx1dTevvEJLgzHO/VUmhwTbjI"
            + "/qDBMd5hDn9pIYZ6dzxkaZBNkKx5eYxeOZwX8oPGOlak1JymM4bZcQLwcdCsf2U1jBU07Z1GxsjAHxbu036JPjEPuHJ5l0WJbbR1"
            + "UIp/nnXNFDOAMKzqNX5g/ehub0S2/KBA9jj5Mc1dTQJOlc2FKMKGCbC0yCf9etbCxCFPMlN4lVXrqrVgKfCscbXSTSXeyY3A+h4k"
            + "BYgA0SH62HYoJEcXGSseujEWd2lnDJQv8NHGKOIvcZ9g8QKBgQDvA9LGDXF2tCXqeRF8l6s+suO1pf3x75jS0Hb9mpmTS9OQGHjO"
            + "0h3DI5keCQDx2lNJorgSNpOG4oZsGFoQ9ntTrpmhnzXUgKyc0KvZ5oVp0Ka7a5dozW0euu6rNNoWddIWDiw/oLx/FgGm6mUxk5iR"
            + "TcDE6vOq8GmzxkXdSY/OiQKBgQDXGpUSZwNVcpYSF5/hIkZhxwnZQNonLYoA/nOWBr9StKNg7xtQv9YlO52SUCjKM2l8DeeGNDV7"
            + "POkf7R67eJwWdsfIxqF5eYdn9x2416owq92PTYXx9oeiCf4A3YZdAJoMyoo7Jp7j037Fy1hC/YWECxBZbv2RLpbZOydgVJCT/wKB"
            + "gGtsTXwEKL3QI8ZpWYmk5StN3XgTvbnSFN6TIRfEN0fzaYe25/0UhJni0vuj0k/g71QGFTLiYpXaE85bd4duMGmg7J2uX9Q9bNci"
            + "FkreB5JSW82agrdwtJ1+KKy8GVTE6YJOJmcGiBGaQ23QpWCN1KFhz8TxUEjAutE4yMe3OzH5AoGBAIzJ8k5ULGNuF3mKCvQhKe3v"
            + "h6ux/ddswAn8gYztp6YrY1Ab0EYe+bvu9CiC3N/TnLQ8qZA2ddbOvEtQOTA9NfSiFAt+rsvCVnUe0k5coiEvLFoSRJxlXssZPS41"
            + "0C7pKOs8WhNzKMY3dJ9jg8Z9BzmwwCe5NLAkzUkrpY8walzjAoGBALvfBY3Ns/zPbv3Fs/dZ2cxdIy/twUPIbYLfShov0uMEM9bN"
            + "SV2x2xUchCBY+rnX13LZtACizMde+AvHa5SOrfTYKbGX9rrLae9zEOASY1jZ35Le+fZm08/Nq3T2vQKnneT9HhCibfpGGVmtD6jX"
            + "tUe2/8RgVP4vRuogVu4nf8ix";

    /** RSA/ECB/PKCS1Padding, block by block (256-byte blocks of the 2048-bit key), as RsaUtils encrypts. */
    static String rsaDecrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(STEPS_PRIVATE_KEY)));
        byte[] data = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 256) {
            out.write(cipher.doFinal(data, i, Math.min(256, data.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
