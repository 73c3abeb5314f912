// Stand-in for the WeBank OCR SDK's mask over the camera preview (not served): dims the screen around
// the card frame, draws the frame (green once a card is found in it) and the current tip below it.
package com.webank.mbank.ocr.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PreviewMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipInfo = "";
    private Rect frame;
    private boolean cardFound;

    public PreviewMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tip) {
        tipInfo = tip;
    }

    public void setFrame(Rect frame) {
        this.frame = frame;
        invalidate();
    }

    public void setCardFound(boolean found) {
        cardFound = found;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(cardFound ? Color.GREEN : Color.WHITE);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(tipInfo, getWidth() / 2f, frame.bottom + paint.getTextSize() * 1.5f, paint);
    }
}
