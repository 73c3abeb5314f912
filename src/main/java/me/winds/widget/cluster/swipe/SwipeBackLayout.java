/*
 * Wraps an activity's content in a FrameLayout and lets a ViewDragHelper move it sideways when a
 * drag begins at the left edge. Touch events pass from onInterceptTouchEvent and onTouchEvent into
 * the helper. Its DragCallback clamps the position, stores it in contentLeft and scrollPercent,
 * and picks where a release settles. computeScroll then drives that settle frame by frame, while
 * onLayout and drawChild read the shared contentLeft and scrollPercent to place the content and
 * shade the uncovered strip. attachToActivity must run before any drag or scrollToFinishActivity,
 * because it supplies contentView and activity.
 */
package me.winds.widget.cluster.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe-back: dragging the activity's content from the left edge slides it to the right, dimming
 * what is left uncovered; released past a third of the width (or flung), it slides out and the
 * activity finishes. attachToActivity puts the layout between the window and its content.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Used only for a release with zero horizontal velocity: with a width of 1080, a left of 400
     * gives 0.37, which slides out, while a left of 300 gives 0.28, which slides back to 0.
     */
    public static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * ARGB value: drawChild scales its top byte by 1 - scrollPercent and keeps its low 24 bits, so
     * at 0x99 (153) and half way out the scrim alpha is 76.
     */
    public static final int SCRIM_COLOR = 0x99000000;

    /**
     * Stays null until attachToActivity, and while it is null onViewPositionChanged never finishes
     * anything.
     */
    public Activity activity;
    /**
     * The decor's first child after attachToActivity and the only view the callback captures;
     * onLayout skips layout while it is null.
     */
    public View contentView;
    public ViewDragHelper dragHelper;
    public boolean enableGesture = true;
    /**
     * Ranges from 0 (at rest) to 1 (fully off to the right); written by onViewPositionChanged and
     * read by drawChild and onViewReleased.
     */
    public float scrollPercent;
    /**
     * Kept so that onLayout puts the content back where the drag left it; a relayout during a drag
     * would otherwise snap it to 0.
     */
    public int contentLeft;
    /**
     * Reused on every scrim draw so that drawing allocates nothing.
     */
    public Rect tmpRect = new Rect();

    /**
     * Told when a drag starts from the edge.
     */
    public interface SwipeListener {
        /**
         * Called from tryCaptureView each time a pointer lands on the left edge, before the check
         * that the touched child is the content.
         */
        void onEdgeTouch();
    }

    public SwipeListener swipeListener;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Converts the minimum fling speed by the screen density: at a density of 3 it is 1200
        // px/s, and the helper reports slower releases as zero velocity.
        dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Slides the content out to the right; the activity finishes when it is gone.
     */
    public void scrollToFinishActivity() {
        // Requires attachToActivity first. The helper animates the content to x = width through
        // computeScroll, and once it arrives onViewPositionChanged sees scrollPercent 1 and
        // finishes the activity.
        dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0);
        invalidate();
    }

    /**
     * Moves the window's content into this layout, taking over the window background so the
     * window itself can be transparent.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Gets the theme's windowBackground resource id; a theme without one yields 0, which
        // clears the content's background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The child has to leave the decor before addView, since a view may have only one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // The layout takes the place of the removed child, so the decor now holds this view and
        // this view holds the content.
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper counts as not intercepting, so the
        // event still reaches the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture (moves and the up) coming to this view once
        // it has taken the down.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // Ignores the bounds passed in and offsets the content by contentLeft, using the size
            // that FrameLayout measured.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The scrim is drawn only while the helper is dragging or settling, not at rest.
        if (child == contentView && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // Dim the uncovered part left of the content, lighter as it slides out.
            child.getHitRect(tmpRect);
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - scrollPercent));
            canvas.save();
            // The hit rect's left is where the content currently starts, so the clip covers just
            // the strip that the slide has uncovered.
            canvas.clipRect(0, 0, tmpRect.left, getHeight());
            canvas.drawColor(alpha << 24 | (SCRIM_COLOR & 0xffffff));
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Advances the settle by one step; while the view is still moving it asks for another
        // frame, and that frame calls back here.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge && swipeListener != null) {
                swipeListener.onEdgeTouch();
            }
            // Only the content can be captured, and only by a pointer that began on the left edge;
            // the listener has already been told in either case.
            return child == contentView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any positive value makes the helper treat horizontal movement as a possible drag of
            // this child.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between 0 and the width: -20 becomes 0, and 1200 with a width of 1080
            // becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            scrollPercent = Math.abs((float) left / contentView.getWidth());
            invalidate();
            // Fires once the content is fully off screen; the isFinishing check stops later
            // position updates at that spot from finishing again.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                // No exit animation, because the content has already slid away.
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling always slides out and a leftward fling always returns, even past
            // the threshold; only a release with zero velocity goes by SCROLL_THRESHOLD.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            // Invalidating starts computeScroll, which carries the settle to its end.
            invalidate();
        }
    }
}
