/*
 * A single boolean switch, read through isEnabled.
 */
package measurement.flags;

/**
 * One feature switch, as the other *Feature interfaces.
 */
public interface DeeplinkFromBowFeature {
    boolean isEnabled();
}
