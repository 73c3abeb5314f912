package app.measurement.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import measurement.flags.ResultCallback;
import vendor.services.client.sdk.common.time.TimeSource;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/**
 * The app side of measurement: logger, preferences, settings, the app's identity, the queue of
 * what was logged and not yet handed to the service, the current screen, and the result
 * callbacks. Its helpers (client info, event logger, event store, result dispatcher, screen
 * tracker) are this one object under the names the code asks for them by.
 */
public class MeasurementHost implements TaskHost {
    public final Context context;
    public final LogSink logger = new LogSink("FA");
    public final PreferenceStore prefs;
    public final AppConfig config = new AppConfig();
    public final SettingsProvider settings = new SettingsProvider();
    public final ServiceCapabilities capabilities = new ServiceCapabilities();
    public final BundleConverter uploader;
    public final Scheduler scheduler;
    public final TaskScheduler timer = new TaskScheduler(TimeSource.SYSTEM);
    public final Random random = new SecureRandom();
    /** Events, user properties and conditional properties waiting for the service, oldest first. */
    public final List<AbstractSafeParcelable> queue = new ArrayList<>();
    public ScreenInfo currentScreen;
    public boolean measurementEnabled = true;

    public MeasurementHost(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(this, context);
        this.uploader = new BundleConverter(context);
        this.scheduler = new Scheduler(this);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public LogSink getLogger() {
        return logger;
    }

    public LogSink getErrorLogger() {
        return logger;
    }

    public LogSink getDebugLogger() {
        return logger;
    }

    public PreferenceStore getPreferences() {
        return prefs;
    }

    public PreferenceStore getSettingsCache() {
        return prefs;
    }

    public AppConfig getConfig() {
        return config;
    }

    public SettingsProvider getSettings() {
        return settings;
    }

    public ServiceCapabilities getEventSink() {
        return capabilities;
    }

    public BundleConverter getUploader() {
        return uploader;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public TimeSource getConnection() {
        return TimeSource.SYSTEM;
    }

    public TaskScheduler getTimer() {
        return timer;
    }

    public LogFormatter getLogFormatter() {
        return new LogFormatter(this);
    }

    public void ensureInitialized() {
    }

    public void checkRemote() {
    }

    public void flushQueue() {
    }

    public boolean isMeasurementEnabled() {
        return measurementEnabled;
    }

    public boolean isVerboseLoggingAllowed() {
        return logger.isLoggable(Log.VERBOSE);
    }

    // --- the app's identity (client info, identity store) ---

    public String getAppId() {
        return context.getPackageName();
    }

    /** 0: a measurement client of this app (1 would be Play services' own). */
    public int getStatus() {
        return 0;
    }

    public zzn buildRequest(String appInstanceId) {
        return new zzn(getAppId(), appInstanceId);
    }

    public void setAppInstanceId(String appInstanceId) {
        logger.appInstanceId = appInstanceId;
    }

    public void cacheAppInstanceId(String appInstanceId) {
        setAppInstanceId(appInstanceId);
    }

    // --- event logger and event store ---

    public void logEvent(String origin, String name, Bundle params) {
        logEventAt(origin, name, System.currentTimeMillis(), params);
    }

    public void logEventAt(String origin, String name, long time, Bundle params) {
        storeEvent(new zzai(name, new zzah(params), origin, time));
    }

    public void setUserProperty(String origin, String name, Object value, long time) {
        storeUserProperty(new zzjn(name, time, value, origin));
    }

    public boolean storeEvent(zzai event) {
        queue.add(event);
        return true;
    }

    public boolean storeUserProperty(zzjn property) {
        queue.add(property);
        return true;
    }

    public boolean storeConditionalProperty(zzq property) {
        queue.add(property);
        return true;
    }

    /** Takes up to max of the waiting items off the queue. */
    public List<AbstractSafeParcelable> getBatch(int max) {
        List<AbstractSafeParcelable> batch = new ArrayList<>(queue.subList(0, Math.min(max, queue.size())));
        queue.subList(0, batch.size()).clear();
        return batch;
    }

    public void clearBatch() {
        queue.clear();
    }

    public void resetAll() {
        queue.clear();
        currentScreen = null;
    }

    // --- result callbacks ---

    public void sendBundle(ResultCallback callback, Bundle result) {
        try {
            callback.sendBundle(result);
        } catch (RemoteException e) {
            logger.error().logWithArg("Error returning bundle value to wrapper", e);
        }
    }

    public void deliverBundles(ResultCallback callback, ArrayList<Bundle> results) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("r", results);
        sendBundle(callback, bundle);
    }

    public void deliverBytes(ResultCallback callback, byte[] bytes) {
        uploader.respond(callback, bytes);
    }

    public void sendStringResult(ResultCallback callback, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("r", result);
        sendBundle(callback, bundle);
    }

    public Random getRandom() {
        return random;
    }

    // --- screens and exposure ---

    public ScreenInfo getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentEvent(EventInfo event) {
        currentScreen = event;
    }

    public void recordExposure(long elapsedRealtime) {
        logger.verbose().logWithArg("Screen exposed, time", elapsedRealtime);
    }
}
