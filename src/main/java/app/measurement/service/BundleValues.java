/*
 * Static helpers that read a type-checked value out of a Bundle and write a value under the fixed
 * key "value".
 */
package app.measurement.service;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class BundleValues {

    /**
     * <ul>
     *   <li><code>key</code> の値を取得し、<code>clazz</code> と互換性があれば返す</li>
     *   <li>無ければ <code>defaultValue</code> を返す</li>
     *   <li>型が合わなければ例外をスローする</li>
     * </ul>
     */
    public static <T> T getTypedValue(@NonNull Bundle bundle, String key, Class<T> clazz, T defaultValue) {
        Object raw = bundle.get(key);
        // An absent key and a key mapped to null both give defaultValue.
        if (raw == null) return defaultValue;

        // isAssignableFrom accepts subclasses, so asking for Number with a stored Long passes,
        // while asking for String with a stored Long throws.
        if (!clazz.isAssignableFrom(raw.getClass())) {
            throw new IllegalStateException(String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    key,
                    clazz.getCanonicalName(),
                    raw.getClass().getCanonicalName()));
        }
        return clazz.cast(raw);
    }

    /**
     * "value" キーに値を格納する。
     * <ul>
     *   <li>値が Double ⇒ putDouble</li>
     *   <li>値が Long   ⇒ putLong</li>
     *   <li>その他       ⇒ putString("value", value.toString())</li>
     * </ul>
     */
    public static void putValue(@NonNull Bundle bundle, @NonNull Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", (Double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (Long) value);
        } else {
            // Any other type, such as Integer or Boolean, is stored as its toString text, so an
            // Integer 5 is read back as the String "5".
            bundle.putString("value", value.toString());
        }
    }
}
