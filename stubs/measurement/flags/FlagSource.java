package measurement.flags;

/* Stand-in: the phenotype flag store the SDK reads its feature flags from; no flag service here, so every flag reads its default. */
public final class FlagSource {
    public final String packageName;

    public FlagSource(String packageName) {
        this.packageName = packageName;
    }

    public static FlagSource forPackage(String packageName) {
        return new FlagSource(packageName);
    }
}
