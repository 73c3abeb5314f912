/*
 * Runnable that fetches conditional properties from the remote measurement service into a shared
 * AtomicReference and wakes whoever waits on that reference. A null service or a RemoteException
 * gives an empty list and an error log. appId chooses between the call filtered by appId and the
 * unfiltered one, which takes requestInfo instead. The upload timer is restarted only when a
 * remote call returns.
 */
package app.measurement.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzn;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertiesFilteredTask implements Runnable {
    public final MeasurementServiceClient client;
    /**
     * This is a raw AtomicReference, so whatever the service returns is stored without a type
     * check.
     */
    public final AtomicReference resultRef;
    public final String appId;
    public final String eventName;
    public final String fieldName;
    /**
     * Read only by the unfiltered call, which runs when appId is null or empty.
     */
    public final zzn requestInfo;

    public ConditionalPropertiesFilteredTask(MeasurementServiceClient measurementServiceClient, AtomicReference atomicReference, String appId, String eventName, String fieldName, zzn requestInfo) {
        client = measurementServiceClient;
        resultRef = atomicReference;
        this.appId = appId;
        this.eventName = eventName;
        this.fieldName = fieldName;
        this.requestInfo = requestInfo;
    }

    @Override
    public final void run() {
        // The lock on resultRef makes notify legal and wakes a thread waiting on the same
        // reference on every exit path, including a missing service and RemoteException.
        synchronized (resultRef) {
            try {
                MeasurementServiceInterface remoteService = MeasurementServiceClient.getRemoteService(client);
                if (remoteService == null) {
                    // appId goes through LogSink.sanitizeLogValue before it is logged; eventName
                    // and fieldName are logged as given.
                    client.getLogger().error().logWithArgs3("Failed to get conditional properties", LogSink.sanitizeLogValue(appId), eventName, fieldName);
                    // An empty list is set rather than leaving the previous value, so the waiter
                    // gets a result.
                    resultRef.set(Collections.emptyList());
                    return;
                }
                // TextUtils.isEmpty is also true for null. Either way the unfiltered call with
                // requestInfo is used; otherwise the call is filtered by appId.
                if (TextUtils.isEmpty(appId)) {
                    resultRef.set(remoteService.getConditionalPropertiesUnfiltered(eventName, fieldName, requestInfo));
                } else {
                    resultRef.set(remoteService.getConditionalPropertiesFiltered(appId, eventName, fieldName));
                }
                // The upload timer is rescheduled only after a successful remote call.
                MeasurementServiceClient.scheduleUploadFor(client);
            } catch (RemoteException e) {
                // Here the third argument is the exception, so fieldName does not appear in this
                // log line.
                client.getLogger().error().logWithArgs3("Failed to get conditional properties", LogSink.sanitizeLogValue(appId), eventName, e);
                resultRef.set(Collections.emptyList());
            } finally {
                resultRef.notify();
            }
        }
    }
}
