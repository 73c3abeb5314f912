/*
 * Declares a getter and setter pair for a single untyped object value.
 */
package app.result;

/**
 * Value holder.
 */
public interface ValueHolder {
    Object getValue();

    void setValue(Object value);
}
