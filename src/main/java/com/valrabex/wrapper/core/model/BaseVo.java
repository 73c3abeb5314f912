/*
 * Turns the data part of a server answer into a typed VO. parseDataVo first looks at the first
 * non-blank character to decide whether to parse JSON at all. It then maps an object, wraps an
 * array, or falls back to a fresh instance, and always stores the raw text in dataStr.
 */
package com.valrabex.wrapper.core.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Base of the answer VOs: the envelope's data parsed into the caller's class. Fields keep the
 * server's snake_case names.
 */
public class BaseVo implements Serializable {

    /**
     * The envelope's data as text: the value itself when data is a string (a token, an image
     * URL...), the JSON text otherwise.
     */
    public String dataStr;

    /**
     * Parses data into voClass: a JSON object fills the class's fields, a JSON array becomes its
     * "data" list (the server's {"data":[...]} form), a plain string or number only sets dataStr.
     * Missing or null data gives an empty VO.
     */
    public static BaseVo parseDataVo(String data, Class<? extends BaseVo> voClass) throws Exception {
        BaseVo vo;
        Object json = null;
        if (!TextUtils.isEmpty(data)) {
            String trimmed = data.trim();
            // Only text starting with { or [ is handed to the JSON parser, so a bare token or
            // number is never parsed as JSON.
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                json = JSON.parse(trimmed);
            }
        }
        if (json instanceof JSONObject) {
            vo = ((JSONObject) json).toJavaObject(voClass);
        } else if (json instanceof JSONArray) {
            JSONObject wrapper = new JSONObject();
            wrapper.put("data", json);
            vo = wrapper.toJavaObject(voClass);
        } else {
            vo = voClass.newInstance();
        }
        // Guards against a null mapping result, so callers always receive a VO instance.
        if (vo == null) {
            vo = voClass.newInstance();
        }
        // The untrimmed input is stored as given, surrounding whitespace included; null data
        // leaves dataStr null.
        vo.dataStr = data;
        return vo;
    }
}
