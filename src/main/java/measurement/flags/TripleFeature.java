/*
 * Three independent boolean switches, each read through its own method.
 */
package measurement.flags;

/**
 * Three feature switches, read through TripleFeatureProvider.
 */
public interface TripleFeature {
    boolean isFirstEnabled();

    boolean isSecondEnabled();

    boolean isThirdEnabled();
}
