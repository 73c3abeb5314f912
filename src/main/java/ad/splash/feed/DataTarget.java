/*
 * A one-method callback for event data, with a static helper that calls it on a given target
 * without any null check.
 */
package ad.splash.feed;

import java.util.Map;

/**
 * What DataForwardListener forwards the data of the ad core's events to.
 */
public interface DataTarget {

    void onData(Map<String, Object> data);

    static void forwardData(DataTarget target, Map<String, Object> data) {
        target.onData(data);
    }
}
