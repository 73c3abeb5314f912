/*
 * Exposes a Task that reports whether Google Play services can be used for an activity: it
 * succeeds when the availability check returns SUCCESS, fails with an ApiException built from a
 * connection failure, and fails with a CancellationException if the host activity is destroyed
 * first. One helper is kept per activity under the key "GmsAvailabilityHelper" on its lifecycle
 * fragment, and getOrCreateForActivity reuses it. All outcomes go through trySet calls, so the
 * first outcome wins and later ones are ignored.
 */
package api.internal.composite;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.CancellationException;

import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Lifecycle callback that tracks whether Google Play services is available.
 */
public class AvailabilityHelper extends ConnectionManager {
    /**
     * Not final: getOrCreateForActivity swaps in a fresh source once the current task has
     * completed, so a task fetched earlier stays tied to the old source.
     */
    public TaskCompletionSource<Void> resultSource = new TaskCompletionSource<>();

    /**
     * Looks up the helper registered on the activity's lifecycle fragment and returns it if
     * present, otherwise creates one.
     */
    public static AvailabilityHelper getOrCreateForActivity(Activity activity) {
        com.google.android.gms.common.api.internal.LifecycleFragment fragment = LifecycleCallback.getFragment(activity);
        AvailabilityHelper callback = fragment.getCallbackOrNull("GmsAvailabilityHelper", AvailabilityHelper.class);
        if (callback != null) {
            if (callback.resultSource.getTask().isComplete()) {
                // A finished task is replaced so that a new availability check can be reported.
                callback.resultSource = new TaskCompletionSource<>();
            }
            return callback;
        }
        // The constructor registers the new helper under the same key, so the next call for this
        // activity finds it.
        return new AvailabilityHelper(fragment);
    }

    public AvailabilityHelper(com.google.android.gms.common.api.internal.LifecycleFragment lifecycle) {
        super(lifecycle);
        playServices.addCallback("GmsAvailabilityHelper", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Has no effect if the task already succeeded or failed.
        resultSource.trySetException(new CancellationException(
                "Host activity was destroyed before Google Play services could be made available."));
    }

    @Override
    public final void onConnectionFailure(ConnectionResult connectionResult, int i) {
        // Copies the error code, message and resolution into a Status so the ApiException carries
        // all three.
        resultSource.trySetException(ApiExceptionUtil.fromStatus(new Status(
                connectionResult.getErrorCode(),
                connectionResult.getErrorMessage(),
                connectionResult.getResolution())));
    }

    @Override
    public final void checkAvailability() {
        // The lifecycle activity serves as the context for the availability query.
        Context context = playServices.getLifecycleActivity();
        int connectRet = apiAvailability.isAvailable(context);
        if (connectRet == ConnectionResult.SUCCESS) {
            resultSource.trySetResult(null);
        } else if (!resultSource.getTask().isComplete()) {
            // Any other value is reported as a connection failure while the task is still pending.
            handleConnectionFailure(new ConnectionResult(connectRet, null), 0);
        }
    }

    /**
     * Returns the task of the current source, which may be a newer one than a previous caller
     * received.
     */
    public final Task<Void> getTask() {
        return resultSource.getTask();
    }
}
