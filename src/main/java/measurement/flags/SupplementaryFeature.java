/*
 * Boolean switch read by SupplementaryFeatureProvider through its static isEnabled.
 */
package measurement.flags;

public interface SupplementaryFeature {
    boolean isEnabled();
}
