/*
 * Forwards client connection events to an attached ConnectionFailureHandler. Connect and suspend
 * events pass through as they are, while each failure also carries this listener's API and
 * auto-manage flag. setFailureHandler must be called before the client delivers any event.
 */
package api.internal.composite;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.internal.Preconditions;

public final class ConnectionCallbacksListener  implements api.internal.composite.ApiClient.ConnectionCallbacks, api.internal.composite.ApiClient.OnConnectionFailedListener {
    public final libs.play.services.core.common.api.Api<?> apiClient;
    public final boolean autoManage;
    public ConnectionFailureHandler failureHandler;

    public ConnectionCallbacksListener( libs.play.services.core.common.api.Api<?> apiClient, boolean autoManage) {
        this.apiClient = apiClient;
        this.autoManage = autoManage;
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException with this message when no handler is
     * attached, so an early callback fails at once instead of being dropped.
     */
    private final void checkAttached() {
        Preconditions.checkNotNull(this.failureHandler, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
    }

    /**
     * Calling this again replaces the handler. Passing null makes every later callback fail the
     * check.
     */
    public final void setFailureHandler(ConnectionFailureHandler connectionFailureHandler) {
        this.failureHandler = connectionFailureHandler;
    }

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        checkAttached();
        this.failureHandler.onConnected(bundle);
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        checkAttached();
        this.failureHandler.handleFailure(connectionResult, this.apiClient, this.autoManage);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        checkAttached();
        this.failureHandler.onConnectionSuspended(cause);
    }
}
