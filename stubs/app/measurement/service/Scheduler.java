package app.measurement.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Runs the measurement work, in order, on one worker thread (SchedulerThread). */
public class Scheduler {
    public final MeasurementHost host;
    public final Object lock = new Object();
    public final Semaphore semaphore = new Semaphore(2);
    public final BlockingQueue<Task<?>> queue = new LinkedBlockingQueue<>();
    public SchedulerThread workerThread;
    public SchedulerThread networkThread;
    public volatile boolean shutdown;

    public Scheduler(MeasurementHost host) {
        this.host = host;
    }

    public static Semaphore getSemaphore(Scheduler scheduler) {
        return scheduler.semaphore;
    }

    public static boolean isShutdown(Scheduler scheduler) {
        return scheduler.shutdown;
    }

    public static Object getLock(Scheduler scheduler) {
        return scheduler.lock;
    }

    public static SchedulerThread getWorkerThread(Scheduler scheduler) {
        return scheduler.workerThread;
    }

    public static void setWorkerThread(Scheduler scheduler, SchedulerThread thread) {
        scheduler.workerThread = thread;
    }

    public static SchedulerThread getNetworkThread(Scheduler scheduler) {
        return scheduler.networkThread;
    }

    public static void setNetworkThread(Scheduler scheduler, SchedulerThread thread) {
        scheduler.networkThread = thread;
    }

    public MeasurementHost getContext() {
        return host;
    }

    public void post(Runnable runnable) {
        enqueue(new Task<>(runnable, null));
    }

    public <V> Future<V> submit(Callable<V> callable) {
        Task<V> task = new Task<>(callable);
        enqueue(task);
        return task;
    }

    private void enqueue(Task<?> task) {
        synchronized (lock) {
            queue.add(task);
            if (workerThread == null) {
                workerThread = new SchedulerThread(this, "Measurement Worker", queue);
                workerThread.setDaemon(true);
                workerThread.start();
            } else {
                workerThread.wakeUp();
            }
        }
    }

    public void beginSession() {
    }

    /**
     * Empty here, so calls pass from any thread; the library's scheduler throws
     * IllegalStateException when such a check runs off the thread it expects.
     */
    public void checkThread() {
    }
}
