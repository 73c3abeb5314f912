/*
 * Each default method calls the other, so an implementation overrides at least one of them. The
 * other name then forwards to it.
 */
package api.internal.composite;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

/**
 * What an ApiClientImpl tells its owner (CompositeGoogleApiClient). Its two owners name the
 * suspension differently: each name defaults to the other.
 */
public interface ConnectionCallbacks {
    void onConnected(@Nullable Bundle bundle);

    void onConnectionFailed(@NonNull ConnectionResult connectionResult);

    default void onSuspended(int cause, boolean lost) {
        onConnectionSuspended2(cause, lost);
    }

    default void onConnectionSuspended2(int cause, boolean lost) {
        onSuspended(cause, lost);
    }
}
