// Stand-in for the crash reporter bundled in the WeBank SDKs (a copy of Bugly under its own package, not
// served): a crash reporting service, not rebuilt. The settings and user data are written to the
// Android log under the tag CrashReport and nothing is reported.
package com.tencent.bugly.webank.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static class UserStrategy {
        private String channel;
        private String packageName;
        private String version;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            this.channel = channel;
        }

        public void setAppPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppVersion(String version) {
            this.version = version;
        }
    }

    public static void setSdkExtraData(Context context, String key, String value) {
        Log.i("CrashReport", "sdk data " + key + "=" + value);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i("CrashReport", "user data " + key + "=" + value);
    }

    /**
     * A null strategy throws NullPointerException here; the library's initCrashReport accepts null
     * and uses defaults.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i("CrashReport", "init " + appId + " " + strategy.packageName + " " + strategy.version + " " + strategy.channel);
    }
}
