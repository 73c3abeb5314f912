/*
 * Runs queued tasks on a named thread that belongs to a Scheduler, and holds one permit of the
 * scheduler's semaphore while it runs. The loop polls the shared queue and runs each task at the
 * thread's starting priority or at priority 10. When the queue is empty, the thread waits on its
 * own lock for up to 30 seconds, and wakeUp ends that wait early. If the queue is still empty
 * after the wait, or if a task throws, the thread releases its permit, notifies waiters on the
 * scheduler lock and clears whichever worker or network slot points at it.
 */
package app.measurement.service;

import android.os.Process;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.BlockingQueue;

public final class SchedulerThread extends Thread {
    public final Scheduler scheduler;
    /**
     * Monitor used only for idle waiting and wakeUp, separate from the scheduler's lock.
     */
    public final Object lock = new Object();
    public final BlockingQueue<Task<?>> queue;

    public SchedulerThread(Scheduler scheduler, String threadName, BlockingQueue<Task<?>> blockingQueue) {
        this.scheduler = scheduler;
        Preconditions.checkNotNull(threadName);
        Preconditions.checkNotNull(blockingQueue);
        this.queue = blockingQueue;
        setName(threadName);
    }

    private final void logInterrupted(InterruptedException interruptedException) {
        this.scheduler.getContext().getErrorLogger().error(String.valueOf(getName()).concat(" was interrupted"), interruptedException);
    }

    public final void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    @Override
    public final void run() {
        boolean permitAcquired = false;
        // Interrupts during acquire are logged and retried, so no task runs before a permit is
        // held.
        while (!permitAcquired) {
            try {
                Scheduler.getSemaphore(this.scheduler).acquire();
                permitAcquired = true;
            } catch (InterruptedException e) {
                logInterrupted(e);
            }
        }
        try {
            int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                Task task = this.queue.poll();
                if (task != null) {
                    // Tasks whose priority flag is set keep the priority captured before the loop;
                    // the rest drop to 10, Android's background level.
                    Process.setThreadPriority(task.priority ? threadPriority : 10);
                    task.run();
                } else {
                    synchronized (this.lock) {
                        // Rechecked under the lock so that a task enqueued before a wakeUp call is
                        // not left waiting out the full 30 seconds.
                        if (this.queue.peek() == null && !Scheduler.isShutdown(this.scheduler)) {
                            try {
                                this.lock.wait(30000L);
                            } catch (InterruptedException e2) {
                                logInterrupted(e2);
                            }
                        }
                    }
                    // The exit decision is made under the scheduler lock, the same lock held while
                    // detaching below.
                    synchronized (Scheduler.getLock(this.scheduler)) {
                        if (this.queue.peek() == null) {
                            break;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            synchronized (Scheduler.getLock(this.scheduler)) {
                Scheduler.getSemaphore(this.scheduler).release();
                Scheduler.getLock(this.scheduler).notifyAll();
                if (this == Scheduler.getWorkerThread(this.scheduler)) {
                    Scheduler.setWorkerThread(this.scheduler, null);
                } else if (this == Scheduler.getNetworkThread(this.scheduler)) {
                    Scheduler.setNetworkThread(this.scheduler, null);
                } else {
                    this.scheduler.getContext().getDebugLogger().warn("Current scheduler thread is neither worker nor network");
                }
            }
            // Rethrown after the same cleanup as a normal exit, so the permit and slot are still
            // released.
            throw th;
        }
        // Queue drained: release the slot and detach this thread from the scheduler.
        synchronized (Scheduler.getLock(this.scheduler)) {
            Scheduler.getSemaphore(this.scheduler).release();
            Scheduler.getLock(this.scheduler).notifyAll();
            if (this == Scheduler.getWorkerThread(this.scheduler)) {
                Scheduler.setWorkerThread(this.scheduler, null);
            } else if (this == Scheduler.getNetworkThread(this.scheduler)) {
                Scheduler.setNetworkThread(this.scheduler, null);
            } else {
                this.scheduler.getContext().getDebugLogger().warn("Current scheduler thread is neither worker nor network");
            }
        }
    }
}
