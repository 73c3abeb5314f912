/*
 * Wraps one string in ad-request extras: the value is stored under "custom_key" in a new map,
 * which becomes the dev extra of a fresh LoadAdParams made on each call.
 */
package app.core;

import com.qq.e.comm.constants.LoadAdParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra request parameters for the GDT ads: the ad slot kind ("splash", "interstitial", "banner",
 * "reward_video") goes to the ad server as the custom_key of the developer extras.
 */
public class UiUtils {

    public static LoadAdParams buildLoadAdParams(String value) {
        Map<String, String> extra = new HashMap<>();
        extra.put("custom_key", value);
        LoadAdParams params = new LoadAdParams();
        params.setDevExtra(extra);
        return params;
    }
}
