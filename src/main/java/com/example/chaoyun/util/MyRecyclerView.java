/*
 * Keeps the most recently added TouchDecoration and passes it touch-down and touch-up events while
 * the list decides whether to intercept. This lets the decoration take over a lift gesture before
 * any child view handles it. Other item decorations are added normally.
 */
package com.example.chaoyun.util;

import app.list.decoration.touch.TouchDecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public TouchDecoration decoration;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        // Only one TouchDecoration is kept, so adding another replaces the earlier one for touch
        // handling, though both stay attached for drawing.
        if (decor!=null&&decor instanceof TouchDecoration){
            decoration=(TouchDecoration)decor;
        }
        super.addItemDecoration(decor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (decoration!=null){
            switch (e.getAction()){
                case MotionEvent.ACTION_DOWN:
                    decoration.onTouchDown(e);
                    break;
                case MotionEvent.ACTION_UP:
                    // When the decoration reports that it handled the up event, returning true
                    // intercepts the gesture, so children receive a cancel instead of the up.
                    // Moves and other actions fall through unchanged.
                    if (decoration.onTouchUp(e))return true;
                    break;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
