/*
 * Builds the parameter map sent with a request. Callers add their own keys through put or
 * putIfNotEmpty, and printAndGetParams then merges in shared fields: token, device details, a
 * persistent device identifier, user id and city code. It logs a copy with the token masked and
 * returns the live map. getEquipmentIdentify derives the device identifier once, after the
 * agreement flag is set, and caches it in CacheStore.
 */
package app.webview.bridge;

import app.media.cache.CookieHelper;
import app.media.cache.PrefsHelper;
import com.example.chaoyun.util.CacheStore;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.me.vo.MemberVo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

/**
 * 请求参数封装类，处理不同请求的相同参数处理
 */
public class RequestParams {

    /**
     * Keys are unique, so a later put with the same key, including one from addCommonParams,
     * replaces the earlier value.
     */
    public ArrayMap<String, String> params = new ArrayMap<String, String>();

    private String getAppLabel() {
        ConfigsVo configsVo = WrapperApplication.getConfigs();
        return configsVo != null ? configsVo.app_label : "";
    }

    public static String getDeviceId() {
        // The leading string literal turns every + into a string append, so each length % 10 adds
        // one digit instead of a sum. A BOARD of length 7 adds 7, a MODEL of length 12 adds 2, and
        // a null CPU_ABI adds 0.
        String devIDShort = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                (Build.CPU_ABI != null ? Build.CPU_ABI.length() % 10 : 0) +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10; //13 digits

        String serial;

        // Up to Android P the serial is read, through getSerial from O on and the SERIAL field
        // before that. If the read throws, the literal serial is hashed instead, and on later
        // versions the literal unknown is used. The result is a UUID built from the two string
        // hash codes.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            serial = "serial";
            try
            {
                String buildSerial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
                return new UUID(devIDShort.hashCode(), buildSerial.hashCode()).toString();
            } catch (Exception e) {
            }
        } else {
            serial = "unknown";
        }

        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static String getEquipmentIdentify(Context context) {
         String androidId = "";

         // Returns an empty string until the agreement flag is true. After that, the first call
         // derives an identifier and stores it under android_ids, and later calls return the
         // stored value.
         if((boolean) CacheStore.get("agreement", false)){
             androidId = (String) CacheStore.get("android_ids","");
             if (TextUtils.isEmpty(androidId)) {
                 String deviceId = null;
                 String secureId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                 try {
                     // An empty secure id, or the one excluded fixed value, is skipped. Otherwise
                     // the id's UTF-8 bytes give a name-based UUID, so the same ANDROID_ID yields
                     // the same identifier each time.
                     if (!TextUtils.isEmpty(secureId) && !"9774d56d682e549c".equals(secureId)) {
                         deviceId = UUID.nameUUIDFromBytes(secureId.getBytes("utf8")).toString();
                     }
                 } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                 }

                 if (TextUtils.isEmpty(deviceId)) {
                     deviceId = getDeviceId();
                 }

                 if (TextUtils.isEmpty(deviceId)) {
                     deviceId = UUID.randomUUID().toString();
                 }

                 CacheStore.put("android_ids", deviceId);

                 androidId = deviceId;
             }
         }

        return  androidId;
    }


    public ArrayMap<String, String> printAndGetParams() {
        // Common fields are added on every call and overwrite those keys if a caller set them
        // earlier.
        addCommonParams();
        // 日志中隐藏token
        ArrayMap<String, String> loggedParams = new ArrayMap<>(params);
        if (!TextUtils.isEmpty(loggedParams.get("token"))) {
            loggedParams.put("token", "***");
        }
        Log.i("zhbp", loggedParams.toString());
        Log.i("zhbp", "请求体=================================");

        for (Map.Entry<String, String> i : loggedParams.entrySet()) {
            Log.i("zhbp", i.getKey() + "  " + i.getValue());
        }
        CookieHelper.log("--> " + loggedParams.toString());

        return params;
    }

    public Serializable getParam(String key) {
        return params.get(key);
    }

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams addCommonParams() {
        Application application = WrapperApplication.getAppContext();
        // Reads the stored Token preference with an empty default. The token key is always
        // written, as an empty string when nothing is stored.
        String token = PrefsHelper.getString(application, "Token", "");

        // token
        if (TextUtils.isEmpty(token)) {
            params.put("token", "");
        } else {
            params.put("token", TextUtils.isEmpty(token) ? "" : token);
        }

        //设备品牌
        params.put("equipment_brand" , "android");
        //设备型号
        params.put("equipment_model" , Build.BRAND);
        //系统版本
        params.put("equipment_system", Build.MODEL + Build.VERSION.SDK);
        //设备号
        params.put("equipment_identify" , getEquipmentIdentify(WrapperApplication.getAppContext()));

        params.put("app_label", getAppLabel());
        params.put("longitude","0"); //经度
        params.put("latitude","0"); //纬度


        try {
            // An exception from either lookup is swallowed, so user_id and city_code may be left
            // unset. A null member, an empty user_id, missing configs or an empty city code give
            // empty strings.
            MemberVo userInfo = WrapperApplication.getMember();
            if (userInfo == null) {
                params.put("user_id", "");
            } else {
                params.put("user_id", !TextUtils.isEmpty(userInfo.user_id) ? userInfo.user_id : "");
            }
            ConfigsVo configsVo = WrapperApplication.getConfigs();
            if (configsVo != null) {
                params.put("city_code", !TextUtils.isEmpty(configsVo.local_city_code) ? configsVo.local_city_code : "");
            } else {
                params.put("city_code", "");
            }
        } catch (Exception e) {

        }

        params.put("android_version" , "1.9.7.2");
        params.put("packagename", "com.supernf.pz");

        return this;
    }

    //如果值为null或空白，不添加该行
    public RequestParams putIfNotEmpty(String key, String value) {
        // Null values and values that are empty after trimming are skipped. Other values are
        // stored untrimmed, so " a " is kept as " a " while "  " adds nothing.
        if (value != null) {
            if (value instanceof String && value.trim().length() == 0) {
                return this;
            }
            params.put(key, value);
        }
        return this;
    }

}
