/*
 * Decides per event, by hashed name, whether to accept; receives results.
 */
package app.measurement.service;

import com.google.android.gms.internal.measurement.zzbs;

public interface EventFilter {
    boolean accept(long hashedName, zzbs.OooO0OO event);

    void onResult(zzbs.OooOO0O_2 result);
}
