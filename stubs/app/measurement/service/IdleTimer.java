package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** When the engagement interval passes: the engagement so far is recorded. */
public class IdleTimer extends DelayedTask {
    public final SessionTracker tracker;

    public IdleTimer(SessionTracker tracker, MeasurementHost host) {
        super(host);
        this.tracker = tracker;
    }

    @Override
    public void run() {
        SessionTracker.handleScreenExposed(tracker);
    }
}
