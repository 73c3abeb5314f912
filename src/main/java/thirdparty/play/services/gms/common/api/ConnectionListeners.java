/*
 * Groups the two callback types a client reports through: a connection made or suspended, and a
 * failed attempt that carries its ConnectionResult.
 */
package thirdparty.play.services.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/** What a client tells its owner about its connection. */
public interface ConnectionListeners {
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
