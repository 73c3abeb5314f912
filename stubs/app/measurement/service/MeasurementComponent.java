package app.measurement.service;

import android.content.Context;

import vendor.services.client.sdk.common.time.TimeSource;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** A part of the measurement core: reaches the host's helpers under the names the parts use. */
public abstract class MeasurementComponent {
    public final MeasurementHost host;

    public MeasurementComponent(MeasurementHost host) {
        this.host = host;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public Context getContext() {
        return host.getContext();
    }

    public LogSink getLogger() {
        return host.getLogger();
    }

    public LogSink getLog() {
        return host.getLogger();
    }

    public PreferenceStore getPrefs() {
        return host.getPreferences();
    }

    public PreferenceStore getPreferences() {
        return host.getPreferences();
    }

    public PreferenceStore getSettingsCache() {
        return host.getSettingsCache();
    }

    public AppConfig getConfig() {
        return host.getConfig();
    }

    public SettingsProvider getSettings() {
        return host.getSettings();
    }

    public BundleConverter getUploader() {
        return host.getUploader();
    }

    public TimeSource getClock() {
        return host.getConnection();
    }

    public TaskScheduler getTimer() {
        return host.getTimer();
    }

    public MeasurementHost getClientInfo() {
        return host;
    }

    public MeasurementHost getIdentity() {
        return host;
    }

    public MeasurementHost getIdentityStore() {
        return host;
    }

    public MeasurementHost getEventLogger() {
        return host;
    }

    public MeasurementHost getEventStore() {
        return host;
    }

    public MeasurementHost getResultDispatcher() {
        return host;
    }

    public MeasurementHost getUtils() {
        return host;
    }

    public MeasurementHost getScreenTracker() {
        return host;
    }

    public MeasurementHost getExposureTracker() {
        return host;
    }

    public void ensureInitialized() {
        host.ensureInitialized();
    }

    public void checkInitialized() {
    }

    public void checkThread() {
    }

    public void checkOnWorkerThread() {
    }

    public void OnWorkerThread() {
    }

    public void checkState() {
    }

    public void checkRemote() {
        host.checkRemote();
    }
}
