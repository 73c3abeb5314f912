/*
 * Runs a countdown on a Handler. start fixes a deadline on the elapsed-realtime clock and posts a
 * message; each handled message either ticks and reschedules itself or finishes. cancel sets a
 * flag and drops pending messages, and both sides synchronise on the timer instance. The Handler
 * takes the constructing thread's Looper, so callbacks run on that thread, and that thread must
 * have a Looper.
 */
package app.face.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    private final long millisInFuture; // 倒计时（单位毫秒）
    private final long countdownInterval; // 计时间隔
    private long stopTimeInFuture; //倒计时执行结束时
    private boolean cancelled = false;//用于取消


    /**
     * @param millisInFuture    The number of millis in the future from the call       (total time to countdown)
     *                          表示从调用该方法起的毫秒数。(倒计时总时间)
     * @param countDownInterval The interval along the way to receive              (counting interval)
     *                          {@link #onTick(long)} callbacks.接收{@link #onTick(long)}回调方法的间隔（计数间隔）
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.countdownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    /**
     * 计时完成之后调用
     */
    public abstract void onFinish();

    /**
     * 计时时调用
     *
     * @param millisUntilFinished
     */
    public abstract void onTick(long millisUntilFinished);

    public final synchronized CountDownTimer start() {
        cancelled = false;

        // A zero or negative duration calls onFinish at once on the caller's thread, with no
        // onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        // The first message is sent with no delay, so the first onTick comes almost at once with
        // nearly the full duration left.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    private static final int MSG = 1;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                // With an interval of 1000 and 2500 ms left, onTick(2500) runs; if it takes 300
                // ms, the next message waits 700 ms. If it took 1200 ms, the delay starts at -200
                // and is raised to 800, which skips a tick instead of catching up. With 400 ms
                // left, no tick is sent: the handler waits 400 ms, then finishes.
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();//剩余倒计时时间
                if (millisLeft <= 0) {
                    onFinish(); //完成了直接在Timer中执行
                } else if (millisLeft < countdownInterval) {
                    sendMessageDelayed(obtainMessage(MSG), millisLeft); //剩余时间不足一个计时间隔，等到结束
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime(); //启动系统后的毫秒时间
                    onTick(millisLeft);
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime(); //距下次计时的时间
                    while (delay < 0) delay += countdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
