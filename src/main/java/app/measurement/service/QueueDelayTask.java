/*
 * Queue task whose timeout only logs a warning through the host's logger; the TaskHost goes to
 * QueueTaskBase, which decides when onTimeout runs.
 */
package app.measurement.service;

public final class QueueDelayTask extends QueueTaskBase {
    public final MeasurementServiceClient host;

    public QueueDelayTask(MeasurementServiceClient host, TaskHost taskHost) {
        super(taskHost);
        this.host = host;
    }

    @Override
    public final void onTimeout() {
        host.getLogger().warn().logMessage("Tasks have been queued for a long time");
    }
}
