/*
 * Passes a component name to the client's dispatchServiceConnected on whatever thread runs this
 * task, so the dispatch can be posted instead of made inline.
 */
package app.measurement.service;

import android.content.ComponentName;

public final class ServiceNameTask implements Runnable {
    public final ServiceConnectionHolder connection;
    public final ComponentName componentName;

    public ServiceNameTask(ServiceConnectionHolder measurementServiceConnection, ComponentName componentName) {
        this.connection = measurementServiceConnection;
        this.componentName = componentName;
    }

    @Override
    public final void run() {
        MeasurementServiceClient.dispatchServiceConnected(connection.client, this.componentName);
    }
}
