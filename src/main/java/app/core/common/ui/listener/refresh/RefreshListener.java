/*
 * A page calls this single callback when the user pulls to refresh.
 */
package app.core.common.ui.listener.refresh;

/**
 * The host of a recommended-platforms page (the found tab): a pull to refresh on the page asks it
 * to load the platform list again.
 */
public interface RefreshListener {

    void onRefresh();
}
