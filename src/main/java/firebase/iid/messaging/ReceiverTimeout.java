/*
 * Holds a broadcast's PendingResult and schedules a 9000 ms TimeoutRunnable as soon as the object
 * is built. finish() ends the broadcast and cancels that timeout only once, guarded by the
 * instance lock and the finished flag.
 */
package firebase.iid.messaging;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ReceiverTimeout {

    public final Intent intent;

    public final BroadcastReceiver.PendingResult pendingResult;

    public final ScheduledFuture<?> timeoutFuture;

    public boolean finished = false;

    public ReceiverTimeout(
            Intent intent,
            BroadcastReceiver.PendingResult pendingResult,
            ScheduledExecutorService executor) {
        this.intent = intent;
        this.pendingResult = pendingResult;
        this.timeoutFuture =
                executor.schedule(
                        new TimeoutRunnable(this, intent),
                        9000,
                        TimeUnit.MILLISECONDS);
    }

    // Finish the receiver and cancel the timeout future, only once.
    public final synchronized void finish() {
        if (!finished) {
            pendingResult.finish();
            // With cancel(false), a timeout task that has already started can run to its end.
            timeoutFuture.cancel(false);
            finished = true;
        }
    }
}
