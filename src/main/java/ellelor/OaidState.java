/*
 * Process-wide static flags. ready starts false, and markReady only ever sets it true, with no way
 * here to reset it.
 */
package ellelor;

public final class OaidState {
    public static boolean ready = false;
    public static boolean verified;

    public static boolean isReady() {
        return ready;
    }

    public static void markReady() {
        ready = true;
    }
}
