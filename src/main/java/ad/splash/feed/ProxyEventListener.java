/*
 * Listener that, for each non-null event, calls EventTarget.handleEvent with only its target; the
 * event's contents are not passed on.
 */
package ad.splash.feed;

import ad.splash.core.AdEvent;
import ad.splash.core.EventListener;

public class ProxyEventListener implements EventListener {
    public final EventTarget target;

    public ProxyEventListener(EventTarget target) {
        this.target = target;
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event != null) {
            EventTarget.handleEvent(this.target);
        }
    }
}
