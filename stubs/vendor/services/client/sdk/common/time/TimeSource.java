/*
 * SYSTEM reads wall time and time since boot.
 */
package vendor.services.client.sdk.common.time;

/*
 * Stand-in: the clock the measurement core reads (a Play services clock in the SDK).
 */
public interface TimeSource {
    long currentTimeMillis();

    long elapsedRealtime();

    TimeSource SYSTEM = new TimeSource() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        @Override
        public long elapsedRealtime() {
            return android.os.SystemClock.elapsedRealtime();
        }
    };
}
