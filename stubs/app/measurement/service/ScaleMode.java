package app.measurement.service;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzjn;

import java.util.List;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Turns user properties into the bundle a result callback is given. */
public final class ScaleMode {
    public static boolean stringsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static Bundle toBundle(List<zzjn> properties) {
        Bundle bundle = new Bundle();
        if (properties == null) {
            return bundle;
        }
        for (zzjn property : properties) {
            if (property.value instanceof String) {
                bundle.putString(property.name, (String) property.value);
            } else if (property.value instanceof Long) {
                bundle.putLong(property.name, (Long) property.value);
            } else if (property.value instanceof Double) {
                bundle.putDouble(property.name, (Double) property.value);
            }
        }
        return bundle;
    }
}
