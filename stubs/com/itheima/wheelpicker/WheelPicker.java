// Stand-in for WheelPicker (com.itheima.wheelpicker): a vertical wheel that shows the given items, lets the user
// drag or fling to one, snaps to it and reports it to the change listener.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    /**
     * Listener of the wheel.
     */
    public interface OnWheelChangeListener {

        /** The wheel scrolled; offset is the scroll distance in pixels from the first item. */
        void onWheelScrolled(int offset);

        /** The wheel came to rest on the item at position. */
        void onWheelSelected(int position);

        /** The scroll state changed: 0 idle, 1 dragging, 2 settling. */
        void onWheelScrollStateChanged(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SCROLLING = 2;
    private static final int VISIBLE_ITEM_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int itemHeight;
    private final int normalColor = Color.parseColor("#999999");
    private final int selectedColor = Color.parseColor("#333333");
    private VelocityTracker velocityTracker;

    private List<?> data = new ArrayList<>();
    private OnWheelChangeListener listener;
    private int currentPosition;
    private int scrollOffset;
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches View. Unlike the library, which reads its wheel_ attributes
     * (such as item text size and visible item count) from XML, this stub always uses 18sp text,
     * items 20dp taller than the text, and five visible items.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.parseColor("#DDDDDD"));
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        itemHeight = (int) (textSize + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
    }

    /**
     * Shows the items of the list (kept by reference); the current position is kept when it is still inside it.
     */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        int last = Math.max(0, this.data.size() - 1);
        if (currentPosition > last) {
            currentPosition = last;
        }
        scrollOffset = currentPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        currentPosition = Math.max(0, Math.min(position, Math.max(0, data.size() - 1)));
        scrollOffset = currentPosition * itemHeight;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (Object item : data) {
            maxWidth = Math.max(maxWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float halfItem = itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), centerY - halfItem, getWidth() - getPaddingRight(), centerY - halfItem, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + halfItem, getWidth() - getPaddingRight(), centerY + halfItem, dividerPaint);
        int nearest = nearestPosition(scrollOffset);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < data.size(); i++) {
            float itemCenter = centerY + i * itemHeight - scrollOffset;
            if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) {
                continue;
            }
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (getHeight() / 2f + 1f));
            paint.setColor(i == nearest ? selectedColor : normalColor);
            paint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, itemCenter + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                lastTouchY = downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    scrollOffset = clampOffset(scrollOffset - (int) dy);
                    lastTouchY = event.getY();
                    if (listener != null) {
                        listener.onWheelScrolled(scrollOffset);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        scroller.setFinalY(nearestPosition(scroller.getFinalY()) * itemHeight);
                    } else {
                        snapTo(nearestPosition(scrollOffset));
                    }
                } else {
                    // A tap on an item above or below the middle brings that item to the middle.
                    float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
                    int target = currentPosition + Math.round((event.getY() - centerY) / itemHeight);
                    snapTo(Math.max(0, Math.min(target, data.size() - 1)));
                    performClick();
                }
                setScrollState(SCROLL_STATE_SCROLLING);
                recycleTracker();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapTo(nearestPosition(scrollOffset));
                setScrollState(SCROLL_STATE_SCROLLING);
                recycleTracker();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = clampOffset(scroller.getCurrY());
            if (listener != null) {
                listener.onWheelScrolled(scrollOffset);
            }
            postInvalidateOnAnimation();
            return;
        }
        if (scrollState == SCROLL_STATE_SCROLLING) {
            currentPosition = nearestPosition(scrollOffset);
            scrollOffset = currentPosition * itemHeight;
            if (listener != null) {
                listener.onWheelSelected(currentPosition);
            }
            setScrollState(SCROLL_STATE_IDLE);
            invalidate();
        }
    }

    private void snapTo(int position) {
        int target = position * itemHeight;
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 250);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onWheelScrollStateChanged(state);
            }
        }
    }

    private int nearestPosition(int offset) {
        if (data.isEmpty()) {
            return 0;
        }
        int position = Math.round(offset / (float) itemHeight);
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
