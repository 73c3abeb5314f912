/*
 * Two independent boolean switches, each read through its own method.
 */
package measurement.flags;

/**
 * Two feature switches, read through PairedFeatureProvider.
 */
public interface PairedFeature {
    boolean isFirstEnabled();

    boolean isSecondEnabled();
}
