package api.internal.composite;

/** Marks the second constructor of ClientConnectionCallbacks. */
public final class SyntheticArg {
}
