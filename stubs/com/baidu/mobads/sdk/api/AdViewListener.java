// Stand-in for the Baidu mobads SDK: banner callbacks. The stand-in only calls onAdFailed.
package com.baidu.mobads.sdk.api;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
