package api.internal.composite;

/** One connection attempt of an ApiClientImpl: tasks of an older attempt do not run. */
public final class ApiKey {
}
