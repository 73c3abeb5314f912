/*
 * Replays the lifecycle stages a ClientState owner has reached to one late-added callback, using
 * the same thresholds as the fragment-based task.
 */
package api.internal.composite;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleCallbackTaskAlt implements Runnable {
    public final LifecycleCallback callback;
    public final ClientState owner;
    public final String tag;

    public LifecycleCallbackTaskAlt(ClientState owner, LifecycleCallback callback, String tag) {
        this.owner = owner;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // States of 1 or more bring onCreate with the Bundle stored under this callback's tag, or
        // null; higher states add onStart, onResume, onStop and onDestroy in turn.
        if (ClientState.getState(this.owner) > 0) {
            this.callback.onCreate(ClientState.getSavedState(this.owner) != null ? ClientState.getSavedState(this.owner).getBundle(this.tag) : null);
        }
        if (ClientState.getState(this.owner) >= 2) {
            this.callback.onStart();
        }
        if (ClientState.getState(this.owner) >= 3) {
            this.callback.onResume();
        }
        if (ClientState.getState(this.owner) >= 4) {
            this.callback.onStop();
        }
        if (ClientState.getState(this.owner) >= 5) {
            this.callback.onDestroy();
        }
    }
}
