/*
 * Installs a newly connected service interface on the client, holding the connection holder's lock
 * while it clears the connecting flag and, unless the client is already connected, sets the
 * interface.
 */
package app.measurement.service;

public final class ServiceConnectedTask implements Runnable {
    public final ServiceConnectionHolder connection;
    public final MeasurementServiceInterface service;

    public ServiceConnectedTask(ServiceConnectionHolder measurementServiceConnection, MeasurementServiceInterface measurementServiceInterface) {
        this.connection = measurementServiceConnection;
        this.service = measurementServiceInterface;
    }

    @Override
    public final void run() {
        Object lock = connection;
        synchronized (lock) {
            ServiceConnectionHolder.setConnecting(connection, false);
            // An already connected client keeps its current interface; this one is ignored, though
            // the connecting flag is still cleared.
            if (!connection.client.isConnected()) {
                connection.client.getLogger().verbose().logMessage("Connected to service");
                connection.client.setRemoteService(service);
            }
            return;
        }
    }
}
