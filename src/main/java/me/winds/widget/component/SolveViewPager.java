/*
 * Extends ViewPager so that it keeps every page of its adapter alive, and so that an
 * IllegalArgumentException thrown while handling a touch becomes an unhandled event. Both touch
 * overrides defer to ViewPager and differ only in that catch.
 */
package me.winds.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that survives the "pointerIndex out of range" IllegalArgumentException that
 * ViewPager throws on some multi-touch sequences (e.g. with a zoomable child): the touch is
 * dropped instead of crashing the screen. It holds all the pages of its adapter (a screen may set
 * a smaller limit after), so a page shown by a tap on its tab has its view already made when the
 * adapter tells it that it is visible.
 */
public class SolveViewPager extends ViewPager {

    public SolveViewPager(Context context) {
        super(context);
    }

    public SolveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // A single page needs no limit. With 5 pages the limit becomes 5, so all 4 other pages
        // stay attached.
        if (adapter != null && adapter.getCount() > 1) {
            setOffscreenPageLimit(adapter.getCount());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported as not intercepted, and the gesture goes on to the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
