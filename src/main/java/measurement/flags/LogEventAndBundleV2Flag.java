/*
 * Reads the feature from a boolean flag built once at class load in the measurement package
 * source, with true passed at creation.
 */
package measurement.flags;

public final class LogEventAndBundleV2Flag implements LogEventAndBundleV2Feature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.collection.log_event_and_bundle_v2", true);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
