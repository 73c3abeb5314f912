/*
 * Tracks the pending results of API calls in a weak, synchronized set and gives each tracked call
 * the shared ResultRemover as its removal listener. Key wraps a GoogleApi. ClientConnection adds a
 * connected flag and the last failure, which its connection callbacks keep up to date.
 */
package api.internal.composite;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import libs.play.services.core.common.api.Api;
import libs.play.services.core.common.api.GoogleApi;

/** The calls of an API client still waiting for their result. */
public class ApiManager {
    /**
     * Backed by a WeakHashMap, so an entry vanishes once nothing else holds the call. The wrapper
     * makes single operations synchronized, but iterating still needs the set's own lock.
     */
    public final Set<BasePendingResult<?>> pendingResults = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    public final ResultRemovalListener remover = new ResultRemover(this);

    public final void track(BaseImplementation.ApiMethodImpl<?, ?> call) {
        pendingResults.add(call);
        // The call's status listener reads this field when its result is set, so setting it after
        // the add still lets the tracker drop the call.
        call.setResultRemovalListener(remover);
    }

    /** An API as its calls are checked against. */
    public static class Key<O extends Api.ApiOptions> {
        public final GoogleApi<O> api;

        public Key(GoogleApi<O> api) {
            this.api = api;
        }
    }

    /** The connection of one API's client: keeps its last failure. */
    public static class ClientConnection<O extends Api.ApiOptions> extends Key<O> implements ConnectionFailureHandler {
        public ConnectionResult lastFailure;
        public boolean connected;

        public ClientConnection(GoogleApi<O> api) {
            super(api);
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            connected = true;
            // A successful connection clears the remembered failure.
            lastFailure = null;
        }

        @Override
        public void onConnectionSuspended(int cause) {
            connected = false;
        }

        @Override
        public void handleFailure(ConnectionResult result, Api<?> apiClient, boolean autoManage) {
            // apiClient and autoManage are not used; only the result is kept.
            connected = false;
            lastFailure = result;
        }
    }
}
