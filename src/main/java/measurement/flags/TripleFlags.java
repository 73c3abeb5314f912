/*
 * Backs TripleFeature with three boolean flags built from one shared factory when the class
 * initializes. Each method returns only its own flag's value, unboxed.
 */
package measurement.flags;

/**
 * The three measurement flags behind TripleFeature (their names in the flag store are not in the
 * sources: they are named here after this class), false by default.
 */
public final class TripleFlags implements TripleFeature {
    /**
     * Has to stay above FIRST, SECOND and THIRD, because static initializers run top to bottom and
     * those fields call it.
     */
    public static final FlagFactory FACTORY = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement"));
    public static final FeatureFlag<Boolean> FIRST = FACTORY.createFlag("measurement.TripleFlags.first", false);
    public static final FeatureFlag<Boolean> SECOND = FACTORY.createFlag("measurement.TripleFlags.second", false);
    public static final FeatureFlag<Boolean> THIRD = FACTORY.createFlag("measurement.TripleFlags.third", false);

    @Override
    public final boolean isFirstEnabled() {
        return FIRST.getValue().booleanValue();
    }

    @Override
    public final boolean isSecondEnabled() {
        return SECOND.getValue().booleanValue();
    }

    @Override
    public final boolean isThirdEnabled() {
        return THIRD.getValue().booleanValue();
    }
}
