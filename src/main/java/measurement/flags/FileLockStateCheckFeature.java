/*
 * Boolean switch read by FileLockStateCheckFeatureProvider through its static isEnabled.
 */
package measurement.flags;

public interface FileLockStateCheckFeature {
    boolean isEnabled();
}
