/*
 * Lazily creates one SharedInstance on the first getInstance call and returns that same object
 * afterwards.
 */
package app.infra.support;

public class SharedInstance {
    public static SharedInstance instance;

    public static SharedInstance getInstance() {
        SharedInstance current = instance;
        if (current == null) {
            synchronized(SharedInstance.class) {
                // Read again under the lock so a thread that waited here reuses the instance
                // another thread just created.
                current = instance;
                if (current == null) {
                    SharedInstance.instance = current = new SharedInstance();
                }
            }
        }

        return current;
    }
}
