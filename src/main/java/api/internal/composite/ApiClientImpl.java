/*
 * Connects a set of clients by checking, for each one, whether Play services must be available,
 * and records a ConnectionResult per client. It then reports the first failure, or runs the queued
 * calls and reports success, through ConnectionCallbacks. connect only posts that work to the
 * handler's looper under a fresh ApiKey, so the check runs later on that thread. disconnect swaps
 * the key again and cancels the queued calls. execute runs a call at once when connected and
 * otherwise queues it for finishConnect. The shared lock guards connected, currentKey and the
 * queue in every public entry point except getConnectionResult and onConnectionSuspended.
 */
package api.internal.composite;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.locks.Lock;

import libs.play.services.core.common.ApiAvailability;
import libs.play.services.core.common.api.Api;
import libs.play.services.core.common.internal.ClientFactory;
import thirdparty.play.services.gms.signin.TipCountDownTimer;
import libs.play.services.core.signin.ClientOptions;

/**
 * One side of a CompositeGoogleApiClient: connects its clients (each needs Play services when it
 * says so), tells the owner, and runs the calls for its APIs once connected.
 */
public final class ApiClientImpl {
    public final Context context;
    public final ClientSettings clientSettings;
    public final Lock lock;
    public final ApiAvailability availability;
    public final Map<Api.ApiKey<?>, Api.Client> clients;
    public final ConnectionCallbacks callbacks;
    public final CallbackHandler handler;
    public final int priority;
    /**
     * Holds one entry per client key. finishConnect fills it and disconnect empties it, so
     * getConnectionResult returns null for an API not checked since the last disconnect.
     */
    public final Map<Api.ApiKey<?>, ConnectionResult> results = new HashMap<>();
    /**
     * Calls made before a successful connection, in arrival order. finishConnect runs them on
     * success; disconnect and cleanup complete them with RESULT_CANCELED.
     */
    public final Queue<BaseImplementation.ApiMethodImpl<?, ?>> pending = new LinkedList<>();
    /** The current connection attempt: a task of an older one does not run. */
    public ApiKey currentKey = new ApiKey();
    public boolean connected;

    public ApiClientImpl(Context context, ClientSettings clientSettings, Lock lock, Looper looper, ApiAvailability availability,
                         Map<Api.ApiKey<?>, Api.Client> clients, ClientFactory clientFactory, Map<Api<?>, Boolean> required,
                         Api.ClientBuilder<? extends TipCountDownTimer, ClientOptions> signInBuilder,
                         ArrayList<ConnectionCallbacksListener> apiCallbacks, ConnectionCallbacks callbacks) {
        this.context = context;
        this.clientSettings = clientSettings;
        this.lock = lock;
        this.availability = availability;
        this.clients = clients;
        this.callbacks = callbacks;
        this.handler = new CallbackHandler(this, looper);
        // The priority is the smallest builder priority among the required APIs. For example,
        // priorities 3 and 1 give 1; an empty map leaves Integer.MAX_VALUE.
        int best = Integer.MAX_VALUE;
        for (Api<?> api : required.keySet()) {
            best = Math.min(best, api.getClientBuilder().getPriority());
        }
        this.priority = best;
    }

    public static Lock getLock(ApiClientImpl client) {
        return client.lock;
    }

    public static ApiKey getCurrentKey(ApiClientImpl client) {
        return client.currentKey;
    }

    /** The attempt finishes on the looper, unless another attempt or a disconnect came first. */
    public final void connect() {
        lock.lock();
        try {
            // The key is replaced before posting, which ties this task to this attempt; a later
            // connect or disconnect replaces it again.
            currentKey = new ApiKey();
            // Message what is 1. The handler was built with this object and the looper, so the
            // task runs on that looper's thread.
            handler.sendMessage(handler.obtainMessage(1, new ClientTask(currentKey) {
                @Override
                public void runTask() {
                    finishConnect();
                }
            }));
        } finally {
            lock.unlock();
        }
    }

    private void finishConnect() {
        ConnectionResult failure = null;
        // Every client is checked even after one fails, so results ends up with an entry for each
        // key. failure keeps only the first failing result in map iteration order.
        for (Map.Entry<Api.ApiKey<?>, Api.Client> entry : clients.entrySet()) {
            // A client that needs no check counts as SUCCESS without asking the availability
            // object.
            int status = entry.getValue().requiresAvailabilityCheck() ? availability.isAvailable(context) : ConnectionResult.SUCCESS;
            ConnectionResult result = new ConnectionResult(status);
            results.put(entry.getKey(), result);
            if (failure == null && !result.isSuccess()) {
                failure = result;
            }
        }
        // On failure the queued calls stay queued; a later successful attempt runs them, or a
        // disconnect cancels them.
        if (failure != null) {
            connected = false;
            callbacks.onConnectionFailed(failure);
            return;
        }
        connected = true;
        // Queued calls run before onConnected, so they have reached their clients by the time the
        // owner hears of the connection.
        while (!pending.isEmpty()) {
            run(pending.remove());
        }
        callbacks.onConnected(null);
    }

    @SuppressWarnings("unchecked")
    private void run(BaseImplementation.ApiMethodImpl call) {
        // The client is looked up by the call's own key; a key missing from clients hands null to
        // the call.
        call.run(clients.get(call.getApiKey()));
    }

    public final void disconnect() {
        lock.lock();
        try {
            connected = false;
            // A new key leaves any connect task still waiting on the looper tied to an attempt
            // that is no longer current.
            currentKey = new ApiKey();
            results.clear();
            while (!pending.isEmpty()) {
                // Each queued call is completed with RESULT_CANCELED so nothing waiting on it is
                // left hanging.
                pending.remove().setFailedResult(Status.RESULT_CANCELED);
            }
        } finally {
            lock.unlock();
        }
    }

    public final boolean isConnected() {
        lock.lock();
        try {
            return connected;
        } finally {
            lock.unlock();
        }
    }

    public final ConnectionResult getConnectionResult(Api<?> api) {
        // Reads results without the lock.
        return results.get(api.getApiKey());
    }

    public final <A extends Api.BaseClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
        lock.lock();
        try {
            // When not yet connected the call is queued and returned unfinished; its result comes
            // once finishConnect runs it or disconnect cancels it.
            if (connected) {
                run(call);
            } else {
                pending.add(call);
            }
            return call;
        } finally {
            lock.unlock();
        }
    }

    public final <A extends Api.BaseClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T executeWithResult(T call) {
        // Behaves exactly like execute; the extra type parameter R only lets callers name the
        // result type.
        return execute(call);
    }

    /** Calls still waiting are let go. */
    public final void cleanup() {
        lock.lock();
        try {
            while (!pending.isEmpty()) {
                pending.remove().setFailedResult(Status.RESULT_CANCELED);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void onConnectionSuspended(int cause) {
        // Only the flag changes: queued calls and results are kept, and the cause is passed on
        // with lost set to false.
        connected = false;
        callbacks.onSuspended(cause, false);
    }

    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Reads connected and the queue size without the lock.
        writer.append(prefix).append("connected=").println(connected);
        writer.append(prefix).append("pending=").println(pending.size());
    }
}
