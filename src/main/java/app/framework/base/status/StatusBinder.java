/*
 * Callback given the key and the freshly made view of a status.
 */
package app.framework.base.status;

import android.view.View;

/**
 * Fills the view of a status (e.g. wires its retry button) each time the status is shown.
 */
public interface StatusBinder {
    void onBind(String key, View layout);
}
