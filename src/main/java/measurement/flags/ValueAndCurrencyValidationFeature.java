/*
 * Boolean switch read by ValueAndCurrencyValidationFeatureProvider through its static isEnabled.
 */
package measurement.flags;

public interface ValueAndCurrencyValidationFeature {
    boolean isEnabled();
}
