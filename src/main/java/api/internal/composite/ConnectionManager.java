/*
 * Keeps at most one connection failure at a time in an atomic slot and posts its resolution to the
 * main thread. reportFailure and resetFailure free the slot for the next failure. Subclasses
 * decide how a failure is reported and how availability is checked again. started mirrors the host
 * between onStart and onStop.
 */
package api.internal.composite;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.util.concurrent.atomic.AtomicReference;

import libs.play.services.core.common.ApiAvailability;

/**
 * A lifecycle callback that resolves a connection failure in its activity: a resolution is
 * started, a user-resolvable error shows the Play services dialog, anything else is reported.
 */
public abstract class ConnectionManager extends LifecycleCallback implements DialogInterface.OnCancelListener {
    public final LifecycleFragment mLifecycleFragment;
    /**
     * Refers to the same fragment as mLifecycleFragment.
     */
    public final LifecycleFragment playServices;
    public final ApiAvailability apiAvailability = new ApiAvailability();
    public final AtomicReference<ResultSupplier> failure = new AtomicReference<>();
    /**
     * Bound to the main looper, so resolution runs on the UI thread whatever thread reported the
     * failure.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean started;

    public ConnectionManager(LifecycleFragment lifecycle) {
        super(lifecycle);
        this.mLifecycleFragment = lifecycle;
        this.playServices = lifecycle;
    }

    public abstract void onConnectionFailure(ConnectionResult connectionResult, int clientId);

    public abstract void checkAvailability();

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /** Keeps the first failure and resolves it on the main thread. */
    public final void handleConnectionFailure(ConnectionResult connectionResult, int clientId) {
        ResultSupplier supplier = new ResultSupplier(connectionResult, clientId);
        // compareAndSet from null keeps only the first failure while one is waiting. For example,
        // if two clients fail together, only the first one's task is posted.
        if (failure.compareAndSet(null, supplier)) {
            handler.post(new ConnectionResolveTask(this, supplier));
        }
    }

    public final void reportFailure(ConnectionResult connectionResult, int clientId) {
        // The slot is cleared before the callback, so a failure reported from inside
        // onConnectionFailure is kept.
        failure.set(null);
        onConnectionFailure(connectionResult, clientId);
    }

    public final void resetFailure() {
        failure.set(null);
        checkAvailability();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ResultSupplier supplier = failure.get();
        // A cancelled dialog is reported as a new result with code 13 for the waiting failure's
        // client, or -1 when nothing is waiting.
        reportFailure(new ConnectionResult(13, null), supplier == null ? -1 : supplier.getClientId());
    }
}
