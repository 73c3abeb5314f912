package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Measurement settings of the app: no local upload (there is no upload at all). */
public class SettingsProvider {
    public boolean isFeatureEnabled(MeasurementFlags.Flag<Boolean> flag) {
        return flag.get(null);
    }

    public boolean isLocalUploadAllowed() {
        return false;
    }

    public boolean isEnabled(String appId) {
        return true;
    }
}
