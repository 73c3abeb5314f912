/*
 * Converts one input value into a result; FrameTask runs implementations inside a background
 * FutureTask.
 */
package brilanix.util;

public interface Transform<T, R> {

    R transform(T input);
}
