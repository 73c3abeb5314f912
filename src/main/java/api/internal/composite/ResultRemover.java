/*
 * Removes a pending result from the ApiManager's pendingResults collection when it is reported
 * through ResultRemovalListener.
 */
package api.internal.composite;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultRemover implements ResultRemovalListener {
    public final ApiManager manager;

    public ResultRemover(ApiManager manager) {
        this.manager = manager;
    }

    @Override
    public final void removeResult(BasePendingResult<?> result) {
        this.manager.pendingResults.remove(result);
    }
}
