// Stand-in for the photo-OCR SDK's (DTF, not served) mask over the camera: an ID-card-shaped frame
// (85.6 x 54) across nine tenths of the view's width, centred, with the rest dimmed.
package com.dtf.face.ocr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRectLeft() {
        return getWidth() * 0.05f;
    }

    public float getRectWidth() {
        return getWidth() * 0.9f;
    }

    public float getRectHeigth() {
        return getRectWidth() * 54 / 85.6f;
    }

    public float getRectTop() {
        return (getHeight() - getRectHeigth()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getRectLeft();
        float top = getRectTop();
        float right = left + getRectWidth();
        float bottom = top + getRectHeigth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, getWidth(), bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
