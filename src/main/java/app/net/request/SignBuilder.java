package app.net.request;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the rand_str signature of a request: the signed keys sorted, joined as
 * "k1=v1&k2=v2&", then "key=YOUR_SIGN_KEY" appended and the whole md5-hashed (hex), the form of
 * the group QR code's rndstr. Keys that are put twice keep the last value.
 */
public class SignBuilder {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public TreeMap<String, String> values = new TreeMap<>();

    public SignBuilder put(String key, Serializable value) {
        values.put(key, String.valueOf(value));
        return this;
    }

    public String sign() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(SIGN_KEY);
        return HttpManager.md5(text.toString());
    }
}
