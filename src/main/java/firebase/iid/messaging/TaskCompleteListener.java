package firebase.iid.messaging;

import vendor.google.firebase.tasks.CompletedTask;
import vendor.google.firebase.tasks.CompletionListener;

import com.google.firebase.iid.FirebaseInstanceId;

public final class TaskCompleteListener implements CompletionListener {
    public final FirebaseInstanceId.OooO00o owner;

    public TaskCompleteListener(FirebaseInstanceId.OooO00o owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(CompletedTask task) {
        FirebaseInstanceId.OooO00o listenerOwner = this.owner;
        // The check and the following call run under the owner's lock, so they cannot interleave
        // with other code synchronized on the same owner.
        synchronized(listenerOwner) {
            if (listenerOwner.OooO0O0()) {
                FirebaseInstanceId.OooOo0o(listenerOwner.this$0);
            }

        }
    }
}
