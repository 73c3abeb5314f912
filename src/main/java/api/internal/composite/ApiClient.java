/*
 * Defines the connection contract plus nested callbacks for connect, suspend and failure. The
 * default methods come in pairs whose bodies call each other, so an implementation must override
 * at least one method of each pair; with neither overridden, a call recurses until
 * StackOverflowError. onStart and cleanup form such a pair too, as do the pairs taking a
 * CompletionListener or an ApiMethodImpl call.
 */
package api.internal.composite;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Result;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import libs.play.services.core.common.api.Api;

/**
 * An API client's connection as its owner drives it (CompositeGoogleApiClient,
 * ConnectionlessApiClient). The two call some of its functions by different names: each such
 * pair stands for one function, and each name defaults to the other.
 */
public interface ApiClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * connect, disconnect, the state queries, blockingConnect, getConnectionResult and dump have
     * no defaults, so every implementation supplies them.
     */
    void connect();

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    ConnectionResult blockingConnect(long timeout, TimeUnit unit);

    ConnectionResult getConnectionResult(Api<?> api);

    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /** No result transform is registered with these clients: nothing to take back. */
    default void unregisterTransform(ResultHandler transform) {
    }

    /**
     * Paired with blockingGetResult: override one and the other delegates to it.
     */
    default ConnectionResult blockingConnectIndefinitely() {
        return blockingGetResult();
    }

    default ConnectionResult blockingGetResult() {
        return blockingConnectIndefinitely();
    }

    /**
     * Paired with cleanup in the same way.
     */
    default void onStart() {
        cleanup();
    }

    default void cleanup() {
        onStart();
    }

    default void cancelAllPending() {
        cancel();
    }

    default void cancel() {
        cancelAllPending();
    }

    /**
     * The listener is passed through unchanged; the boolean comes from whichever method of the
     * pair is overridden.
     */
    default boolean resumeAutoManaged(CompletionListener listener) {
        return enqueueCallback(listener);
    }

    default boolean enqueueCallback(CompletionListener listener) {
        return resumeAutoManaged(listener);
    }

    /**
     * Each of the two returns whatever the other returns for the same call object.
     */
    default <A extends Api.BaseClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T executeNow(T call) {
        return execute(call);
    }

    default <A extends Api.BaseClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
        return executeNow(call);
    }

    /**
     * The same pairing for calls whose result type R is named.
     */
    default <A extends Api.BaseClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T submitOperation(T call) {
        return executeWithResult(call);
    }

    default <A extends Api.BaseClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T executeWithResult(T call) {
        return submitOperation(call);
    }
}
