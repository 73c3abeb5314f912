/*
 * Initialises the ad SDK once with the given app id and the app's name from resources, through the
 * SDK's config builder.
 */
package app.core;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import com.example.chaoyun.R;

/**
 * Starts the Kuaishou ad SDK (out_ad_platform 3) with the media id from the server configs.
 */
public class AdSdkInitializer {

    public static void initAdSdk(Context context, String appId) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName(context.getString(R.string.app_name))
                .build());
    }
}
