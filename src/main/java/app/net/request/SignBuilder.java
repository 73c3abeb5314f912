/*
 * Builds a request signature from ordered key-value pairs: put and sort shape the map, then sign
 * turns it into text hashed by HttpManager.md5. Calls chain on one builder, so init must come
 * first to drop the pairs of an earlier signature.
 */
package app.net.request;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the rand_str signature of a request: the signed values joined in the order they were put
 * as "k1=v1&k2=v2&", then "key=YOUR_SIGN_KEY" appended and the whole md5-hashed (hex), the form of
 * the group QR code's rndstr. sort() puts the values put so far in key order; values put after it
 * follow them. A key put twice keeps its place and the last value.
 */
public class SignBuilder {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * sort replaces this map with a new one, so a reference taken before sort no longer sees later
     * puts.
     */
    public LinkedHashMap<String, String> values = new LinkedHashMap<>();

    /**
     * Starts the signature afresh: drops the values put before.
     */
    public SignBuilder init() {
        values.clear();
        return this;
    }

    public SignBuilder put(String key, Serializable value) {
        // String.valueOf turns a null value into the text "null" rather than skipping the key.
        values.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Puts the values put so far in key order.
     */
    public SignBuilder sort() {
        values = new LinkedHashMap<>(new TreeMap<>(values));
        return this;
    }

    public String sign() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // Every pair already ends in "&", so the key is appended bare; with no pairs the text is
        // just "key=" plus SIGN_KEY. Example: put("b", 2), put("a", 1), sort() signs
        // "a=1&b=2&key=" plus SIGN_KEY.
        text.append("key=").append(SIGN_KEY);
        return HttpManager.md5(text.toString());
    }
}
