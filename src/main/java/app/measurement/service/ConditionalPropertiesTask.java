/*
 * Fetches conditional properties for a package and property name from the remote measurement
 * service, converts them to bundles and passes them to the host's result dispatcher for the
 * callback. A missing service or a RemoteException is logged, and the finally block still delivers
 * a list.
 */
package app.measurement.service;

import measurement.flags.ResultCallback;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.ArrayList;

public final class ConditionalPropertiesTask implements Runnable {
    public final MeasurementServiceClient host;
    public final zzn appInfo;
    public final String packageName;
    public final String propertyName;
    public final ResultCallback callback;

    public ConditionalPropertiesTask(MeasurementServiceClient host, String packageName, String propertyName, zzn appInfo, ResultCallback callback) {
        this.host = host;
        this.packageName = packageName;
        this.propertyName = propertyName;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starts empty so that the finally block has a list to deliver on every failure path.
        ArrayList<Bundle> list = new ArrayList<Bundle>();
        try {
            MeasurementServiceInterface service = MeasurementServiceClient.getRemoteService(host);
            if (service == null) {
                host.getLogger().error().logWithArgs2("Failed to get conditional properties", this.packageName, this.propertyName);
                // This return still runs the finally block, so the callback receives the empty
                // list.
                return;
            }
            list = BundleConverter.toBundleList(service.getConditionalProperties(this.packageName, this.propertyName, this.appInfo));
            // An upload is scheduled only after a successful fetch, never after a failure.
            MeasurementServiceClient.scheduleUploadFor(host);
        } catch (RemoteException remoteException) {
            host.getLogger().error().logWithArgs3("Failed to get conditional properties", this.packageName, this.propertyName, remoteException);
            return;
        } finally {
            // The callback always gets a list, empty when the call failed
            this.host.getResultDispatcher().deliverBundles(this.callback, list);
        }
    }
}
