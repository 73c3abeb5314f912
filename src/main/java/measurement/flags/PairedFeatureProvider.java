/*
 * Exposes a feature with two boolean switches through a static INSTANCE holding a memoized
 * supplier; each static reader casts the one cached PairedFeature and asks it for its own switch.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class PairedFeatureProvider implements Supplier {
    /**
     * Public and non-final, so reassigning it redirects both static readers together.
     */
    public static PairedFeatureProvider INSTANCE = new PairedFeatureProvider();
    public final Supplier<PairedFeature> supplier;

    public PairedFeatureProvider(Supplier<PairedFeature> source) {
        // The source is asked once; its first result is reused for every call.
        this.supplier = Suppliers.memoize(source);
    }

    public PairedFeatureProvider() {
        this(Suppliers.ofInstance(new PairedFlags()));
    }

    public static boolean isSecondEnabled() {
        return ((PairedFeature) INSTANCE.get()).isSecondEnabled();
    }

    public static boolean isFirstEnabled() {
        return ((PairedFeature) INSTANCE.get()).isFirstEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
