package measurement.flags;

/* Stand-in: the phenotype flag store the SDK reads its feature flags from; no flag service here, so every flag reads its default. */
public final class FeatureFlag<T> {
    public final FlagSource source;
    public final String name;
    public final T defaultValue;

    public FeatureFlag(FlagSource source, String name, T defaultValue) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T getValue() {
        return defaultValue;
    }
}
