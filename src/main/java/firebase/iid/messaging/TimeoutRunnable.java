/*
 * Run for one intent of a ReceiverTimeout. It logs a warning with that intent's action, then calls
 * finish on the timeout.
 */
package firebase.iid.messaging;

import android.content.Intent;
import android.util.Log;

/**
 * Finishes a ReceiverTimeout's receiver when its intent took too long.
 */
public final class TimeoutRunnable implements Runnable {
    public final ReceiverTimeout timeout;
    public final Intent intent;

    public TimeoutRunnable(ReceiverTimeout timeout, Intent intent) {
        this.timeout = timeout;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Log.w("FirebaseInstanceId", "Service took too long to process intent: " + this.intent.getAction() + " App may get closed.");
        this.timeout.finish();
    }
}
