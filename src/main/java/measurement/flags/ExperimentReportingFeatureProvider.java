/*
 * Wraps one boolean feature in a memoized supplier held by a static INSTANCE, so the static
 * isEnabled reads the same cached feature object each time.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ExperimentReportingFeatureProvider implements Supplier {
    public static ExperimentReportingFeatureProvider INSTANCE = new ExperimentReportingFeatureProvider();
    public final Supplier<ExperimentReportingFeature> supplier;

    /**
     * Memoization asks source at most once on success, so a supplier given here is not consulted
     * again after the first get.
     */
    public ExperimentReportingFeatureProvider(Supplier<ExperimentReportingFeature> source) {
        this.supplier = Suppliers.memoize(source);
    }

    public ExperimentReportingFeatureProvider() {
        // Builds the flag-backed feature eagerly and wraps it as a fixed instance.
        this(Suppliers.ofInstance(new ExperimentReportingFlag()));
    }

    public static boolean isEnabled() {
        return ((ExperimentReportingFeature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
