/*
 * Implements java.net.CookieStore with an in-memory map from cookie domain to a map of cookie name
 * to HttpCookie, mirrored in a private SharedPreferences file. Each domain is stored as a row
 * keyed by the domain, whose value is the comma-joined list of its cookie names. Each cookie is
 * stored as a row keyed by the prefix plus name plus domain, holding the SerializableHttpCookie
 * serialized with Java object streams and written as uppercase hex. The constructor rebuilds the
 * map from those rows. add and remove change the map first and then commit the matching rows,
 * while get and getCookies read only the map.
 */
package app.net.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrabex.wrapper.core.network.SerializableHttpCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述: 保存cookie至SharedPreferences
 **/
public class PersistentCookieStore implements CookieStore {
    public static final String STORE_NAME = "PersistentCookieStore";
    public static final String PREFS_FILE = "CookiePrefsFile";     // 保存在手机里面的文件名

    public final SharedPreferences prefs;
    /**
     * The outer key is the cookie's domain string as getDomain returns it and the inner key is the
     * cookie name, so a second cookie with the same name and domain replaces the first.
     */
    public final HashMap<String, ConcurrentHashMap<String, HttpCookie>> cookieMap;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        cookieMap = new HashMap<>();

        // Iterate through all stored entries
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Check if row is a domain or cookie
            if (((String) entry.getValue() != null) && !((String) entry.getValue()).startsWith(COOKIE_KEY_PREFIX)) {
                // TextUtils.split gives an empty array for an empty string, so a domain row
                // emptied by removing its last cookie restores nothing.
                String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");

                // Grab all cookies
                for (String name : cookieNames) {
                    // A cookie's row is keyed by its name and domain; a row stored under the name
                    // alone, as earlier versions wrote it, is read when there is none. A listed name
                    // with no stored cookie row, or one that fails to decode, is skipped. A domain's
                    // map is created only once one of its cookies decodes, so domains with no
                    // readable cookies are not restored.
                    String encodedCookie = prefs.getString(COOKIE_KEY_PREFIX + name + entry.getKey(),
                            prefs.getString(COOKIE_KEY_PREFIX + name, null));
                    if (encodedCookie != null) {
                        // Cookie decode
                        HttpCookie decodedCookie = decodeCookie(encodedCookie);
                        if (decodedCookie != null) {
                            if (!cookieMap.containsKey(entry.getKey())) {
                                cookieMap.put(entry.getKey(), new ConcurrentHashMap<>());
                            }
                            cookieMap.get(entry.getKey()).put(name, decodedCookie);
                        }
                    }
                }
            }
        }
    }

    public static final String COOKIE_KEY_PREFIX = "cookie_";

    public String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 becomes 255 and "ff".
            // Values below 16 get a leading zero so every byte takes exactly two digits: 10 gives
            // "0a", which is later uppercased to "0A".
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    // cookie --> hex string
    public String encodeCookie(SerializableHttpCookie cookie) {
        if (cookie == null)
            return null;
        // 输出流
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            // cookie 序列化
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            // A serialization failure returns null instead of a hex string.
            return null;
        }
        return bytesToHex(os.toByteArray());
    }

    // hex string -> Cookie
    public HttpCookie decodeCookie(String cookieString) {
        // Expects an even-length hex string as bytesToHex writes it.
        byte[] bytes = hexToBytes(cookieString);
        // 输入流
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        HttpCookie cookie = null;
        try {
            ObjectInputStream input = new ObjectInputStream(is);
            cookie = ((SerializableHttpCookie) input.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException e) {
        }
        return cookie;
    }

    public byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Two digits make one byte, high digit first: "4F" gives 4 << 4 = 64 plus 15, which is
            // 79. Character.digit accepts both letter cases.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    public String getCookieToken(URI uri, HttpCookie cookie) {
        // The uri is ignored: name "sid" with domain "h" gives the token "sidh", stored under the
        // row key "cookie_sidh".
        return cookie.getName() + cookie.getDomain();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // A live cookie is added or replaced under its domain. An expired one removes that name
        // from its domain, and if the domain is unknown nothing is written at all.
        if (!cookie.hasExpired()) {
            if (!cookieMap.containsKey(cookie.getDomain())) {
                cookieMap.put(cookie.getDomain(), new ConcurrentHashMap<>());
            }
            cookieMap.get(cookie.getDomain()).put(cookie.getName(), cookie);
        } else {
            if (cookieMap.containsKey(cookie.getDomain())) {
                cookieMap.get(cookie.getDomain()).remove(cookie.getName());
            } else {
                return;
            }
        }
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // The domain row is rewritten with the current names. The cookie row is written in both
        // branches, so an expired cookie's row stays stored even though its name has left the
        // list.
        prefsWriter.putString(cookie.getDomain(), TextUtils.join(",", cookieMap.get(cookie.getDomain()).keySet()));
        prefsWriter.putString(COOKIE_KEY_PREFIX + getCookieToken(uri, cookie), encodeCookie(new SerializableHttpCookie(cookie)));
        // commit writes synchronously before add returns.
        prefsWriter.commit();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        ArrayList<HttpCookie> ret = new ArrayList<>();
        for (String key : cookieMap.keySet())
            if (uri.getHost().contains(key)) {
                ret.addAll(cookieMap.get(key).values());
            }
        return ret;
    }

    @Override
    public List<HttpCookie> getCookies() {
        ArrayList<HttpCookie> ret = new ArrayList<>();
        for (String key : cookieMap.keySet()) {
            ret.addAll(cookieMap.get(key).values());
        }
        return ret;
    }

    @Override
    public List<URI> getURIs() {
        ArrayList<URI> ret = new ArrayList<>();
        for (String key : cookieMap.keySet()) {
            try {
                // Each domain key is parsed as a URI string; a key that fails to parse is printed
                // and left out.
                ret.add(new URI(key));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Needs both the uri host as a domain key and the cookie's name as a key inside it; otherwise
     * returns false and nothing changes. The stored row is the one keyed by the name+domain token.
     */
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        String cookieToken = getCookieToken(uri, cookie);
        // The lookup uses the uri host, while add files cookies under cookie.getDomain(). So a
        // cookie added with domain ".b.c" is not found through host "b.c".
        if (cookieMap.containsKey(uri.getHost()) && cookieMap.get(uri.getHost()).containsKey(cookie.getName())) {
            cookieMap.get(uri.getHost()).remove(cookie.getName());
            SharedPreferences.Editor prefsWriter = prefs.edit();
            // The row key comes from the token, so it uses the cookie's domain, not the uri host.
            if (prefs.contains(COOKIE_KEY_PREFIX + cookieToken)) {
                prefsWriter.remove(COOKIE_KEY_PREFIX + cookieToken);
            }
            prefsWriter.putString(uri.getHost(), TextUtils.join(",", cookieMap.get(uri.getHost()).keySet()));
            prefsWriter.commit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAll() {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // Clears every row of the preference file, domain and cookie rows alike, and then the
        // in-memory map.
        prefsWriter.clear();
        prefsWriter.commit();
        cookieMap.clear();
        return true;
    }
}
