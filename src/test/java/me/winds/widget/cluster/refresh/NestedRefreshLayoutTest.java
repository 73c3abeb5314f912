/*
 * Drives NestedRefreshLayout with synthetic drags under Robolectric and checks when it refreshes.
 * pull sends a DOWN, ten even MOVEs and an UP, all at one x. After each drag the test idles the
 * main looper so the layout can settle before scrollTopY and refreshing are read. The layout is
 * first measured and laid out at a fixed 1080x1920, because every drag length is a multiple of
 * headerView's measured height.
 */
package me.winds.widget.cluster.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NestedRefreshLayoutTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The event comes from MotionEvent's shared pool,
        // so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void pull(View view, float distance) {
        touch(view, MotionEvent.ACTION_DOWN, 120, 100);
        for (int i = 1; i <= 10; i++) {
            // The MOVEs step y from 100 to 100 + distance in tenths. With distance 300 they go
            // 130, 160, and so on up to 400, so the layout sees a steady drag rather than one
            // jump.
            touch(view, MotionEvent.ACTION_MOVE, 120, 100 + distance * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, 120, 100 + distance);
    }

    @Test
    public void pullPastHeaderRefreshesOnceUntilFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedRefreshLayout layout = new NestedRefreshLayout(activity);
        View content = new View(activity);
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        // A one-element array lets the listener lambda count calls through an effectively final
        // variable.
        int[] refreshes = {0};
        layout.setOnRefreshListener(() -> refreshes[0]++);
        int headerHeight = layout.headerView.getMeasuredHeight();

        // A short pull (less than the header after the drag rate) springs back without refreshing.
        pull(layout, headerHeight);
        // Advances fake main-looper time by one second so the spring-back runs to its end before
        // the asserts.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, refreshes[0]);
        assertEquals(0f, layout.scrollTopY, 0f);
        // 120 is the x that every touch in pull is sent at.
        assertEquals(120, layout.getXx());

        // A long pull refreshes once; the header stays out while refreshing.
        pull(layout, headerHeight * 4);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, refreshes[0]);
        assertTrue(layout.refreshing);
        // The half-pixel tolerance lets the settled float position sit slightly off the whole
        // header height.
        assertEquals(headerHeight, layout.scrollTopY, 0.5f);
        // Touches while refreshing start no second refresh.
        pull(layout, headerHeight * 4);
        assertEquals(1, refreshes[0]);

        layout.finishRefresh();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(layout.refreshing);
        assertEquals(0f, layout.scrollTopY, 0f);
    }
}
