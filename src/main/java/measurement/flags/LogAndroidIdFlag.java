/*
 * Answers the feature from a boolean flag created once at class load in the measurement package
 * source, with false passed at creation.
 */
package measurement.flags;

public final class LogAndroidIdFlag implements LogAndroidIdFeature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.log_androidId_enabled", false);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
