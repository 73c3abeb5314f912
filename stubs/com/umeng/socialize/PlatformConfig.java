// Stand-in for the Umeng share SDK: the platform keys the app registers, kept; nothing is sent.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * The keys are dropped here; Umeng keeps them for its platform handlers.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
