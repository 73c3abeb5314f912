/*
 * A lazily created singleton that checks whether each GoogleApi's client can connect. A client
 * that requires it is checked against Play services availability; any other client counts as
 * success. Every result goes into an AvailabilityTracker, whose task is returned.
 * getResolutionIntent scans the registered APIs for the first one with the given key and a sign-in
 * intent, and wraps that intent in an immutable PendingIntent.
 */
package api.internal.composite;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

import libs.play.services.core.common.api.Api;
import libs.play.services.core.common.api.GoogleApi;

/**
 * The manager of the APIs: checks that each API's client can connect (Play services must be
 * available where the client needs it) and finds a client's sign-in resolution.
 */
public final class TipCountDownTimer {
    public static TipCountDownTimer instance;
    /**
     * Changed only by beginAvailabilityCheck and endAvailabilityCheck, both synchronized on the
     * instance.
     */
    public int pendingChecks;

    /**
     * Synchronized on the class, so two threads calling first still get the same instance.
     */
    public static synchronized TipCountDownTimer getInstance() {
        if (instance == null) {
            instance = new TipCountDownTimer();
        }
        return instance;
    }

    public synchronized void beginAvailabilityCheck() {
        pendingChecks++;
    }

    public synchronized void endAvailabilityCheck() {
        pendingChecks--;
    }

    /** Fails with an AvailabilityException when some API's client cannot connect. */
    public Task<Map<ApiKey<?>, String>> checkAvailability(Iterable<? extends GoogleApi<?>> apis) {
        // An empty iterable resolves at once with an empty map, without creating a tracker.
        if (!apis.iterator().hasNext()) {
            return Tasks.forResult(Collections.emptyMap());
        }
        AvailabilityTracker tracker = new AvailabilityTracker(apis);
        for (GoogleApi<?> api : apis) {
            Api.Client client = api.getClient();
            int status = client.requiresAvailabilityCheck()
                    ? GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(api.context)
                    : ConnectionResult.SUCCESS;
            // Every API's result is recorded synchronously in this loop; when the returned task
            // completes depends on the tracker.
            tracker.recordResult(api.getApiKey(), new ConnectionResult(status), null);
        }
        return tracker.getTask();
    }

    /** The sign-in of the API's client, when there is one. */
    public PendingIntent getResolutionIntent(ApiKey<?> key, int requestCode) {
        // A synchronized set must be locked by hand while iterating, or a concurrent register
        // could break the loop.
        synchronized (LifecycleRegistry.apis) {
            for (GoogleApi<?> api : LifecycleRegistry.apis) {
                Intent intent;
                // getSignInIntent is asked only for matching keys. A match without a sign-in
                // intent does not stop the search.
                if (api.getApiKey().equals(key) && (intent = api.getClient().getSignInIntent()) != null) {
                    // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with
                    // the same request code; FLAG_IMMUTABLE stops receivers from changing it.
                    return PendingIntent.getActivity(api.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            }
        }
        // Returned when no registered API has both the key and a sign-in intent.
        return null;
    }
}
