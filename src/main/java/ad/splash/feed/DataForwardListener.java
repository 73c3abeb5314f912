/*
 * Listener that passes each non-null event's data, with its target, to DataTarget.forwardData, and
 * ignores null events.
 */
package ad.splash.feed;

import ad.splash.core.AdEvent;
import ad.splash.core.EventListener;

// 作用就是将事件转发给 DataTarget
public class DataForwardListener implements EventListener {
    public final DataTarget target;

    public DataForwardListener(DataTarget target) {
        this.target = target;
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event != null) {
            DataTarget.forwardData(this.target, event.getData());
        }
    }
}
