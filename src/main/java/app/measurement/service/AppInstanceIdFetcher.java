/*
 * Asks the remote measurement service for the app instance id on whatever thread runs it. A
 * non-null id is saved to both the identity store and the preferences, and then an upload is
 * scheduled. The callback gets the result in the finally block, so it always fires, and it
 * receives null when the service is unavailable, the remote call throws, or the service returns no
 * id.
 */
package app.measurement.service;

import measurement.flags.ResultCallback;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

public final class AppInstanceIdFetcher implements Runnable {
    public final zzn appMetadata;
    public final MeasurementServiceClient host;
    public final ResultCallback callback;

    public AppInstanceIdFetcher(MeasurementServiceClient measurementServiceClient, zzn appMetadata, ResultCallback resultCallback) {
        this.host = measurementServiceClient;
        this.appMetadata = appMetadata;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        // This is declared outside the try so the finally block can pass on whatever value was
        // reached, which stays null on every failure path.
        String appInstanceId = null;
        try {
            MeasurementServiceInterface service = MeasurementServiceClient.getRemoteService(this.host);
            if (service == null) {
                this.host.getLogger().error().logMessage("Failed to get app instance id");
                return;
            }
            appInstanceId = service.getAppInstanceId(this.appMetadata);
            if (appInstanceId != null) {
                this.host.getIdentityStore().setAppInstanceId(appInstanceId);
                this.host.getPreferences().appInstanceId.setString(appInstanceId);
            }
            // This still runs when the returned id is null, but it is skipped on the early return
            // and when the remote call throws.
            MeasurementServiceClient.scheduleUploadFor(this.host);
        } catch (RemoteException e) {
            this.host.getLogger().error().logWithArg("Failed to get app instance id", e);
        } finally {
            this.host.getUtils().sendStringResult(this.callback, appInstanceId);
        }
    }
}
