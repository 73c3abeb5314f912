/*
 * Runnable that hands a user property to the remote measurement service through the client's
 * sendPendingEvents and then restarts the upload timer. Without a service it logs, drops the
 * property and leaves the timer alone.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;

/**
 * Sends a user property to the service. A property already stored locally goes out with the
 * pending batch, so it is not sent twice.
 */
public final class UserPropertySetTask implements Runnable {
    public final MeasurementServiceClient host;
    public final boolean stored;
    public final zzjn userProperty;
    public final zzn appInfo;

    public UserPropertySetTask(MeasurementServiceClient host, boolean stored, zzjn userProperty, zzn appInfo) {
        this.host = host;
        this.stored = stored;
        this.userProperty = userProperty;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        MeasurementServiceInterface service = MeasurementServiceClient.getRemoteService(host);
        if (service == null) {
            host.getLogger().error().logMessage("Discarding data. Failed to set user property");
            return;
        }
        // stored decides the second argument: true passes null in place of the property, and false
        // passes the property itself.
        host.sendPendingEvents(service, this.stored ? null : this.userProperty, this.appInfo);
        MeasurementServiceClient.scheduleUploadFor(host);
    }
}
