/*
 * Backs PairedFeature with two boolean flags created from one shared factory when the class
 * initializes. Each method reads only its own flag, so the two can differ.
 */
package measurement.flags;

/**
 * The two measurement flags behind PairedFeature (their names in the flag store are not in the
 * sources: they are named here after this class), false by default.
 */
public final class PairedFlags implements PairedFeature {
    /**
     * Static fields initialize in the order they are written, so FACTORY has to stay above FIRST
     * and SECOND or it would still be null when they are built.
     */
    public static final FlagFactory FACTORY = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement"));
    public static final FeatureFlag<Boolean> FIRST = FACTORY.createFlag("measurement.PairedFlags.first", false);
    public static final FeatureFlag<Boolean> SECOND = FACTORY.createFlag("measurement.PairedFlags.second", false);

    @Override
    public final boolean isFirstEnabled() {
        return FIRST.getValue().booleanValue();
    }

    @Override
    public final boolean isSecondEnabled() {
        return SECOND.getValue().booleanValue();
    }
}
