/*
 * A reflection helper that loads a class, runs its static initializer and calls a public
 * constructor.
 */
package ad.splash.feed;

/**
 * Builds an ad core object by class name from the given class loader, with the constructor of the
 * given parameter types. Answers null when the class or the constructor can't be had.
 */
public final class ProxyFactory {

    public static Object create(String className, ClassLoader loader, Class<?>[] types, Object... args) {
        try {
            // getConstructor finds public constructors only and needs the declared parameter types
            // exactly; any failure, including one thrown by the constructor, is logged and gives
            // null.
            return Class.forName(className, true, loader).getConstructor(types).newInstance(args);
        } catch (Throwable t) {
            ErrorLogger.getInstance().logError(t);
            return null;
        }
    }
}
