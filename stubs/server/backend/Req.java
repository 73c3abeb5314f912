package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the backend stand-in: its path, its parameters (query string, form, multipart or
 * JSON body, all merged), its uploaded files and its session (cookie, or the token param).
 */
public class Req {

    static final String COOKIE = "PHPSESSID";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** A file part of a multipart body. */
    public static class Upload {
        public String filename;
        public String type;
        public byte[] bytes;
    }

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, List<Upload>> files = new LinkedHashMap<>();
    public final Store db;
    /** The session of this request, null if none. */
    String sid;
    /** A Set-Cookie value to send back (login, logout). */
    String setCookie;

    Req(HttpExchange ex, String path, Store db) throws IOException {
        this.path = path;
        this.db = db;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        // The session: the cookie first, else the token the app got from tokens/get_token.
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && db.sessions.containsKey(kv[1])) {
                    sid = kv[1];
                }
            }
        }
        if (sid == null && db.sessions.containsKey(str("token"))) {
            sid = str("token");
        }
    }

    // ---- parameters

    /** A parameter, trimmed; "" when absent (or "null", which String.valueOf(null) sends). */
    public String str(String key) {
        String v = params.get(key);
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    /** A parameter that must be given, else the request fails with the message. */
    public String need(String key, String message) {
        String v = str(key);
        if (v.isEmpty()) {
            throw new ApiError(message);
        }
        return v;
    }

    public int num(String key, int def) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- session

    /** The logged-in user, or null. */
    public JsonObject userOrNull() {
        return sid == null ? null : db.find("users", "user_id", db.sessions.get(sid));
    }

    /** The logged-in user; without one the request fails with NOT_LOGGED_IN. */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    /** Starts a session for the user; its id goes back as the cookie and is the app's token. */
    public void login(JsonObject user) {
        sid = db.newSession(Store.s(user, "user_id"));
        setCookie = COOKIE + "=" + sid + "; Path=/; Max-Age=2592000; HttpOnly";
    }

    public void logout() {
        if (sid != null) {
            db.sessions.remove(sid);
            sid = null;
        }
        setCookie = COOKIE + "=; Path=/; Max-Age=0";
    }

    /** The token of the current session (the app sends it back as the token param). */
    public String token() {
        user();
        return sid;
    }

    // ---- files

    /** Saves the first file sent under the field; answers its URL, or null if none was sent. */
    public String saveFile(String field) throws IOException {
        List<Upload> list = files.get(field);
        return list == null || list.isEmpty() ? null : db.save(list.get(0));
    }

    /** Saves all files sent under the fields name[0], name[1], ... (or name); answers their URLs. */
    public List<String> saveFiles(String name) throws IOException {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, List<Upload>> e : files.entrySet()) {
            if (e.getKey().equals(name) || e.getKey().startsWith(name + "[")) {
                for (Upload u : e.getValue()) {
                    urls.add(db.save(u));
                }
            }
        }
        return urls;
    }

    // ---- paging

    /**
     * Page-number paging as the screens send it: page (from 1) and limit / page_limit / page_size
     * (default 10). Answers {list, has_more_data (1 or 0), page}.
     */
    public JsonObject page(List<JsonObject> items) {
        int page = Math.max(1, num("page", 1));
        int limit = num("limit", num("page_limit", num("page_size", 10)));
        int from = Math.min(items.size(), (page - 1) * limit);
        int to = Math.min(items.size(), from + limit);
        return Store.obj("list", items.subList(from, to), "has_more_data", to < items.size() ? 1 : 0, "page", page);
    }

    /**
     * Cursor paging over items ordered newest first: the cursor param (next_id, next_vid,
     * next_scid...) holds the last id seen, empty for the first page. Answers {list, has_more_data,
     * <cursorParam>: the id to send next}.
     */
    public JsonObject after(List<JsonObject> items, String idField, String cursorParam) {
        int limit = num("limit", num("page_limit", num("page_size", 10)));
        int from = 0;
        String cursor = str(cursorParam);
        if (!cursor.isEmpty() && !cursor.equals("0")) {
            while (from < items.size() && !Store.s(items.get(from), idField).equals(cursor)) {
                from++;
            }
            from = Math.min(items.size(), from + 1);
        }
        int to = Math.min(items.size(), from + limit);
        List<JsonObject> list = items.subList(from, to);
        String next = list.isEmpty() ? cursor : Store.s(list.get(list.size() - 1), idField);
        return Store.obj("list", list, "has_more_data", to < items.size() ? 1 : 0, cursorParam, next);
    }

    // ---- body parsing

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break; // the closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2); // CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    Upload u = new Upload();
                    u.filename = filename.group(1).isEmpty() ? "file" : filename.group(1);
                    Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                    u.type = type.find() ? type.group(1) : "application/octet-stream";
                    u.bytes = content;
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(u);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
