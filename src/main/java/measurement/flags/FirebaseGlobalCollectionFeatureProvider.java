/*
 * Supplies one boolean feature through a static INSTANCE; the feature comes from a memoized
 * supplier, so the static isEnabled casts and queries the same cached object on every call.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FirebaseGlobalCollectionFeatureProvider implements Supplier {
    public static FirebaseGlobalCollectionFeatureProvider INSTANCE = new FirebaseGlobalCollectionFeatureProvider();
    public final Supplier<FirebaseGlobalCollectionFeature> supplier;

    /**
     * Whatever source is passed is asked once; its first successful result is reused for the
     * provider's lifetime.
     */
    public FirebaseGlobalCollectionFeatureProvider(Supplier<FirebaseGlobalCollectionFeature> source) {
        this.supplier = Suppliers.memoize(source);
    }

    public FirebaseGlobalCollectionFeatureProvider() {
        // Wraps a freshly built flag-backed feature as a fixed instance.
        this(Suppliers.ofInstance(new FirebaseGlobalCollectionFlag()));
    }

    public static boolean isEnabled() {
        return ((FirebaseGlobalCollectionFeature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
