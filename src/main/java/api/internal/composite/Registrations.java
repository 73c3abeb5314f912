/*
 * Methods holds a register and an unregister ThrowingBiConsumer. Of the static accessors,
 * forListener returns the register call and forCallback the unregister call.
 */
package api.internal.composite;

/** How a listener is registered and unregistered on an API's client. */
public final class Registrations {

    /** The register and unregister calls of one listener. */
    public static final class Methods {
        public final ThrowingBiConsumer register;
        public final ThrowingBiConsumer unregister;

        public Methods(ThrowingBiConsumer register, ThrowingBiConsumer unregister) {
            this.register = register;
            this.unregister = unregister;
        }

        public static ThrowingBiConsumer forListener(Methods methods) {
            return methods.register;
        }

        public static ThrowingBiConsumer forCallback(Methods methods) {
            return methods.unregister;
        }
    }
}
