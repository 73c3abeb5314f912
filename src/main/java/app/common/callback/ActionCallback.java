/*
 * Single-method callback that signals an action has finished.
 */
package app.common.callback;

public interface ActionCallback {

    void onDone();
}
