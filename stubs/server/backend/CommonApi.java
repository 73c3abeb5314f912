package backend;

import com.google.gson.JsonObject;

/**
 * Backend stand-in, area A: app configs, tokens, common. The agreement pages
 * (mobile/aboutus/app_user_agreement.html, app_privacy_agreement.html) are the seed's "pages".
 */
class CommonApi {

    /** ConfigsVo: the seed's configs with the server's time. */
    @Api("api/v190.common/get_app_configs.html")
    static Object appConfigs(Req r) {
        JsonObject configs = r.db.object("configs").deepCopy();
        configs.addProperty("server_time", Store.now());
        return configs;
    }

    /** A string: the session's token, which the app stores as "Token" and sends as token. */
    @Api("api/tokens/get_token.html")
    static Object token(Req r) {
        return r.token();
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
}
