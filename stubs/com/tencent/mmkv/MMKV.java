/*
 * Stand-in for MMKV (com.tencent:mmkv 1.2.14), which needs its native library: the same calls over
 * the SharedPreferences of the Context given to initialize. Values are kept as strings, so a key
 * written with one type reads back with another (an int as a long, a number as a string), as
 * MMKV's own encoding mostly allows.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static Context appContext;
    private static MMKV defaultInstance;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Remembers the application context; answers the root directory, as MMKV does. */
    public static String initialize(Context context) {
        synchronized (MMKV.class) {
            Context app = context.getApplicationContext();
            app = app != null ? app : context;
            if (appContext != app) {
                // the store of another application (a test's) is not this one's
                defaultInstance = null;
            }
            appContext = app;
        }
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() throws RuntimeException {
        synchronized (MMKV.class) {
            if (appContext == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            if (defaultInstance == null) {
                defaultInstance = new MMKV(appContext.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
            }
            return defaultInstance;
        }
    }

    // ---- encode

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return true;
        }
        return put(key, value);
    }

    // ---- decode

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key);
        if (v == null) {
            return defaultValue;
        }
        if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(v);
        }
        Double d = number(v);
        return d == null ? defaultValue : d != 0;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        Double d = number(get(key));
        return d == null ? defaultValue : (int) d.doubleValue();
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            Double d = number(v);
            return d == null ? defaultValue : (long) d.doubleValue();
        }
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0);
    }

    public double decodeDouble(String key, double defaultValue) {
        Double d = number(get(key));
        return d == null ? defaultValue : d;
    }

    /** The string stored under the key, or null. */
    public String decodeString(String key) {
        return get(key);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : v;
    }

    // ---- storage

    private boolean put(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    private String get(String key) {
        try {
            return prefs.getString(key, null);
        } catch (ClassCastException e) {
            // written by other code with a typed setter
            Object v = prefs.getAll().get(key);
            return v == null ? null : String.valueOf(v);
        }
    }

    private static Double number(String v) {
        if (v == null) {
            return null;
        }
        if (v.equals("true") || v.equals("false")) {
            return v.equals("true") ? 1.0 : 0.0;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
