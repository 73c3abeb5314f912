/*
 * Boolean switch read by FirebaseGlobalCollectionFeatureProvider through its static isEnabled.
 */
package measurement.flags;

public interface FirebaseGlobalCollectionFeature {
    boolean isEnabled();
}
