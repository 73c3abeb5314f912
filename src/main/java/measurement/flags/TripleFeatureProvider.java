/*
 * Exposes a feature with three boolean switches through a static INSTANCE with a memoized
 * supplier; each of the three static readers casts the same cached TripleFeature and asks for its
 * own switch, so all read one object.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class TripleFeatureProvider implements Supplier {
    /**
     * Public and non-final, so reassigning it redirects all three static readers at once.
     */
    public static TripleFeatureProvider INSTANCE = new TripleFeatureProvider();
    public final Supplier<TripleFeature> supplier;

    public TripleFeatureProvider(Supplier<TripleFeature> source) {
        // Memoization asks the source only on the first successful get, then reuses the result.
        this.supplier = Suppliers.memoize(source);
    }

    public TripleFeatureProvider() {
        this(Suppliers.ofInstance(new TripleFlags()));
    }

    public static boolean isThirdEnabled() {
        return ((TripleFeature) INSTANCE.get()).isThirdEnabled();
    }

    public static boolean isSecondEnabled() {
        return ((TripleFeature) INSTANCE.get()).isSecondEnabled();
    }

    public static boolean isFirstEnabled() {
        return ((TripleFeature) INSTANCE.get()).isFirstEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
