/*
 * Makes sure the client is initialized, then dispatches a connection event for the
 * AppMeasurementService component in the client's own package.
 */
package app.measurement.service;

import android.content.ComponentName;
import android.content.Context;

public final class ServiceStartupTask implements Runnable {
    public final ServiceConnectionHolder connection;

    public ServiceStartupTask(ServiceConnectionHolder measurementServiceConnection) {
        this.connection = measurementServiceConnection;
    }

    @Override
    public final void run() {
        MeasurementServiceClient measurementServiceClient = this.connection.client;
        Context context = this.connection.client.getContext();
        // Initialization comes before the dispatch, so the dispatched event finds the client set
        // up.
        this.connection.client.ensureInitialized();
        MeasurementServiceClient.dispatchServiceConnected(measurementServiceClient, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
    }
}
