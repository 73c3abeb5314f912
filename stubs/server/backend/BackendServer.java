/*
 * Stand-in for the app's backend server, for the tests and the start command (AppLauncher).
 * It is not the real server: it answers the app's paths from an in-memory store loaded from
 * seed.json, in the form the app expects (../shared/gaps/server.md):
 *   - a request is a POST (form or multipart) or a GET to http://127.0.0.1:<port>/ + path,
 *     e.g. api/v190.common/get_app_configs.html;
 *   - the answer is {"errcode":0,"message":"...","data":...}; errcode 0 is success, the other
 *     codes are in ApiError (NOT_LOGGED_IN = 401);
 *   - api/user/login.html sets the session cookie; tokens/get_token.html answers the same id as a
 *     token, accepted as the token param;
 *   - mobile/* paths are HTML pages from the seed, uploads/* the files sent to it, static/img/*.png
 *     generated pictures (avatars and covers of the seed), static/video/*.mp4 a placeholder video.
 * Paths are handled by @Api methods of the area classes in AREAS; adding a path is adding one.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class BackendServer {

    public static final int DEFAULT_PORT = 18090;

    /** The classes whose @Api methods answer the app's paths, one per area. */
    static final Class<?>[] AREAS = {CommonApi.class, UserApi.class, ImApi.class, ImSdkApi.class, NewsApi.class,
            VideoApi.class, LiveApi.class, MeApi.class, WalletApi.class, CircleApi.class, FoundApi.class,
            FaceApi.class, OcrApi.class, PushApi.class};

    private static final Map<String, Method> ROUTES = new HashMap<>();
    private static BackendServer running;

    static {
        for (Class<?> area : AREAS) {
            for (Method m : area.getDeclaredMethods()) {
                Api api = m.getAnnotation(Api.class);
                if (api == null) {
                    continue;
                }
                if (!Modifier.isStatic(m.getModifiers())) {
                    throw new IllegalStateException("@Api method must be static: " + m);
                }
                m.setAccessible(true);
                for (String path : api.value()) {
                    if (ROUTES.put(path, m) != null) {
                        throw new IllegalStateException("path handled twice: " + path);
                    }
                }
            }
        }
    }

    private final HttpServer http;
    private final String host;
    private volatile Store store;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = Store.load(host);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Where the running server's stop action is kept for the whole JVM: the tests load this class twice
     * (JUnit's class loader and Robolectric's sandbox), and only one copy can hold the port.
     */
    private static final String OWNER = "backend.stand-in.stop";

    /**
     * Starts the server on 127.0.0.1:port (0 = any free port); while one runs, returns that one. A server that
     * another class loader's copy of this class runs gives its port up first.
     */
    public static synchronized BackendServer start(int port) {
        if (running == null) {
            Object other = System.getProperties().get(OWNER);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot start on port " + port, e);
            }
            System.getProperties().put(OWNER, (Runnable) BackendServer::stop);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Drops all changes (users, sessions, codes, posts...): the store is loaded again from the seed. */
    public static synchronized void reset() {
        if (running != null) {
            try {
                running.store = Store.load(running.host);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The last SMS code the running server sent to the phone, or null. */
    public static synchronized String lastCode(String phone) {
        return running == null ? null : running.store.lastCode(phone);
    }

    /** The running server's store, for tests that look at or prepare data. */
    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    /**
     * Sets the running server's order paid, as its payment service would once paid. Only a test calls this: no
     * path of the server pays the operator's services (the real-name fee, the advertiser membership).
     */
    public static synchronized void setPaid(String batchcode) {
        WalletApi.paid(running.store, running.store.find("pay_orders", "batchcode", batchcode));
    }

    /** Base URL, ending with "/", e.g. http://127.0.0.1:18090/. */
    public String host() {
        return host;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Runs the server by itself: java backend.BackendServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("[backend] stand-in server on " + start(port).host());
        Thread.currentThread().join();
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            Store db = store;
            synchronized (db) {
                String page = Store.s(db.object("pages"), path);
                Method handler = ROUTES.get(path);
                if (handler != null) {
                    answer(ex, db, path, handler);
                } else if (!page.isEmpty()) {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("uploads/") && new File(db.uploads, path.substring(8)).isFile()) {
                    File f = new File(db.uploads, path.substring(8));
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                } else if (path.startsWith("static/img/") && path.endsWith(".png")) {
                    send(ex, 200, "image/png", picture(path));
                } else if (path.startsWith("static/video/") && path.endsWith(".mp4")) {
                    send(ex, 200, "video/mp4", CLIP);
                } else {
                    System.out.println("[backend] no handler for " + path);
                    JsonObject body = Store.obj("errcode", 404, "message", "no such path: " + path, "data", new JsonObject());
                    send(ex, 404, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            JsonObject body = Store.obj("errcode", 500, "message", String.valueOf(t), "data", new JsonObject());
            send(ex, 500, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the handler and writes the envelope. */
    private void answer(HttpExchange ex, Store db, String path, Method handler) throws Exception {
        Req r = new Req(ex, path, db);
        int code = 0;
        String message = "ok";
        Object data;
        try {
            data = handler.invoke(null, r);
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof ApiError)) {
                throw (Exception) e.getCause();
            }
            ApiError error = (ApiError) e.getCause();
            code = error.code;
            message = error.getMessage();
            data = error.data;
        }
        if (r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        }
        if (data instanceof Raw) {
            send(ex, 200, ((Raw) data).type, ((Raw) data).body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // No data is an empty object, so the app's VO parsing gets a VO (String data stays a string).
        JsonElement json = data == null ? new JsonObject() : Store.GSON.toJsonTree(data);
        JsonObject body = Store.obj("errcode", code, "message", message, "data", json);
        send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * What a handler returns for an answer outside the envelope, in the form another client reads
     * (e.g. the OSS SDK's STS credentials).
     */
    public static final class Raw {
        final String type;
        final String body;

        public Raw(String type, String body) {
            this.type = type;
            this.body = body;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The seed's videos (static/video/*.mp4): an MP4 file of its file type box only, a placeholder for the app to
     * download (the player stand-in plays any source as a clip).
     */
    private static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    /** A plain picture whose color comes from its name, for the seed's avatars and covers. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
