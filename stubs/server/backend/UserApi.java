package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

/** Backend stand-in, area B: phone codes, register, login, user info, logout. */
class UserApi {

    // ---- phone codes (4 digits, printed to stdout, BackendServer.lastCode(phone))

    @Api("api/phone_code/get_login_phone_code.html")
    static Object loginCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (r.db.setting("login_captcha") == 1 && r.str("ticket").isEmpty()) {
            throw new ApiError("请先完成图形验证");
        }
        r.db.issueCode(phone, "login");
        return null;
    }

    @Api("api/phone_code/get_register_phone_code.html")
    static Object registerCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (byPhone(r.db, phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        r.db.issueCode(phone, "register");
        return null;
    }

    /** BindWXPhoneCodeVo: the code for binding a WeChat login to a phone. */
    @Api("api/phone_code/get_bind_phone_code.html")
    static Object bindCode(Req r) {
        r.db.issueCode(r.need("phone", "请输入手机号"), "bind");
        return Store.obj("show_auth", r.db.setting("reg_show_auth"));
    }

    @Api("api/phone_code/get_reset_pwd_phone_code.html")
    static Object resetPwdCode(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (byPhone(r.db, phone) == null) {
            throw new ApiError("该手机号未注册");
        }
        r.db.issueCode(phone, "reset_pwd");
        return null;
    }

    @Api("api/phone_code/get_destory_phone_code.html")
    static Object destroyCode(Req r) {
        JsonObject u = r.user();
        if (!Store.phoneKey(r.str("phone")).equals(Store.s(u, "phone"))) {
            throw new ApiError("请输入本账号绑定的手机号");
        }
        r.db.issueCode(Store.s(u, "phone"), "destory");
        return null;
    }

    // ---- login, register

    /** GraphicalVo: whether the login asks for the captcha first. */
    @Api("api/user/get_login_config.html")
    static Object loginConfig(Req r) {
        return Store.obj("is_open", r.db.setting("login_captcha"));
    }

    /** AuthStatusVo: whether registering asks for name and ID card. */
    @Api("api/user/get_reg_auth_status.html")
    static Object regAuthStatus(Req r) {
        return Store.obj("show_auth", r.db.setting("reg_show_auth"));
    }

    /**
     * MemberVo. login_type phone_login (phone + the code sent to it; an unknown phone gets a new
     * account), account_login (phone or app number + pwd), weixin_login (a bound unionid).
     */
    @Api("api/user/login.html")
    static Object login(Req r) {
        JsonObject u;
        switch (r.str("login_type")) {
            case "account_login":
                String account = r.need("account", "请输入手机号或账号");
                u = byPhone(r.db, account);
                if (u == null) {
                    u = r.db.find("users", "app_number", account);
                }
                if (u == null || Store.s(u, "pwd").isEmpty() || !Store.s(u, "pwd").equals(r.str("pwd"))) {
                    throw new ApiError("账号或密码错误");
                }
                break;
            case "weixin_login":
                u = r.db.find("users", "unionid", r.need("unionid", "微信授权失败"));
                if (u == null) {
                    throw new ApiError(ApiError.WECHAT_NOT_BOUND, "请绑定手机号");
                }
                break;
            default:
                String phone = r.need("phone", "请输入手机号");
                if (!r.db.checkCode(phone, r.str("phone_code"), "login")) {
                    throw new ApiError("验证码错误");
                }
                u = byPhone(r.db, phone);
                if (u == null) {
                    u = newUser(r.db, r.str("country_code"), phone);
                }
        }
        if (Store.i(u, "disabled") == 1) {
            throw new ApiError("账号已被禁用");
        }
        r.login(u);
        return member(u);
    }

    /**
     * WeChat's sign-in server, which LoginActivity asks at api.weixin.qq.com (the start's phone takes those requests
     * here): it is not rebuilt, so every code and token is refused, in WeChat's own answer for an invalid one.
     */
    @Api({"sns/oauth2/access_token", "sns/oauth2/refresh_token", "sns/userinfo"})
    static Object wechat(Req r) {
        JsonObject refused = r.path.endsWith("access_token") ? Store.obj("errcode", 40029, "errmsg", "invalid code")
                : r.path.endsWith("refresh_token") ? Store.obj("errcode", 40030, "errmsg", "invalid refresh_token")
                : Store.obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        return new BackendServer.Raw("application/json; charset=utf-8", refused.toString());
    }

    /**
     * Registers a phone with the code sent to it and a password; from the WeChat binding screen
     * (unionid, no password) it binds the WeChat account, to the phone's user if there is one.
     */
    @Api("api/user/register.html")
    static Object register(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String code = r.need("phone_code", "请输入验证码");
        String unionid = r.str("unionid");
        String pwd = r.str("pwd");
        if (unionid.isEmpty() && (pwd.length() < 6 || pwd.length() > 20)) {
            throw new ApiError("请输入6-20位密码");
        }
        if (r.params.containsKey("confirm_pwd") && !pwd.equals(r.str("confirm_pwd"))) {
            throw new ApiError("两次输入的密码不一致");
        }
        JsonObject u = byPhone(r.db, phone);
        if (u != null && unionid.isEmpty()) {
            throw new ApiError("该手机号已注册");
        }
        JsonObject configs = r.db.object("configs");
        JsonObject inviter = byPhone(r.db, r.str("invite_phone"));
        if (Store.i(configs, "invite_must") == 1 && Store.i(configs, "open_invite") == 1 && inviter == null) {
            throw new ApiError("请输入正确的邀请人手机号");
        }
        if (!r.db.checkCode(phone, code, "register", "bind")) {
            throw new ApiError("验证码错误");
        }
        if (u == null) {
            u = newUser(r.db, r.str("country_code"), phone);
            u.addProperty("pwd", pwd);
            if (inviter != null) {
                u.addProperty("parent_user_id", Store.s(inviter, "user_id"));
            }
            if (!r.str("user_name").isEmpty()) {
                u.addProperty("real_name", r.str("user_name"));
                u.addProperty("idcard_no", r.str("idcard"));
            }
        }
        if (!unionid.isEmpty()) {
            u.addProperty("unionid", unionid);
            if (!r.str("nick_name").isEmpty()) {
                u.addProperty("nick_name", r.str("nick_name"));
            }
            if (!r.str("header_image").isEmpty()) {
                u.addProperty("header_image", r.str("header_image"));
            }
        }
        return null;
    }

    @Api("api/user/reset_password.html")
    static Object resetPassword(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String pwd = r.str("pwd");
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw new ApiError("请输入6-20位密码");
        }
        if (!pwd.equals(r.str("confirm_pwd"))) {
            throw new ApiError("两次输入的密码不一致");
        }
        JsonObject u = byPhone(r.db, phone);
        if (u == null || !r.db.checkCode(phone, r.str("phone_code"), "reset_pwd")) {
            throw new ApiError("验证码错误");
        }
        u.addProperty("pwd", pwd);
        return null;
    }

    /** Ends the session (the app itself only drops its member and unbinds the push token). */
    @Api("api/user/logout.html")
    static Object logout(Req r) {
        r.logout();
        return null;
    }

    // ---- the logged-in user

    /** UserInfoVo (get_user_info.html) and UserInfoIdVo (get_user_info), both of the session's user. */
    @Api({"api/user/get_user_info.html", "api/user/get_user_info"})
    static Object userInfo(Req r) {
        JsonObject u = r.user();
        return Store.obj("user_id", Store.s(u, "user_id"), "app_number", Store.s(u, "app_number"),
                "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                "phone", Store.s(u, "phone"), "country_code", Store.s(u, "country_code"),
                "gender", Store.i(u, "gender"), "autograph", Store.s(u, "autograph"),
                "province", Store.s(u, "province"), "city", Store.s(u, "city"),
                "auth_status", Store.i(u, "auth_status"), "live_agreement", Store.i(u, "live_agreement"),
                "was_set_login_pwd", Store.s(u, "pwd").isEmpty() ? 0 : 1,
                "was_set_payment_pwd", Store.s(u, "payment_pwd").isEmpty() ? 0 : 1,
                "im_clear_all_msg_open", 1, "im_view_phone_open", 1, "social_circle_open", 1);
    }

    /** A string: the URL of the uploaded avatar (multipart field header_image). */
    @Api("api/user/edit_header_image.html")
    static Object editHeaderImage(Req r) throws IOException {
        JsonObject u = r.user();
        String url = r.saveFile("header_image");
        if (url == null) {
            throw new ApiError("请选择图片");
        }
        u.addProperty("header_image", url);
        return url;
    }

    // ---- helpers

    static JsonObject byPhone(Store db, String phone) {
        String key = Store.phoneKey(phone);
        return key.isEmpty() ? null : db.find("users", "phone", key);
    }

    static JsonObject newUser(Store db, String countryCode, String phone) {
        String id = String.valueOf(db.nextId("users", "user_id"));
        String digits = Store.phoneKey(phone);
        JsonObject u = Store.obj("user_id", id, "app_number", "cy" + id,
                "country_code", countryCode.isEmpty() ? "86" : countryCode.replace("+", ""),
                "phone", digits, "pwd", "", "payment_pwd", "",
                "nick_name", "用户" + digits.substring(Math.max(0, digits.length() - 4)),
                "header_image", db.host + "static/img/avatar-" + id + ".png",
                "gender", 0, "autograph", "", "province", "", "city", "", "auth_status", 0,
                "create_time", Store.now());
        db.table("users").add(u);
        return u;
    }

    /** MemberVo: who logged in. */
    static JsonObject member(JsonObject u) {
        return Store.obj("user_id", Store.s(u, "user_id"), "app_number", Store.s(u, "app_number"),
                "nick_name", Store.s(u, "nick_name"), "header_image", Store.s(u, "header_image"),
                "phone", Store.s(u, "phone"));
    }
}
