// Stand-in for the Umeng common SDK (com.umeng.umsdk:common, whose Java 7 classes carry no stack
// maps and fail the JVM's verifier under Robolectric): pre-init and init succeed silently;
// nothing is reported to Umeng.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    /**
     * Every argument is ignored here; Umeng's init registers the app key and starts the SDK's
     * reporting.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
