/*
 * Joins two ApiClientImpl instances into one client: one drives the APIs whose clients require
 * sign-in, and the other drives the rest, with clientsByApi routing each call to its side. Inner
 * callbacks store each side's outcome in authResult and anonResult under the shared lock, and
 * completeIfReady turns the pair into one success or failure once enough is known. connectionMode
 * decides who is told: 2 (set by connect) notifies clientSettings and the waiters, 1 (set by
 * enqueueCallback) notifies only the waiters, and 0 notifies nobody. cancel stores error code 4 as
 * the anon result, after which sign-in APIs fail at once.
 */
package api.internal.composite;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.annotation.concurrent.GuardedBy;

import libs.play.services.core.common.ApiAvailability;
import libs.play.services.core.common.api.Api;
import com.google.android.gms.common.api.Result;
import libs.play.services.core.common.api.Api.ApiKey;
import libs.play.services.core.common.api.Api.BaseClient;
import libs.play.services.core.common.api.Api.Client;
import libs.play.services.core.common.api.Api.ClientBuilder;
import libs.play.services.core.signin.ClientOptions;
import thirdparty.play.services.gms.signin.TipCountDownTimer;
import libs.play.services.core.common.internal.ClientFactory;
import com.google.android.gms.common.internal.Preconditions;
import thirdparty.play.services.gms.base.handler.HandlerBase;

/**
 * A {@code GoogleApiClient} that routes calls between a client for the APIs that require sign-in
 * and a client for the APIs that don't.
 */
public final class CompositeGoogleApiClient implements ApiClient {
    /**
     * Splits the clients by requiresSignIn and keeps the one reporting isSignInClient, which is
     * the last one seen if several do. It then splits the optional flags and the callbacks
     * listeners the same way, by which side owns each API. An API or listener that matches neither
     * side throws IllegalStateException, and so does having no sign-in APIs at all.
     */
    public static CompositeGoogleApiClient create(Context context, ClientSettings clientSettings, Lock lock, Looper looperForCallbacks, ApiAvailability signInOptions, Map<ApiKey<?>, Client> clients, ClientFactory clientFactory, Map<Api<?>, Boolean> isOptionalMap, ClientBuilder<? extends TipCountDownTimer, ClientOptions> clientBuilder, ArrayList<ConnectionCallbacksListener> clientCallbacks) {
        Map authClients = new ArrayMap();
        Map anonClients = new ArrayMap();
        Client client = null;
        for (Map.Entry entry : clients.entrySet()) {
            Client value = (Client) entry.getValue();
            if (value.isSignInClient()) {
                client = value;
            }
            if (value.requiresSignIn()) {
                authClients.put((ApiKey<?>) entry.getKey(), value);
            } else {
                anonClients.put((ApiKey<?>) entry.getKey(), value);
            }
        }
        Preconditions.checkState(!authClients.isEmpty(), "CompositeGoogleApiClient should not be used without any APIs that require sign-in.");
        Map authIsOptional = new ArrayMap();
        Map anonIsOptional = new ArrayMap();
        for (Api api : isOptionalMap.keySet()) {
            ApiKey apiKey = api.getApiKey();
            if (authClients.containsKey(apiKey)) {
                authIsOptional.put(api, isOptionalMap.get(api));
            } else if (anonClients.containsKey(apiKey)) {
                anonIsOptional.put(api, isOptionalMap.get(api));
            } else {
                throw new IllegalStateException("Each API in the isOptionalMap must have a corresponding client in the clients map.");
            }
        }
        ArrayList authOnlyCallbacks = new ArrayList();
        ArrayList anonCallbacks = new ArrayList();
        Iterator it = clientCallbacks.iterator();
        while (it.hasNext()) {
            ConnectionCallbacksListener connectionCallbacksListener = (ConnectionCallbacksListener) it.next();
            if (authIsOptional.containsKey(connectionCallbacksListener.apiClient)) {
                authOnlyCallbacks.add(connectionCallbacksListener);
            } else if (anonIsOptional.containsKey(connectionCallbacksListener.apiClient)) {
                anonCallbacks.add(connectionCallbacksListener);
            } else {
                throw new IllegalStateException("Each ClientCallbacks must have a corresponding API in the isOptionalMap");
            }
        }
        return new CompositeGoogleApiClient(context, clientSettings, lock, looperForCallbacks, signInOptions, authClients, anonClients, clientFactory, clientBuilder, client, authOnlyCallbacks, anonCallbacks, authIsOptional, anonIsOptional);
    }

    /**
     * Listeners are held weakly, so one that nothing else references can vanish before it runs;
     * runWaitingCallbacks empties the set after each round.
     */
    public final Set<CompletionListener> waitingCallbacks = Collections.newSetFromMap(new WeakHashMap());
    public final Context context;
    public final Lock lock;
    public final Looper looper;
    public final Client signInOptions;
    public final ApiClientImpl anonClient;
    public final ApiClientImpl authClient;
    public final Map<ApiKey<?>, ApiClientImpl> clientsByApi;
    public final ClientSettings clientSettings;
    public Bundle bundle;
    /**
     * Null means that side has not reported yet, which completeIfReady treats as a reason to wait.
     */
    public ConnectionResult authResult = null;
    public ConnectionResult anonResult = null;
    /**
     * Toggled by the suspension callback: it is true after one report and cleared by the next;
     * connect resets it.
     */
    public boolean suspended = false;
    /**
     * Reset to 0 whenever an outcome is dispatched or disconnect runs.
     */
    @GuardedBy("mLock")
    public int connectionMode = 0;

    public CompositeGoogleApiClient(Context context,
                                    ClientSettings clientSettings,
                                    Lock lock,
                                    Looper looper,
                                    ApiAvailability client,
                                    Map<ApiKey<?>, Client> authClientOptions,
                                    Map<ApiKey<?>, Client> clientOptions,
                                    ClientFactory connectionHelper,
                                    ClientBuilder<? extends TipCountDownTimer, ClientOptions> apiClientFactory,
                                    Client signInOptions,
                                    ArrayList<ConnectionCallbacksListener> authOnlyCallbacks,
                                    ArrayList<ConnectionCallbacksListener> anonCallbacks,
                                    Map<Api<?>, Boolean> authRequired,
                                    Map<Api<?>, Boolean> anonRequired) {
        this.context = context;
        this.clientSettings = clientSettings;
        this.lock = lock;
        this.looper = looper;
        this.signInOptions = signInOptions;
        // Only the auth side receives the connection helper and client builder; each side gets its
        // own callbacks object that points back here.
        this.anonClient = new ApiClientImpl(context, clientSettings, lock, looper, client, clientOptions, null, anonRequired, null, anonCallbacks, new ClientConnectionCallbacks(this, null));
        this.authClient = new ApiClientImpl(context, this.clientSettings, lock, looper, client, authClientOptions, connectionHelper, authRequired, apiClientFactory, authOnlyCallbacks, new CompositeCallbacks(this, null));
        ArrayMap arrayMap = new ArrayMap();
        for (ApiKey<?> apiKey : clientOptions.keySet()) {
            arrayMap.put(apiKey, this.anonClient);
        }
        // Auth keys are written second, so they would win for a key present in both maps; create
        // puts each key in one map only.
        for (ApiKey<?> apiKey : authClientOptions.keySet()) {
            arrayMap.put(apiKey, this.authClient);
        }
        this.clientsByApi = Collections.unmodifiableMap(arrayMap);
    }

    /**
     * Static accessors used by the callbacks classes take no lock themselves, so callers must hold
     * lock first, as CompositeCallbacks does.
     */
    public static ConnectionResult setAuthResult(CompositeGoogleApiClient client, ConnectionResult result) {
        client.authResult = result;
        return result;
    }

    public static Lock getLock(CompositeGoogleApiClient client) {
        return client.lock;
    }

    public static void suspend(CompositeGoogleApiClient client, int cause, boolean lost) {
        client.handleSuspended(cause, lost);
    }

    public static void addBundle(CompositeGoogleApiClient client, Bundle bundle) {
        client.mergeBundle(bundle);
    }

    public static boolean setSuspended(CompositeGoogleApiClient client, boolean suspended) {
        client.suspended = suspended;
        return suspended;
    }

    public static ConnectionResult getAnonResult(CompositeGoogleApiClient client) {
        return client.anonResult;
    }

    public static void tryComplete(CompositeGoogleApiClient client) {
        client.completeIfReady();
    }

    public static ConnectionResult setAnonResult(CompositeGoogleApiClient client, ConnectionResult result) {
        client.anonResult = result;
        return result;
    }

    /**
     * Null counts as not successful, so a side that has not reported never passes this test.
     */
    public static boolean isResultSuccess(ConnectionResult result) {
        return result != null && result.isSuccess();
    }

    public static boolean isSuspended(CompositeGoogleApiClient client) {
        return client.suspended;
    }

    public static ApiClientImpl getAnonClient(CompositeGoogleApiClient client) {
        return client.anonClient;
    }

    public static ApiClientImpl getAuthClient(CompositeGoogleApiClient client) {
        return client.authClient;
    }

    @GuardedBy("mLock")
    private final void handleSuspended(int cause, boolean lost) {
        // Forwards the suspension outward and forgets both outcomes, so a later connection must
        // report both sides afresh.
        this.clientSettings.onConnectionSuspended2(cause, lost);
        this.anonResult = null;
        this.authResult = null;
    }

    @GuardedBy("mLock")
    private final void completeIfReady() {
        // Auth success combined with anon success or a cancel means completion: in mode 2,
        // onConnected gets the merged bundle and falls through to release the waiters. Example:
        // after connect both sides succeed, mode is 2, onConnected runs, the waiters run, and mode
        // returns to 0.
        if (isResultSuccess(this.authResult)) {
            if (isResultSuccess(this.anonResult) || isAnonCanceled()) {
                switch (this.connectionMode) {
                    case 2:
                        this.clientSettings.onConnected(this.bundle);
                        // falls through
                    case 1:
                        runWaitingCallbacks();
                        break;
                    default:
                        Log.wtf("CompositeGAC", "Attempted to call success callbacks in CONNECTION_MODE_NONE. Callbacks should be disabled via GmsClientSupervisor", new AssertionError());
                        break;
                }
                this.connectionMode = 0;
                return;
            } else if (this.anonResult != null) {
                if (this.connectionMode == 1) {
                    runWaitingCallbacks();
                } else {
                    dispatchFailure(this.anonResult);
                    this.anonClient.disconnect();
                }
                return;
            } else {
                return;
            }
        }
        // Auth failed while anon succeeded, so the auth client is disconnected and its failure is
        // reported.
        if (this.authResult != null && isResultSuccess(this.anonResult)) {
            this.authClient.disconnect();
            dispatchFailure(this.authResult);
        } else if (this.authResult != null && this.anonResult != null) {
            // Both failed, so the result of the client with the higher priority is reported, and a
            // tie goes to auth. Example: auth priority 1 and anon priority 3 give 1 < 3, so
            // anonResult is reported. If either result is still null, nothing happens yet.
            dispatchFailure(this.authClient.priority < this.anonClient.priority ? this.anonResult : this.authResult);
        }
    }

    @GuardedBy("mLock")
    private final void dispatchFailure(ConnectionResult connectionResult) {
        // Mirrors the success path: mode 2 also tells clientSettings, mode 1 only releases the
        // waiters, and mode 0 only logs; the mode always ends at 0.
        switch (this.connectionMode) {
            case 2:
                this.clientSettings.onConnectionFailed(connectionResult);
                // falls through
            case 1:
                runWaitingCallbacks();
                break;
            default:
                Log.wtf("CompositeGAC", "Attempted to call failure callbacks in CONNECTION_MODE_NONE. Callbacks should be disabled via GmsClientSupervisor", new Exception());
                break;
        }
        this.connectionMode = 0;
    }

    private final void mergeBundle(Bundle bundle) {
        // The first call keeps its bundle as given, even null; later non-null bundles are merged
        // in, and their keys overwrite equal ones.
        if (this.bundle == null) {
            this.bundle = bundle;
        } else if (bundle != null) {
            this.bundle.putAll(bundle);
        }
    }

    private final boolean usesAuthClient(BaseImplementation.ApiMethodImpl<? extends Result, ? extends BaseClient> apiMethodImpl) {
        ApiKey clientKey = apiMethodImpl.getApiKey();
        // Throws IllegalArgumentException for an API this client was not built with.
        Preconditions.checkArgument(this.clientsByApi.containsKey(clientKey), "GoogleApiClient is not configured to use the API required for this call.");
        return this.clientsByApi.get(clientKey).equals(this.authClient);
    }

    @Nullable
    private final PendingIntent getSignInPendingIntent() {
        if (this.signInOptions == null) {
            return null;
        }

        // The request code comes from the identity hash of clientSettings, so repeated calls for
        // the same settings reuse one PendingIntent slot, and FLAG_UPDATE_CURRENT puts in the
        // current sign-in intent's extras.
        return PendingIntent.getActivity(this.context, System.identityHashCode(this.clientSettings), this.signInOptions.getSignInIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @GuardedBy("mLock")
    private final boolean isAnonCanceled() {
        // True only when the stored anon result carries error code 4, the code that cancel writes;
        // a null result gives false.
        return this.anonResult != null && this.anonResult.getErrorCode() == 4;
    }

    @GuardedBy("mLock")
    private final void runWaitingCallbacks() {
        Iterator it = this.waitingCallbacks.iterator();
        while (it.hasNext()) {
            ((CompletionListener) it.next()).onComplete();
        }
        // The set is cleared after the loop, so each listener runs once per round.
        this.waitingCallbacks.clear();
    }

    @Override
    public final void cancel() {
        this.lock.lock();
        try {
            // Whether a connect is under way is read before the auth client is disconnected. If it
            // was connecting, a CancelRunnable posted on the callback looper does the rest;
            // otherwise the waiters are released at once.
            boolean isConnecting = isConnecting();
            this.authClient.disconnect();
            // Marks the anon side as canceled, which lets isConnected and completeIfReady accept a
            // missing auth side.
            this.anonResult = new ConnectionResult(4);
            if (isConnecting) {
                new HandlerBase(this.looper).post(new CancelRunnable(this));
            } else {
                runWaitingCallbacks();
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    @GuardedBy("mLock")
    public final ConnectionResult blockingConnect(long timeout, @NonNull TimeUnit timeUnit) {
        throw new UnsupportedOperationException();
    }

    @Override
    @GuardedBy("mLock")
    @Nullable
    public final ConnectionResult getConnectionResult(@NonNull Api<?> api) {
        // For a sign-in API after cancel, this reports code 4 with the sign-in PendingIntent
        // instead of asking the auth client.
        return this.clientsByApi.get(api.getApiKey()).equals(this.authClient) ? isAnonCanceled() ? new ConnectionResult(4, getSignInPendingIntent()) : this.authClient.getConnectionResult(api) : this.anonClient.getConnectionResult(api);
    }

    @Override
    public final boolean enqueueCallback(CompletionListener callback) {
        this.lock.lock();
        try {
            // Acts only when the composite is connecting or connected but the auth side is not.
            // The callback is kept, mode 0 becomes 1 while mode 2 stays, the cancel marker is
            // cleared and the auth client reconnects. Otherwise it returns false and keeps
            // nothing.
            if ((isConnecting() || isConnected()) && !this.authClient.isConnected()) {
                this.waitingCallbacks.add(callback);
                if (this.connectionMode == 0) {
                    this.connectionMode = 1;
                }
                this.anonResult = null;
                this.authClient.connect();
                return true;
            } else {
                return false;
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    @GuardedBy("mLock")
    public final <A extends BaseClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(@NonNull T t) {
        // Sign-in API calls after cancel fail at once with status code 4 and the sign-in
        // PendingIntent; every other call goes to the side that owns its API.
        if (usesAuthClient(t)) {
            if (isAnonCanceled()) {
                t.setFailedResult(new Status(4, null, getSignInPendingIntent()));
                return t;
            }
            return this.authClient.execute(t);
        }
        return this.anonClient.execute(t);
    }

    @Override
    @GuardedBy("mLock")
    public final <A extends BaseClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T executeWithResult(@NonNull T t) {
        // Same routing and cancel handling as execute.
        if (usesAuthClient(t)) {
            if (isAnonCanceled()) {
                t.setFailedResult(new Status(4, null, getSignInPendingIntent()));
                return t;
            }
            return this.authClient.executeWithResult(t);
        }
        return this.anonClient.executeWithResult(t);
    }

    @Override
    @GuardedBy("mLock")
    public final void cleanup() {
        this.anonClient.cleanup();
        this.authClient.cleanup();
    }

    @Override
    @GuardedBy("mLock")
    public final ConnectionResult blockingGetResult() {
        throw new UnsupportedOperationException();
    }

    @Override
    @GuardedBy("mLock")
    public final void connect() {
        // Both results and the suspended flag are reset so that outcomes from an earlier attempt
        // cannot complete this one; the anon side connects first, then the auth side.
        this.connectionMode = 2;
        this.suspended = false;
        this.anonResult = null;
        this.authResult = null;
        this.anonClient.connect();
        this.authClient.connect();
    }

    @Override
    @GuardedBy("mLock")
    public final void disconnect() {
        // State is cleared first, and the waiters are released last, after both inner clients have
        // been told to disconnect.
        this.anonResult = null;
        this.authResult = null;
        this.connectionMode = 0;
        this.anonClient.disconnect();
        this.authClient.disconnect();
        runWaitingCallbacks();
    }

    @Override
    public final void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        String nestedPrefix = String.valueOf(prefix);
        String indent = "  ";
        // Example: a prefix of "ab" gives the inner clients "ab  ", and an empty prefix gives just
        // the two spaces.
        nestedPrefix = nestedPrefix.length() != 0 ? nestedPrefix.concat(indent) : new String(indent);
        printWriter.append(prefix).append("authClient").println(":");
        this.authClient.dump(nestedPrefix, fileDescriptor, printWriter, args);
        printWriter.append(prefix).append("anonClient").println(":");
        this.anonClient.dump(nestedPrefix, fileDescriptor, printWriter, args);
    }

    @Override
    public final boolean isConnected() {
        this.lock.lock();
        try {
            boolean connected = false;
            // The anon side must be connected, while the auth side may be missing after cancel or
            // during a mode 1 reconnect. Example: in mode 1 with anon connected and auth not yet
            // connected, this returns true.
            if (this.anonClient.isConnected() && (this.authClient.isConnected() || isAnonCanceled() || this.connectionMode == 1)) {
                connected = true;
            }
            return connected;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final boolean isConnecting() {
        this.lock.lock();
        try {
            // Only a full connect counts as connecting; a mode 1 auth-only reconnect does not.
            return this.connectionMode == 2;
        } finally {
            this.lock.unlock();
        }
    }
}
