/*
 * Holds a throwable and a handled flag, both fixed at construction, alongside a value that starts
 * null and can be replaced later through setValue or by writing the public field.
 */
package app.result;

/**
 * Value or error.
 */
public class ValueErrorHolder implements ValueHolder {

    public Object value;
    public final Throwable error;
    public final boolean handled;

    /**
     * Defaults handled to false.
     */
    public ValueErrorHolder(Throwable error) {
        this.error = error;
        this.handled = false;
    }

    public ValueErrorHolder(Throwable error, boolean handled) {
        this.error = error;
        this.handled = handled;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isHandled() {
        return handled;
    }
}
