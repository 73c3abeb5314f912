package app.measurement.service;


/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
public final class MeasurementFlags {
    /** A measurement setting: its name and the default it reads (no flag service here). */
    public static final class Flag<T> {
        public final String name;
        public final T defaultValue;

        public Flag(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public T get(T override) {
            return override != null ? override : defaultValue;
        }
    }

    public static final Flag<Long> SERVICE_IDLE_TIMEOUT = new Flag<>("measurement.service_client.idle_disconnect_millis", 5000L);
    public static final Flag<Boolean> RESET_LOCAL_DATA = new Flag<>("measurement.reset_local_data", true);
    public static final Flag<Boolean> PAUSE_STATE_TRACKING = new Flag<>("measurement.pause_state_tracking", false);
    public static final Flag<Boolean> DEFERRED_ENGAGEMENT = new Flag<>("measurement.deferred_engagement", false);
}
