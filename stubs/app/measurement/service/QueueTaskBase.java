package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** A ServiceTimer of the measurement client. */
public abstract class QueueTaskBase extends ServiceTimer {
    public QueueTaskBase(TaskHost host) {
        super(host);
    }
}
