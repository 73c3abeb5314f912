package firebase.iid.messaging;

/**
 * The object a NullTaskHandler is made for.
 */
public final class TaskOwner {
}
