/*
 * Adapts one boolean flag to AuxiliaryFeature. The flag is built once when the class initializes,
 * and each isEnabled call reads FLAG's value and unboxes it.
 */
package measurement.flags;

/**
 * The measurement flag behind AuxiliaryFeature (its name in the flag store is not in the sources:
 * it is named here after this class), false by default.
 */
public final class AuxiliaryFlag implements AuxiliaryFeature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.AuxiliaryFlag", false);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
