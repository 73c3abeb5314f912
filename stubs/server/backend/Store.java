package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the backend stand-in, in memory: loaded from seed.json (each array there is a table
 * of JSON objects, each object a named record such as "configs"), plus what requests add: new rows,
 * sessions, the SMS codes it issued and the uploaded files.
 */
public class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** Base URL of the server, ending with "/"; "${HOST}" in the seed is replaced by it. */
    public final String host;
    final File uploads;
    private final Map<String, JsonObject> objects = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Session id (also the token the app stores) -> user_id. */
    final Map<String, String> sessions = new HashMap<>();
    /** Phone -> {code, scene, expiry millis} of the last code sent to it. */
    private final Map<String, String[]> codes = new HashMap<>();

    Store(String host, String seedJson) throws IOException {
        this.host = host;
        this.uploads = Files.createTempDirectory("backend-uploads").toFile();
        add(seedJson);
    }

    /** Adds a seed: each array is a table (rows appended), each object a named record (fields added). */
    private void add(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson.replace("${HOST}", host)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = tables.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            } else if (e.getValue().isJsonObject()) {
                // A record named again (an area's "pages", "configs") gets the fields added.
                JsonObject record = objects.computeIfAbsent(e.getKey(), k -> new JsonObject());
                for (Map.Entry<String, JsonElement> field : e.getValue().getAsJsonObject().entrySet()) {
                    record.add(field.getKey(), field.getValue());
                }
            }
        }
    }

    /**
     * A fresh store from the class path resource /backend/seed.json, plus each area's own seed
     * /backend/seed-&lt;AreaClass&gt;.json where there is one.
     */
    static Store load(String host) throws IOException {
        Store store = new Store(host, read("/backend/seed.json"));
        for (Class<?> area : BackendServer.AREAS) {
            String name = "/backend/seed-" + area.getSimpleName() + ".json";
            if (Store.class.getResource(name) != null) {
                store.add(read(name));
            }
        }
        return store;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("resource " + name + " not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- records and tables

    /** A named record of the seed ("configs", "settings", "pages"), empty if absent. */
    public JsonObject object(String name) {
        return objects.computeIfAbsent(name, k -> new JsonObject());
    }

    /**
     * Sets a field of a named record for a run, by its dotted path (e.g. "settings.login_captcha"): the
     * records on the way are made where absent. A table's rows are not reached this way.
     */
    public void set(String path, JsonElement value) {
        String[] keys = path.split("\\.");
        if (keys.length < 2 || tables.containsKey(keys[0])) {
            throw new IllegalArgumentException(path + " is not a field of a named record");
        }
        JsonObject record = object(keys[0]);
        for (int k = 1; k < keys.length - 1; k++) {
            if (!(record.get(keys[k]) instanceof JsonObject)) {
                record.add(keys[k], new JsonObject());
            }
            record = record.getAsJsonObject(keys[k]);
        }
        record.add(keys[keys.length - 1], value);
    }

    /** An integer server setting from the seed's "settings". */
    public int setting(String name) {
        return i(object("settings"), name);
    }

    /** The rows of a table, created empty on first use; callers add and remove rows in place. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(s(row, field))) {
                return row;
            }
        }
        return null;
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(s(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** One more than the largest numeric id in the table (ids may be numbers or strings). */
    public long nextId(String table, String field) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(row, field)));
            } catch (NumberFormatException ignored) {
            }
        }
        return max + 1;
    }

    // ---- sessions and SMS codes

    String newSession(String userId) {
        String sid = randomHex(16);
        sessions.put(sid, userId);
        return sid;
    }

    /** Sends (prints) a new 4-digit code for the phone; it replaces the one sent before. */
    public String issueCode(String phone, String scene) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        long expiry = System.currentTimeMillis() + setting("code_ttl_seconds") * 1000L;
        codes.put(phoneKey(phone), new String[]{code, scene, String.valueOf(expiry)});
        System.out.println("[backend] SMS code for " + phone + " (" + scene + "): " + code);
        return code;
    }

    /** True if the code is the one last sent to the phone for one of the scenes; it is used up. */
    public boolean checkCode(String phone, String code, String... scenes) {
        String[] sent = codes.get(phoneKey(phone));
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() > Long.parseLong(sent[2])) {
            return false;
        }
        for (String scene : scenes) {
            if (scene.equals(sent[1])) {
                codes.remove(phoneKey(phone));
                return true;
            }
        }
        return false;
    }

    public String lastCode(String phone) {
        String[] sent = codes.get(phoneKey(phone));
        return sent == null ? null : sent[0];
    }

    static String phoneKey(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    // ---- uploads

    /** Keeps an uploaded file and answers the URL the server serves it at. */
    public String save(Req.Upload file) throws IOException {
        String name = randomHex(8) + "_" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploads, name).toPath(), file.bytes);
        return host + "uploads/" + name;
    }

    // ---- JSON helpers

    /** A JSON object from key, value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        }
        return o;
    }

    /** A field as a string ("" when absent or null). */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as an int (0 when absent or not a number). */
    public static int i(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
