/*
 * Every thread this factory makes gets the same name, fixed at construction; no counter is added,
 * so threads from one factory cannot be told apart by name.
 */
package thirdparty.play.services.gms.common.util.concurrent;

import java.util.concurrent.ThreadFactory;

/** Threads named after what they run. */
public final class NamedThreadFactory implements ThreadFactory {
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }
}
