package app.measurement.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.List;

import measurement.flags.ResultCallback;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Play services status for the client, and the bundles that results are handed back in. */
public class BundleConverter {
    public final Context context;

    public BundleConverter(Context context) {
        this.context = context;
    }

    public static boolean stringsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static ArrayList<Bundle> toBundleList(List<zzq> properties) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        if (properties == null) {
            return bundles;
        }
        for (zzq property : properties) {
            Bundle bundle = new Bundle();
            bundle.putString("app_id", property.OooOoO);
            bundle.putString("origin", property.origin);
            bundle.putString("name", property.property.name);
            bundle.putString("value", String.valueOf(property.property.value));
            bundle.putLong("creation_timestamp", property.creationTimestamp);
            bundles.add(bundle);
        }
        return bundles;
    }

    /** The served Play services check: 0 when a recent enough Play services app is installed. */
    public int checkServiceStatus(int minVersion) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, minVersion);
    }

    public int getVersion() {
        return GoogleApiAvailabilityLight.getInstance().getApkVersion(context);
    }

    public void respond(ResultCallback callback, byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("r", bytes);
        try {
            callback.sendBundle(bundle);
        } catch (RemoteException e) {
            android.util.Log.w("FA", "Error returning byte array to wrapper", e);
        }
    }

    public void addTimeToBundle(Bundle bundle, long time) {
        bundle.putLong("_et", time);
    }
}
