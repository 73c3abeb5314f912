/*
 * Joins several API clients behind one connection that is settled by a single availability check
 * rather than by connecting each client. connect resets the shared state and starts the check
 * through operationTracker; ConnectionlessCallback later fills connectionResults and failureResult
 * on the looper thread, and isConnecting and isConnected are read from those two fields.
 * Operations submitted before then wait in pendingOperations and are dispatched after a successful
 * check, or cancelled by disconnect. The mutable connection state is guarded by the shared lock,
 * whose condition wakes threads blocked in the blocking connect methods. The static helpers give
 * the callback access to this state and to the private methods.
 */
package api.internal.composite;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import javax.annotation.concurrent.GuardedBy;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.ApiKey;

import libs.play.services.core.common.ApiAvailability;
import libs.play.services.core.common.api.Api;
import libs.play.services.core.common.internal.ClientFactory;
import libs.play.services.core.signin.ClientOptions;
import shaded.mobile.platform.services.core.util.concurrent.LooperExecutor;

public final class ConnectionlessApiClient implements ApiClient {

    public final Lock lock;
    public final Looper looper;
    public final Condition condition;
    public final ApiAvailability policy;
    public final ClientSettings stateHolder;
    /**
     * Per-API flag read by checkResolvable and getBestFailure: when false, any failure of that API
     * counts toward the overall failure. The constructor unboxes it for every client that requires
     * sign-in, so each such client key must map to an Api present here.
     */
    public final Map<Api<?>, Boolean> clientFlags;
    public final ClientFactory clientSettings;
    public final boolean autoManage;
    public final boolean partialSync;
    public final TipCountDownTimer operationTracker;
    /**
     * One CompositeClientApi per client key; operations are routed through this map by their
     * ApiKey.
     */
    public final Map<Api.ApiKey<?>, CompositeClientApi<?>> clients = new HashMap();
    /**
     * Subset of clients whose client requires an availability check; resumeAutoManaged re-checks
     * only these, and cancelAllPending marks only these as failed.
     */
    public final Map<Api.ApiKey<?>, CompositeClientApi<?>> requiredClients = new HashMap();
    public final Queue<BaseImplementation.ApiMethodImpl<?, ?>> pendingOperations = new LinkedList();
    @GuardedBy("mLock")
    public AdResponseParser pendingRequest;
    @GuardedBy("mLock")
    public ConnectionResult failureResult;
    @GuardedBy("mLock")
    public Map<ApiKey<?>, ConnectionResult> connectionResults;
    @GuardedBy("mLock")
    public Map<ApiKey<?>, ConnectionResult> failureResults;
    @GuardedBy("mLock")
    public boolean connectRequested;

    public ConnectionlessApiClient(Context context, Lock lock, Looper looper, ApiAvailability policy, Map<Api.ApiKey<?>, Api.Client> clientMap, ClientFactory clientSettings, Map<Api<?>, Boolean> clientFlags, Api.ClientBuilder<? extends thirdparty.play.services.gms.signin.TipCountDownTimer, ClientOptions> clientFactory, ArrayList<ConnectionCallbacksListener> connectionCallbacks, ClientSettings stateHolder, boolean autoManage) {
        this.lock = lock;
        this.looper = looper;
        this.condition = lock.newCondition();
        this.policy = policy;
        this.stateHolder = stateHolder;
        this.clientFlags = clientFlags;
        this.clientSettings = clientSettings;
        this.autoManage = autoManage;
        // Reverse index from ApiKey to Api, so each entry of clientMap can be matched to its Api
        // and its flag.
        Map<Api.ApiKey<?>, Api<?>> map = new HashMap<>();
        for (Api<?> api : clientFlags.keySet()) {
            map.put(api.getApiKey(), api);
        }
        // A later listener for the same Api replaces an earlier one in this map.
        Map<Api<?>, ConnectionCallbacksListener> callbackMap = new HashMap<>();
        int size = connectionCallbacks.size();
        int i = 0;
        while (i < size) {
            ConnectionCallbacksListener connectionCallback = connectionCallbacks.get(i);
            i++;
            callbackMap.put(connectionCallback.apiClient, connectionCallback);
        }
        // Worked example: client A requires sign-in with its flag true, and client B does not
        // require sign-in; hasRequiredClient becomes true, allInject false, and mixed stays false,
        // so partialSync is true. If A's flag were false, mixed would be true and partialSync
        // false.
        boolean hasRequiredClient = false;
        boolean allInject = true;
        boolean mixed = false;
        for (Map.Entry<Api.ApiKey<?>, Api.Client> entry : clientMap.entrySet()) {
            Api<?> api = map.get(entry.getKey());
            Api.Client client = entry.getValue();
            if (client.requiresSignIn()) {
                if (!clientFlags.get(api).booleanValue()) {
                    hasRequiredClient = true;
                    mixed = true;
                } else {
                    hasRequiredClient = true;
                }
            } else {
                allInject = false;
            }
            ConnectionCallbacksListener connectionCallback = callbackMap.get(api);
            CompositeClientApi<?> compositeClient = new CompositeClientApi<>(context, api, looper, client, connectionCallback, clientSettings, clientFactory);
            clients.put(entry.getKey(), compositeClient);
            if (client.requiresAvailabilityCheck()) {
                requiredClients.put(entry.getKey(), compositeClient);
            }
        }
        // Set when some, but not all, clients need sign-in and every one of those is flagged true.
        this.partialSync = hasRequiredClient && !allInject && !mixed;
        this.operationTracker = TipCountDownTimer.getInstance();
    }


    @Nullable
    private final ConnectionResult connectionResultFor(@NonNull Api.ApiKey<?> clientKey) {
        this.lock.lock();
        try {
            CompositeClientApi<?> client = this.clients.get(clientKey);
            Map<ApiKey<?>, ConnectionResult> map = this.connectionResults;
            if (map != null && client != null) {
                return map.get(client.getApiKey());
            }
            return null;
        } finally {
            this.lock.unlock();
        }
    }

    public static ConnectionResult setFailureResult(ConnectionlessApiClient client, ConnectionResult result) {
        client.failureResult = result;
        return result;
    }

    public static Map setConnectionResults(ConnectionlessApiClient client, Map map) {
        client.connectionResults = map;
        return map;
    }

    public static Lock getLock(ConnectionlessApiClient client) {
        return client.lock;
    }

    /**
     * Bridge used by ConnectionlessCallback to decide whether a failure becomes code 16 under
     * partialSync.
     */
    public static boolean isResolvable(ConnectionlessApiClient client, CompositeClientApi api, ConnectionResult result) {
        return client.checkResolvable(api, result);
    }


    private final boolean checkResolvable(CompositeClientApi<?> api, ConnectionResult result) {
        // True only for a failure with no resolution whose API is flagged true, whose client
        // requires sign-in, and whose error code the availability policy calls user-resolvable.
        return !result.isSuccess() && !result.hasResolution() && this.clientFlags.get(api.getApi()).booleanValue() && api.getClient().requiresSignIn() && this.policy.isUserResolvableError(result.getErrorCode());
    }

    // Always clears the flag; the value argument is ignored.
    public static boolean doSetConnectRequested(ConnectionlessApiClient client, boolean value) {
        client.connectRequested = false;
        return false;
    }


    private final boolean allClientsSucceeded() {
        this.lock.lock();
        try {
            // Succeeds only with a connect requested and autoManage set, and only when every
            // required client has a successful result; an empty requiredClients map gives true.
            if (this.connectRequested && this.autoManage) {
                for (Api.ApiKey<?> clientKey : this.requiredClients.keySet()) {
                    ConnectionResult result = connectionResultFor(clientKey);
                    if (result == null || !result.isSuccess()) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } finally {
            this.lock.unlock();
        }
    }


    @GuardedBy("mLock")
    private final void flushPendingOperations() {
        while (!this.pendingOperations.isEmpty()) {
            executeNow(this.pendingOperations.remove());
        }
        this.stateHolder.onConnected(null);
    }


    @GuardedBy("mLock")
    private final void populateScopes() {
        // Without client settings the granted scopes are left empty rather than null.
        if (this.clientSettings == null) {
            this.stateHolder.scopes = Collections.emptySet();
            return;
        }
        // Starts from the required scopes and adds each API's own scopes only when that API's
        // connection result is a success.
        Set scopes = new HashSet<>(this.clientSettings.getRequiredScopes());
        Map<Api<?>, ClientFactory.ApiScopes> clientMap = this.clientSettings.getApiScopes();
        for (Api<?> key : clientMap.keySet()) {
            ConnectionResult result = getConnectionResult(key);
            if (result != null && result.isSuccess()) {
                scopes.addAll(clientMap.get(key).scopes);
            }
        }
        this.stateHolder.scopes = scopes;
    }


    // Lowest priority value wins; a sign-in-required failure is returned only if it ranks above the other.
    @Nullable
    @GuardedBy("mLock")
    private final ConnectionResult getBestFailure() {
        ConnectionResult firstPriorityFailure = null;
        ConnectionResult nonInterruptiveFailure = null;
        int firstPriority = 0;
        int nonInterruptivePriority = 0;
        // Expects an entry in connectionResults for every client; a missing one would be
        // dereferenced as null.
        for (CompositeClientApi<?> client : this.clients.values()) {
            Api api = client.getApi();
            ApiKey<?> id = client.getApiKey();
            ConnectionResult result = this.connectionResults.get(id);
            // A failure counts if its API's flag is false, or if it has a resolution, or if its
            // error code is user-resolvable; any other failure is ignored here.
            if (!result.isSuccess() && (!this.clientFlags.get(api).booleanValue() || result.hasResolution() || this.policy.isUserResolvableError(result.getErrorCode()))) {
                // Example: X fails with code 4 at priority 2 and Y with another code at priority
                // 1, so Y is returned; if Y had priority 3, X would be returned. When only code-4
                // failures qualify under autoManage, the result is null and the callback treats
                // the connection as a success.
                if (result.getErrorCode() == 4 && this.autoManage) {
                    int priority = api.getClientBuilder().getPriority();
                    if (nonInterruptiveFailure == null || nonInterruptivePriority > priority) {
                        nonInterruptiveFailure = result;
                        nonInterruptivePriority = priority;
                    }
                } else {
                    int priority = api.getClientBuilder().getPriority();
                    // The strict comparison keeps the first client seen among equal priorities, so
                    // ties follow the iteration order of clients.
                    if (firstPriorityFailure == null || firstPriority > priority) {
                        firstPriorityFailure = result;
                        firstPriority = priority;
                    }
                }
            }
        }
        if (firstPriorityFailure != null && nonInterruptiveFailure != null && firstPriority > nonInterruptivePriority) {
            return nonInterruptiveFailure;
        }
        return firstPriorityFailure;
    }

    public static Map getConnectionResults(ConnectionlessApiClient client) {
        return client.connectionResults;
    }


    /**
     * When the operation's API has a code-4 result, the operation is failed at once with a Status
     * that carries a resolution intent built from its ApiKey and the identity hash of stateHolder;
     * true tells the caller not to dispatch it.
     */
    private final <T extends BaseImplementation.ApiMethodImpl<? extends Result, ? extends Api.BaseClient>> boolean checkCancelled(@NonNull T operation) {
        Api.ApiKey<?> key = operation.getApiKey();
        ConnectionResult result = connectionResultFor(key);
        if (result != null && result.getErrorCode() == 4) {
            operation.setFailedResult(new Status(4, null, this.operationTracker.getResolutionIntent(this.clients.get(key).getApiKey(), System.identityHashCode(this.stateHolder))));
            return true;
        }
        return false;
    }

    public static Map setFailureResults(ConnectionlessApiClient client, Map map) {
        client.failureResults = map;
        return map;
    }

    public static boolean isConnectRequested(ConnectionlessApiClient client) {
        return client.connectRequested;
    }

    public static Map getClients(ConnectionlessApiClient client) {
        return client.clients;
    }

    public static ConnectionResult computeBestFailure(ConnectionlessApiClient client) {
        return client.getBestFailure();
    }

    public static boolean isPartialSync(ConnectionlessApiClient client) {
        return client.partialSync;
    }

    public static Map getFailureResults(ConnectionlessApiClient client) {
        return client.failureResults;
    }

    public static void populateScopesOf(ConnectionlessApiClient client) {
        client.populateScopes();
    }

    public static ConnectionResult getFailureResult(ConnectionlessApiClient client) {
        return client.failureResult;
    }

    public static void flushPendingOperationsOf(ConnectionlessApiClient client) {
        client.flushPendingOperations();
    }

    public static ClientSettings getStateHolder(ConnectionlessApiClient client) {
        return client.stateHolder;
    }

    public static Condition getCondition(ConnectionlessApiClient client) {
        return client.condition;
    }

    public static Map getRequiredClients(ConnectionlessApiClient client) {
        return client.requiredClients;
    }

    @Override
    @GuardedBy("mLock")
    public final ConnectionResult blockingConnectIndefinitely() {
        connect();
        while (isConnecting()) {
            try {
                this.condition.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that callers further up can still see it.
                Thread.currentThread().interrupt();
                return new ConnectionResult(15, null);
            }
        }
        if (isConnected()) {
            return ConnectionResult.RESULT_SUCCESS;
        }
        ConnectionResult connectionResult = this.failureResult;
        // Not connected and no recorded failure, as after a disconnect made while waiting, gives a
        // code-13 result.
        return connectionResult != null ? connectionResult : new ConnectionResult(13, null);
    }

    @Override
    @GuardedBy("mLock")
    public final ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        connect();
        // Holds nanoseconds despite its name; awaitNanos returns the time left, for example 2
        // seconds becomes 2,000,000,000 and shrinks after each wake-up.
        long millis = unit.toNanos(timeout);
        while (isConnecting()) {
            try {
                if (millis <= 0) {
                    // Once the budget is used up the attempt is abandoned and its state cleared
                    // before the code-14 result is returned.
                    disconnect();
                    return new ConnectionResult(14, null);
                }
                millis = this.condition.awaitNanos(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new ConnectionResult(15, null);
            }
        }
        if (isConnected()) {
            return ConnectionResult.RESULT_SUCCESS;
        }
        ConnectionResult connectionResult = this.failureResult;
        return connectionResult != null ? connectionResult : new ConnectionResult(13, null);
    }

    @Override
    public final void connect() {
        this.lock.lock();
        try {
            // A repeated call while a connection is requested is a no-op, so only one check runs
            // at a time.
            if (this.connectRequested) {
                return;
            }
            this.connectRequested = true;
            // Clearing the results makes isConnecting true until the callback fills them in.
            this.connectionResults = null;
            this.failureResults = null;
            this.pendingRequest = null;
            this.failureResult = null;
            this.operationTracker.beginAvailabilityCheck();
            // The callback runs on the looper's thread through LooperExecutor, so it must take the
            // lock itself.
            this.operationTracker.checkAvailability(this.clients.values()).addOnCompleteListener(new LooperExecutor(this.looper), new ConnectionlessCallback(this));
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void disconnect() {
        this.lock.lock();
        try {
            this.connectRequested = false;
            this.connectionResults = null;
            this.failureResults = null;
            AdResponseParser adResponseParser = this.pendingRequest;
            if (adResponseParser != null) {
                adResponseParser.finish();
                this.pendingRequest = null;
            }
            this.failureResult = null;
            while (!this.pendingOperations.isEmpty()) {
                BaseImplementation.ApiMethodImpl<?, ?> remove = this.pendingOperations.remove();
                // The removal listener is cleared before cancel so the cancelled operation does
                // not report back.
                remove.setResultRemovalListener(null);
                remove.cancel();
            }
            // Wakes threads in the blocking connect methods; with connectRequested false they stop
            // waiting and return a failure.
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void cancelAllPending() {
        this.lock.lock();
        try {
            this.operationTracker.endAvailabilityCheck();
            if (this.pendingRequest != null) {
                this.pendingRequest.finish();
                this.pendingRequest = null;
            }
            if (this.failureResults == null) {
                // An existing map is kept, so marks from earlier calls accumulate.
                this.failureResults = new ArrayMap(this.requiredClients.size());
            }
            // A single code-4 result instance is shared by every required client.
            ConnectionResult simulated = new ConnectionResult(4);
            Iterator<CompositeClientApi<?>> it = this.requiredClients.values().iterator();
            while (it.hasNext()) {
                CompositeClientApi<?> client = it.next();
                this.failureResults.put(client.getApiKey(), simulated);
            }
            // If the check has already finished, the marks take effect at once; otherwise the
            // callback merges them when it completes.
            if (this.connectionResults != null) {
                this.connectionResults.putAll(this.failureResults);
            }
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    @Nullable
    public final ConnectionResult getConnectionResult(@NonNull Api<?> api) {
        return connectionResultFor(api.getApiKey());
    }

    @Override
    public final boolean isConnected() {
        this.lock.lock();
        try {
            Map<ApiKey<?>, ConnectionResult> map = this.connectionResults;
            // Connected means the check has finished and chosen no failure.
            return (map == null || this.failureResult != null) ? false : true;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final boolean isConnecting() {
        this.lock.lock();
        try {
            // A connection is in progress when it was requested and the check has not finished
            // yet.
            return this.connectionResults == null && this.connectRequested;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final <A extends Api.BaseClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T executeNow(@NonNull T operation) {
        Api.ApiKey<?> key = operation.getApiKey();
        // Under autoManage an operation whose API needs sign-in is failed here instead of
        // dispatched.
        if (this.autoManage && checkCancelled(operation)) {
            return operation;
        }
        this.stateHolder.resultTracker.track(operation);
        // Dispatches without checking the connection state; the key must belong to a known client,
        // or the lookup returns null.
        return this.clients.get(key).dispatchNow(operation);
    }

    @Override
    public final <A extends Api.BaseClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T submitOperation(@NonNull T operation) {
        if (this.autoManage && checkCancelled(operation)) {
            return operation;
        }
        // Before the check succeeds the operation waits in the queue, to be dispatched by
        // flushPendingOperations or cancelled by disconnect.
        if (!isConnected()) {
            this.pendingOperations.add(operation);
            return operation;
        }
        this.stateHolder.resultTracker.track(operation);
        return this.clients.get(operation.getApiKey()).dispatch(operation);
    }

    @Override
    public final boolean resumeAutoManaged(CompletionListener listener) {
        this.lock.lock();
        try {
            // Nothing to resume if no connect was requested or every required client has already
            // succeeded; allClientsSucceeded takes the lock again.
            if (!this.connectRequested || allClientsSucceeded()) {
                return false;
            }
            this.operationTracker.beginAvailabilityCheck();
            // The parser receives the result of this re-check together with the listener and is
            // kept so that disconnect or cancelAllPending can finish it.
            this.pendingRequest = new AdResponseParser(this, listener);
            this.operationTracker.checkAvailability(this.requiredClients.values()).addOnCompleteListener(new LooperExecutor(this.looper), this.pendingRequest);
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }
}
