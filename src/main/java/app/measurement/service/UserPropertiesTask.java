/*
 * Fetches user properties from the remote service into an AtomicReference shared with a waiting
 * caller, then wakes that caller. The whole run holds the reference's monitor, which notify needs.
 * A missing service or a RemoteException is logged and stores an empty list. Either the app-info
 * query or the per-package query is used, depending on whether a package name was given.
 */
package app.measurement.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzn;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertiesTask implements Runnable {
    public final MeasurementServiceClient host;
    public final String packageName;
    public final String propertyOrigin;
    public final String propertyName;
    public final boolean includeInternal;
    public final zzn appInfo;
    /**
     * Serves as both the result slot and the monitor that the caller waits on.
     */
    public final AtomicReference results;

    public UserPropertiesTask(MeasurementServiceClient host, AtomicReference results, String packageName, String propertyOrigin, String propertyName, boolean includeInternal, zzn appInfo) {
        this.host = host;
        this.results = results;
        this.packageName = packageName;
        this.propertyOrigin = propertyOrigin;
        this.propertyName = propertyName;
        this.includeInternal = includeInternal;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        Object lock = this.results;
        // notify is legal only while holding this monitor; without the synchronized block it would
        // throw IllegalMonitorStateException.
        synchronized (lock) {
            try {
                MeasurementServiceInterface service = MeasurementServiceClient.getRemoteService(host);
                if (service == null) {
                    host.getLogger().error().logWithArgs3("Failed to get user properties", LogSink.wrapForLog(this.packageName), this.propertyOrigin, this.propertyName);
                    // An empty list replaces whatever the reference held, so the waiter sees a
                    // completed result; the finally block still notifies after this return.
                    this.results.set(Collections.emptyList());
                    return;
                }
                // A null or empty package name selects the query that takes the app info; a named
                // package uses the per-package query, which takes no app info.
                if (TextUtils.isEmpty(this.packageName)) {
                    AtomicReference atomicReference = this.results;
                    atomicReference.set(service.getUserProperties(this.propertyOrigin, this.propertyName, this.includeInternal, this.appInfo));
                } else {
                    AtomicReference atomicReference = this.results;
                    atomicReference.set(service.getUserPropertiesForPackage(this.packageName, this.propertyOrigin, this.propertyName, this.includeInternal));
                }
                // An upload is scheduled only after one of the queries returned without throwing.
                MeasurementServiceClient.scheduleUploadFor(host);
            } catch (RemoteException remoteException) {
                host.getLogger().error().logWithArgs3("Failed to get user properties", LogSink.wrapForLog(this.packageName), this.propertyOrigin, remoteException);
                this.results.set(Collections.emptyList());
                return;
            } finally {
                // Wake the thread waiting on the result
                this.results.notify();
            }
            return;
        }
    }
}
