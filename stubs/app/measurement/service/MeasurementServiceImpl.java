package app.measurement.service;

import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/**
 * The measurement service's side of IMeasurementService: each call becomes a task on the
 * engine's worker (writes are posted, queries wait for their answer).
 */
public class MeasurementServiceImpl implements MeasurementServiceInterface {
    public final MeasurementEngine engine;
    public IBinder binder;

    public MeasurementServiceImpl(MeasurementEngine engine) {
        this.engine = engine;
    }

    public static MeasurementEngine getCore(MeasurementServiceImpl service) {
        return service.engine;
    }

    public static MeasurementEngine getManager(MeasurementServiceImpl service) {
        return service.engine;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    private void post(Runnable task) {
        engine.getScheduler().post(task);
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Callable<?> query, T fallback) {
        try {
            return (T) engine.getScheduler().submit(query).get();
        } catch (Exception e) {
            Log.e("FA", "Failed to query the measurement service", e);
            return fallback;
        }
    }

    @Override
    public void sendEvent(zzai event, zzn appMetadata) {
        String appId = appMetadata.OooOoO;
        post(() -> engine.storeEvent(event, appId));
    }

    @Override
    public void logEvent(zzai event, String appId, String origin) {
        post(() -> engine.storeEvent(event, appId));
    }

    @Override
    public void setUserProperty(zzjn userAttribute, zzn appMetadata) {
        post(userAttribute.value == null ? new UserPropertyClearTask(this, userAttribute, appMetadata) : new UserPropertyTask(this, userAttribute, appMetadata));
    }

    @Override
    public void resetAnalyticsData(zzn appMetadata) {
        post(new ServiceResetTask(this, appMetadata));
    }

    @Override
    public void endAppSession(zzn appMetadata) {
        post(new ServiceResetTask(this, appMetadata));
    }

    @Override
    public void beginAppSession(zzn appMetadata) {
        post(new AppMetadataTask(this, appMetadata));
    }

    @Override
    public void recordTimedEvent(long timestamp, String name, String origin, String appId) {
        post(new EventLogTask(this, name, origin, appId, timestamp));
    }

    @Override
    public void setConditionalUserProperty(zzq property, zzn appMetadata) {
        post(new ServiceCallTask(this, property, appMetadata));
    }

    @Override
    public void deleteConditionalProperty(zzq property) {
        post(new ConditionalPropertyTask(this, property));
    }

    @Override
    public String getAppInstanceId(zzn appMetadata) {
        return await(() -> engine.getAppInstanceId(appMetadata.OooOoO), null);
    }

    @Override
    public byte[] getEventBytes(zzai event, String appId) {
        return await(() -> {
            engine.storeEvent(event, appId);
            return engine.eventBytes(event);
        }, null);
    }

    /**
     * includeAll is ignored here and in getFilteredUserAttributes and getUserAttributes below, so
     * the whole list the query returns goes back to the caller, whereas the Play services
     * measurement service uses this flag to decide whether internal user properties (names
     * starting with an underscore) are included.
     */
    @Override
    public List<zzjn> getUserAttributesForApp(zzn appMetadata, boolean includeAll) {
        return await(new AppInstanceIdCallable(this, appMetadata), Collections.emptyList());
    }

    @Override
    public List<zzjn> getFilteredUserAttributes(String origin, String name, boolean includeAll, zzn appMetadata) {
        return await(new MeasurementQueryCallable(this, appMetadata, origin, name), Collections.emptyList());
    }

    @Override
    public List<zzjn> getUserAttributes(String appId, String origin, String name, boolean includeAll) {
        return await(new StringQueryCallable(this, appId, origin, name), Collections.emptyList());
    }

    @Override
    public List<zzq> getConditionalProperties(String origin, String name, zzn appMetadata) {
        return await(new FilteredQueryCallable(this, appMetadata.OooOoO, origin, name), Collections.emptyList());
    }

    @Override
    public List<zzq> getFilteredConditionalProperties(String appId, String origin, String name) {
        return await(new FilteredQueryCallable(this, appId, origin, name), Collections.emptyList());
    }
}
