/*
 * Translates a Status into a task outcome: a successful status sets the given result, and any
 * other status fails the task with an ApiException wrapping that status.
 */
package api.internal.composite;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

@KeepForSdk
public class ResultUtils {
    @KeepForSdk
    public static void setVoidResult(Status status, TaskCompletionSource<Void> tcs) {
        // A void task succeeds with a null result.
        setResult(status, null, tcs);
    }

    @KeepForSdk
    public static <TResult> void setResult(Status status, TResult result, TaskCompletionSource<TResult> tcs) {
        if (status.isSuccess()) {
            tcs.setResult(result);
        } else {
            tcs.setException(new ApiException(status));
        }
    }

    @Deprecated
    @KeepForSdk
    public static Task<Void> toVoidTask(Task<Boolean> booleanTask) {
        // Chains UnregisteredListenerCheck onto the Boolean task to produce the Void task.
        return booleanTask.continueWith(new UnregisteredListenerCheck());
    }
}
