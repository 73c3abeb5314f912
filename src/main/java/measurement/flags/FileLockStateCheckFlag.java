/*
 * Reads the feature from a boolean flag created once at class load in the measurement package
 * source, with false passed at creation.
 */
package measurement.flags;

public final class FileLockStateCheckFlag implements FileLockStateCheckFeature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.upload.file_lock_state_check", false);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
