/*
 * Replaces its text range with a self-drawn tag: getSize reserves the width and draw paints a
 * filled pill with the text on top. Both use the same sum of text width plus text size, so the
 * reserved space and the drawing agree.
 */
package app.ui.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * A small tag drawn over its text range (the "置顶" pin or the "主播" badge of live chat lines):
 * the range is drawn as a rounded block of the background colour with the text in the text colour.
 */
public class GradientSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;

    public GradientSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // the text plus a padding of half the text height on each side
        return Math.round(paint.measureText(text, start, end) + paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + paint.getTextSize();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The block spans from the font's ascent to its descent around the baseline y, not from
        // the top to the bottom of the line.
        RectF rect = new RectF(x, y + fm.ascent, x + width, y + fm.descent);
        paint.setColor(bgColor);
        // A corner radius of half the height rounds the ends fully into a pill.
        float radius = rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        // Example: text 40 wide at size 20 gives a block 60 wide, with the text starting 10 in and
        // 10 left on the right.
        canvas.drawText(text, start, end, x + paint.getTextSize() / 2, y, paint);
        // The paint is shared with the rest of the line, so its colour is put back.
        paint.setColor(oldColor);
    }
}
