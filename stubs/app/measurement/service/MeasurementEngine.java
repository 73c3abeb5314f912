package app.measurement.service;

import android.content.Context;
import android.os.Parcel;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/**
 * The service side of measurement: what the measurement service is given (events, user
 * properties, conditional properties, the current screen, the apps), kept in memory and handed
 * back by the queries. Its work runs on its Scheduler.
 */
public class MeasurementEngine {
    public static MeasurementEngine instance;

    /** An event as the service got it, with the app it came for. */
    public static final class StoredEvent {
        public final String appId;
        public final zzai event;

        public StoredEvent(String appId, zzai event) {
            this.appId = appId;
            this.event = event;
        }
    }

    public final Context context;
    public final Scheduler scheduler;
    public final List<StoredEvent> events = new ArrayList<>();
    public final Map<String, Map<String, zzjn>> userProperties = new LinkedHashMap<>();
    public final List<zzq> conditionalProperties = new ArrayList<>();
    public final Map<String, ScreenInfo> screens = new LinkedHashMap<>();
    public final Map<String, zzn> apps = new LinkedHashMap<>();
    public final Map<String, String> appInstanceIds = new LinkedHashMap<>();
    public int activeTasks;

    public MeasurementEngine(Context context) {
        this.context = context;
        this.scheduler = new Scheduler(MeasurementRuntime.getInstance(context, null));
    }

    public static synchronized MeasurementEngine getInstance(Context context) {
        if (instance == null) {
            instance = new MeasurementEngine(context.getApplicationContext());
        }
        return instance;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public synchronized void beginTask() {
        activeTasks++;
    }

    /** Runs the task; it is on the scheduler's worker already. */
    public void enqueueTask(Runnable task) {
        task.run();
    }

    public synchronized void finishTask() {
        activeTasks--;
    }

    public void ensureInitialized() {
    }

    public MeasurementEngine getStorage() {
        return this;
    }

    public MeasurementEngine getStore() {
        return this;
    }

    public MeasurementEngine getAppState() {
        return this;
    }

    public MeasurementEngine getScreenService() {
        return this;
    }

    public synchronized void storeEvent(zzai event, String appId) {
        events.add(new StoredEvent(appId, event));
    }

    /** The events given for an app, oldest first. */
    public synchronized List<zzai> getEvents(String appId) {
        List<zzai> result = new ArrayList<>();
        for (StoredEvent stored : events) {
            if (stored.appId.equals(appId)) {
                result.add(stored.event);
            }
        }
        return result;
    }

    public synchronized byte[] eventBytes(zzai event) {
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public synchronized void applyAppMetadata(zzn appMetadata) {
        apps.put(appMetadata.OooOoO, appMetadata);
    }

    public synchronized String getAppInstanceId(String appId) {
        String id = appInstanceIds.get(appId);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            appInstanceIds.put(appId, id);
        }
        return id;
    }

    /** A property without a value clears it. */
    public synchronized void applyUserProperty(zzjn property, zzn appMetadata) {
        Map<String, zzjn> properties = userProperties.get(appMetadata.OooOoO);
        if (properties == null) {
            properties = new LinkedHashMap<>();
            userProperties.put(appMetadata.OooOoO, properties);
        }
        if (property.value == null) {
            properties.remove(property.name);
        } else {
            properties.put(property.name, property);
        }
    }

    public void storeUserProperty(zzjn property, zzn appMetadata) {
        applyUserProperty(property, appMetadata);
    }

    /** Replaces the app's conditional property of the same name. */
    public synchronized void applyConditionalProperty(zzq property) {
        for (int i = conditionalProperties.size() - 1; i >= 0; i--) {
            zzq old = conditionalProperties.get(i);
            if (old.OooOoO.equals(property.OooOoO) && old.property.name.equals(property.property.name)) {
                conditionalProperties.remove(i);
            }
        }
        conditionalProperties.add(property);
    }

    public void handleConditionalUserProperty(zzq property, zzn appMetadata) {
        applyConditionalProperty(property);
    }

    public synchronized void resetAppData(zzn appMetadata) {
        String appId = appMetadata.OooOoO;
        events.removeIf(stored -> stored.appId.equals(appId));
        userProperties.remove(appId);
        conditionalProperties.removeIf(property -> property.OooOoO.equals(appId));
        screens.remove(appId);
    }

    public synchronized void setScreen(String origin, ScreenInfo screen) {
        if (screen == null) {
            screens.remove(origin);
        } else {
            screens.put(origin, screen);
        }
    }

    public List<zzjn> queryByAppId(String appId) {
        return queryEntries(appId, null, null);
    }

    /** The app's user properties, of the origin if one is given, whose names start with name. */
    public synchronized List<zzjn> queryEntries(String appId, String origin, String name) {
        List<zzjn> result = new ArrayList<>();
        Map<String, zzjn> properties = userProperties.get(appId);
        if (properties == null) {
            return result;
        }
        for (zzjn property : properties.values()) {
            if ((origin == null || origin.isEmpty() || origin.equals(property.origin))
                    && (name == null || property.name.startsWith(name))) {
                result.add(property);
            }
        }
        return result;
    }

    /** The app's conditional properties, of the origin if one is given, whose names start with name. */
    public synchronized List<zzq> queryFilteredEntries(String appId, String origin, String name) {
        List<zzq> result = new ArrayList<>();
        for (zzq property : conditionalProperties) {
            if (property.OooOoO.equals(appId)
                    && (origin == null || origin.isEmpty() || origin.equals(property.origin))
                    && (name == null || property.property.name.startsWith(name))) {
                result.add(property);
            }
        }
        return result;
    }
}
