/*
 * Static helpers that read device, locale, permission and app details from an Android Context. The
 * display metrics and the version name are cached in static fields after the first successful
 * lookup. Lookups that fail are logged under TAG and answered with null, an empty string or false
 * instead of an exception, except where noted. exceedsSizeLimit and totalLength measure payload
 * size as the summed string lengths of their arguments.
 */
package analytics;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.infra.support.Logger;

import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("all")
public class DeviceInfo {
    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = "OooOOO0";

    /**
     * Null until the first getDisplayMetrics call, which fills it and reuses it from then on, so
     * later display changes are not seen.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * An empty value means "not loaded yet", so getAppVersionName queries the package manager
     * again.
     */
    public static String versionName = "";

    public static String getAndroidId(Context context) {
        String result = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Settings can return null, which is turned into an empty string so callers never see
        // null.
        return result == null ? "" : result;
    }

    public static String getTimeZoneName() {
        // The false argument asks for the standard-time (non-daylight) short display name.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String getTopPackageName(Context context) {
        if (hasPermission(context, Manifest.permission.GET_TASKS)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Reads the first of at most one running tasks, and get(0) throws if the list comes
            // back empty.
            ActivityManager.RunningTaskInfo rti = am.getRunningTasks(1).get(0);
            return rti.topActivity.getPackageName();
        } else {
            Logger.error(TAG, "Could not get permission of android.permission.GET_TASKS");
        }
        return null;
    }

    /**
     * Checks the permission against this app's own package. Any Throwable is logged and treated as
     * not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPerm = false;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                hasPerm = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(TAG, t.getMessage());
        }

        return hasPerm;
    }

    public static boolean exceedsSizeLimit(Object... objs) {
        // The limit is in characters, not bytes. For example, strings of 30000 and 31441
        // characters total 61441, so this returns true.
        return totalLength(objs) > 61440;
    }

    public static String getAppVersionName(Context context) {
        /**
         * versionName不会变，所以只需要执行一次
         */
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // If the package reports a null versionName, the field becomes null, "" is returned,
            // and the next call queries again because isEmpty(null) is true.
            versionName = packageInfo.versionName;

            if (null == versionName) {
                return "";
            }

        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(TAG, t.getMessage());
        }

        return versionName;
    }

    /**
     * A null array adds nothing, null elements are skipped, and every other element adds its
     * toString() length.
     */
    public static int totalLength(Object... objs) {
        int total = 0;
        if (objs != null) {
            for (Object obj : objs) {
                if (obj != null) total += obj.toString().length();
            }
        }
        return total;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Created and filled only once, on the first call. Later calls ignore their context.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    public static String getLocaleName(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // For example, "en" and "US" give "en_US". An empty country still leaves the trailing
        // underscore, as in "en_".
        return language + "_" + country;
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted or when the telephony call throws.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            if (DeviceInfo.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } else {
                Logger.error(TAG, "Could not get permission of android.permission.READ_PHONE_STATE");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(TAG, "get device id error:" + t.getMessage());
        }
        return deviceId;
    }
}
