/*
 * Api bundles what a client needs: the name, the ClientBuilder that makes the client from a
 * context, looper, ClientFactory settings and connection listeners, and the ApiKey. The
 * constructor also wraps the name in a com.google Api with an anonymous client builder that
 * overrides nothing and a fresh ClientKey. GoogleApi turns that keyApi into the key it reports, so
 * the name is all the wrapper carries across.
 */
package libs.play.services.core.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import libs.play.services.core.common.internal.ClientFactory;
import thirdparty.play.services.gms.common.api.ConnectionListeners;

/**
 * An API a client connects to: its name, the builder of its client and the key its client is
 * found under. The served Api it also makes names it to the served availability check.
 */
public final class Api<O extends Api.ApiOptions> {

    /** Options an API is used with. */
    public interface ApiOptions extends com.google.android.gms.common.api.Api.ApiOptions {
    }

    /** A client of some API. */
    public interface BaseClient {
    }

    /** The client of an API, as the API clients use it. */
    public interface Client extends BaseClient {
        boolean requiresSignIn();

        /** Whether this client is the one that signs in. */
        boolean isSignInClient();

        /** Whether Play services must be available for this client to connect. */
        boolean requiresAvailabilityCheck();

        Intent getSignInIntent();
    }

    /** The key a client is found under. */
    public static class ApiKey<C extends BaseClient> {
    }

    /** Builds the client of an API. */
    public abstract static class ClientBuilder<T, O> {
        /** Lower is more important, when failures of several APIs are compared. */
        public int getPriority() {
            // Integer.MAX_VALUE ranks a builder last unless a subclass overrides this.
            return Integer.MAX_VALUE;
        }

        /**
         * Given the ClientFactory holding the scopes and sign-in options, plus the connection
         * callbacks and the failure listener for the new client.
         */
        public abstract T build(Context context, Looper looper, ClientFactory settings, O options,
                                ConnectionListeners.ConnectionCallbacks callbacks,
                                ConnectionListeners.OnConnectionFailedListener failedListener);
    }

    public final String name;
    public final ClientBuilder<?, O> clientBuilder;
    public final ApiKey<?> apiKey;
    public final com.google.android.gms.common.api.Api<O> keyApi;

    /**
     * C ties the key to a client type when the Api is built; the field itself keeps only
     * ApiKey<?>.
     */
    public <C extends BaseClient> Api(String name, ClientBuilder<?, O> clientBuilder, ApiKey<C> apiKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.apiKey = apiKey;
        this.keyApi = new com.google.android.gms.common.api.Api<>(name,
                new com.google.android.gms.common.api.Api.AbstractClientBuilder<com.google.android.gms.common.api.Api.Client, O>() {
                },
                new com.google.android.gms.common.api.Api.ClientKey<>());
    }

    public ApiKey<?> getApiKey() {
        return apiKey;
    }

    public ClientBuilder<?, O> getClientBuilder() {
        return clientBuilder;
    }
}
