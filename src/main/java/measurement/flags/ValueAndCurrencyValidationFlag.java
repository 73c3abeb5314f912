/*
 * Answers the feature from a boolean flag built once at class load in the measurement package
 * source, with true passed at creation.
 */
package measurement.flags;

public final class ValueAndCurrencyValidationFlag implements ValueAndCurrencyValidationFeature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.validation.value_and_currency_params", true);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
