/*
 * Scroll listener that logs RecyclerView scroll states and directions, and tells its callback when
 * dragging starts and when scrolling stops.
 */
package app.orderdb;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollEventLogger extends RecyclerView.OnScrollListener {

    /**
     * Each logger keeps its own callback.
     */
    public ScrollingCallback listener;
    public ScrollEventLogger(ScrollingCallback scrollingCallback) {
        listener = scrollingCallback;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Logs the scroll state and reports whether the list is being dragged
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Log.i("zhbrv", "RecyclerView没有滚动");
                //滚动停止了
                listener.onScrollingChanged(false);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Log.i("zhbrv", "滚动的现在");
                //现在滚
                listener.onScrollingChanged(true);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Log.i("zhbrv", "Scroll Settling");
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Horizontal Scrolling.
        if (dx > 0) {
            System.out.println("Scrolled Right");
        } else if (dx < 0) {
            System.out.println("Scrolled Left");
        } else {
            System.out.println("No Horizontal Scrolled");
        }

        // Vertical Scrolling.
        if (dy > 0) {
            System.out.println("Scrolled Downwards");
        } else if (dy < 0) {
            System.out.println("Scrolled Upwards");
        } else {
            System.out.println("No Vertical Scrolled");
        }
    }
    /**
     * onScrollingChanged is the only callback. An instance must be passed to the constructor,
     * because onScrollStateChanged calls it without a null check.
     */
    public interface ScrollingCallback{
        public void onScrollingChanged(boolean scrolling);
    }
}
