package api.internal.composite;

/**
 * Empty marker class.
 */
public final class Marker {
}
