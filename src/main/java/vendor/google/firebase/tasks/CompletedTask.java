package vendor.google.firebase.tasks;

/**
 * The completion a CompletionListener is told of.
 */
public final class CompletedTask {
}
