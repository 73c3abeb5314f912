package com.example.chaoyun.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The touch layer over a playing video. Every tap is reported as a click (the screens tell single
 * from double taps themselves); a horizontal drag is reported as a slide, as the fraction of the
 * view's width moved since the finger went down (negative to the left), then its end. Vertical
 * drags are left to the pager around it.
 */
public class VideoTouchView extends FrameLayout {

    private final int touchSlop;
    private OnTouchSlideListener listener;
    private float downX;
    private float downY;
    private boolean sliding;
    private boolean moved;

    public VideoTouchView(Context context) {
        this(context, null);
    }

    public VideoTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchSlideListener(OnTouchSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!sliding && !moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                    sliding = Math.abs(dx) > Math.abs(dy);
                    if (sliding) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (sliding && listener != null && getWidth() > 0) {
                    listener.onSlide(dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (sliding) {
                    if (listener != null) {
                        listener.onSlideEnd();
                    }
                } else if (!moved && listener != null) {
                    listener.onClick();
                }
                sliding = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (sliding && listener != null) {
                    listener.onSlideEnd();
                }
                sliding = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchSlideListener {

        void onSlide(float percent);

        void onSlideEnd();

        void onClick();
    }
}
