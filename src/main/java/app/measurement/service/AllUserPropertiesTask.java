/*
 * Runnable that fetches the app's user properties from the remote measurement service while
 * holding the lock of the shared result reference. On every path the reference ends up holding a
 * list, either the service's answer or an empty list, and notify in finally wakes any thread
 * waiting on that reference. The upload timer is rescheduled only after a successful fetch.
 */
package app.measurement.service;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reads all user properties of the app from the service into the reference, and wakes the caller
 * waiting on it.
 */
public final class AllUserPropertiesTask implements Runnable {
    public final MeasurementServiceClient host;
    /**
     * Serves as both the result slot and the lock. run holds its monitor, which makes the notify
     * in finally legal.
     */
    public final AtomicReference results;
    public final zzn appInfo;
    public final boolean includeInternal;

    public AllUserPropertiesTask(MeasurementServiceClient host, AtomicReference results, zzn appInfo, boolean includeInternal) {
        this.host = host;
        this.results = results;
        this.appInfo = appInfo;
        this.includeInternal = includeInternal;
    }

    @Override
    public final void run() {
        synchronized (this.results) {
            try {
                MeasurementServiceInterface service = MeasurementServiceClient.getRemoteService(host);
                if (service == null) {
                    host.getLogger().error().logMessage("Failed to get user properties");
                    this.results.set(Collections.emptyList());
                    return;
                }
                this.results.set(service.getUserAttributesForApp(this.appInfo, this.includeInternal));
                MeasurementServiceClient.scheduleUploadFor(host);
            } catch (RemoteException e) {
                host.getLogger().error().logWithArg("Failed to get user properties", e);
                this.results.set(Collections.emptyList());
            } finally {
                this.results.notify();
            }
        }
    }
}
