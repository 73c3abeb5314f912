/*
 * Vertical letter index bar that draws 28 labels (an up arrow, A to Z and #) in equal slots and
 * maps a touch's height to one of them. Down and move events report the letter under the finger to
 * OnLetterChangedListener, and up reports the release.
 */
package com.example.chaoyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引侧边栏
 */
public class SideBar extends View {
    public OnLetterChangedListener listener;
    public Paint paint = new Paint();

    public boolean touching;
    public static String[] letters = new String[]{"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#"};

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        float sideBarHeight = getHeight();
        // The touch's fraction of the height times 28, truncated toward zero: with height 560, y =
        // 100 gives 5, which is "E"; y = 560 gives 28 and is rejected below; y between -20 and 0
        // still truncates to 0.
        int letterIndex = (int) (y / sideBarHeight * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (letterIndex > -1 && letterIndex < letters.length) {
                    if (listener != null) listener.onLetterChanged(letters[letterIndex]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (letterIndex > -1 && letterIndex < letters.length) {
                    if (listener != null) listener.onLetterChanged(letters[letterIndex]);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (listener != null) listener.onLetterReleased();
                invalidate();
                break;
        }
        // Returning true without calling super keeps every event of the gesture here, so
        // onTouchEvent is not reached through this path.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slot height, with each label's baseline at the bottom of its slot: height 560
        // gives 20 px slots and puts "A" at y 40.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#474747"));
            paint.setAntiAlias(true);
            paint.setTextSize(25);

            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;

            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {

        void onLetterChanged(String letter);

        void onLetterReleased();
    }
}
