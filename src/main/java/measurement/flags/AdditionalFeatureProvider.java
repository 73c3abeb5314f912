/*
 * Exposes one boolean feature through a static INSTANCE whose supplier is memoized, so the feature
 * object is obtained once and the static isEnabled reads it through get.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class AdditionalFeatureProvider implements Supplier {
    public static AdditionalFeatureProvider INSTANCE = new AdditionalFeatureProvider();
    public final Supplier<AdditionalFeature> supplier;

    /**
     * Guava memoization asks source only on the first get, then returns that cached result on
     * every later call.
     */
    public AdditionalFeatureProvider(Supplier<AdditionalFeature> source) {
        this.supplier = Suppliers.memoize(source);
    }

    public AdditionalFeatureProvider() {
        this(Suppliers.ofInstance(new AdditionalFlag()));
    }

    public static boolean isEnabled() {
        return ((AdditionalFeature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
