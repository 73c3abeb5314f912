package api.internal.composite;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import com.google.android.gms.tasks.Task;

/**
 * Turns the availability task's outcome into per-API ConnectionResults on the
 * ConnectionlessApiClient. All of the work runs under that client's lock.
 */
public final class AdResponseParser implements vendor.google.play.services.tasks.TaskCompleteListener<Map<ApiKey2<?>, String>> {
    public final ConnectionlessApiClient helper;
    public CompletionListener completionCallback;

    public AdResponseParser(ConnectionlessApiClient connectionlessApiClient, CompletionListener completionCallback) {
        this.helper = connectionlessApiClient;
        this.completionCallback = completionCallback;
    }

    @Override
    public final void onResult(@NonNull Task<Map<ApiKey2<?>, String>> task) {
        ConnectionlessApiClient.getLock(this.helper).lock();
        try {
            // Once the client is inactive, the task result is dropped, but the completion callback
            // still fires.
            if (!ConnectionlessApiClient.isActive(this.helper)) {
                this.completionCallback.onComplete();
                return;
            }
            if (task.isSuccessful()) {
                // On success every registered client is recorded as RESULT_SUCCESS. The map is
                // presized to the client count.
                ConnectionlessApiClient.setPendingResults(this.helper, new ArrayMap(ConnectionlessApiClient.getClients(this.helper).size()));
                for (CompositeClientApi googleApi : (Collection<CompositeClientApi>) ConnectionlessApiClient.getClients(this.helper).values()) {
                    ConnectionlessApiClient.getPendingResults(this.helper).put(googleApi.getApiKey(), ConnectionResult.RESULT_SUCCESS);
                }
            } else if (task.getException() instanceof AvailabilityException) {
                AvailabilityException availabilityException = (AvailabilityException) task.getException();
                // With per-client checking, results that shouldMarkUnavailable accepts become
                // ConnectionResult(16). Without it, the exception's own map is used as is.
                if (ConnectionlessApiClient.shouldCheckEachClient(this.helper)) {
                    ConnectionlessApiClient.setPendingResults(this.helper, new ArrayMap(ConnectionlessApiClient.getClients(this.helper).size()));
                    for (CompositeClientApi googleApi2 : (Collection<CompositeClientApi>) ConnectionlessApiClient.getClients(this.helper).values()) {
                        ApiKey2 apiKey = googleApi2.getApiKey();
                        ConnectionResult connectionResult = availabilityException.getConnectionResult(googleApi2);
                        if (ConnectionlessApiClient.shouldMarkUnavailable(this.helper, googleApi2, connectionResult)) {
                            ConnectionlessApiClient.getPendingResults(this.helper).put(apiKey, new ConnectionResult(16));
                        } else {
                            ConnectionlessApiClient.getPendingResults(this.helper).put(apiKey, connectionResult);
                        }
                    }
                } else {
                    ConnectionlessApiClient.setPendingResults(this.helper, availabilityException.zaj());
                }
            } else {
                // Any other exception leaves an empty pending map, so no API receives a result.
                Log.e("ConnectionlessGAC", "Unexpected availability exception", task.getException());
                ConnectionlessApiClient.setPendingResults(this.helper, Collections.emptyMap());
            }
            // Pending results are merged only while connected. Completion and signalAll happen
            // only when getFirstFailure finds nothing, which wakes threads waiting on the
            // condition.
            if (this.helper.isConnected()) {
                ConnectionlessApiClient.getResults(this.helper).putAll(ConnectionlessApiClient.getPendingResults(this.helper));
                if (ConnectionlessApiClient.getFirstFailure(this.helper) == null) {
                    ConnectionlessApiClient.updateConnectionState(this.helper);
                    ConnectionlessApiClient.completeConnection(this.helper);
                    ConnectionlessApiClient.getCondition(this.helper).signalAll();
                }
            }
            this.completionCallback.onComplete();
        } finally {
            // Unlocking in finally keeps an exception from leaving the lock held.
            ConnectionlessApiClient.getLock(this.helper).unlock();
        }
    }

    public final void finish() {
        this.completionCallback.onComplete();
    }
}
