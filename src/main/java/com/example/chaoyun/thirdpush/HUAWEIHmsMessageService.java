package com.example.chaoyun.thirdpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Huawei push: the unread count on the app icon of Huawei launchers, which take it through their
 * badge provider rather than a broadcast. Other devices are left alone.
 */
public class HUAWEIHmsMessageService {

    private static final String TAG = "HUAWEIHmsMessageService";

    public static void setBadgeCount(Context context, int count) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launcher.getClassName());
        extra.putInt("badgenumber", count);
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            // Launchers without the badge provider refuse the call.
            Log.w(TAG, "badge not set: " + e.getMessage());
        }
    }
}
