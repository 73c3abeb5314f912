/*
 * A QueueTaskBase, built on the given TaskHost, whose timeout calls
 * MeasurementServiceClient.runDisconnectIfIdle for the client it was made for.
 */
package app.measurement.service;

/**
 * Started each time the client has used the service: when it runs out, the client unbinds if it
 * is still connected.
 */
public final class UploadTimerTask extends QueueTaskBase {
    public final MeasurementServiceClient host;

    public UploadTimerTask(MeasurementServiceClient host, TaskHost taskHost) {
        super(taskHost);
        this.host = host;
    }

    @Override
    public final void onTimeout() {
        MeasurementServiceClient.runDisconnectIfIdle(host);
    }
}
