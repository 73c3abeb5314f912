/*
 * Lets code that drives a swipe reach the host's layout, switch the gesture on or off, and end the
 * activity with a slide.
 */
package swipe.back.layout.lib.app;

import me.winds.widget.cluster.swipe.SwipeBackLayout;

/**
 * An activity that can be swiped back.
 */
public interface SwipeBackHost {

    SwipeBackLayout getSwipeBackLayout();

    void setGestureEnabled(boolean gestureEnabled);

    /**
     * Slides the activity out and finishes it.
     */
    void finishWithSwipe();
}
