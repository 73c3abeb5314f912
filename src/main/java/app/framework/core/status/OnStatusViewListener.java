/*
 * Callback receiving a status's type and its freshly made view.
 */
package app.framework.core.status;

import android.view.View;

/**
 * Told each time the view of a status is made, e.g. to wire its retry button.
 */
public interface OnStatusViewListener {
    void onStatusViewCreated(String type, View rootView);
}
