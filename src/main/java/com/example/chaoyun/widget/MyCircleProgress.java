/*
 * Ring-shaped progress indicator. onMeasure records the measured width, which onDraw uses to paint
 * a grey full circle. Over it goes a theme-coloured arc starting at the bottom, sweeping
 * progress/max of 360 degrees, and the percentage is centred inside. setProgress redraws at once,
 * while setMax only stores the value for the next draw.
 */
package com.example.chaoyun.widget;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MyCircleProgress extends View {
    public static final String TAG = "MyCircleProgress";
    public int progress = 1;
    public int max = 100;
    public Paint mPaint;
    public RectF arcRect;
    public Rect textBounds;
    public float strokeWidth = 20.0F;
    /**
     * The measured width serves as both the horizontal and the vertical centre; the height is not
     * consulted.
     */
    public float viewWidth;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        arcRect = new RectF();
        textBounds = new Rect();

    }


    /**
     * 设置 当前值
     *
     * @param progress
     */
    public void setProgress(int progress) {
        Log.i(TAG, "当前值：" + progress + "，最大值：" + max);
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置 最大值
     *
     * @param max
     */
    public void setMax(int max) {
        this.max = max;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        // 画背景圆环
        mPaint.setColor(Color.GRAY);
        float xy = viewWidth / 2;
        // Radius w/2 - strokeWidth equals that of the arc bounds inset by strokeWidth, so the arc
        // lies exactly over the grey ring: width 200 gives radius 80 for both.
        float radius = viewWidth / 2 - strokeWidth;
        canvas.drawCircle(xy, xy, radius, mPaint);

        // 画圆环
        mPaint.setColor(Color.parseColor(ColorUtil.getThemeColor()));
        arcRect.set(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewWidth - strokeWidth);
        // Integer math truncates: progress 33 of max 100 gives 11880/100 = 118 degrees and "33%";
        // max must not be 0, since integer division by zero throws.
        canvas.drawArc(arcRect, 90, progress * 360 / max, false, mPaint);

        // 画文字
        String percent = progress * 100 / max + "%";
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(40);
        mPaint.getTextBounds(percent, 0, percent.length(), textBounds);
        float x = xy - textBounds.width() / 2;
        float y = xy + textBounds.height() / 2;
        mPaint.setColor(Color.parseColor(ColorUtil.getThemeColor()));
        canvas.drawText(percent, x, y, mPaint);



    }
           @Override
           public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
               super.onMeasure(widthMeasureSpec, heightMeasureSpec);
               viewWidth = getMeasuredWidth();
           }


}
