package app.infra.support;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    public final long millisInFuture;
    public final long countdownInterval;
    public long stopTimeInFuture;
    public static final int MSG_TICK = 1;
    public static final String TAG = "CloudFaceCountDownTimer";
    public boolean cancelled = false;

    // handles counting down
    public Handler handler = new Handler() {

        // Built with no Looper, so this handler and onTick and onFinish run on the thread that
        // created the timer.
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                // Catches a tick already dequeued when cancel ran.
                if (cancelled) {
                    return;
                }

                // Measured with elapsedRealtime, so time spent in deep sleep still counts toward
                // the deadline.
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // The next tick is timed from when onTick started, and ticks missed by a slow
                    // onTick are skipped. Example: interval 1000, onTick takes 2500, delay -1500
                    // becomes 500.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    while (delay < 0) delay += countdownInterval;

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    /**
     * @param millisInFuture           The number of millis in the future from the call
     *                                 to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                                 is called.
     * @param countDownInterval        The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

  /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);


    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration finishes at once, on the calling thread, without posting
        // anything.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

}
