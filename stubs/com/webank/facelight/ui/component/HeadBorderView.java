// Stand-in for the WeBank face SDK's head border view (not served): the frame the face has to be
// kept in, drawn as a rectangle in the border color, with the detected face's rectangle inside it.
// Members keep the obfuscated names the app calls.
package com.webank.facelight.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class HeadBorderView extends View {

    private final Paint paint = new Paint();
    private RectF faceRect;

    public HeadBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    /**
     * The border in the activity's window: a centered square of 3/4 of the screen width, a fifth of
     * the screen height from the top.
     */
    public static Rect OooO0OO(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int side = metrics.widthPixels * 3 / 4;
        int left = (metrics.widthPixels - side) / 2;
        int top = metrics.heightPixels / 5;
        return new Rect(left, top, left + side, top + side);
    }

    /** The border in this view. */
    public RectF getBorderRect() {
        float side = getWidth() * 3 / 4f;
        float left = (getWidth() - side) / 2;
        float top = Math.max(0, (getHeight() - side) / 2);
        return new RectF(left, top, left + side, top + side);
    }

    /** Border color. */
    public void OooO0o(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Border color of the white scheme. */
    public void OooOOO(int color) {
        OooO0o(color);
    }

    /** Initial border color. */
    public void OooOO0O(int color) {
        OooO0o(color);
    }

    /** Whether the preview starts before the border is drawn; the border shows either way. */
    public void OooO0Oo(boolean fastPreview) {
    }

    /** The detected face, drawn inside the border. */
    public void OooO(RectF face) {
        faceRect = face;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(getBorderRect(), paint);
        if (faceRect != null) {
            canvas.drawRect(faceRect, paint);
        }
    }
}
