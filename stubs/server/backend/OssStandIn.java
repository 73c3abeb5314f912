package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Aliyun OSS, the object storage the app uploads published videos to (outside the
 * app's server, like the real one): the OSS SDK PUTs a file to http://127.0.0.1:<port>/<bucket>/<object>
 * (path style, as it addresses an IP endpoint). The file is kept with the backend's uploads, and the
 * object recorded in the table "oss_objects" {bucket, object, url}, where o_s_s_config/submit_video
 * finds it by name. Signatures are not checked. It starts with the first OSS config the app asks for.
 */
final class OssStandIn {

    private static HttpServer http;

    private OssStandIn() {
    }

    /** The endpoint (http://127.0.0.1:port), starting the stand-in on a free port the first time. */
    static synchronized String endpoint() {
        if (http == null) {
            // Started from a daemon thread, so the server's own threads are daemons and do not keep
            // the JVM alive.
            Thread starter = new Thread(() -> {
                try {
                    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                    http.createContext("/", OssStandIn::handle);
                    http.start();
                } catch (IOException e) {
                    throw new IllegalStateException("OSS stand-in cannot start", e);
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getRawPath().replaceFirst("^/+", "").split("/", 2);
        int status;
        // Only a PUT to bucket/object is served; anything else gets 405 with no body, whereas OSS
        // also answers GET, HEAD and DELETE.
        if (!ex.getRequestMethod().equals("PUT") || parts.length < 2 || parts[1].isEmpty()) {
            status = 405;
        } else {
            Req.Upload file = new Req.Upload();
            String object = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            file.filename = object.substring(object.lastIndexOf('/') + 1);
            file.bytes = ex.getRequestBody().readAllBytes();
            Store db = BackendServer.store();
            synchronized (db) {
                String url = db.save(file);
                // Rows match on the object name alone, so a same-named object in another bucket is
                // replaced too, unlike OSS.
                db.table("oss_objects").removeIf(o -> Store.s(o, "object").equals(object));
                JsonObject row = Store.obj("bucket", parts[0], "object", object, "url", url, "size", file.bytes.length);
                db.table("oss_objects").add(row);
            }
            // The ETag is random here, whereas OSS sends the content's MD5 for a simple PUT.
            ex.getResponseHeaders().set("ETag", "\"" + Store.randomHex(16).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Store.randomHex(12));
            status = 200;
        }
        ex.sendResponseHeaders(status, -1);
        ex.close();
    }
}
