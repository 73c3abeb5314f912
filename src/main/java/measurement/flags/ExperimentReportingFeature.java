/*
 * Boolean switch read by ExperimentReportingFeatureProvider through its static isEnabled method.
 */
package measurement.flags;

public interface ExperimentReportingFeature {
    boolean isEnabled();
}
