package firebase.iid.messaging;

import vendor.google.firebase.tasks.CompletedTask;
import vendor.google.firebase.tasks.CompletionListener;

import com.google.firebase.iid.FirebaseInstanceId;

public final class TaskCompleteListener implements CompletionListener {
    public final FirebaseInstanceId owner;

    public TaskCompleteListener(FirebaseInstanceId owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(CompletedTask task) {
        FirebaseInstanceId listenerOwner = this.owner;
        // The check and the following call run under the owner's lock, so they cannot interleave
        // with other code synchronized on the same owner.
        synchronized(listenerOwner) {
            if (listenerOwner.isFcmAutoInitEnabled()) {
                // getId() starts a sync when the token is due (the served class keeps the sync private).
                listenerOwner.getId();
            }

        }
    }
}
