/*
 * Drives one sign-in client and reports its outcome to SignInCallbacks. connect builds the client
 * on the handler's looper with this object as both connection and failure listener; onConnected
 * then requests sign-in, and the response arrives on a binder thread, is posted to the handler as
 * a ResultDelivery, and is checked in handleSignInResponse, which reports success or failure and
 * disconnects. client and callbacks are set in connect, so connect must run before any listener
 * method here.
 */
package api.internal.composite;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.BinderThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

import thirdparty.play.services.gms.signin.internal.ClientBase;
import thirdparty.play.services.gms.signin.SignInClients;
import thirdparty.play.services.gms.signin.TipCountDownTimer;
import thirdparty.play.services.gms.common.api.ConnectionListeners;
import libs.play.services.core.common.api.Api.ClientBuilder;
import libs.play.services.core.common.internal.ClientFactory;
import libs.play.services.core.signin.ClientOptions;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Connection listener implementation which encapsulates the communication with the sign-in
 * client and reports results to {@link SignInCallbacks}.
 */
public final class SignInCoordinator extends ClientBase implements ConnectionListeners.ConnectionCallbacks,
        ConnectionListeners.OnConnectionFailedListener {
    /**
     * Static default builder that the three-argument constructor uses.
     */
    public static ClientBuilder<? extends TipCountDownTimer, ClientOptions> defaultClientFactory =
            SignInClients.SIGN_IN;
    public final Context context;
    public final Handler handler;
    public final ClientBuilder<? extends TipCountDownTimer, ClientOptions> clientBuilder;
    public ClientFactory clientSettings;
    public TipCountDownTimer client;
    public SignInCallbacks callbacks;
    /**
     * Captured once from the settings at construction; null or empty makes connect report failure
     * instead of connecting.
     */
    public Set<Scope> scopes;

    /**
     * Public constructor for SignInCoordinator.
     *
     * @param context   The context to use to open SignInClient.
     * @param handler   The handler to invoke callbacks on.
     * @param clientSettings Information for the client.
     */
    @WorkerThread
    public SignInCoordinator(Context context, Handler handler,
            @NonNull ClientFactory clientSettings) {
        this(context, handler, clientSettings, defaultClientFactory);
    }

    @WorkerThread
    public SignInCoordinator(Context context, Handler handler,
            @NonNull ClientFactory clientSettings,
            ClientBuilder<? extends TipCountDownTimer, ClientOptions> clientBuilder) {
        this.context = context;
        this.handler = handler;
        this.clientSettings = Preconditions.checkNotNull(clientSettings, "ClientSettings must not be null");
        // Scopes are read from the settings only here; connect rereads the field, not the
        // settings.
        scopes = clientSettings.getScopes();
        this.clientBuilder = clientBuilder;
    }

    @Override
    @WorkerThread
    public final void onConnected(@Nullable Bundle bundle) {
        // Passing this routes the response back into onSignInResponse.
        client.requestSignIn(this);
    }

    @Override
    @WorkerThread
    public final void onConnectionSuspended(int cause) {
        // A suspended connection is dropped without reporting anything to the callbacks.
        client.disconnect();
    }

    @Override
    @WorkerThread
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        callbacks.onFailure(connectionResult);
    }

    @Override
    @BinderThread
    public final void onSignInResponse(zak signInResponse) {
        // Posting moves handling off the binder thread onto the handler's thread, where the other
        // callbacks run.
        handler.post(new ResultDelivery(this, signInResponse));
    }

    @WorkerThread
    private final void handleSignInResponse(zak signInResponse) {
        // Two results are checked in turn: the outer sign-in result, then the resolve-account
        // result. An outer failure reports the outer result; an outer success with an inner
        // failure reports the inner one.
        ConnectionResult connectionResult = signInResponse.zaa();
        if (connectionResult.isSuccess()) {
            zav resolveAccountResponse = signInResponse.zab();
            connectionResult = resolveAccountResponse.zaa();
            if (!connectionResult.isSuccess()) {
                String valueOf = String.valueOf(connectionResult);
                // Capacity is the 48-character prefix plus the result's text length; the new
                // Exception records the stack trace in the log.
                Log.wtf("SignInCoordinator", new StringBuilder(String.valueOf(valueOf).length() + 48).append(
                        "Sign-in succeeded with resolve account failure: ").append(valueOf).toString(), new Exception());
                this.callbacks.onFailure(connectionResult);
                // Disconnects here because the early return skips the disconnect at the end.
                this.client.disconnect();
                return;
            }
            // Success gives the account accessor from the resolve-account response and the scopes
            // captured at construction.
            this.callbacks.onSuccess(resolveAccountResponse.zab(), this.scopes);
        } else {
            this.callbacks.onFailure(connectionResult);
        }
        // Reached on both the success path and the outer-failure path, so the client is dropped
        // after each reported result.
        this.client.disconnect();
    }

    @WorkerThread
    public final void connect(SignInCallbacks signInCallbacks) {
        // A previous client is disconnected before being replaced, so repeated connect calls do
        // not leave it connected.
        if (this.client != null) {
            this.client.disconnect();
        }
        // The session id, taken from this coordinator's identity hash code, is set before the
        // settings are handed to the new client.
        this.clientSettings.setSessionId(System.identityHashCode(this));
        this.client = this.clientBuilder.build(this.context, this.handler.getLooper(),
                this.clientSettings,
                this.clientSettings.getOptions(), this, this);
        // Callbacks are stored before connecting or posting a failure, so every later report
        // reaches this set.
        this.callbacks = signInCallbacks;
        // Without requested scopes there is nothing to sign in for, so a failure is reported.
        if (this.scopes == null || this.scopes.isEmpty()) {
            // The failure is posted, not called directly, so it reaches the callbacks on the
            // handler's thread after connect returns.
            this.handler.post(new ConnectionFailure(this));
        } else {
            this.client.connect();
        }
    }

    /**
     * Null until connect has run.
     */
    public final TipCountDownTimer getClient() {
        return this.client;
    }

    public final void disconnectClient() {
        // Safe to call before connect; the field keeps the disconnected client.
        if (this.client != null) {
            this.client.disconnect();
        }
    }

    /**
     * Static accessor used by ConnectionFailure to reach the callbacks.
     */
    public static SignInCallbacks getCallbacks(SignInCoordinator coordinator) {
        return coordinator.callbacks;
    }

    /**
     * Lets ResultDelivery run the private response handling on the handler's thread.
     */
    public static void handleResponse(SignInCoordinator coordinator, zak signInResponse) {
        coordinator.handleSignInResponse(signInResponse);
    }
}
