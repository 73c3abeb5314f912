/*
 * Continuation over a Boolean task: a true result yields null, and a false one fails the
 * continuation with an ApiException of status 13 stating that the listener was already
 * unregistered.
 */
package api.internal.composite;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Fails with an {@link ApiException} when the listener was already unregistered.
 */
public final class UnregisteredListenerCheck implements Continuation {

    @Override
    public final Object then(@NonNull Task task) throws Exception {
        // getResult rethrows the task's failure, so a failed task fails this continuation before
        // the Boolean is checked.
        if ((Boolean) task.getResult()) {
            return null;
        }
        throw new ApiException(new Status(13, "listener already unregistered"));
    }
}
