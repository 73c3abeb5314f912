/*
 * Contract for an object that can produce a detached copy of itself and report whether its data
 * can still be read.
 */
package app.data.buffer;

public interface Freezable<T> {
    T freeze();

    boolean isDataValid();
}
