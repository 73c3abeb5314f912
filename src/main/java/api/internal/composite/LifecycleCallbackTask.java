/*
 * Replays the lifecycle stages an owner fragment has already reached to one callback that was
 * added late, in their natural order.
 */
package api.internal.composite;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleCallbackTask implements Runnable {
    public final LifecycleCallback callback;
    public final LifecycleFragment owner;
    public final String tag;

    public LifecycleCallbackTask(LifecycleFragment owner, LifecycleCallback callback, String tag) {
        this.owner = owner;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // Each check rereads the owner's state; at state 3, for example, the callback gets
        // onCreate, onStart and onResume, with onCreate given the Bundle saved under its tag, or
        // null when nothing was saved.
        if (LifecycleFragment.getState(this.owner) > 0) {
            this.callback.onCreate(LifecycleFragment.getSavedState(this.owner) != null ? LifecycleFragment.getSavedState(this.owner).getBundle(this.tag) : null);
        }
        if (LifecycleFragment.getState(this.owner) >= 2) {
            this.callback.onStart();
        }
        if (LifecycleFragment.getState(this.owner) >= 3) {
            this.callback.onResume();
        }
        if (LifecycleFragment.getState(this.owner) >= 4) {
            this.callback.onStop();
        }
        if (LifecycleFragment.getState(this.owner) >= 5) {
            this.callback.onDestroy();
        }
    }
}
