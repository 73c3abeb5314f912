package api.internal.composite;

import com.google.android.gms.signin.internal.zak;

/**
 * Helper class for delivering sign-in results onto the coordinator's handler thread.
 */
public final class ResultDelivery implements Runnable {
    public final zak response;
    public final SignInCoordinator signInCoordinator;

    /**
     * Sets up the delivery environment.
     *
     * @param signInCoordinator the coordinator that will handle the response.
     * @param response          the sign in response.
     */
    public ResultDelivery(SignInCoordinator signInCoordinator,
            zak response) {
        this.signInCoordinator = signInCoordinator;
        this.response = response;
    }

    /**
     * Runs on the coordinator's handler thread. This is the hand-off from the binder-thread
     * onSignInResponse to handleSignInResponse.
     */
    @Override
    public final void run() {
        SignInCoordinator.handleResponse(this.signInCoordinator, response);
    }
}
