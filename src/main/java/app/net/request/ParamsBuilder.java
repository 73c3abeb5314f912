/*
 * Fluent builder over one ArrayMap of body params: every method adds to the same map and returns
 * this, and build hands that map out. put overwrites an earlier value for the same key.
 * putOptional and putIfNotNull skip missing values, and withDefaults and withToken merge in the
 * common params and the stored token.
 */
package app.net.request;

import app.media.cache.PrefsHelper;
import app.webview.bridge.RequestParams;

import androidx.collection.ArrayMap;

import com.example.chaoyun.WrapperApplication;

import java.io.Serializable;

/**
 * The body params of a request (postData's third argument): values are sent as text, a File (or a
 * List of files) makes the request multipart. The first entry, "MD5", is the builder's own mark:
 * the HTTP layer drops it before sending (HttpManager.addBodyParams), so a builder that was given
 * nothing holds one entry.
 */
public class ParamsBuilder {

    public ArrayMap<String, Serializable> params = new ArrayMap<>();

    public ParamsBuilder() {
        params.put("MD5", "");
    }

    public ParamsBuilder put(String key, Serializable value) {
        params.put(key, value);
        return this;
    }

    /**
     * Leaves the key out when value is null, empty or blank.
     */
    public ParamsBuilder putOptional(String key, Serializable value) {
        // Blankness is judged on the String.valueOf text, so a value of only spaces, such as " ",
        // is left out, while 0 or false is kept.
        if (value == null || String.valueOf(value).trim().length() == 0) {
            return this;
        }
        params.put(key, value);
        return this;
    }

    /**
     * Leaves the key out when value is null.
     */
    public ParamsBuilder putIfNotNull(String key, Serializable value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * The common params every screen may send: token, equipment_*, app_label, longitude, latitude,
     * user_id, city_code, android_version, packagename (the same set the web bridge sends).
     */
    public ParamsBuilder withDefaults() {
        // putAll overwrites keys already in the map, so calling this after put replaces any params
        // with the same names.
        params.putAll((java.util.Map<String, String>) new RequestParams().addCommonParams().params);
        return this;
    }

    /**
     * The stored login token (prefs "Token", from api/tokens/get_token.html), "" when none.
     */
    public ParamsBuilder withToken() {
        // Always puts the key, replacing any token already in the map, such as one from
        // withDefaults.
        params.put("token", PrefsHelper.getString(WrapperApplication.getAppContext(), "Token", ""));
        return this;
    }

    public ArrayMap<String, Serializable> build() {
        // This is the live map, not a copy, so later changes made through the builder also show in
        // it.
        return params;
    }
}
