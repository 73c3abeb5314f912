/*
 * Forwards connection events from an inner client into a CompositeGoogleApiClient, holding the
 * composite's lock around each event so the stored results and the suspended flag change only
 * under it. Connect and fail events store an outcome and then let the composite decide whether the
 * whole connection is finished.
 */
package api.internal.composite;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connection callbacks of the sign-in client of a {@link CompositeGoogleApiClient}.
 */
public final class CompositeCallbacks implements ConnectionCallbacks {
    public final CompositeGoogleApiClient compositeClient;

    public CompositeCallbacks(CompositeGoogleApiClient compositeClient) {
        this.compositeClient = compositeClient;
    }

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        CompositeGoogleApiClient.getLock(compositeClient).lock();
        try {
            // A success is stored as the anon-side result; tryComplete acts on it only once the
            // auth-side result is also known.
            CompositeGoogleApiClient.setAnonResult(compositeClient, ConnectionResult.RESULT_SUCCESS);
            CompositeGoogleApiClient.tryComplete(compositeClient);
        } finally {
            CompositeGoogleApiClient.getLock(compositeClient).unlock();
        }
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        CompositeGoogleApiClient.getLock(compositeClient).lock();
        try {
            CompositeGoogleApiClient.setAnonResult(compositeClient, connectionResult);
            CompositeGoogleApiClient.tryComplete(compositeClient);
        } finally {
            CompositeGoogleApiClient.getLock(compositeClient).unlock();
        }
    }

    @Override
    public final void onConnectionSuspended2(int cause, boolean lost) {
        CompositeGoogleApiClient.getLock(compositeClient).lock();
        try {
            // Suspension reports are paired: the first one sets the flag and passes the cause to
            // the anon client, and the next one clears the flag and hands cause and lost to the
            // composite, which notifies its settings and drops both stored results.
            if (CompositeGoogleApiClient.isSuspended(compositeClient)) {
                CompositeGoogleApiClient.setSuspended(compositeClient, false);
                CompositeGoogleApiClient.suspend(compositeClient, cause, lost);
                return;
            }
            CompositeGoogleApiClient.setSuspended(compositeClient, true);
            CompositeGoogleApiClient.getAnonClient(compositeClient).onConnectionSuspended(cause);
        } finally {
            CompositeGoogleApiClient.getLock(compositeClient).unlock();
        }
    }

    /**
     * Delegates to the one-argument constructor; the second argument is never read, so null may be
     * passed.
     */
    public CompositeCallbacks(CompositeGoogleApiClient compositeClient, CancelRunnable unused) {
        this(compositeClient);
    }
}
