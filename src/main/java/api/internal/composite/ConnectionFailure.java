package api.internal.composite;

import com.google.android.gms.common.ConnectionResult;

/**
 * Helper class that reports a failed sign-in to the coordinator's callbacks.
 */
public final class ConnectionFailure implements Runnable {
    public final SignInCoordinator coordinator;

    public ConnectionFailure(SignInCoordinator signInCoordinator) {
        this.coordinator = signInCoordinator;
    }

    @Override
    public final void run() {
        // Reports ConnectionResult code 4, SIGN_IN_REQUIRED. The coordinator posts this when no
        // scopes were requested.
        SignInCoordinator.getCallbacks(this.coordinator).onFailure(new ConnectionResult(4));
    }
}
