/*
 * getClient creates the client lazily on first use through createClient, handing it this
 * GoogleApi's looper and a ClientConnection back to this object, and returns the same client
 * afterwards. dispatch and dispatchNow both run a call on that client synchronously on the calling
 * thread and return the call itself. The key is made once in the constructor from api.keyApi, with
 * the other two arguments null.
 */
package libs.play.services.core.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.ApiKey;

import api.internal.composite.ApiManager;
import api.internal.composite.BaseImplementation;
import api.internal.composite.SignInCoordinator;

/**
 * The entry to one API: makes its client once and runs the API's calls on it. Its key names it
 * to the served availability check.
 */
public abstract class GoogleApi<O extends Api.ApiOptions> implements HasApiKey<O> {
    public final Context context;
    public final Api<O> api;
    public final Looper looper;
    public final ApiKey<O> apiKey;
    public Api.Client client;

    public GoogleApi(Context context, Api<O> api, Looper looper) {
        this.context = context;
        this.api = api;
        this.looper = looper;
        this.apiKey = ApiKey.getSharedApiKey(api.keyApi, null, null);
    }

    public abstract Api.Client createClient(Looper looper, ApiManager.ClientConnection<O> connection);

    public abstract SignInCoordinator buildClient(Context context, Handler handler);

    @Override
    public final ApiKey<O> getApiKey() {
        return apiKey;
    }

    public final Api<O> getApi() {
        return api;
    }

    /**
     * synchronized so two threads calling at once still make only one client.
     */
    public final synchronized Api.Client getClient() {
        if (client == null) {
            client = createClient(looper, new ApiManager.ClientConnection<>(this));
        }
        return client;
    }

    /** Runs the call on this API's client now. */
    @SuppressWarnings("unchecked")
    public final <A extends Api.BaseClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T dispatchNow(T call) {
        // The cast to A is unchecked, so the caller must pass a call whose client type matches
        // this API's client.
        call.run((A) getClient());
        return call;
    }

    /**
     * Same as dispatchNow: nothing is queued.
     */
    public final <A extends Api.BaseClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T dispatch(T call) {
        return dispatchNow(call);
    }
}
