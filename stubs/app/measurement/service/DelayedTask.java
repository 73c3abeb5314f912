package app.measurement.service;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Runs run() once, a given time after schedule(), unless cancelled first. */
public abstract class DelayedTask implements Runnable {
    public final MeasurementHost host;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DelayedTask(MeasurementHost host) {
        this.host = host;
    }

    public void schedule(long delayMillis) {
        cancel();
        handler.postDelayed(this, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }
}
