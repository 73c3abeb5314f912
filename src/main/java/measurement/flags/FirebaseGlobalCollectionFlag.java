/*
 * Answers the feature from a boolean flag built once at class load in the measurement package
 * source, with true passed at creation.
 */
package measurement.flags;

public final class FirebaseGlobalCollectionFlag implements FirebaseGlobalCollectionFeature {
    public static final FeatureFlag<Boolean> FLAG = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).createFlag("measurement.collection.firebase_global_collection_flag_enabled", true);

    @Override
    public final boolean isEnabled() {
        return FLAG.getValue().booleanValue();
    }
}
