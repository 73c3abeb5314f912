/*
 * Builds md5 signatures for page data: sign appends "&key=" and the key to the data and hashes the
 * result, and hash is plain md5 of a text.
 */
package app.core;

import android.util.Log;

import app.net.request.HttpManager;

/**
 * Signs data handed to web pages (WebViewActivity's JS bridge): sign = md5(data + "&key=" + key),
 * the key being the md5 of secretKey.
 */
public class SignUtils {

    public static String secretKey = "YOUR_SIGN_SECRET";

    public static String hash(String text) {
        return HttpManager.md5(text);
    }

    public static String sign(String key, String data) {
        return HttpManager.md5(data + "&key=" + key);
    }

    /**
     * Logs the signature of a fixed text, to compare with the server's (TestingFragment).
     */
    public static void logSignTest() {
        String data = "timestamp=0";
        // Logs md5("timestamp=0&key=" + md5(secretKey)) next to its input text.
        Log.i("SignUtils", data + " -> " + sign(hash(secretKey), data));
    }
}
