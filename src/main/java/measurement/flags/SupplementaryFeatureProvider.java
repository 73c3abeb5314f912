/*
 * Holds one boolean feature behind a memoized supplier in a static INSTANCE; the static isEnabled
 * casts the cached object returned by get and delegates to it.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class SupplementaryFeatureProvider implements Supplier {
    /**
     * Public and non-final, so reassigning it changes what later static isEnabled calls read.
     */
    public static SupplementaryFeatureProvider INSTANCE = new SupplementaryFeatureProvider();
    public final Supplier<SupplementaryFeature> supplier;

    public SupplementaryFeatureProvider(Supplier<SupplementaryFeature> source) {
        this.supplier = Suppliers.memoize(source);
    }

    public SupplementaryFeatureProvider() {
        // Suppliers.ofInstance wraps the already built flag, so memoizing only caches that same
        // object.
        this(Suppliers.ofInstance(new SupplementaryFlag()));
    }

    public static boolean isEnabled() {
        return ((SupplementaryFeature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
