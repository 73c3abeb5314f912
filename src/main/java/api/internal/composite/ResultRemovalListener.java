/*
 * ApiMethodImpl calls this when a call's result is set; ApiManager's remover implements it.
 */
package api.internal.composite;

import com.google.android.gms.common.api.internal.BasePendingResult;

/** Told when a tracked call has its result. */
public interface ResultRemovalListener {
    void removeResult(BasePendingResult<?> result);
}
