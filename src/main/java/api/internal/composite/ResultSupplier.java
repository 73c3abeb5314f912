/*
 * An immutable pair of a failure and the client id it belongs to. ConnectionManager keeps one of
 * these in its slot until the failure is resolved or reported.
 */
package api.internal.composite;

import com.google.android.gms.common.ConnectionResult;

/** A connection failure waiting to be resolved, with the client it came from. */
public final class ResultSupplier {
    public final ConnectionResult connectionResult;
    public final int clientId;

    public ResultSupplier(ConnectionResult connectionResult, int clientId) {
        this.connectionResult = connectionResult;
        this.clientId = clientId;
    }

    public final ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public final int getClientId() {
        return clientId;
    }
}
