package api.internal.composite;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Callback interface for listening to completions.
 */
@KeepForSdk
public interface CompletionListener {

    /**
     * Called on completion.
     */
    @KeepForSdk
    void onComplete();
}
