package api.internal.composite;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import shaded.playservices.core.base.tasks.Task;
import shaded.playservices.core.base.tasks.TaskSource;

@KeepForSdk
public class ResultUtils {
    @KeepForSdk
    public static void setVoidResult(Status status, TaskSource<Void> tcs) {
        // Completes a Void task with null on success.
        setResult(status, null, tcs);
    }

    @KeepForSdk
    public static <TResult> void setResult(Status status, TResult result, TaskSource<TResult> tcs) {
        // Success per the status yields the result. Otherwise the task fails with an ApiException
        // carrying the status.
        if (status.o00O0O()) {
            tcs.setResult(result);
        } else {
            tcs.setException(new ApiException(status));
        }
    }

    @Deprecated
    @KeepForSdk
    public static Task<Void> toVoidTask(Task<Boolean> booleanTask) {
        // The boolean result is mapped through UnregisteredListenerCheck.
        return booleanTask.continueWith(new UnregisteredListenerCheck());
    }
}
