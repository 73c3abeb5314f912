/*
 * Source of a value that get() returns, possibly after blocking.
 */
package app.camera.pipeline.core.record;

public interface ResultSource<V> {

    V get();
}
