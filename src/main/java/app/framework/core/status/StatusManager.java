/*
 * Keeps the current status in currentStatus and clears every status view before showing a new one,
 * so only one status is visible at a time. A status uses its own added StatusView if one exists,
 * otherwise the default view made over the content view.
 */
package app.framework.core.status;

import app.framework.base.status.StatusBinder;
import app.framework.base.status.StatusView;

import android.view.View;

import androidx.collection.ArrayMap;

/**
 * Switches the status shown over an activity's content view: "loading", "load_error",
 * "no_network", or "content" (nothing over it). A status with a StatusView of its own (see
 * addStatusView) is shown by that view, the others by the manager's own.
 */
public class StatusManager {

    public StatusView statusView;
    public ArrayMap<String, StatusView> addedViews = new ArrayMap<>();
    public String currentStatus = StatusView.KEY_CONTENT;

    public StatusManager(View contentView) {
        statusView = new StatusView(contentView);
    }

    public void addStatusView(StatusView view, StatusConfig config) {
        // A second view added for the same status replaces the first.
        addedViews.put(config.status, view);
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void switchStatus(String status) {
        switchStatus(status, null);
    }

    /**
     * Shows status; listener (may be null) gets the status's view once it is made.
     */
    public void switchStatus(String status, final OnStatusViewListener listener) {
        // "content" only clears the status views; the listener is not called.
        if (StatusView.KEY_CONTENT.equals(status)) {
            showContent();
            return;
        }
        hideAll();
        currentStatus = status;
        StatusView view = addedViews.get(status);
        if (view == null) {
            view = statusView;
        }
        // Without a listener, any binder added earlier for this key still runs. With one,
        // addStatus replaces that binder, so a later call without a listener still calls this
        // listener.
        if (listener == null) {
            view.show(status);
        } else {
            view.addStatus(status, new StatusBinder() {
                @Override
                public void onBind(String key, View layout) {
                    listener.onStatusViewCreated(key, layout);
                }
            });
        }
    }

    public void showContent() {
        hideAll();
        currentStatus = StatusView.KEY_CONTENT;
    }

    /**
     * Clears the default view and every added view, whichever was showing.
     */
    private void hideAll() {
        statusView.clear();
        for (StatusView view : addedViews.values()) {
            view.clear();
        }
    }
}
