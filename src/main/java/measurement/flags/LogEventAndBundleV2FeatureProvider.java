/*
 * Gives cached access to one boolean feature: a static INSTANCE wraps a memoized supplier, and the
 * static isEnabled casts the supplied object and asks it.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class LogEventAndBundleV2FeatureProvider implements Supplier {
    /**
     * Public and non-final, so replacing it changes what later static isEnabled calls read.
     */
    public static LogEventAndBundleV2FeatureProvider INSTANCE = new LogEventAndBundleV2FeatureProvider();
    public final Supplier<LogEventAndBundleV2Feature> supplier;

    public LogEventAndBundleV2FeatureProvider(Supplier<LogEventAndBundleV2Feature> source) {
        // Memoized, so source is consulted only on the first successful get.
        this.supplier = Suppliers.memoize(source);
    }

    public LogEventAndBundleV2FeatureProvider() {
        this(Suppliers.ofInstance(new LogEventAndBundleV2Flag()));
    }

    public static boolean isEnabled() {
        return ((LogEventAndBundleV2Feature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
