/*
 * A generic supplier whose get method returns a value of type V on each call.
 */
package app.measurement.service;

public interface ValueSupplier<V> {
    public abstract V get();
}
