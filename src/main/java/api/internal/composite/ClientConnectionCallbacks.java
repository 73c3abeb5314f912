/*
 * Forwards connection events to a CompositeGoogleApiClient, holding that client's lock for each
 * event so the client's shared fields change together. A successful connect stores the bundle and
 * a success auth result, and a failure stores the failing result; both then ask the client to try
 * completing. A suspension either stays with the auth client or is passed to the whole client,
 * depending on a flag and the anon result.
 */
package api.internal.composite;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

public final class ClientConnectionCallbacks implements ConnectionCallbacks {
    public final CompositeGoogleApiClient client;

    public ClientConnectionCallbacks(CompositeGoogleApiClient compositeGoogleApiClient) {
        this.client = compositeGoogleApiClient;
    }

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        CompositeGoogleApiClient.getLock(this.client).lock();
        try {
            CompositeGoogleApiClient.addBundle(this.client, bundle);
            // The auth result is recorded before tryComplete so the completion check sees this
            // connection's outcome.
            CompositeGoogleApiClient.setAuthResult(this.client, ConnectionResult.RESULT_SUCCESS);
            CompositeGoogleApiClient.tryComplete(this.client);
        } finally {
            CompositeGoogleApiClient.getLock(this.client).unlock();
        }
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        CompositeGoogleApiClient.getLock(this.client).lock();
        try {
            CompositeGoogleApiClient.setAuthResult(this.client, connectionResult);
            CompositeGoogleApiClient.tryComplete(this.client);
        } finally {
            CompositeGoogleApiClient.getLock(this.client).unlock();
        }
    }

    @Override
    public final void onSuspended(int cause, boolean lost) {
        CompositeGoogleApiClient.getLock(this.client).lock();
        try {
            // If the client is already suspended, or the anon result is missing or fails
            // isSuccess(), the whole client is suspended and the flag cleared. Otherwise only the
            // auth client is told, and the flag is set.
            if (CompositeGoogleApiClient.isSuspended(this.client) || CompositeGoogleApiClient.getAnonResult(this.client) == null || !CompositeGoogleApiClient.getAnonResult(this.client).isSuccess()) {
                // Example: with a successful anon result, a first suspension sets the flag and
                // reaches only the auth client; a second one finds the flag set, clears it and
                // suspends the whole client.
                CompositeGoogleApiClient.setSuspended(this.client, false);
                CompositeGoogleApiClient.suspend(this.client, cause, lost);
                return;
            }
            CompositeGoogleApiClient.setSuspended(this.client, true);
            CompositeGoogleApiClient.getAuthClient(this.client).onConnectionSuspended(cause);
        } finally {
            CompositeGoogleApiClient.getLock(this.client).unlock();
        }
    }

    public ClientConnectionCallbacks(CompositeGoogleApiClient compositeGoogleApiClient, SyntheticArg syntheticArg) {
        this(compositeGoogleApiClient);
    }
}
