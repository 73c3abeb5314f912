/*
 * Keeps one randomly chosen value and a count per time window, stored in the owner's
 * SharedPreferences under three keys derived from a prefix. recordSample uses reservoir sampling,
 * so each value recorded in a window has an equal chance of being the kept one. getSample reports
 * the kept value and count once the window is between one and two intervals old, then starts a new
 * window. A window older than two intervals is discarded unreported. Both public methods must run
 * on the owner's worker thread and check it before touching the stored values.
 */
package app.measurement.service;

import com.google.android.gms.common.internal.Preconditions;

import android.content.SharedPreferences;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;

public final class SampleCounter {
    @VisibleForTesting
    public final String startKey;
    public final String countKey;
    public final String valueKey;
    public final long intervalMillis;
    public final PreferenceStore owner;

    public SampleCounter(PreferenceStore owner, String prefix, long intervalMillis) {
        this.owner = owner;
        Preconditions.checkNotEmpty(prefix);
        boolean validInterval;
        if (intervalMillis > 0L) {
            validInterval = true;
        } else {
            validInterval = false;
        }

        Preconditions.checkArgument(validInterval);
        // For a prefix "x" the keys are "x:start", "x:count" and "x:value".
        this.startKey = String.valueOf(prefix).concat(":start");
        this.countKey = String.valueOf(prefix).concat(":count");
        this.valueKey = String.valueOf(prefix).concat(":value");
        this.intervalMillis = intervalMillis;
    }

    @WorkerThread
    private final void resetWindow() {
        this.owner.checkOnWorkerThread();
        long now = this.owner.getClock().currentTimeMillis();
        SharedPreferences.Editor editor = PreferenceStore.sharedPreferencesOf(this.owner).edit();
        editor.remove(this.countKey);
        editor.remove(this.valueKey);
        editor.putLong(this.startKey, now);
        editor.apply();
    }

    @WorkerThread
    private final long getWindowStart() {
        // A stored 0 means no window has been started, and both public methods treat that as a
        // signal to reset.
        return PreferenceStore.sharedPreferencesOf(this.owner).getLong(this.startKey, 0L);
    }

    @WorkerThread
    public final void recordSample(String value, long timestamp) {
        this.owner.checkOnWorkerThread();
        if (this.getWindowStart() == 0L) {
            this.resetWindow();
        }

        String sample = value;
        // A null value is stored as "" so it still counts and getSample's null check does not
        // treat the window as empty.
        if (value == null) {
            sample = "";
        }

        long count = PreferenceStore.sharedPreferencesOf(this.owner).getLong(this.countKey, 0L);
        if (count <= 0L) {
            SharedPreferences.Editor editor = PreferenceStore.sharedPreferencesOf(this.owner).edit();
            editor.putString(this.valueKey, sample);
            editor.putLong(this.countKey, 1L);
            editor.apply();
        } else {
            // Reservoir sampling: the new value replaces the kept one with probability 1 / (count + 1).
            long random = this.owner.getUtils().getRandom().nextLong() & Long.MAX_VALUE;
            boolean replace;
            // For example, with count 3 the threshold is Long.MAX_VALUE / 4, so a non-negative
            // random long falls below it about a quarter of the time and the fourth value is kept
            // with probability 1/4.
            if (random < Long.MAX_VALUE / (count + 1L)) {
                replace = true;
            } else {
                replace = false;
            }

            SharedPreferences.Editor editor = PreferenceStore.sharedPreferencesOf(this.owner).edit();
            if (replace) {
                editor.putString(this.valueKey, sample);
            }

            editor.putLong(this.countKey, count + 1L);
            editor.apply();
        }
    }

    @WorkerThread
    public final Pair<String, Long> getSample() {
        this.owner.checkOnWorkerThread();
        this.owner.checkOnWorkerThread();
        long start = this.getWindowStart();
        long elapsed;
        if (start == 0L) {
            this.resetWindow();
            elapsed = 0L;
        } else {
            // The absolute difference is used, so a clock that has moved backwards still yields a
            // positive elapsed time.
            elapsed = Math.abs(start - this.owner.getClock().currentTimeMillis());
        }

        long interval = this.intervalMillis;
        // With an interval of 1000: an elapsed time of 500 returns null and keeps the window, 1500
        // returns the sample and resets, and 2500 resets and returns null, dropping that window's
        // sample. Exactly 2000 still returns the sample.
        if (elapsed < interval) {
            return null;
        } else if (elapsed > (interval << 1)) {
            this.resetWindow();
            return null;
        } else {
            String value = PreferenceStore.sharedPreferencesOf(this.owner).getString(this.valueKey, null);
            long count = PreferenceStore.sharedPreferencesOf(this.owner).getLong(this.countKey, 0L);
            // The reset happens before the return, so each window is reported at most once.
            this.resetWindow();
            if (value != null && count > 0L) {
                return new Pair<>(value, count);
            } else {
                // A due window with nothing recorded returns PreferenceStore.NO_SAMPLE, whereas
                // null means the window is not due yet or has been discarded.
                return PreferenceStore.NO_SAMPLE;
            }
        }
    }
}
