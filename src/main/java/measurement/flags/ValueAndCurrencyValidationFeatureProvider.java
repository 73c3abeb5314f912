/*
 * Wraps one boolean feature in a memoized supplier held by a static INSTANCE; the static isEnabled
 * casts the cached object returned by get and delegates to it, so every call shares one feature.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ValueAndCurrencyValidationFeatureProvider implements Supplier {
    /**
     * Public and non-final, so reassigning it changes what later static isEnabled calls read.
     */
    public static ValueAndCurrencyValidationFeatureProvider INSTANCE = new ValueAndCurrencyValidationFeatureProvider();
    public final Supplier<ValueAndCurrencyValidationFeature> supplier;

    public ValueAndCurrencyValidationFeatureProvider(Supplier<ValueAndCurrencyValidationFeature> source) {
        // The given source is asked at most once on success, then its result is reused.
        this.supplier = Suppliers.memoize(source);
    }

    public ValueAndCurrencyValidationFeatureProvider() {
        this(Suppliers.ofInstance(new ValueAndCurrencyValidationFlag()));
    }

    public static boolean isEnabled() {
        return ((ValueAndCurrencyValidationFeature) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
