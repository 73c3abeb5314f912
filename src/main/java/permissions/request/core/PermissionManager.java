/*
 * Defines only the callback contract. Both methods receive the request code, so a screen can tell
 * which of its requests a result answers. Each method gets its own list of permissions.
 */
package permissions.request.core;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Runtime permission requests reported per permission (EasyPermissions style): a screen that asks
 * through it gets the granted and the denied permissions of a request back separately.
 */
public class PermissionManager {

    public interface PermissionCallbacks {

        void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions);

        void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions);
    }
}
