package api.internal.composite;

/** Marks the constructors that the ApiCall builder uses. */
public final class BuilderAccess {
}
