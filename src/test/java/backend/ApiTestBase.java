package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;

/**
 * What the backend stand-in's API tests share: the server on its port, and forms POSTed as the app posts them, in
 * the session of the last login.
 */
public abstract class ApiTestBase {

    protected static String host;
    protected String cookie;

    @BeforeClass
    public static void startServer() {
        host = BackendServer.start(BackendServer.DEFAULT_PORT).host();
    }

    protected void login(String phone, String pwd) throws IOException {
        cookie = null;
        assertEquals(0, code("api/user/login.html", "login_type=account_login&account=" + phone + "&pwd=" + pwd));
    }

    protected int code(String path, String form) throws IOException {
        return post(path, form).get("errcode").getAsInt();
    }

    /** The data of the answer, which must be a success. */
    protected JsonObject data(String path, String form) throws IOException {
        JsonObject answer = post(path, form);
        assertEquals(answer.toString(), 0, answer.get("errcode").getAsInt());
        return answer.getAsJsonObject("data");
    }

    protected JsonObject post(String path, String form) throws IOException {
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
        if (setCookie != null) {
            cookie = setCookie.split(";")[0];
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    protected static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
