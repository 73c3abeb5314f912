/*
 * Runs a worker-thread client for a remote measurement service. Each public operation builds a
 * request with getRequestInfo and hands a Runnable task to enqueue. enqueue runs the task at once
 * when a remote service is held, and otherwise queues it and starts a connection. connectToService
 * works out availability once, caches it in serviceAvailable, and then either reconnects through
 * the connection holder or binds the in-app AppMeasurementService. When setRemoteService receives
 * the bound interface it starts the upload timer and drains the queue, while unbindService and the
 * idle path drop the interface again. Most methods first call checkThread and checkState, so
 * callers must be on the scheduler's worker thread.
 */
package app.measurement.service;

import com.google.android.gms.common.internal.Preconditions;
import vendor.services.client.sdk.common.connection.ServiceBindingTracker;
import measurement.flags.ResultCallback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@VisibleForTesting
public final class MeasurementServiceClient extends AbstractMeasurementClient {
    /**
     * Reset each time scheduleUploadTimer restarts the upload timer.
     */
    public final TaskScheduler scheduler;
    public final ServiceTimer uploadTimer;
    /**
     * Null until connectToService first evaluates availability. The shown code assigns it only
     * while it is null, so later connect attempts reuse the cached answer.
     */
    public volatile Boolean serviceAvailable;
    /**
     * Started with 60000 ms whenever enqueue queues a task, and cancelled once drainQueue has run
     * the queue.
     */
    public final ServiceTimer inactivityTimer;
    public final ServiceConnectionHolder connection;
    /**
     * Non-null exactly while connected, because isConnected reads only this field.
     */
    public MeasurementServiceInterface remoteService;
    /**
     * Tasks waiting for a connection. enqueue caps the list at 1000 entries and drainQueue runs
     * them in insertion order.
     */
    public final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * The constructor only wires helpers to the context's connection or to this client. No
     * connection is attempted until a task is enqueued or connectToService is called.
     */
    public MeasurementServiceClient(MeasurementContext measurementContext) {
        super(measurementContext);
        this.scheduler = new TaskScheduler(measurementContext.getConnection());
        this.connection = new ServiceConnectionHolder(this);
        this.uploadTimer = new UploadTimerTask(this, measurementContext);
        this.inactivityTimer = new QueueDelayTask(this, measurementContext);
    }

    /**
     * Acts only when a remote service is held: it drops it, logs the disconnect for the given
     * component, and starts a fresh connection attempt. With no service held it does nothing.
     */
    @WorkerThread
    private final void onServiceConnected(ComponentName componentName) {
        checkThread();
        if (remoteService != null) {
            remoteService = null;
            getLogger().info().logWithArg("Disconnected from device MeasurementService", componentName);
            checkThread();
            connectToService();
        }
    }

    /**
     * Sends stored data to the given service in passes. Each pass fetches up to 100 stored
     * parcels, and the loop continues only while a full batch of 100 came back, for at most 1001
     * passes. The extra parcel is appended on the first pass whose batch is short. For example, if
     * getBatch returns 100 and then 40 items, the second pass sends those 40 plus the extra parcel
     * and the loop ends.
     */
    @WorkerThread
    @VisibleForTesting
    public final void sendPendingEvents(MeasurementServiceInterface measurementServiceInterface, AbstractSafeParcelable abstractSafeParcelable, zzn requestInfo) {
        checkThread();
        checkRemote();
        checkState();
        boolean canUseService = canUseService();
        int batchSize = 100;
        for (int attempt = 0; attempt < 1001 && batchSize == 100; attempt++) {
            ArrayList pending = new ArrayList();
            List<AbstractSafeParcelable> batch;
            // A null batch counts as size 0, which ends the loop after this pass.
            if (canUseService && (batch = getEventStore().getBatch(100)) != null) {
                pending.addAll(batch);
                batchSize = batch.size();
            } else {
                batchSize = 0;
            }
            if (abstractSafeParcelable != null && batchSize < 100) {
                pending.add(abstractSafeParcelable);
            }
            int size = pending.size();
            // Parcels are dispatched by runtime type. A RemoteException is logged and the loop
            // moves on, so one failed send does not stop the rest of the batch.
            for (int index = 0; index < size; index++) {
                AbstractSafeParcelable parcel = (AbstractSafeParcelable) pending.get(index);
                if (parcel instanceof zzai) {
                    try {
                        measurementServiceInterface.sendEvent((zzai) parcel, requestInfo);
                    } catch (RemoteException e) {
                        getLogger().error().logWithArg("Failed to send event to the service", e);
                    }
                } else if (parcel instanceof zzjn) {
                    try {
                        measurementServiceInterface.sendUserProperty((zzjn) parcel, requestInfo);
                    } catch (RemoteException e) {
                        getLogger().error().logWithArg("Failed to send attribute to the service", e);
                    }
                } else if (parcel instanceof zzq) {
                    try {
                        measurementServiceInterface.sendConditionalProperty((zzq) parcel, requestInfo);
                    } catch (RemoteException e) {
                        getLogger().error().logWithArg("Failed to send conditional property to the service", e);
                    }
                } else {
                    getLogger().error().logMessage("Discarding data. Unrecognized parcel type.");
                }
            }
        }
    }

    public static void scheduleUploadFor(MeasurementServiceClient measurementServiceClient) {
        measurementServiceClient.scheduleUploadTimer();
    }

    /**
     * Clears the client's remote service and returns null whatever the second argument is.
     */
    public static MeasurementServiceInterface clearRemoteService(MeasurementServiceClient measurementServiceClient, MeasurementServiceInterface measurementServiceInterface) {
        measurementServiceClient.remoteService = null;
        return null;
    }

    public static ServiceConnectionHolder getConnectionHolder(MeasurementServiceClient measurementServiceClient) {
        return measurementServiceClient.connection;
    }

    /**
     * Forwards to onServiceConnected, which acts only when a service is held.
     */
    public static void dispatchServiceConnected(MeasurementServiceClient measurementServiceClient, ComponentName componentName) {
        measurementServiceClient.onServiceConnected(componentName);
    }

    public static void runQueuedTasks(MeasurementServiceClient measurementServiceClient) {
        measurementServiceClient.drainQueue();
    }

    public static void runDisconnectIfIdle(MeasurementServiceClient measurementServiceClient) {
        measurementServiceClient.disconnectIfIdle();
    }

    public static MeasurementServiceInterface getRemoteService(MeasurementServiceClient measurementServiceClient) {
        return measurementServiceClient.remoteService;
    }

    /**
     * Runs the task immediately when connected. Otherwise it queues the task unless 1000 already
     * wait; in that case the 1001st is logged and dropped, never run. After queuing, it starts the
     * 60000 ms inactivity timer and asks connectToService to connect, and the task runs later from
     * drainQueue.
     */
    @WorkerThread
    private final void enqueue(Runnable runnable) throws IllegalStateException {
        checkThread();
        if (isConnected()) {
            runnable.run();
            return;
        }
        long size = (long) this.pendingTasks.size();
        if (size >= 1000) {
            getLogger().error().logMessage("Discarding data. Max runnable queue size reached");
            return;
        }
        this.pendingTasks.add(runnable);
        this.inactivityTimer.start(60000L);
        connectToService();
    }

    /**
     * Only a true argument puts the logger's app instance id into the request; false passes null
     * to buildRequest.
     */
    @Nullable
    @WorkerThread
    private final zzn getRequestInfo(boolean withAppInstanceId) {
        getConfig();
        return getClientInfo().buildRequest(withAppInstanceId ? getLogger().getAppInstanceId() : null);
    }

    /**
     * Reads the config and returns true in every case, so each store step guarded by it runs.
     */
    private final boolean canUseService() {
        getConfig();
        return true;
    }

    /**
     * Reached from setRemoteService and scheduleUploadFor. The timer length comes from the
     * SERVICE_IDLE_TIMEOUT flag.
     */
    @WorkerThread
    private final void scheduleUploadTimer() {
        checkThread();
        this.scheduler.reset();
        this.uploadTimer.start(MeasurementFlags.SERVICE_IDLE_TIMEOUT.get(null).longValue());
    }

    /**
     * Unbinds only when a service is held; an already disconnected client is left alone.
     */
    @WorkerThread
    private final void disconnectIfIdle() {
        checkThread();
        if (isConnected()) {
            getLogger().info().logMessage("Inactivity, disconnecting from the service");
            unbindService();
        }
    }

    /**
     * Runs every queued task in order, logging any that throw so one failure does not strand the
     * rest. It then clears the queue and cancels the inactivity timer. When called from
     * setRemoteService, isConnected is already true, so a task that enqueues more work runs it at
     * once instead of adding to this list.
     */
    @WorkerThread
    private final void drainQueue() {
        checkThread();
        getLogger().info().logWithArg("Processing queued up service tasks", this.pendingTasks.size());
        for (Runnable task : this.pendingTasks) {
            try {
                task.run();
            } catch (Exception e) {
                getLogger().error().logWithArg("Task exception while flushing queue", e);
            }
        }
        this.pendingTasks.clear();
        this.inactivityTimer.cancel();
    }

    @WorkerThread
    public final void requestDataPayload(ResultCallback resultCallback) {
        checkThread();
        checkState();
        enqueue(new AppInstanceIdFetcher(this, getRequestInfo(false), resultCallback));
    }

    /**
     * The holder disconnects before the unbind. remoteService is cleared even when the unbind
     * throws, so isConnected turns false either way.
     */
    @WorkerThread
    public final void unbindService() {
        checkThread();
        checkState();
        this.connection.disconnect();
        try {
            ServiceBindingTracker.getInstance().unbindService(getContext(), this.connection);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // The service was already unbound.
        }
        this.remoteService = null;
    }

    @WorkerThread
    public final boolean isConnected() {
        checkThread();
        checkState();
        return this.remoteService != null;
    }

    @WorkerThread
    public final void getCachedAppInstanceId(AtomicReference<String> atomicReference) {
        checkThread();
        checkState();
        enqueue(new AppInstanceIdTask(this, atomicReference, getRequestInfo(false)));
    }

    /**
     * Any status other than 0 from checkServiceStatus answers the callback immediately with an
     * empty byte array, and nothing is enqueued.
     */
    @WorkerThread
    public final void bundleAndSendEvent(ResultCallback resultCallback, zzai event, String appId) {
        checkThread();
        checkState();
        if (getUploader().checkServiceStatus(12451000) != 0) {
            getLogger().warn().logMessage("Not bundling data. Service unavailable or out of date");
            getUploader().respond(resultCallback, new byte[0]);
            return;
        }
        enqueue(new EventBundleTask(this, event, appId, resultCallback));
    }

    /**
     * The store's batch is cleared right away, before the reset task is enqueued. The clear
     * therefore happens even if the task must wait for a connection.
     */
    @WorkerThread
    public final void uploadBatch() {
        checkThread();
        checkRemote();
        checkState();
        zzn requestInfo = getRequestInfo(false);
        if (canUseService()) {
            getEventStore().clearBatch();
        }
        enqueue(new ResetDataTask(this, requestInfo));
    }

    @WorkerThread
    public final void getConditionalProperties(ResultCallback resultCallback, String eventName, String fieldName) {
        checkThread();
        checkState();
        enqueue(new ConditionalPropertiesTask(this, eventName, fieldName, getRequestInfo(false), resultCallback));
    }

    @WorkerThread
    public final void getUserPropertiesAsync(ResultCallback resultCallback, String origin, String prefix, boolean includeInternal) {
        checkThread();
        checkState();
        enqueue(new UserPropertiesFetchTask(this, origin, prefix, includeInternal, getRequestInfo(false), resultCallback));
    }

    /**
     * The service is stored before drainQueue so that isConnected is true while queued tasks run.
     * The upload timer starts before draining.
     */
    @WorkerThread
    @VisibleForTesting
    public final void setRemoteService(MeasurementServiceInterface measurementServiceInterface) {
        checkThread();
        Preconditions.checkNotNull(measurementServiceInterface);
        this.remoteService = measurementServiceInterface;
        scheduleUploadTimer();
        drainQueue();
    }

    @Override
    public final boolean isSimulated() {
        return false;
    }

    @WorkerThread
    public final void setCurrentEvent(EventInfo eventInfo) {
        checkThread();
        checkState();
        enqueue(new ScreenSendTask(this, eventInfo));
    }

    @WorkerThread
    public final void getUserPropertiesFiltered(AtomicReference<List<zzjn>> atomicReference, String appId, String origin, String prefix, boolean includeInternal) {
        checkThread();
        checkState();
        enqueue(new UserPropertiesTask(this, atomicReference, appId, origin, prefix, includeInternal, getRequestInfo(false)));
    }

    @WorkerThread
    public final void getConditionalPropertiesFiltered(AtomicReference<List<zzq>> atomicReference, String appId, String eventName, String fieldName) {
        checkThread();
        checkState();
        enqueue(new ConditionalPropertiesFilteredTask(this, atomicReference, appId, eventName, fieldName, getRequestInfo(false)));
    }

    @WorkerThread
    public final void getAllUserProperties(AtomicReference<List<zzjn>> atomicReference, boolean includeInternal) {
        checkThread();
        checkState();
        enqueue(new AllUserPropertiesTask(this, atomicReference, getRequestInfo(false), includeInternal));
    }

    /**
     * The store result is computed now on the worker thread and handed to the task, which may run
     * later. The request includes the app instance id.
     */
    @WorkerThread
    public final void setUserProperty(zzjn userProperty) {
        checkThread();
        checkState();
        boolean storeUserProperty = canUseService() && getEventStore().storeUserProperty(userProperty);
        zzn requestInfo = getRequestInfo(true);
        enqueue(new UserPropertySetTask(this, storeUserProperty, userProperty, requestInfo));
    }

    /**
     * Unlike setUserProperty, this stores without consulting canUseService. The task receives both
     * a new zzq built from property and property itself.
     */
    @WorkerThread
    public final void setConditionalProperty(zzq property) {
        Preconditions.checkNotNull(property);
        checkThread();
        checkState();
        getConfig();
        boolean storeConditionalProperty = getEventStore().storeConditionalProperty(property);
        enqueue(new ConditionalPropertySendTask(this, true, storeConditionalProperty, new zzq(property), getRequestInfo(true), property));
    }

    /**
     * Local data is wiped only when RESET_LOCAL_DATA is enabled, and the task is told whether that
     * happened.
     */
    @WorkerThread
    public final void resetAnalyticsData() {
        checkThread();
        checkState();
        zzn requestInfo = getRequestInfo(true);
        boolean isFeatureEnabled = getSettings().isFeatureEnabled(MeasurementFlags.RESET_LOCAL_DATA);
        if (isFeatureEnabled) {
            getEventStore().resetAll();
        }
        enqueue(new ResetAnalyticsTask(this, requestInfo, isFeatureEnabled));
    }

    @WorkerThread
    public final void uploadOnSchedule() {
        checkThread();
        checkState();
        enqueue(new MeasurementEnabledTask(this, getRequestInfo(true)));
    }

    /**
     * Does nothing when connected. If available, it reconnects through the holder. If unavailable
     * and local upload is disallowed, it binds AppMeasurementService from the manifest. If
     * unavailable and local upload is allowed, it attempts no connection.
     */
    @WorkerThread
    public final void connectToService() {
        checkThread();
        checkState();
        if (!isConnected()) {
            if (this.serviceAvailable == null) {
                boolean available;
                checkThread();
                checkState();
                Boolean override = getSettingsCache().getOverride();
                // A true override skips the status check entirely; a null or false override falls
                // through to a fresh check.
                if (override == null || !override.booleanValue()) {
                    getConfig();
                    // Whether the availability result is stored as the new override.
                    boolean persist;
                    // A client status of 1 counts as available without querying the service
                    // status.
                    if (getClientInfo().getStatus() != 1) {
                        getLogger().info().logMessage("Checking service availability");
                        int status = getUploader().checkServiceStatus(12451000);
                        // For example, status 0 stores override true and status 1 stores false.
                        // Status 3, status 9 and unknown codes answer false without storing an
                        // override.
                        switch (status) {
                            case 0:
                                getLogger().info().logMessage("Service available");
                                available = true;
                                persist = true;
                                break;
                            case 1:
                                getLogger().info().logMessage("Service missing");
                                available = false;
                                persist = true;
                                break;
                            case 2:
                                getLogger().debug().logMessage("Service container out of date");
                                // Out of date with uploader version 15300 or higher counts as
                                // available unless a stored override is false, and it is not
                                // stored. With version 15000 it is unavailable and stored as
                                // false.
                                if (getUploader().getVersion() >= 15300) {
                                    Boolean storedOverride = getSettingsCache().getOverride();
                                    available = true;
                                    if (storedOverride != null && !storedOverride.booleanValue()) {
                                        available = false;
                                    }
                                    persist = false;
                                } else {
                                    available = false;
                                    persist = true;
                                }
                                break;
                            case 3:
                                getLogger().warn().logMessage("Service disabled");
                                available = false;
                                persist = false;
                                break;
                            case 9:
                                getLogger().warn().logMessage("Service invalid");
                                available = false;
                                persist = false;
                                break;
                            case 18:
                                getLogger().warn().logMessage("Service updating");
                                available = true;
                                persist = true;
                                break;
                            default:
                                getLogger().warn().logWithArg("Unexpected service status", status);
                                available = false;
                                persist = false;
                                break;
                        }
                    } else {
                        available = true;
                        persist = true;
                    }
                    // An unavailable result while local upload is allowed is logged and not
                    // stored, which overrides any persist chosen above.
                    if (!available && getSettings().isLocalUploadAllowed()) {
                        getLogger().error().logMessage("No way to upload. Consider using the full version of Analytics");
                        persist = false;
                    }
                    if (persist) {
                        getSettingsCache().setOverride(available);
                    }
                } else {
                    available = true;
                }
                this.serviceAvailable = Boolean.valueOf(available);
            }
            // The block above assigns serviceAvailable whenever it was null, so it is non-null
            // here.
            if (this.serviceAvailable.booleanValue()) {
                this.connection.reconnect();
            } else if (!getSettings().isLocalUploadAllowed()) {
                getConfig();
                // The manifest must declare AppMeasurementService. A null or empty query result
                // logs an error and returns without binding.
                List<ResolveInfo> queryIntentServices = getContext().getPackageManager().queryIntentServices(new Intent().setClassName(getContext(), "com.google.android.gms.measurement.AppMeasurementService"), 65536);
                if (!(queryIntentServices != null && queryIntentServices.size() > 0)) {
                    getLogger().error().logMessage("Unable to use remote or local measurement implementation. Please register the AppMeasurementService service in the app manifest");
                    return;
                }
                Intent intent = new Intent("com.google.android.gms.measurement.START");
                Context context = getContext();
                getConfig();
                intent.setComponent(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                this.connection.bindService(intent);
            }
        }
    }

    /**
     * The event is stored locally first when possible, and the task is told whether that store
     * succeeded. The request includes the app instance id.
     */
    @WorkerThread
    public final void logEvent(zzai event, String origin) {
        Preconditions.checkNotNull(event);
        checkThread();
        checkState();
        boolean canUseService = canUseService();
        boolean storeEvent = (!canUseService || !getEventStore().storeEvent(event)) ? false : true;
        enqueue(new EventUploadTask(this, canUseService, storeEvent, event, getRequestInfo(true), origin));
    }

    /**
     * Null until connectToService has run its availability check.
     */
    public final Boolean getServiceAvailable() {
        return this.serviceAvailable;
    }
}
