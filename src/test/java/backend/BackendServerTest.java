package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in over HTTP: codes, login, the session cookie, register. */
public class BackendServerTest {

    private static String host;
    /** Set-Cookie of the last answer, "name=value". */
    private String lastCookie;

    @BeforeClass
    public static void startServer() {
        host = BackendServer.start(BackendServer.DEFAULT_PORT).host();
    }

    @Before
    public void resetStore() {
        BackendServer.reset();
    }

    @Test
    public void loginWithIssuedCodeAndSession() throws IOException {
        String phone = "13800000001";
        assertEquals(0, post("api/phone_code/get_login_phone_code.html", "country_code=86&phone=" + phone, null).get("errcode").getAsInt());
        String code = BackendServer.lastCode(phone);
        assertNotNull(code);
        String login = "country_code=86&login_type=phone_login&phone=" + phone + "&phone_code=";

        // another code fails, the issued one logs in the phone's user and sets the cookie
        JsonObject wrong = post("api/user/login.html", login + (code.equals("0000") ? "1111" : "0000"), null);
        assertNotEquals(0, wrong.get("errcode").getAsInt());
        JsonObject ok = post("api/user/login.html", login + code, null);
        assertEquals(0, ok.get("errcode").getAsInt());
        assertEquals("10001", ok.getAsJsonObject("data").get("user_id").getAsString());
        String cookie = lastCookie;
        assertNotNull(cookie);
        // the code is used up
        assertNotEquals(0, post("api/user/login.html", login + code, null).get("errcode").getAsInt());

        // user info knows the session's user; without the cookie it answers not logged in
        JsonObject info = post("api/user/get_user_info.html", "", cookie);
        assertEquals(0, info.get("errcode").getAsInt());
        assertEquals("张伟", info.getAsJsonObject("data").get("nick_name").getAsString());
        assertEquals(ApiError.NOT_LOGGED_IN, post("api/user/get_user_info.html", "", null).get("errcode").getAsInt());

        // the token stands for the session too, until logout ends it
        String token = post("api/tokens/get_token.html", "", cookie).get("data").getAsString();
        assertEquals(0, post("api/user/get_user_info.html", "token=" + token, null).get("errcode").getAsInt());
        post("api/user/logout.html", "", cookie);
        assertEquals(ApiError.NOT_LOGGED_IN, post("api/user/get_user_info.html", "", cookie).get("errcode").getAsInt());
    }

    @Test
    public void registeredUserLogsInWithPassword() throws IOException {
        String phone = "13900000009";
        post("api/phone_code/get_register_phone_code.html", "country_code=86&phone=" + phone, null);
        String register = "country_code=86&phone=" + phone + "&pwd=secret1&confirm_pwd=secret1&phone_code=";
        assertEquals(0, post("api/user/register.html", register + BackendServer.lastCode(phone), null).get("errcode").getAsInt());

        String login = "login_type=account_login&account=" + phone + "&pwd=";
        assertNotEquals(0, post("api/user/login.html", login + "secret2", null).get("errcode").getAsInt());
        JsonObject ok = post("api/user/login.html", login + "secret1", null);
        assertEquals(0, ok.get("errcode").getAsInt());
        JsonObject info = post("api/user/get_user_info.html", "", lastCookie).getAsJsonObject("data");
        assertEquals(phone, info.get("phone").getAsString());
        assertEquals(ok.getAsJsonObject("data").get("user_id"), info.get("user_id"));
    }

    /** POSTs a form as the app does and answers the envelope; keeps the Set-Cookie in lastCookie. */
    private JsonObject post(String path, String form, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(host + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String setCookie = c.getHeaderField("Set-Cookie");
        lastCookie = setCookie == null ? null : setCookie.split(";")[0];
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
