package com.example.chaoyun.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.module.greendaos.entity.MessageVo;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.EnhanceConfigVo;
import com.valrabex.wrapper.vo.UserInfoVo;

/**
 * The app's key-value store in SharedPreferences: plain values by key (the type of the value or of
 * the default picks the preference type), and the cached server objects as JSON.
 */
public class CacheStore {

    private static final String PREFS_NAME = "cache_store";

    private static SharedPreferences prefs() {
        return ResourceUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads key as the type of defaultValue (String, Integer, Long, Boolean or Float); a missing
     * key gives defaultValue.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, (String) defaultValue);
    }

    /**
     * Stores value under key as its own type; anything other than Integer, Long, Boolean or Float
     * is stored as its string.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * A null object removes the key, so the matching load gives null again.
     */
    private static void saveObject(String key, Object object) {
        if (object == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, new Gson().toJson(object)).apply();
        }
    }

    private static <T> T loadObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void saveConfigs(ConfigsVo configs) {
        saveObject("configs", configs);
    }

    public static ConfigsVo loadConfigs() {
        return loadObject("configs", ConfigsVo.class);
    }

    public static void saveMessage(MessageVo message) {
        saveObject("message", message);
    }

    public static MessageVo loadMessage() {
        return loadObject("message", MessageVo.class);
    }

    public static void saveEnhanceConfig(EnhanceConfigVo enhanceConfig) {
        saveObject("enhance_config", enhanceConfig);
    }

    public static EnhanceConfigVo loadEnhanceConfig() {
        return loadObject("enhance_config", EnhanceConfigVo.class);
    }

    public static void saveMember(MemberVo member) {
        saveObject("member", member);
    }

    public static MemberVo loadMember() {
        return loadObject("member", MemberVo.class);
    }

    public static void saveRedEnvelope(RedEnvelopeVo redEnvelope) {
        saveObject("red_envelope", redEnvelope);
    }

    public static RedEnvelopeVo loadRedEnvelope() {
        return loadObject("red_envelope", RedEnvelopeVo.class);
    }

    public static void saveUserInfo(UserInfoVo userInfo) {
        saveObject("user_info", userInfo);
    }

    public static UserInfoVo loadUserInfo() {
        return loadObject("user_info", UserInfoVo.class);
    }
}
