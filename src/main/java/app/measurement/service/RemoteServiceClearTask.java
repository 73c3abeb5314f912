/*
 * Runnable that removes the measurement client's remote service, reaching the client through the
 * connection holder, and then runs that client's queued tasks.
 */
package app.measurement.service;

public final class RemoteServiceClearTask implements Runnable {
    public final ServiceConnectionHolder connection;

    public RemoteServiceClearTask(ServiceConnectionHolder measurementServiceConnection) {
        this.connection = measurementServiceConnection;
    }

    @Override
    public final void run() {
        // Clears the client's remote service to null before drainPending runs on the same client.
        MeasurementServiceClient.clearRemoteService(this.connection.client, null);
        MeasurementServiceClient.runQueuedTasks(this.connection.client);
    }
}
