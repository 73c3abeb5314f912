/*
 * Single-method callback; the CompletedTask passed to onComplete carries no data of its own.
 */
package vendor.google.firebase.tasks;

/**
 * Listener told when a task it waits for has completed.
 */
public interface CompletionListener {
    void onComplete(CompletedTask task);
}
