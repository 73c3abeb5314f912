/*
 * Collects one ConnectionResult per API key and turns them into a single Task. The constructor
 * seeds every key with a null result and counts the keys; each recordResult call stores the result
 * and detail and lowers the count. When the count reaches zero the task completes, with the detail
 * map on full success or with an AvailabilityException otherwise.
 */
package api.internal.composite;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Map;
import java.util.Set;

import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AvailabilityTracker {
    /**
     * Detail strings per key, handed out as the task's result when every API succeeded.
     */
    public final ArrayMap<ApiKey<?>, String> details;
    public final TaskCompletionSource<Map<ApiKey<?>, String>> resultSource;
    public boolean hasFailure;
    public int remaining;
    public final ArrayMap<ApiKey<?>, ConnectionResult> results;

    public AvailabilityTracker(Iterable<? extends HasApiKey<?>> apis) {
        ArrayMap<ApiKey<?>, String> arrayMap = new ArrayMap<>();
        this.details = arrayMap;
        this.resultSource = new TaskCompletionSource<>();
        this.hasFailure = false;
        this.results = new ArrayMap<>();
        for (HasApiKey<?> api : apis) {
            this.results.put(api.getApiKey(), null);
        }
        // Counts distinct keys, since two APIs with the same key share one map entry.
        this.remaining = this.results.keySet().size();
    }

    public final Task<Map<ApiKey<?>, String>> getTask() {
        return this.resultSource.getTask();
    }

    public final Set<ApiKey<?>> getKeys() {
        return this.results.keySet();
    }

    // Completes the task once every API has reported; fails it if any result was unsuccessful.
    public final void recordResult(ApiKey<?> key, ConnectionResult result, @Nullable String detail) {
        this.results.put(key, result);
        this.details.put(key, detail);
        this.remaining--;
        if (!result.isSuccess()) {
            this.hasFailure = true;
        }
        if (this.remaining == 0) {
            if (this.hasFailure) {
                // Example: with three keys where the second reports failure, hasFailure stays true
                // through the third call, so the task fails with the full result map.
                this.resultSource.setException(new AvailabilityException(this.results));
            } else {
                this.resultSource.setResult(this.details);
            }
        }
    }
}
