/*
 * Reads the feature from a boolean flag created once at class load in the measurement package
 * source, with true passed at creation.
 */
package measurement.flags;

public final class ExperimentReportingFlag implements ExperimentReportingFeature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.experiment.enable_experiment_reporting", true);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
