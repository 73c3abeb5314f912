/*
 * Enumerates the three built-in statuses, each holding the string key used to look it up.
 */
package app.framework.base.status;

/**
 * The statuses a StatusView builds a view for by itself, with their keys.
 */
public enum StatusKind {
    LOADING("loading"),
    LOAD_ERROR("load_error"),
    NO_NETWORK("no_network");

    public final String key;

    StatusKind(String key) {
        this.key = key;
    }
}
