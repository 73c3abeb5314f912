/*
 * Keeps the life start time, the session start time and a per-life sequence counter in one
 * holder-based singleton. ensureLife must run before getLifeStartTime or getSessionStartTime,
 * which throw IllegalStateException while their value is still 0. The first ensureLife stamps the
 * life start, resets the sequence to 1 and stamps a session start from a separate clock read,
 * which can differ by a millisecond. nextSequence hands out "1", "2" and so on within a life.
 */
package analytics;

import app.infra.support.Logger;

@SuppressWarnings("all")
public class SessionManager {
    /**
     * Starts at 1 and goes back to 1 whenever a new life starts.
     */
    public long sequence = 1L;
    public long sessionStartTime;
    public long lifeStartTime;
    /**
     * 0 means no life has started yet. ensureLife sets it to the life start in milliseconds.
     */
    public long lifeId = 0L;

    public SessionManager() {
    }

    public static SessionManager getInstance() {
        return SessionManager.SingletonHolder.getInstance();
    }

    private void startLife(long lifeStartTime) {
        setLifeStartTime(lifeStartTime);
        newSession();
    }

    /**
     * Besides returning the time, this stores it as the session start.
     */
    private synchronized long currentTime() {
        long curr = System.currentTimeMillis();
        setSessionStartTime(curr);
        return curr;
    }

    private void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    private void setLifeStartTime(long lifeStartTime) {
        this.lifeStartTime = lifeStartTime;
        resetSequence();
    }

    private void resetSequence() {
        this.sequence = 1L;
    }

    private long startSession() {
        Logger.debug(TAG, "inn start new session.");
        long time = currentTime();
        Logger.debug(TAG, "new session:" + time);
        return time;
    }

    public static class SingletonHolder {
        public static SessionManager INSTANCE = new SessionManager();

        public static SessionManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns the current value and then increments it, so the first call returns "1" and the
     * second "2".
     */
    public synchronized String nextSequence() {
        String seq = String.valueOf(this.sequence);
        this.sequence++;
        return seq;
    }

    /**
     * Only the first call starts a life, which resets the sequence to 1 and stamps a new session
     * start; it sets lifeId, so later calls keep that life.
     */
    public synchronized boolean ensureLife() {
        boolean isNewLife = false;
        long start = System.currentTimeMillis();
        if (this.lifeId == 0L) {
            Logger.debug(TAG, "new life on first:" + start);
            isNewLife = true;
            startLife(start);
            this.lifeId = start;
        }
        return isNewLife;
    }

    /**
     * Stamps a new session start without touching the life or the sequence. The write happens
     * inside the synchronized currentTime.
     */
    public boolean newSession() {
        this.startSession();
        return true;
    }

    public synchronized String getLifeStartTime() {
        if (this.lifeStartTime == 0L) throw new IllegalStateException("life not start");
        return String.valueOf(this.lifeStartTime);
    }

    public synchronized String getSessionStartTime() {
        if (this.sessionStartTime == 0L) throw new IllegalStateException("session not started");
        return String.valueOf(this.sessionStartTime);
    }

    public static final String TAG = "OooOO0";
}
