/*
 * Classifies how long ago a timestamp was into one of three day-based buckets.
 */
package app.common.base.util;

/**
 * Time spans between Unix timestamps in seconds.
 */
public class TimeUtils {

    private static final long DAY_SECONDS = 24 * 60 * 60L;

    /**
     * How long ago time was (both in seconds), as the new-friends list groups it: 1 within a day,
     * 0 within three days, 2 earlier.
     */
    public static int isWithinThreeDays(long nowSeconds, long timeSeconds) {
        long ago = nowSeconds - timeSeconds;
        // Exactly 86400 seconds still counts as within a day. A time in the future gives a
        // negative span, which also lands in bucket 1.
        if (ago <= DAY_SECONDS) {
            return 1;
        }
        return ago <= 3 * DAY_SECONDS ? 0 : 2;
    }
}
