/*
 * Delivers one event to the remote service by one of three routes: through the host's
 * sendPendingEvents, through logEvent with the app info, or through logEventForPackage for a named
 * package. An upload is scheduled afterwards unless no service was available. A RemoteException on
 * the direct routes is logged and does not stop that scheduling.
 */
package app.measurement.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzn;

public final class EventUploadTask implements Runnable {
    public final zzn appInfo;
    public final boolean delegateToClient;
    public final zzai event;
    public final boolean omitEvent;
    public final String targetPackage;
    public final MeasurementServiceClient host;

    public EventUploadTask(MeasurementServiceClient host, boolean delegateToClient, boolean omitEvent, zzai event, zzn appInfo, String targetPackage) {
        this.host = host;
        this.appInfo = appInfo;
        this.delegateToClient = delegateToClient;
        this.event = event;
        this.omitEvent = omitEvent;
        this.targetPackage = targetPackage;
    }

    @Override
    public final void run() {
        MeasurementServiceInterface measurementServiceInterface = MeasurementServiceClient.getRemoteService(host);
        if (measurementServiceInterface == null) {
            host.getLogger().error().logMessage("Discarding data. Failed to send event to service");
            return;
        }
        // With delegateToClient the host sends the event itself; omitEvent makes it pass null
        // instead of this event.
        if (this.delegateToClient) {
            host.sendPendingEvents(measurementServiceInterface, this.omitEvent ? null : this.event, this.appInfo);
        } else {
            try {
                // A null or empty target package selects logEvent with the app info; otherwise the
                // event goes to logEventForPackage with the host's log tag, and the app info is
                // not sent.
                if (TextUtils.isEmpty(this.targetPackage)) {
                    measurementServiceInterface.logEvent(this.event, this.appInfo);
                } else {
                    measurementServiceInterface.logEventForPackage(this.event, this.targetPackage, host.getLogger().getLogTag());
                }
            } catch (RemoteException remoteException) {
                host.getLogger().error().logWithArg("Failed to send event to the service", remoteException);
            }
        }
        // Also reached after a caught RemoteException; only the missing-service return skips it.
        MeasurementServiceClient.scheduleUploadFor(host);
    }
}
