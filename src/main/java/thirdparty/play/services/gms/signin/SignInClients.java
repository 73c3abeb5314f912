/*
 * Holds a client builder whose sign-in clients never succeed. Both connect and requestSignIn
 * report SIGN_IN_FAILED to the failure listener passed at build time, and disconnect does nothing.
 * The builder ignores the context, looper, settings, options and connection callbacks, so these
 * clients never call onConnected.
 */
package thirdparty.play.services.gms.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import libs.play.services.core.common.api.Api;
import libs.play.services.core.common.internal.ClientFactory;
import libs.play.services.core.signin.ClientOptions;
import thirdparty.play.services.gms.common.api.ConnectionListeners;
import thirdparty.play.services.gms.signin.internal.ClientBase;

/**
 * Stand-in: the Play services sign-in client, which is not rebuilt here. Its client's connection
 * fails with SIGN_IN_FAILED, so a sign-in never starts.
 */
public final class SignInClients {
    public static final Api.ClientBuilder<TipCountDownTimer, ClientOptions> SIGN_IN = new Api.ClientBuilder<TipCountDownTimer, ClientOptions>() {
        @Override
        public TipCountDownTimer build(Context context, Looper looper, ClientFactory settings, ClientOptions options,
                                       ConnectionListeners.ConnectionCallbacks callbacks,
                                       ConnectionListeners.OnConnectionFailedListener failedListener) {
            return new TipCountDownTimer() {
                @Override
                public void connect() {
                    // The listener is called directly, on the caller's thread, before connect
                    // returns.
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
                }

                // There is nothing to release, since connect opens nothing.
                @Override
                public void disconnect() {
                }

                @Override
                public void requestSignIn(ClientBase signInCallbacks) {
                    // The callbacks passed in are never called, so onSignInResponse never arrives;
                    // only the failure listener hears back.
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
                }
            };
        }
    };
}
