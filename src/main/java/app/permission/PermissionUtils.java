/*
 * Splits the requested permissions into granted and not granted and calls exactly one callback
 * method, passing on the request code that the screen uses to match the later result.
 */
package app.permission;

import android.content.pm.PackageManager;

import app.media.cache.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions for a screen: all held calls back havePermission, otherwise
 * applyPermission gets the ones still missing and the screen decides whether to ask for them
 * (PermissionRequester) or not.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        /**
         * permissions are the ones not yet granted.
         */
        void applyPermission(String[] permissions, int requestCode);

        void havePermission(int requestCode);
    }

    public static void checkPermissions(PackageManager packageManager, int requestCode, PermissionCallback callback, String... permissions) {
        // The app's own package name comes from ResourceUtils' context, not from the caller.
        String packageName = ResourceUtils.getContext().getPackageName();
        List<String> missing = new ArrayList<>();
        // Missing permissions keep the order given, and a permission passed twice is listed twice;
        // with no permissions passed, havePermission is called.
        for (String permission : permissions) {
            if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.havePermission(requestCode);
        } else {
            callback.applyPermission(missing.toArray(new String[0]), requestCode);
        }
    }
}
