/*
 * Presents a client that already exists as a GoogleApi, so the API machinery gets that same
 * instance instead of building a new one. createClient passes the connection to the stored
 * callbacks listener before returning the client. buildClient makes a SignInCoordinator from the
 * stored connection helper and client builder.
 */
package api.internal.composite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import libs.play.services.core.common.api.Api;
import libs.play.services.core.common.api.GoogleApi;
import libs.play.services.core.common.api.Api.ApiOptions;
import libs.play.services.core.common.api.Api.Client;
import libs.play.services.core.common.api.Api.ClientBuilder;
import libs.play.services.core.signin.ClientOptions;
import thirdparty.play.services.gms.signin.TipCountDownTimer;
import libs.play.services.core.common.internal.ClientFactory;

/**
 * A {@code GoogleApi} that hands out an already created client.
 */
public final class CompositeClientApi<O extends ApiOptions> extends GoogleApi<O> {
    public final Client signInClient;
    public final ConnectionCallbacksListener clientCallbacks;
    public final ClientFactory connectionHelper;
    public final ClientBuilder<? extends TipCountDownTimer, ClientOptions> apiClientFactory;

    public CompositeClientApi(@NonNull Context context,
                              Api<O> api,
                              Looper callback,
                              @NonNull Client signInClient,
                              @NonNull ConnectionCallbacksListener clientCallbacks,
                              ClientFactory connectionHelper,
                              ClientBuilder<? extends TipCountDownTimer, ClientOptions> apiClientFactory) {
        super(context, api, callback);
        this.signInClient = signInClient;
        this.clientCallbacks = clientCallbacks;
        this.connectionHelper = connectionHelper;
        this.apiClientFactory = apiClientFactory;
        // Registration is the last constructor step, after every field has been assigned.
        LifecycleRegistry.register(this);
    }

    @Override
    public final Client createClient(Looper looper, ApiManager.ClientConnection<O> setFailureHandler) {
        this.clientCallbacks.setFailureHandler(setFailureHandler);
        return this.signInClient;
    }

    public final Client getSignInClient() {
        return this.signInClient;
    }

    @Override
    public final SignInCoordinator buildClient(Context context, Handler handler) {
        return new SignInCoordinator(context, handler, this.connectionHelper, this.apiClientFactory);
    }
}
