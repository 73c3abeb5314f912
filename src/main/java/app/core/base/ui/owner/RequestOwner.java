package app.core.base.ui.owner;

/**
 * Something requests are sent for (a screen, a presenter): HttpManager.cancelTag(owner) cancels
 * the calls tagged with it.
 */
public interface RequestOwner {
}
