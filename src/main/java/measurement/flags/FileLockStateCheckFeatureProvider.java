/*
 * Keeps one boolean feature behind a memoized supplier in a static INSTANCE; the static isEnabled
 * casts the cached object from get and delegates to it, so every call shares one feature.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FileLockStateCheckFeatureProvider implements Supplier {
    /**
     * Public and non-final: reassigning it redirects all later static isEnabled calls to the new
     * provider.
     */
    public static FileLockStateCheckFeatureProvider INSTANCE = new FileLockStateCheckFeatureProvider();
    public final Supplier<FileLockStateCheckFeature> supplier;

    public FileLockStateCheckFeatureProvider(Supplier<FileLockStateCheckFeature> source) {
        this.supplier = Suppliers.memoize(source);
    }

    public FileLockStateCheckFeatureProvider() {
        this(Suppliers.ofInstance(new FileLockStateCheckFlag()));
    }

    public static boolean isEnabled() {
        return ((FileLockStateCheckFeature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
