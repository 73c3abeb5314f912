/*
 * Installs a newly connected remote service interface on the client, holding the connection
 * holder's lock while it clears the connecting flag and sets the interface.
 */
package app.measurement.service;

public final class RemoteServiceConnectedTask implements Runnable {
    public final ServiceConnectionHolder connection;
    public final MeasurementServiceInterface service;

    public RemoteServiceConnectedTask(ServiceConnectionHolder measurementServiceConnection, MeasurementServiceInterface measurementServiceInterface) {
        this.connection = measurementServiceConnection;
        this.service = measurementServiceInterface;
    }

    @Override
    public final void run() {
        Object lock = connection;
        // Synchronizing on the holder makes clearing the flag and checking the client one step for
        // any code that also locks the holder.
        synchronized (lock) {
            ServiceConnectionHolder.setConnecting(connection, false);
            // If the client is already connected, this interface is dropped and the existing one
            // is kept.
            if (!connection.client.isConnected()) {
                connection.client.getLogger().debug().logMessage("Connected to remote service");
                connection.client.setRemoteService(this.service);
            }
            return;
        }
    }
}
