// Stand-in for ArcProgress (com.czp.library): a ProgressBar drawn as a 270-degree arc (background and progress
// colours) with a callback that draws the middle; clearProgress hides the arc until colours are set again.
package com.czp.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ArcProgress extends ProgressBar {

    /**
     * Draws what sits inside the arc: rectF is the arc's bounds, (x, y) its centre, strokeWidth the arc's width and
     * progress the current progress.
     */
    public interface OnCenterDraw {
        void draw(Canvas canvas, RectF rectF, float x, float y, float strokeWidth, int progress);
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;
    private final int defaultSize;
    private int progressColor = Color.parseColor("#EEB026");
    private int backgroundColor = Color.parseColor("#80000000");
    private boolean arcVisible = true;
    private OnCenterDraw onCenterDraw;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        // The horizontal style is a determinate bar; the default ProgressBar style only spins.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 3 * density;
        defaultSize = (int) (48 * density);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
    }

    public void setOnCenterDraw(OnCenterDraw onCenterDraw) {
        this.onCenterDraw = onCenterDraw;
        invalidate();
    }

    /**
     * Progress back to 0 and the arc hidden; only the centre is drawn.
     */
    public void clearProgress() {
        arcVisible = false;
        setProgress(0);
        invalidate();
    }

    /**
     * Colours of the done part and of the rest of the arc, as colour strings ("#RRGGBB" or "#AARRGGBB"); shows the
     * arc again after clearProgress.
     */
    public void setProgressColors(String progressColor, String backgroundColor) {
        this.progressColor = Color.parseColor(progressColor);
        this.backgroundColor = Color.parseColor(backgroundColor);
        arcVisible = true;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight) - strokeWidth;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        arcRect.set(cx - diameter / 2f, cy - diameter / 2f, cx + diameter / 2f, cy + diameter / 2f);
        if (arcVisible && diameter > 0) {
            arcPaint.setColor(backgroundColor);
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
            int max = getMax();
            float fraction = max <= 0 ? 0f : Math.min(1f, Math.max(0f, getProgress() / (float) max));
            if (fraction > 0f) {
                arcPaint.setColor(progressColor);
                canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, arcPaint);
            }
        }
        if (onCenterDraw != null) {
            onCenterDraw.draw(canvas, arcRect, cx, cy, strokeWidth, getProgress());
        }
    }
}
