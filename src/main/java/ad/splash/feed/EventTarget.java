/*
 * A callback for core events in two forms, with data or bare, plus static helpers that call each
 * form on a given target without checks.
 */
package ad.splash.feed;

import java.util.Map;

/**
 * What DataEventListener and ProxyEventListener forward the ad core's events to: an event's data,
 * or only that an event came.
 */
public interface EventTarget {

    void onEventData(Map<String, Object> data);

    void onEvent();

    static void handleEventData(EventTarget target, Map<String, Object> data) {
        target.onEventData(data);
    }

    static void handleEvent(EventTarget target) {
        target.onEvent();
    }
}
