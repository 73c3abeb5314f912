/*
 * A Continuation that ignores the finished task and returns null; the constructor doesn't keep the
 * owner.
 */
package firebase.iid.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Continuation;

import androidx.annotation.NonNull;

public final class NullTaskHandler implements Continuation {

    public NullTaskHandler(TaskOwner owner) {
    }

    @Override
    public final Object then(@NonNull Task task) throws Exception {
        return null;
    }
}
