/*
 * Forwards connection events to the two listeners given at construction. It also holds an
 * ApiManager for calls in flight and the granted scopes, which start empty.
 */
package api.internal.composite;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

/**
 * The state an API client shares with its owner: the scopes granted, the calls in flight, and the
 * listeners told of the connection.
 */
public class ClientSettings {
    public final ApiClient.ConnectionCallbacks connectionCallbacks;
    public final ApiClient.OnConnectionFailedListener failedListener;
    public final ApiManager resultTracker = new ApiManager();
    /**
     * Starts as the shared immutable empty set, which cannot be added to, so granting scopes means
     * assigning a new set.
     */
    public Set<Scope> scopes = Collections.emptySet();

    public ClientSettings(ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener failedListener) {
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    public void onConnected(Bundle connectionHint) {
        connectionCallbacks.onConnected(connectionHint);
    }

    public void onConnectionFailed(ConnectionResult result) {
        failedListener.onConnectionFailed(result);
    }

    public void onConnectionSuspended2(int cause, boolean lost) {
        // The lost flag is dropped; only the cause reaches the callbacks.
        connectionCallbacks.onConnectionSuspended(cause);
    }
}
