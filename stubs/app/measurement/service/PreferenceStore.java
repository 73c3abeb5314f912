package app.measurement.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import vendor.services.client.sdk.common.time.TimeSource;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** The measurement preferences of the app, in its own SharedPreferences file. */
public class PreferenceStore {
    public static final Pair<String, Long> NO_SAMPLE = new Pair<>("", 0L);

    /** One stored value with its default. */
    public final class Pref<T> {
        public final String key;
        public final T defaultValue;

        public Pref(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
            }
            if (defaultValue instanceof Long) {
                return (T) Long.valueOf(preferences.getLong(key, (Long) defaultValue));
            }
            return (T) preferences.getString(key, (String) defaultValue);
        }

        public void set(T value) {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, (String) value);
            }
            editor.apply();
        }

        @SuppressWarnings("unchecked")
        public void setString(String value) {
            set((T) value);
        }

        @SuppressWarnings("unchecked")
        public void setLong(long value) {
            set((T) Long.valueOf(value));
        }
    }

    public final MeasurementHost host;
    public final SharedPreferences preferences;
    public final Pref<String> appInstanceId;
    public final Pref<Boolean> activityPaused;
    public final Pref<Boolean> sessionStartPending;
    public final Pref<Long> engagementTime;
    public final Pref<Long> sessionTimeout;
    public final Pref<Long> lastActivityTime;

    public PreferenceStore(MeasurementHost host, Context context) {
        this.host = host;
        this.preferences = context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        this.appInstanceId = new Pref<>("app_instance_id", null);
        this.activityPaused = new Pref<>("pause", false);
        this.sessionStartPending = new Pref<>("start_new_session", true);
        this.engagementTime = new Pref<>("time_active", 0L);
        this.sessionTimeout = new Pref<>("session_timeout", 1800000L);
        this.lastActivityTime = new Pref<>("last_pause_time", 0L);
    }

    public static SharedPreferences sharedPreferencesOf(PreferenceStore store) {
        return store.preferences;
    }

    public boolean isSessionExpired(long now) {
        return now - lastActivityTime.get() > sessionTimeout.get();
    }

    /** Whether to use the measurement service, once known. */
    public Boolean getOverride() {
        return preferences.contains("use_service") ? preferences.getBoolean("use_service", false) : null;
    }

    public void setOverride(boolean useService) {
        preferences.edit().putBoolean("use_service", useService).apply();
    }

    /**
     * Empty here, so it passes on any thread; in the library this check throws
     * IllegalStateException when it is called off the measurement worker thread.
     */
    public void checkOnWorkerThread() {
    }

    public TimeSource getClock() {
        return TimeSource.SYSTEM;
    }

    public MeasurementHost getUtils() {
        return host;
    }
}
