/*
 * One boolean switch, read by AuxiliaryFeatureProvider through its static isEnabled.
 */
package measurement.flags;

public interface AuxiliaryFeature {
    boolean isEnabled();
}
