/*
 * Moves the whole row through scrollX: the content sits at 0..width and the buttons beyond it, so
 * a scrollX of s slides s pixels of menu into view, clamped to 0..menuWidth. onInterceptTouchEvent
 * spots a horizontal drag and claims the gesture, onTouchEvent follows the finger and on release
 * picks open or closed, and smoothScrollTo with the Scroller and computeScroll animates the
 * settle. menuWidth comes from onMeasure, while downX, lastX, downTime and dragging are shared by
 * both touch methods.
 */
package com.example.chaoyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row with a swipe menu: the first child is the row's content, filling the width; the
 * other children are the menu buttons, laid out to its right. Swiping left reveals them; a swipe
 * past half the menu width (or a fling) opens the menu, otherwise it springs closed.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Sum of the visible buttons' widths, recomputed on each measure; the upper bound for scrollX.
     */
    private int menuWidth;
    private float downX;
    private float lastX;
    private long downTime;
    /**
     * Set once the finger passes touchSlop horizontally; cleared on a new down and on release.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public boolean isMenuOpen() {
        // Any scroll counts, so a half-dragged or still-settling row reports open.
        return getScrollX() > 0;
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row always takes the spec's full width, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Child 0 is the content by index: if it is GONE nothing fills the width and only
            // buttons are measured.
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            } else {
                // An UNSPECIFIED width lets each button take its wanted width; two 120px buttons
                // give menuWidth 240.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                menuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left runs on past the content, so the first button starts at x = width, off the right
        // edge until the row is scrolled.
        int left = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Menu buttons take the row's height.
            child.layout(left, 0, left + child.getMeasuredWidth(), i == 0 ? child.getMeasuredHeight() : height);
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downTime = ev.getEventTime();
                dragging = false;
                // A finger landing mid-settle stops the spring and takes over from the current
                // position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is compared with the slop.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps a scrolling parent, such as a list, from taking the gesture once the
                    // row is being swiped.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Local x ignores scrollX, so the visible content spans 0 to width - scrollX; with
            // width 1080 and 240 open, a tap below x 840 closes the menu and taps on the buttons
            // pass through.
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row only closes the menu.
                if (isMenuOpen() && ev.getX() < getWidth() - getScrollX()) {
                    closeMenu();
                    return true;
                }
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent and the children get a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downTime = ev.getEventTime();
                // Returning true on down keeps the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // lastX is from the down or the previous move, so the first step includes the
                    // slop distance; moving left raises scrollX: scrollX 100, lastX 500 and x 440
                    // give 160, while x 300 would clamp to 240.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float moved = ev.getX() - downX;
                    // At least 1 ms, so an up with the same event time as the down does not divide
                    // by zero.
                    long time = Math.max(1, ev.getEventTime() - downTime);
                    // Average velocity over the whole gesture in px/s, not the speed at release:
                    // -300px in 150ms gives -2000.
                    float velocity = moved * 1000 / time;
                    boolean open;
                    // Only ten times the platform's minimum fling velocity counts as a fling; then
                    // leftward opens and rightward closes, wherever the row stands.
                    if (Math.abs(velocity) > minFlingVelocity * 10) {
                        open = velocity < 0;
                    } else {
                        // Otherwise past half opens: with menuWidth 240 the integer half is 120,
                        // so 121 opens and 120 closes.
                        open = getScrollX() > menuWidth / 2;
                    }
                    smoothScrollTo(open ? menuWidth : 0);
                    return true;
                }
                // An up without a drag is a tap on the row itself; a cancel without a drag changes
                // nothing.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int x) {
        // Always 250 ms from the current scrollX, so closing an already closed row is a
        // zero-length scroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        // Invalidating schedules a draw, which calls computeScroll and starts the stepping.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and invalidates again until the scroller
        // reports finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
