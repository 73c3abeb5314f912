package app.measurement.service;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Runs onTimeout once, a given time after start(), unless cancelled first. */
public abstract class ServiceTimer {
    public final TaskHost host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeout = this::onTimeout;

    public ServiceTimer(TaskHost host) {
        this.host = host;
    }

    public abstract void onTimeout();

    public void start(long delayMillis) {
        cancel();
        handler.postDelayed(timeout, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }
}
