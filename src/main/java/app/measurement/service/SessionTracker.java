/*
 * Tracks activity resume and pause, user engagement time and session starts on the worker thread.
 * Two in-memory marks, lastResumeTime and lastEventTime, are kept here. The engagement total, the
 * session-start-pending flag, the session timeout and the last activity time live in prefs. Resume
 * and updateSession cancel both timers and mark a session as pending when prefs report it expired;
 * they then either start a session or arm a timer. Pause adds the time since the last resume to
 * the engagement total. recordEngagement logs an _e event and re-arms the one-hour idle timer.
 */
package app.measurement.service;

import measurement.flags.MeasurementHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;

public final class SessionTracker extends MeasurementComponent {

    /**
     * Created on the main looper by ensureHandler; it stays null until a resume, pause or
     * updateSession runs.
     */
    public Handler handler;
    /**
     * Armed only when a session start is pending, for the session timeout minus the engagement
     * already spent.
     */
    public final DelayedTask sessionTimer;
    /**
     * Armed for one hour minus the engagement recorded so far, and re-armed by recordEngagement
     * and updateSession.
     */
    public final DelayedTask idleTimer;

    @VisibleForTesting
    public long lastResumeTime;
    @VisibleForTesting
    public long lastEventTime;

    public SessionTracker(MeasurementHost appHost) {
        super(appHost);
        this.sessionTimer  = new SessionTimer(this, host);
        this.idleTimer      = new IdleTimer(this, host);
        this.lastResumeTime  = getClock().elapsedRealtime();
        this.lastEventTime  = lastResumeTime;
    }

    public static void handleScreenExposed(SessionTracker tracker) {
        tracker.onScreenExposed();
    }

    public static void handleActivityResumed(SessionTracker tracker, long now) {
        tracker.onActivityResumed(now);
    }

    public static void handleActivityPaused(SessionTracker tracker, long now) {
        tracker.onActivityPaused(now);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    /** Activity 再開時の処理 */
    @WorkerThread
    private void onActivityResumed(long now) {

        checkOnWorkerThread();

        ensureHandler();

        // With PAUSE_STATE_TRACKING on, the paused flag in prefs is cleared here and set again in
        // onActivityPaused.
        if (getConfig().isFlagEnabled(
                getIdentity().getAppId(),
                MeasurementFlags.PAUSE_STATE_TRACKING)) {
            getPrefs().activityPaused.set(false);
        }

        /* 現在時刻を保存 */
        getLog().verbose().logWithArg("Activity resumed, time", now);
        this.lastResumeTime  = now;
        this.lastEventTime  = now;

        if (!host.isMeasurementEnabled()) {
            return;
        }

        // With session-on-resume enabled, updateSession with the wall-clock time does all the
        // timer work, and the rest of this method is skipped.
        if (getConfig().isSessionOnResumeEnabled(getIdentity().getAppId())) {
            updateSession(getClock().currentTimeMillis(),
                    false);
            return;
        }

        /* タイマーを停止 */
        sessionTimer.cancel();
        idleTimer.cancel();

        /* セッションが期限切れなら新しいセッションを開始待ちにする */
        if (getPrefs().isSessionExpired(getClock().currentTimeMillis())) {
            getPrefs().sessionStartPending.set(true);
            getPrefs().engagementTime.set(0L);
        }

        /* 開始待ちならセッションタイマー、そうでなければ 1 時間のアイドルタイマー */
        if (getPrefs().sessionStartPending.get()) {
            // Example: a timeout of 1,800,000 with 600,000 already engaged arms the session timer
            // for 1,200,000. Math.max holds the delay at 0 once engagement reaches the timeout.
            sessionTimer.schedule(
                    Math.max(0, getPrefs().sessionTimeout.get()
                            - getPrefs().engagementTime.get()));
        } else {
            // 3,600,000 ms is one hour; with 4,000,000 ms engaged, the delay clamps to 0.
            idleTimer.schedule(
                    Math.max(0,
                            3_600_000L - (getPrefs().engagementTime.get())));
        }
    }

    /** Activity 一時停止時の処理 */
    @WorkerThread
    private void onActivityPaused(long now) {

        checkOnWorkerThread();

        ensureHandler();

        if (getConfig().isFlagEnabled(
                getIdentity().getAppId(),
                MeasurementFlags.PAUSE_STATE_TRACKING)) {
            getPrefs().activityPaused.set(true);
        }

        /* すべてのタイマーを停止 */
        sessionTimer.cancel();
        idleTimer.cancel();

        getLog().verbose().logWithArg("Activity paused, time", now);

        /* 再開からの経過時間をエンゲージメント時間に加算 */
        if (this.lastResumeTime != 0L) {
            // now must be on the same clock as the value given to onActivityResumed; a resume at
            // 10,000 and a pause at 25,000 add 15,000. A zero mark skips this step.
            long cur = getPrefs().engagementTime.get();
            getPrefs().engagementTime
                    .set(cur + (now - this.lastResumeTime));
        }
    }

    /** セッション開始 */
    @WorkerThread
    private void startSession(long now) {

        checkOnWorkerThread();

        // Only the log uses elapsed realtime; the session id and the event time use now, which the
        // callers shown pass from currentTimeMillis.
        long nowSign = getClock().elapsedRealtime();
        getLog().verbose()
                .logWithArg("Session started, time", nowSign);

        /* セッション ID（秒） */
        Long safeEventInfo = null;
        // The session id is now in whole seconds, so 12,345 ms gives 12. With the flag off, _sid
        // is set to null.
        if (getConfig().isSessionIdEnabled(getIdentity().getAppId())) {
            safeEventInfo = now / 1000;
        }

        getEventLogger().setUserProperty("auto", "_sid", safeEventInfo, now);

        // Clearing the flag stops later resumes and updateSession calls from starting another
        // session until expiry sets it again.
        getPrefs().sessionStartPending.set(false);

        Bundle configBundle = new Bundle();
        // The same flag check as above, so _sid goes into the bundle only when an id was computed.
        if (getConfig().isSessionIdEnabled(getIdentity().getAppId())) {
            configBundle.putLong("_sid", safeEventInfo);
        }

        /* セッション開始イベントを発行 */
        getEventLogger().logEventAt("auto", "_s", now, configBundle);

        getPrefs().lastActivityTime.set(now);
    }

    /** メインスレッドの Handler を必要時に生成 */
    private void ensureHandler() {
        synchronized (this) {
            if (this.handler == null) {
                handler = new MeasurementHandler(Looper.getMainLooper());
            }
        }
    }

    @WorkerThread
    private void onScreenExposed() {

        checkOnWorkerThread();
        // Passing false for both arguments drops exposures under 1000 ms and sends _e without _fr.
        // The exposure itself is recorded either way.
        recordEngagement(false, false);
        getExposureTracker().recordExposure(getClock().elapsedRealtime());
    }

    /** セッション状態を更新し、必要ならセッションを開始する */
    @WorkerThread
    public void updateSession(long now, boolean isSafeEvent) {
        checkOnWorkerThread();
        ensureHandler();

        sessionTimer.cancel();
        idleTimer.cancel();

        if (getPrefs().isSessionExpired(now)) {
            getPrefs().sessionStartPending.set(true);
            getPrefs().engagementTime.set(0L);
        }

        // Only a safe event with the timestamp flag moves the last activity time here;
        // startSession sets it anyway.
        if (isSafeEvent && getConfig().isSessionTimestampEnabled(getIdentity().getAppId())) {
            getPrefs().lastActivityTime.set(now);
        }

        if (getPrefs().sessionStartPending.get()) {
            /* セッション開始をキック */
            startSession(now);
            // A newly started session leaves both timers cancelled, and only the other branch
            // re-arms the idle timer.
            return;
        }

        /* 次のアイドルタイマーを待つ */
        idleTimer.schedule(Math.max(
                0L,
                3_600_000L - getPrefs().engagementTime.get()));
    }

    /**
     * エンゲージメント時間を記録し "_e" イベントを送る。
     * 戻り値は記録したかどうか。
     */
    @WorkerThread
    public boolean recordEngagement(boolean isSafeEvent, boolean isSpecialSafeEvent) {
        checkOnWorkerThread();
        checkInitialized();

        long nowSign = getClock().elapsedRealtime();
        getPrefs().lastActivityTime.set(
                getClock().currentTimeMillis());

        /* 前回の再開からの経過時間 */
        long safeEventInfo = nowSign - lastResumeTime;

        /* 強制でなければ 1000 ms 未満は送らない */
        if (!isSafeEvent && safeEventInfo < 1_000L) {
            // Example: a mark of 5,000 and a current time of 5,600 give 600 ms, so this returns
            // false and leaves the mark, the prefs total and the timers untouched.
            getLog().verbose()
                    .logWithArg("Screen exposed for less than 1000 ms. Event not sent. time",
                            safeEventInfo);
            return false;
        }

        // The stored total is replaced, not added to, with the time since the last mark.
        getPrefs().engagementTime.set(safeEventInfo);
        getLog().verbose()
                .logWithArg("Recording user engagement, ms", safeEventInfo);

        Bundle eventInfo = new Bundle();
        eventInfo.putLong("_et", safeEventInfo);
        ScreenUtils.addScreenParams(
                getScreenTracker().getCurrentScreen(),
                eventInfo,
                true);

        // With DEFERRED_ENGAGEMENT on, a special event neither moves lastEventTime nor sends _e.
        // With that flag off, a special event gets _fr=1 and still sends _e. Any other event moves
        // lastEventTime through elapsedSinceLastEvent, whose return value is not used.
        if (getConfig().isEngagementTrackingEnabled(getIdentity().getAppId())) {
            if (getConfig().isFlagEnabled(
                    getIdentity().getAppId(),
                    MeasurementFlags.DEFERRED_ENGAGEMENT) ) {
                if (!isSpecialSafeEvent) {
                    elapsedSinceLastEvent();
                }
            } else if (isSpecialSafeEvent) {
                eventInfo.putLong("_fr", 1L);
            } else {
                elapsedSinceLastEvent();
            }
        }

        if (!getConfig().isFlagEnabled(
                getIdentity().getAppId(),
                MeasurementFlags.DEFERRED_ENGAGEMENT) || !isSpecialSafeEvent) {
            getEventLogger().logEvent("auto", "_e", eventInfo);
        }

        this.lastResumeTime = nowSign;
        idleTimer.cancel();
        // The idle timer restarts for one hour minus the engagement just stored, so 90,000 ms
        // engaged leaves 3,510,000 ms.
        idleTimer.schedule(Math.max(
                0L,
                3_600_000L - getPrefs().engagementTime.get()));

        return true;
    }

    /** タイマーを止め、時刻をリセットする */
    @WorkerThread
    public void resetSession() {
        checkOnWorkerThread();

        sessionTimer.cancel();
        idleTimer.cancel();

        // With both marks at zero, pause adds no engagement until a resume sets lastResumeTime
        // again.
        this.lastResumeTime = 0L;
        this.lastEventTime = 0L;
    }

    /** 前回呼び出しからの経過時間を返し、基準時刻を更新する */
    @WorkerThread
    @VisibleForTesting
    public long elapsedSinceLastEvent() {
        // Example: a mark of 2,000 and a current time of 7,000 return 5,000 and move the mark to
        // 7,000.
        long nowSign = getClock().elapsedRealtime();
        long elapsed = nowSign - lastEventTime;
        this.lastEventTime = nowSign;
        return elapsed;
    }

    /** 現在時刻でセッションを開始する */
    @WorkerThread
    @VisibleForTesting
    public void onResumeCheck() {
        checkOnWorkerThread();

        startSession(getClock().currentTimeMillis());
    }
}
