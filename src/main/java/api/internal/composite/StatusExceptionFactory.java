package api.internal.composite;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;

/**
 * Constructs an Exception for the specified
 * {@link Status}.
 */
@KeepForSdk
public interface StatusExceptionFactory {

    /**
     * Constructs an Exception for the specified
     * {@link Status}.
     */
    @KeepForSdk
    Exception createException(Status status);
}
