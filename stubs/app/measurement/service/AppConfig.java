package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Per-app measurement settings: the flags' defaults. */
public class AppConfig {
    public boolean isFlagEnabled(String appId, MeasurementFlags.Flag<Boolean> flag) {
        return flag.get(null);
    }

    public boolean isSessionIdEnabled(String appId) {
        return true;
    }

    public boolean isSessionOnResumeEnabled(String appId) {
        return false;
    }

    public boolean isSessionTimestampEnabled(String appId) {
        return true;
    }

    public boolean isEngagementTrackingEnabled(String appId) {
        return true;
    }
}
