/*
 * Delegates every call to the MeasurementContext passed at construction, which
 * Preconditions.checkNotNull requires to be non-null. beginSession and checkThread go through that
 * context's scheduler rather than the context itself. Subclasses thereby reach the context's
 * connection, config, logger, settings, uploader and Android Context through one holder.
 */
package app.measurement.service;

import com.google.android.gms.common.internal.Preconditions;
import vendor.services.client.sdk.common.time.TimeSource;

import android.content.Context;

public class ServiceWrapper implements ServiceContext {
    /**
     * Set once in the constructor and never null afterwards.
     */
    public final MeasurementContext wrappedService;

    public ServiceWrapper(MeasurementContext measurementContext) {
        Preconditions.checkNotNull(measurementContext);
        wrappedService = measurementContext;
    }

    public void checkRemote() {
        wrappedService.checkRemote();
    }

    @Override
    public TimeSource getConnection() {
        return wrappedService.getConnection();
    }

    @Override
    public Scheduler getScheduler() {
        return wrappedService.getScheduler();
    }

    @Override
    public AppConfig getConfig() {
        return wrappedService.getConfig();
    }

    public PreferenceStore getSettingsCache() {
        return wrappedService.getSettingsCache();
    }

    @Override
    public LogSink getLogger() {
        return wrappedService.getLogger();
    }

    public SettingsProvider getSettings() {
        return wrappedService.getSettings();
    }

    public void flushQueue() {
        wrappedService.flushQueue();
    }

    /**
     * Fetches the scheduler from the context on each call, just as checkThread does.
     */
    public void beginSession() {
        wrappedService.getScheduler().beginSession();
    }

    public void checkThread() {
        wrappedService.getScheduler().checkThread();
    }

    public ServiceCapabilities getEventSink() {
        return wrappedService.getEventSink();
    }

    public BundleConverter getUploader() {
        return wrappedService.getUploader();
    }

    public LogFormatter getLogFormatter() {
        return wrappedService.getLogFormatter();
    }

    @Override
    public Context getContext() {
        return wrappedService.getContext();
    }
}
