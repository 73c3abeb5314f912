package measurement.flags;

/* Stand-in: the phenotype flag store the SDK reads its feature flags from; no flag service here, so every flag reads its default. */
public final class FlagFactory {
    public final FlagSource source;

    public FlagFactory(FlagSource source) {
        this.source = source;
    }

    public FeatureFlag<Boolean> createFlag(String name, boolean defaultValue) {
        return new FeatureFlag<>(source, name, defaultValue);
    }
}
