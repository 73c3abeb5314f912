/*
 * Sends an event with a bundle key to the remote service, which returns it bundled as bytes, and
 * passes those bytes to the callback through the host's result dispatcher. Failures are logged,
 * and null is delivered in their place.
 */
package app.measurement.service;

import measurement.flags.ResultCallback;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzai;

public final class EventBundleTask implements Runnable {
    public final zzai event;
    public final String bundleKey;
    public final ResultCallback callback;
    public final MeasurementServiceClient host;

    public EventBundleTask(MeasurementServiceClient host, zzai event, String bundleKey, ResultCallback callback) {
        this.host = host;
        this.event = event;
        this.bundleKey = bundleKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Stays null when the service is missing or bundleEvent throws.
        byte[] bundled = null;
        try {
            MeasurementServiceInterface service = MeasurementServiceClient.getRemoteService(host);
            if (service == null) {
                host.getLogger().error().logMessage("Discarding data. Failed to send event to service to bundle");
                return;
            }
            bundled = service.bundleEvent(this.event, this.bundleKey);
            // Reached only when bundleEvent returned without throwing.
            MeasurementServiceClient.scheduleUploadFor(host);
        } catch (RemoteException remoteException) {
            host.getLogger().error().logWithArg("Failed to send event to the service to bundle", remoteException);
        } finally {
            // The callback always gets an answer, null when bundling failed
            host.getResultDispatcher().deliverBytes(this.callback, bundled);
        }
    }
}
