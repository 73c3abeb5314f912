package app.measurement.service;

import vendor.services.client.sdk.common.time.TimeSource;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** A stopwatch: reset() starts it, getTimeout() is the time since. */
public class TaskScheduler {
    public final TimeSource clock;
    public long start;

    public TaskScheduler(TimeSource clock) {
        this.clock = clock;
        this.start = clock.elapsedRealtime();
    }

    public void reset() {
        start = clock.elapsedRealtime();
    }

    public long getTimeout() {
        return clock.elapsedRealtime() - start;
    }
}
