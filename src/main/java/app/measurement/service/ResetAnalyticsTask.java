/*
 * Runnable that asks the remote measurement service to reset this app's analytics data. With no
 * service, it logs and returns without touching the upload timer. A RemoteException is logged, but
 * the timer is still rescheduled, because scheduleUploadFor comes after the try.
 */
package app.measurement.service;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

/**
 * Resets the app's analytics data on the service (its local data was reset already when
 * resetLocal is true).
 */
public final class ResetAnalyticsTask implements Runnable {
    public final MeasurementServiceClient host;
    public final zzn appInfo;
    public final boolean resetLocal;

    public ResetAnalyticsTask(MeasurementServiceClient host, zzn appInfo, boolean resetLocal) {
        this.host = host;
        this.appInfo = appInfo;
        this.resetLocal = resetLocal;
    }

    @Override
    public final void run() {
        // The service lookup is outside the try; only the reset call itself is guarded.
        MeasurementServiceInterface service = MeasurementServiceClient.getRemoteService(host);
        if (service == null) {
            host.getLogger().error().logMessage("Failed to reset data on the service; null service");
            return;
        }
        try {
            service.resetAnalyticsData(this.appInfo);
        } catch (RemoteException e) {
            host.getLogger().error().logWithArg("Failed to reset data on the service", e);
        }
        MeasurementServiceClient.scheduleUploadFor(host);
    }
}
