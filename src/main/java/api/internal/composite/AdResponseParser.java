/*
 * Turns the outcome of a task that yields API keys mapped to strings into per-API connection
 * results, all while holding the helper's lock. A success marks every client as successful, an
 * AvailabilityException is read per API, and any other failure stores an empty map. When the
 * helper reports connected, the results are merged in and, if no failure stands out, pending work
 * is released and waiters are woken. The completion callback fires on every path that returns
 * normally.
 */
package api.internal.composite;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Collection;
import java.util.Map;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.api.internal.ApiKey;

public final class AdResponseParser implements OnCompleteListener<Map<ApiKey<?>, String>> {
    public final ConnectionlessApiClient helper;
    public CompletionListener completionCallback;

    public AdResponseParser(ConnectionlessApiClient connectionlessApiClient, CompletionListener completionCallback) {
        this.helper = connectionlessApiClient;
        this.completionCallback = completionCallback;
    }

    @Override
    public final void onComplete(@NonNull Task<Map<ApiKey<?>, String>> task) {
        // Every step below, including the early return and the callback, runs under the helper's
        // lock. The finally block releases the lock even if a step throws, although a throw skips
        // the completion callback.
        ConnectionlessApiClient.getLock(this.helper).lock();
        try {
            // If connecting is no longer requested, the task outcome is ignored but the callback
            // still fires, so whoever waits on it is not left waiting.
            if (!ConnectionlessApiClient.isConnectRequested(this.helper)) {
                this.completionCallback.onComplete();
                return;
            }
            if (task.isSuccessful()) {
                // The map is presized to the client count and each client gets RESULT_SUCCESS, so
                // three clients yield three entries.
                ConnectionlessApiClient.setFailureResults(this.helper, new ArrayMap(ConnectionlessApiClient.getClients(this.helper).size()));
                for (CompositeClientApi googleApi : (Collection<CompositeClientApi>) ConnectionlessApiClient.getClients(this.helper).values()) {
                    ConnectionlessApiClient.getFailureResults(this.helper).put(googleApi.getApiKey(), ConnectionResult.RESULT_SUCCESS);
                }
            } else if (task.getException() instanceof AvailabilityException) {
                AvailabilityException availabilityException = (AvailabilityException) task.getException();
                // In partial-sync mode, a result the helper judges resolvable is stored as
                // ConnectionResult(16) in place of the API's own result. Any other result is
                // stored unchanged.
                if (ConnectionlessApiClient.isPartialSync(this.helper)) {
                    ConnectionlessApiClient.setFailureResults(this.helper, new ArrayMap(ConnectionlessApiClient.getClients(this.helper).size()));
                    for (CompositeClientApi googleApi : (Collection<CompositeClientApi>) ConnectionlessApiClient.getClients(this.helper).values()) {
                        ApiKey apiKey = googleApi.getApiKey();
                        ConnectionResult connectionResult = availabilityException.getConnectionResult(googleApi);
                        if (ConnectionlessApiClient.isResolvable(this.helper, googleApi, connectionResult)) {
                            ConnectionlessApiClient.getFailureResults(this.helper).put(apiKey, new ConnectionResult(16));
                        } else {
                            ConnectionlessApiClient.getFailureResults(this.helper).put(apiKey, connectionResult);
                        }
                    }
                } else {
                    // The served AvailabilityException keeps its map to itself: it is read per API.
                    Map<ApiKey<?>, ConnectionResult> results = new ArrayMap<>();
                    for (CompositeClientApi googleApi : (Collection<CompositeClientApi>) ConnectionlessApiClient.getClients(this.helper).values()) {
                        results.put(googleApi.getApiKey(), availabilityException.getConnectionResult(googleApi));
                    }
                    ConnectionlessApiClient.setFailureResults(this.helper, results);
                }
            } else {
                // Logs the failure and leaves an empty failure map, so no API gets a result from
                // this task.
                Log.e("ConnectionlessGAC", "Unexpected availability exception", task.getException());
                ConnectionlessApiClient.setFailureResults(this.helper, new ArrayMap());
            }
            // Results are merged only when the helper reports connected. If no best failure is
            // computed, scopes are populated, queued operations are flushed and every thread
            // waiting on the condition is woken.
            if (this.helper.isConnected()) {
                ConnectionlessApiClient.getConnectionResults(this.helper).putAll(ConnectionlessApiClient.getFailureResults(this.helper));
                if (ConnectionlessApiClient.computeBestFailure(this.helper) == null) {
                    ConnectionlessApiClient.populateScopesOf(this.helper);
                    ConnectionlessApiClient.flushPendingOperationsOf(this.helper);
                    ConnectionlessApiClient.getCondition(this.helper).signalAll();
                }
            }
            this.completionCallback.onComplete();
        } finally {
            ConnectionlessApiClient.getLock(this.helper).unlock();
        }
    }

    /**
     * Fires the callback directly, without taking the lock or touching any results.
     */
    public final void finish() {
        this.completionCallback.onComplete();
    }
}
