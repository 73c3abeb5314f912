/*
 * Reads two keys from the payment result map in the constructor and keeps them for the getters. A
 * null map or a missing key leaves that field null.
 */
package com.example.chaoyun.module.me.vo;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" = paid) and result.
 */
public class PayResult {

    public String resultStatus;
    public String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                // result is kept whole, unlike in AuthResult, which splits it on "&".
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
