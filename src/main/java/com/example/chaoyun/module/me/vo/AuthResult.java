/*
 * All parsing happens once in the constructor, and the getters only return what it stored. Both
 * fields stay null when the map is null, and resultCode also stays null when the map has no result
 * key.
 */
package com.example.chaoyun.module.me.vo;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of Alipay's AuthTask.authV2: resultStatus ("9000" = done) and the result_code
 * ("200" = granted) taken from the result string "k=v&k=v...". With removeBrackets the value's
 * surrounding quotes or braces are dropped.
 */
public class AuthResult {

    public String resultStatus;
    public String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        // The split runs only after the key loop ends, so it happens once, whatever order the keys
        // come in.
        String result = null;
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
        if (result == null) {
            return;
        }
        // Example: the result "a=1&result_code=200&b=2" splits into three parts, and resultCode
        // becomes "200". If result_code appears twice, the later part wins.
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = value.substring("result_code=".length());
                // The length check keeps substring(1, length - 1) valid. With removeBrackets, a
                // quoted 200 of five chars becomes 200 through substring(1, 4).
                if (removeBrackets && resultCode.length() >= 2
                        && (resultCode.startsWith("\"") || resultCode.startsWith("{"))) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
