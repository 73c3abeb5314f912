/*
 * Holds the method key of one call, fixed at construction.
 */
package api.internal.composite;

/** A call made for one method of an API. */
public abstract class RegistrationBase {
    public final int methodKey;

    public RegistrationBase(int methodKey) {
        this.methodKey = methodKey;
    }
}
