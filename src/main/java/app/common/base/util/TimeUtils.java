package app.common.base.util;

/**
 * Time spans between Unix timestamps in seconds.
 */
public class TimeUtils {

    private static final long THREE_DAYS_SECONDS = 3 * 24 * 60 * 60L;

    /**
     * True when time is at most three days before now (both in seconds).
     */
    public static boolean isWithinThreeDays(long nowSeconds, long timeSeconds) {
        return nowSeconds - timeSeconds <= THREE_DAYS_SECONDS;
    }
}
