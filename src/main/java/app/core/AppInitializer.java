/*
 * Builds the ad SDK's config from the given app sid and context, then initialises the SDK from it
 * in one chained call.
 */
package app.core;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;

/**
 * Starts the Baidu ad SDK (out_ad_platform 4) with the media id from the server configs as its
 * app sid.
 */
public class AppInitializer {

    public static void initSdks(Context context, String appSid) {
        new BDAdConfig.Builder()
                .setAppsid(appSid)
                .build(context)
                .init();
    }
}
