// Stand-in for the WeBank face SDK's preview frame layout (not served): holds the camera view at the
// given aspect ratio, the upload wave over it and a blurred last picture shown after the capture.
// Members keep the obfuscated names the app calls.
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.webank.mbank.wecamera.view.WeCameraView;

public class PreviewFrameLayout extends FrameLayout {

    private final WeCameraView cameraView;
    private final DynamicWave wave;
    private final ImageView blurView;
    private double aspectRatio = 4 / 3.0;
    private int previewWidth;
    private int previewHeight;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new WeCameraView(context);
        addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        blurView = new ImageView(context);
        blurView.setVisibility(View.GONE);
        addView(blurView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wave = new DynamicWave(context);
        wave.setVisibility(View.GONE);
        addView(wave, new LayoutParams(LayoutParams.MATCH_PARENT, 0, android.view.Gravity.BOTTOM));
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * aspectRatio), MeasureSpec.EXACTLY));
    }

    public WeCameraView OooO0OO() {
        return cameraView;
    }

    public DynamicWave OooO0o() {
        return wave;
    }

    /** The preview's frame renderer. */
    public WeCameraView OooO0oO() {
        return cameraView;
    }

    /** The preview frame size (upright: its height is the camera's width). */
    public void OooO0Oo(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        setAspectRatio((double) height / width);
    }

    /** Rotation and mirroring of the frames the renderer draws; the camera surface shows them itself. */
    public void OooO0o0(int rotation, boolean front) {
    }

    /** Starts the frame renderer; the camera surface needs none. */
    public void OooOO0() {
    }

    public void setBlurImageView(Bitmap bitmap) {
        blurView.setImageBitmap(bitmap);
    }

    /** Shows the blurred picture over the preview. */
    public void OooO0oo() {
        blurView.setVisibility(View.VISIBLE);
    }

    /** Back to the live preview for a new try. */
    public void OooO() {
        blurView.setVisibility(View.GONE);
        wave.setVisibility(View.GONE);
    }

    /** Maps a rectangle of the upright preview frame onto this view. */
    public RectF OooO00o(Rect frameRect) {
        float scaleX = previewWidth == 0 ? 1 : (float) getWidth() / previewWidth;
        float scaleY = previewHeight == 0 ? 1 : (float) getHeight() / previewHeight;
        return new RectF(frameRect.left * scaleX, frameRect.top * scaleY, frameRect.right * scaleX, frameRect.bottom * scaleY);
    }
}
