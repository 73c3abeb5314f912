/*
 * Lays a SideBar out at 40 by 560 px and feeds it synthetic touches at chosen heights, recording
 * every letter callback and the release. With 28 slots each is 20 px high: y 100 gives index 5,
 * which is E when ↑ takes index 0 and A to D take 1 to 4. y 5 gives index 0 (↑) and y 559 gives
 * index 27 (#). y 600 gives index 30, outside the slots, so no letter is added, and the up event
 * adds only "released".
 */
package com.example.chaoyun.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {
    @Test
    public void touchPicksTheLetterOfItsSlotAndReleaseEnds() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 40, 560);
        List<String> seen = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override public void onLetterChanged(String letter) { seen.add(letter); }
            @Override public void onLetterReleased() { seen.add("released"); }
        });
        touch(bar, MotionEvent.ACTION_DOWN, 100);   // slot 5 of 28
        touch(bar, MotionEvent.ACTION_MOVE, 5);     // the first slot
        touch(bar, MotionEvent.ACTION_MOVE, 559);   // the last slot
        touch(bar, MotionEvent.ACTION_MOVE, 600);   // below the bar: nothing
        touch(bar, MotionEvent.ACTION_UP, 600);
        assertEquals(List.of("E", "↑", "#", "released"), seen);
    }

    private static void touch(SideBar bar, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, and x 10 lies inside the 40 px width; the bar only
        // needs layout, not a window, to take the events.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }
}
