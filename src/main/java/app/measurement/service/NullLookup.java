/*
 * Lookup whose resolve returns null for any input, shared through INSTANCE.
 */
package app.measurement.service;

public final class NullLookup implements Lookup {
    public static final Lookup INSTANCE = new NullLookup();

    @Override
    public final String resolve(String key, String value) {
        return null;
    }
}
