/*
 * Completes the availability check started by connect, turning its outcome into one connection
 * result per client and an overall failure. A successful task marks every client as successful; an
 * availability failure is read per API and reduced to the best failure; any other error gives an
 * empty result map and a failure. Code-4 marks recorded earlier by cancelAllPending are then
 * overlaid, after which the connection either grants scopes and flushes queued operations or
 * clears the request and reports the failure, and blocked connect calls are woken.
 */
package api.internal.composite;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.common.api.internal.ApiKey;

public final class ConnectionlessCallback implements OnCompleteListener<Map<ApiKey<?>, String>> {

    public final ConnectionlessApiClient client;

    public ConnectionlessCallback(ConnectionlessApiClient client) {
        this.client = client;
    }

    @Override
    public final void onComplete(@NonNull Task<Map<ApiKey<?>, String>> task) {
        this.client.lock.lock();
        try {
            // A result that arrives after disconnect is dropped, so it cannot revive a connection
            // that is no longer requested.
            if (!this.client.connectRequested) {
                return;
            }
            if (task.isSuccessful()) {
                this.client.connectionResults = new ArrayMap(this.client.clients.size());
                for (CompositeClientApi<?> client : this.client.clients.values()) {
                    this.client.connectionResults.put(client.getApiKey(), ConnectionResult.RESULT_SUCCESS);
                }
            } else if (task.getException() instanceof AvailabilityException) {
                AvailabilityException aggregateException = (AvailabilityException) task.getException();
                // Under partialSync, a failure that checkResolvable accepts is stored as code 16
                // instead of its own code.
                if (this.client.partialSync) {
                    this.client.connectionResults = new ArrayMap(this.client.clients.size());
                    for (CompositeClientApi<?> client : this.client.clients.values()) {
                        ApiKey<?> id = client.getApiKey();
                        ConnectionResult result = aggregateException.getConnectionResult(client);
                        if (ConnectionlessApiClient.isResolvable(this.client, client, result)) {
                            this.client.connectionResults.put(id, new ConnectionResult(16));
                        } else {
                            this.client.connectionResults.put(id, result);
                        }
                    }
                } else {
                    // The served AvailabilityException keeps its map to itself: it is read per API.
                    Map<ApiKey<?>, ConnectionResult> results = new ArrayMap<>(this.client.clients.size());
                    for (CompositeClientApi<?> client : this.client.clients.values()) {
                        results.put(client.getApiKey(), aggregateException.getConnectionResult(client));
                    }
                    ConnectionlessApiClient.setConnectionResults(this.client, results);
                }
                // Recomputed for both branches above; it is null when no failure qualifies in
                // getBestFailure.
                this.client.failureResult = ConnectionlessApiClient.computeBestFailure(this.client);
            } else {
                Log.e("ConnectionlessGAC", "Unexpected availability exception", task.getException());
                // An empty map ends isConnecting, and the code-8 failure keeps isConnected false.
                this.client.connectionResults = new ArrayMap();
                this.client.failureResult = new ConnectionResult(8);
            }
            if (this.client.failureResults != null) {
                // Marks from cancelAllPending override the check's own results, so the best
                // failure is chosen again.
                this.client.connectionResults.putAll(this.client.failureResults);
                this.client.failureResult = ConnectionlessApiClient.computeBestFailure(this.client);
            }
            if (this.client.failureResult == null) {
                ConnectionlessApiClient.populateScopesOf(this.client);
                ConnectionlessApiClient.flushPendingOperationsOf(this.client);
            } else {
                // Clearing the request lets a later connect start a new check.
                ConnectionlessApiClient.doSetConnectRequested(this.client, false);
                this.client.stateHolder.onConnectionFailed(this.client.failureResult);
            }
            // Signalled on every path, so threads in the blocking connect methods always re-check
            // the state.
            this.client.condition.signalAll();
        } finally {
            this.client.lock.unlock();
        }
    }

    public ConnectionlessCallback(ConnectionlessApiClient client, ConnectionlessMarker marker) {
        // The marker argument is not used.
        this(client);
    }
}
