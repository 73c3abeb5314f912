/*
 * Keeps the screen on and bright for a bounded time. acquire2 gets the PowerManager from the given
 * context, acquires a screen-bright wake lock, and posts a ReleaseTask on the main looper that
 * frees the lock after timeoutMs. release2 frees the lock early if it is still held and clears
 * both references. The lock sits in a static field, so every instance shares it.
 */
package app.face.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

/**
 * 屏幕亮屏管理
 */
public class WakeLockManager {

    public static PowerManager.WakeLock wakeLock = null;

    /**
     * 亮屏管理
     */
    public PowerManager powerManager;

    public int timeoutMs = 60000;

    public Handler handler = new Handler(Looper.getMainLooper());

    public static PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public WakeLockManager (int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * 释放亮屏
     */
    public void release2 () {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
    }

    /**
     * 申请亮屏
     *
     * @param context activity
     */
    public void acquire2 (Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {
            // ON_AFTER_RELEASE resets the user-activity timer when the lock is released, so the
            // screen stays lit briefly instead of dimming at once.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "cameraFace");
            wakeLock.acquire(); // 超时后自动释放

            handler.postDelayed(new ReleaseTask(), timeoutMs);
        }
    }

    public static class ReleaseTask implements Runnable {

        public WeakReference<PowerManager.WakeLock> wakeLockRef;

        public ReleaseTask () {
            // The reference is taken from the static field when the task is built, so the delayed
            // release targets that lock even if acquire2 later stores a new one.
            this.wakeLockRef = new WeakReference<>(wakeLock);
        }

        @Override
        public void run () {
            if (this.wakeLockRef.get() != null && this.wakeLockRef.get().isHeld()) {
                this.wakeLockRef.get().release();
            }
        }
    }
}
