/*
 * Holds an in-memory LruCache of up to 64 string entries behind a lazily made singleton. createKey
 * turns a URL and its params into the md5 key that put stores under.
 */
package app.core.base.common.date;

import android.util.LruCache;

import androidx.collection.ArrayMap;

import app.net.request.HttpManager;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the data of the last answers to timestamped requests in memory, keyed by URL and params.
 */
public class CacheManager {

    public static CacheManager instance;

    public LruCache<String, String> cache = new LruCache<>(64);

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * md5 of the URL and the params in key order, e.g. url?a=1&b=2&; files are keyed by path.
     */
    public String createKey(String url, ArrayMap<String, Serializable> params) {
        StringBuilder text = new StringBuilder(url).append('?');
        if (params != null) {
            // The TreeMap sorts by key, so insertion order does not change the key: {b=2, a=1} on
            // url u gives md5("u?a=1&b=2&"), and null params give md5("u?").
            for (Map.Entry<String, Serializable> entry : new TreeMap<>(params).entrySet()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return HttpManager.md5(text.toString());
    }

    public void put(String key, String data) {
        // LruCache rejects a null key or null data with a NullPointerException.
        cache.put(key, data);
    }
}
