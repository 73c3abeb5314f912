/*
 * Gives cached access to one boolean feature: a memoized supplier holds the feature object, and
 * the static isEnabled casts INSTANCE.get() and asks it.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class AuxiliaryFeatureProvider implements Supplier {
    /**
     * Public and non-final, so reassigning it changes what every later static isEnabled call
     * reads.
     */
    public static AuxiliaryFeatureProvider INSTANCE = new AuxiliaryFeatureProvider();
    public final Supplier<AuxiliaryFeature> supplier;

    public AuxiliaryFeatureProvider(Supplier<AuxiliaryFeature> source) {
        this.supplier = Suppliers.memoize(source);
    }

    public AuxiliaryFeatureProvider() {
        // Suppliers.ofInstance wraps an already built flag, so memoizing only caches that same
        // object.
        this(Suppliers.ofInstance(new AuxiliaryFlag()));
    }

    public static boolean isEnabled() {
        return ((AuxiliaryFeature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
