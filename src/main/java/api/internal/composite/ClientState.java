/*
 * Holds a lifecycle state number, starting at 0, and a saved Bundle, starting null, both read
 * through static accessors.
 */
package api.internal.composite;

import android.os.Bundle;

/** The lifecycle state of a host that is not a FragmentActivity (as LifecycleFragment keeps it). */
public final class ClientState {
    public int state = 0;
    public Bundle savedState;

    public static int getState(ClientState clientState) {
        return clientState.state;
    }

    public static Bundle getSavedState(ClientState clientState) {
        return clientState.savedState;
    }
}
