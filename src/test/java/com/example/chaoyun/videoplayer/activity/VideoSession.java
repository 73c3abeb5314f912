/*
 * Grants the storage, all-files and fine-location permissions to the Robolectric application, then
 * registers an external storage directory and maps the app's uid to its package, which is where
 * all-files access is looked up.
 */
package com.example.chaoyun.videoplayer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the video player screens check first: the storage permissions and all-files access. */
final class VideoSession {
    /**
     * Holds only a static helper, so it is never instantiated.
     */
    private VideoSession() {
    }

    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // All-files access is looked up for the first external storage, by the app's uid.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
    }
}
