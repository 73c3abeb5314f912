/*
 * Read-only access to a private preference file named "settings" through one eager singleton
 * instance. Missing keys return the caller's default, and nothing here writes the file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.media.cache.ResourceUtils;

/**
 * The app's display and ad settings (e.g. whether interstitial ads go full screen), in SharedPreferences.
 */
public class SettingsStore {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The preference file is looked up on every call; Android caches SharedPreferences per
        // file name, so repeated lookups are cheap.
        return ResourceUtils.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return ResourceUtils.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
