/*
 * Answers the feature from a boolean flag built once at class load, under the measurement package
 * source, with false passed at creation.
 */
package measurement.flags;

public final class DeeplinkFromBowFlag implements DeeplinkFromBowFeature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.sdk.collection.retrieve_deeplink_from_bow", false);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
