/*
 * Drives DataPresenter against a loopback HttpServer and keeps a record on both sides. The server
 * thread adds one line per request to `seen`, and RecordingView logs the callbacks in the order
 * they came. `await` pumps the main looper until enough answers have arrived. The cookie tests use
 * no server: they build new PersistentCookieStore instances over the same SharedPreferences to
 * stand for an app restart.
 */
package app.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.collection.ArrayMap;

import app.net.request.CategoryRequest;
import app.net.request.PersistentCookieStore;

import com.sun.net.httpserver.HttpServer;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.SerializableHttpCookie;
import com.valrabex.wrapper.vo.UserInfoVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.base.OkGoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The presenter's network path: postData -> HttpManager -> OkGo -> the {errcode, message, data}
 * answer -> the view's callbacks, against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPresenterTest {

    /** A VO whose data is a list, as the server's {"data":[...]} answers. */
    public static class CodeListVo extends BaseVo {
        /**
         * Filled from the JSON array under "data".
         */
        public List<Code> data;

        public static class Code implements Serializable {
            public String phone_code;
        }
    }

    /** Records what the presenter hands to the view. */
    static class RecordingView implements ApiResult {
        /**
         * The callback order, which tests compare as one string.
         */
        final List<String> events = new ArrayList<>();
        final List<BaseVo> vos = new ArrayList<>();
        /**
         * This holds app.net.request.ApiResult, a different type from the ApiResult this class
         * implements, hence the full name.
         */
        final List<app.net.request.ApiResult> errors = new ArrayList<>();

        @Override
        public void beforeSuccess() {
            events.add("beforeSuccess");
        }

        @Override
        public void showContentView(String url, BaseVo vo) {
            events.add("content " + url);
            vos.add(vo);
        }

        @Override
        public void onError(app.net.request.ApiResult result) {
            events.add("error " + result.getCode() + " " + result.getMessage());
            errors.add(result);
        }

        @Override
        public void onLoading() {
            events.add("loading");
        }

        @Override
        public void onStopLoading() {
            events.add("stopLoading");
        }
    }

    /**
     * The Robolectric application; its SharedPreferences back the cookie store.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer http;
    /**
     * Written on the server's thread, and index i is the i-th request received.
     */
    private final List<String> seen = new ArrayList<>();
    private RecordingView view;
    /**
     * Counts calls to the overridden login(). The test expects 0, so an error answer must not
     * start a login.
     */
    private int logins;
    private DataPresenter presenter;

    @Before
    public void setUp() {
        view = new RecordingView();
        // Overriding login keeps any real login flow out of the test.
        presenter = new DataPresenter() {
            @Override
            public void login() {
                logins++;
            }
        };
        // The view must be attached before postData, because the results are handed to it.
        presenter.attachView(view);
    }

    @After
    public void tearDown() {
        // The cookie tests never start a server, so http stays null there.
        if (http != null) {
            http.stop(0);
        }
    }

    private void useHost(String host) {
        // Points the OkGo singleton at the local server. Relative paths passed to postData are
        // then resolved against this host.
        OkGoManager.getInstance().setApplication(app).setBaseUrl(host)
                .setUserAgent("https://api.weixin.qq.com/").setToken("https://log.example/").init();
    }

    /** Waits for the background HTTP, then runs the main-thread callbacks, until the view got count answers. */
    private void await(int count) throws InterruptedException {
        // A 10-second deadline; past it, the assertion fails and prints the events so far.
        long end = System.currentTimeMillis() + 10000;
        // Each request ends in exactly one content or error callback, so the two list sizes
        // together count finished requests.
        while (view.vos.size() + view.errors.size() < count) {
            assertTrue("no answer in time: " + view.events, System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Callbacks posted to Robolectric's main looper run only when the test idles it, so
            // without this the loop would time out.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Takes alternating key/value pairs; for example params("phone", "138") gives {phone=138}. An
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    private static ArrayMap<String, Serializable> params(Object... kv) {
        ArrayMap<String, Serializable> map = new ArrayMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], (Serializable) kv[i + 1]);
        }
        return map;
    }

    /** A server that records each request (method, path, headers, body) and answers per path. */
    private String startRecordingServer() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 means the default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so the switch below decides each answer.
        http.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1, collecting the whole form or multipart body.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            String path = ex.getRequestURI().getPath();
            synchronized (seen) {
                // Each line reads "METHOD path | type=… | cookie=… | x-app=… | body", and a
                // missing header prints as "null".
                seen.add(ex.getRequestMethod() + " " + path + " | type=" + ex.getRequestHeaders().getFirst("Content-Type")
                        + " | cookie=" + ex.getRequestHeaders().getFirst("Cookie") + " | x-app=" + ex.getRequestHeaders().getFirst("X-App")
                        + " | " + body.toString("UTF-8"));
            }
            String answer;
            switch (path) {
                case "/api/user/login.html":
                    // This session cookie must come back on later requests, which checks that the
                    // cookie jar works.
                    ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=s42; Path=/");
                    answer = "{\"errcode\":0,\"message\":\"ok\",\"data\":{\"user_id\":\"7\",\"nick_name\":\"Ann\",\"gender\":1}}";
                    break;
                case "/api/country_phone_code/get_country_phone_code.html":
                    // a bare array: parsed as the VO's data list
                    answer = "{\"errcode\":0,\"message\":\"ok\",\"data\":[{\"phone_code\":\"86\"},{\"phone_code\":\"852\"}]}";
                    break;
                case "/api/tokens/get_token.html":
                    answer = "{\"errcode\":0,\"message\":\"ok\",\"data\":\"tok-1\"}";
                    break;
                // Any other path, including the upload, gets an errcode-30004 envelope, so it
                // takes the error path.
                default:
                    answer = "{\"errcode\":30004,\"message\":\"支付密码错误\",\"data\":{}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The exact length is sent, so the response is not chunked.
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        // The trailing slash lets relative paths such as "api/user/login.html" be appended
        // directly.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @Test
    public void requestsAnswersAndSessionCookie() throws Exception {
        useHost(startRecordingServer());
        // A custom X-App header is added to check that headers passed to postData reach the
        // server.
        Map<String, String> headers = new CategoryRequest().build();
        headers.put("X-App", "pz");

        // a form POST to base + path with the headers; the object data fills the VO
        presenter.postData("api/user/login.html", headers, params("phone", "138", "login_type", "phone_login"), UserInfoVo.class);
        assertEquals(1, presenter.getRequestCount());
        await(1);
        assertEquals(0, presenter.getRequestCount());
        // Loading first and stopLoading last; beforeSuccess and the content call come in between.
        assertEquals("[loading, beforeSuccess, content api/user/login.html, stopLoading]", view.events.toString());
        UserInfoVo user = (UserInfoVo) view.vos.get(0);
        assertEquals("7", user.user_id);
        assertEquals("Ann", user.nick_name);
        assertEquals(1, user.gender);
        String login = seen.get(0);
        assertTrue(login, login.startsWith("POST /api/user/login.html | type=application/x-www-form-urlencoded"));
        // No cookie has been set yet, and the X-App header arrived as given.
        assertTrue(login, login.contains("cookie=null | x-app=pz | "));
        assertTrue(login, login.contains("phone=138") && login.contains("login_type=phone_login"));

        // the next requests carry the session cookie; a bare array becomes the data list, a string data dataStr
        presenter.setNeedDialog(false);
        // Null params still send a POST, with an empty form.
        presenter.postData("api/country_phone_code/get_country_phone_code.html", new CategoryRequest().build(), null, CodeListVo.class);
        await(2);
        CodeListVo codes = (CodeListVo) view.vos.get(1);
        assertEquals(2, codes.data.size());
        assertEquals("852", codes.data.get(1).phone_code);
        // The second request carries the cookie the login answer set.
        assertTrue(seen.get(1), seen.get(1).contains("cookie=PHPSESSID=s42"));
        presenter.postData("api/tokens/get_token.html", new CategoryRequest().build(), null, BaseVo.class);
        await(3);
        // Plain string data ends up in dataStr.
        assertEquals("tok-1", view.vos.get(2).dataStr);

        // a File value makes the request multipart, with the file's bytes and the text fields
        File picture = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
        }
        // The File value turns the body into multipart; the int 12 goes in as a text field.
        presenter.postData("api/im/upload_group_face.html", new CategoryRequest().build(),
                params("group_id", 12, "picture", picture), BaseVo.class);
        await(4);
        String upload = seen.get(3);
        assertTrue(upload, upload.startsWith("POST /api/im/upload_group_face.html | type=multipart/form-data"));
        // The body holds the part's name header, its value, and the file's bytes.
        assertTrue(upload, upload.contains("name=\"group_id\"") && upload.contains("12") && upload.contains("PNGDATA"));

        // an error envelope reaches onError: code = errcode, getUrl() = the server's message, getMessage() = the path
        app.net.request.ApiResult error = view.errors.get(0);
        // The upload is the first request to fail, so it sits at errors index 0.
        assertEquals(30004, error.getCode());
        assertEquals("支付密码错误", error.getUrl());
        assertEquals("api/im/upload_group_face.html", error.getMessage());
        // errcode 30004 did not trigger login().
        assertEquals(0, logins);
        // The count is back to zero even after an error.
        assertEquals(0, presenter.getRequestCount());
        // no loading dialog was asked for after setNeedDialog(false)
        assertEquals(1, view.events.stream().filter("loading"::equals).count());
    }

    @Test
    public void cookiesOfTheSameNameFromTwoDomainsAreBothKeptForTheNextStart() {
        // The store writes to SharedPreferences, so a new instance over the same app reads back
        // what this one added.
        PersistentCookieStore store = new PersistentCookieStore(app);
        store.add(URI.create("http://a.example/"), cookie("PHPSESSID", "s1", "a.example"));
        // Same cookie name, different domain. The second add must not replace the first.
        store.add(URI.create("http://b.example/"), cookie("PHPSESSID", "s2", "b.example"));

        // A new instance stands for the next app start.
        PersistentCookieStore restarted = new PersistentCookieStore(app);
        assertEquals("s1", restarted.get(URI.create("http://a.example/")).get(0).getValue());
        assertEquals("s2", restarted.get(URI.create("http://b.example/")).get(0).getValue());

        // a cookie the app kept before, its row under the name alone, is still restored
        app.getSharedPreferences(PersistentCookieStore.PREFS_FILE, 0).edit().putString("c.example", "uid")
                .putString(PersistentCookieStore.COOKIE_KEY_PREFIX + "uid",
                        store.encodeCookie(new SerializableHttpCookie(cookie("uid", "u3", "c.example")))).commit();
        // commit() writes synchronously, so the new store sees the rows written by hand.
        assertEquals("u3", new PersistentCookieStore(app).get(URI.create("http://c.example/")).get(0).getValue());
    }

    @Test
    public void aRemovedCookieIsGoneAndStaysGoneAfterARestart() {
        PersistentCookieStore store = new PersistentCookieStore(app);
        URI host = URI.create("http://a.example/");
        store.add(host, cookie("PHPSESSID", "s1", "a.example"));

        // remove returns true because the cookie was there.
        assertTrue(store.remove(host, store.get(host).get(0)));
        assertTrue(store.get(host).isEmpty());
        // A new instance also finds nothing, so the removal reached storage.
        assertTrue(new PersistentCookieStore(app).get(host).isEmpty());
    }

    private static HttpCookie cookie(String name, String value, String domain) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        return cookie;
    }
}
