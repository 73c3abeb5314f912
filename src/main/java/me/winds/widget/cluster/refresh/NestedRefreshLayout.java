/*
 * Two children share the layout: the header added by the constructor, and the first other child as
 * content. Every input path, whether touch drags through onInterceptTouchEvent and onTouchEvent or
 * nested scrolls from the content, ends in moveTo, which sets scrollTopY, asks for a new layout
 * and reports to the header; onLayout then places the content scrollTopY below the top with the
 * header right above it. Releases go to release, and animateTo moves scrollTopY frame by frame
 * through moveTo. While refreshing is true no new pull starts, until finishRefresh clears it.
 */
package me.winds.widget.cluster.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

/**
 * Pull-to-refresh around one content view (usually a RecyclerView): pulling the content down
 * while it is scrolled to its top shows a DeafultRefreshView header above it; releasing past the
 * header's height keeps the header shown and calls OnRefreshListener.onRefresh, until the screen
 * ends it with finishRefresh. Pulls come either from touches on a plain content view or from the
 * nested scrolling of a RecyclerView.
 */
public class NestedRefreshLayout extends ViewGroup implements NestedScrollingParent {

    /**
     * Finger distance is halved: a 100 px drag moves the content 50 px.
     */
    public static final float DRAG_RATE = 0.5f;
    /**
     * In milliseconds, for both the slide to the trigger height and the slide back.
     */
    public static final int ANIMATION_DURATION = 250;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public OnRefreshListener listener;
    public View headerView;
    public IPullRefreshView pullRefreshView;
    public View contentView;
    /**
     * How far the content is pulled down now.
     */
    public float scrollTopY;
    public boolean refreshing;
    /**
     * Which side of the trigger height the header was last told about, so onPullUp and onPullDown
     * fire only on a crossing.
     */
    public boolean beyondTrigger;
    /**
     * True once a touch drag has been taken over from the content.
     */
    public boolean dragging;
    /**
     * The previous move's y, the base of each drag step; downY is where the down landed, compared
     * against the touch slop.
     */
    public float lastY;
    public float downY;
    public int touchSlop;
    /**
     * Screen x of the last touch down.
     */
    public int lastDownRawX;
    /**
     * The running slide; kept so a new one can cancel it.
     */
    public ValueAnimator animator;

    public NestedRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        DeafultRefreshView refreshView = new DeafultRefreshView(context);
        headerView = refreshView;
        pullRefreshView = refreshView;
        // 60 dp high; at density 3 that is 180 px, which is also the trigger distance once
        // measured.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (60 * context.getResources().getDisplayMetrics().density)));
        // The header starts in its rest state.
        pullRefreshView.onReset();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh: the header tells it is done and slides back up.
     */
    public void finishRefresh() {
        // Only an active refresh tells the header it is finished, but the slide back to 0 runs on
        // every call.
        if (refreshing) {
            refreshing = false;
            pullRefreshView.onRefreshFinish();
        }
        animateTo(0);
    }

    public int getXx() {
        return lastDownRawX;
    }

    private View content() {
        // Found once and cached: the first child that is not the header. Until such a child exists
        // this returns null, and measure and layout handle the header alone.
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    private int triggerHeight() {
        // The trigger distance is the header's measured height, so changing the header's height
        // changes how far a pull must go to refresh.
        return headerView.getMeasuredHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerView.getLayoutParams().height, MeasureSpec.EXACTLY));
        if (content() != null) {
            content().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // Both children shift down by scrollTopY; the header's bottom edge meets the content's
        // top, so at 0 it sits wholly above the padded top.
        int top = getPaddingTop() + (int) scrollTopY;
        headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        if (content() != null) {
            content().layout(left, top, left + content().getMeasuredWidth(), top + content().getMeasuredHeight());
        }
    }

    private boolean canContentScrollUp() {
        return content() != null && content().canScrollVertically(-1);
    }

    /**
     * Moves the content to offset and tells the header where the pull stands.
     */
    private void moveTo(float offset) {
        // Negative offsets clamp to 0, so the content never moves above its rest place.
        scrollTopY = Math.max(0, offset);
        // requestLayout makes onLayout place the children at the new offset.
        requestLayout();
        pullRefreshView.onPull(scrollTopY, triggerHeight());
        // While refreshing, moves such as the slide to the trigger height update onPull only.
        if (!refreshing) {
            // With a 180 px trigger, going from 170 to 190 reports onPullDown once; further moves
            // above 180 report nothing new until the pull drops below it again.
            boolean beyond = scrollTopY >= triggerHeight();
            // Reaching 0 reports onReset every time, even when beyondTrigger has not changed.
            if (beyond != beyondTrigger || scrollTopY == 0) {
                beyondTrigger = beyond;
                if (scrollTopY == 0) {
                    pullRefreshView.onReset();
                } else if (beyond) {
                    pullRefreshView.onPullDown();
                } else {
                    pullRefreshView.onPullUp();
                }
            }
        }
    }

    /**
     * End of a pull: past the header's height it refreshes, otherwise it goes back.
     */
    private void release() {
        // Nothing to do during a refresh or when nothing is pulled.
        if (refreshing || scrollTopY <= 0) {
            return;
        }
        if (scrollTopY >= triggerHeight()) {
            refreshing = true;
            pullRefreshView.onRefreshing();
            // The header is held at its full height while the refresh runs; listener is called
            // right after the slide starts, not after it ends.
            animateTo(triggerHeight());
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            // A running slide is stopped so two animations never move scrollTopY at once.
            animator.cancel();
        }
        // Already at target: moveTo still runs so the header gets its callbacks, such as onReset
        // at 0.
        if (scrollTopY == target) {
            moveTo(target);
            return;
        }
        animator = ValueAnimator.ofFloat(scrollTopY, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through moveTo, so the header sees the whole slide.
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded before any child or interception sees the down; getXx returns it.
            lastDownRawX = (int) ev.getRawX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull can start during a refresh or when disabled, so the content gets every touch.
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken over only for a downward move beyond the touch slop while the content is
                // at its top; lastY is reset here so the pull starts from this point instead of
                // jumping by the slop.
                if (ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh touches are not handled here.
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on the down keeps the rest of the gesture coming here when no
                // child took it.
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move from y 400 to 460 adds 30 to scrollTopY; moving back up shrinks it, down
                // to 0.
                moveTo(scrollTopY + (ev.getY() - lastY) * DRAG_RATE);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
        }
        return false;
    }

    // Nested scrolling from a RecyclerView content.

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only vertical nested scrolls are joined, and none while refreshing or disabled.
        return !refreshing && isEnabled() && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Scrolling back up while pulled: the pull shrinks before the list scrolls.
        if (dy > 0 && scrollTopY > 0) {
            // With scrollTopY 30 and dy 100, used is min(100, 60) = 60: the pull closes to 0, 60
            // px are reported consumed and the list scrolls the other 40.
            float used = Math.min(dy, scrollTopY / DRAG_RATE);
            moveTo(scrollTopY - used * DRAG_RATE);
            // The cast drops the fraction of used.
            consumed[1] = (int) used;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The list is at its top and the finger keeps pulling down.
        if (dyUnconsumed < 0 && !canContentScrollUp()) {
            // dyUnconsumed -40 adds 20 px of pull.
            moveTo(scrollTopY - dyUnconsumed * DRAG_RATE);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // Every end of a nested scroll counts as a release, so the pull either refreshes or
        // springs back.
        release();
    }
}
