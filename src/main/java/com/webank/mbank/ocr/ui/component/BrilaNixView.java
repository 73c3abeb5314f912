/*
 * Hosts a SurfaceView and, once a camera rotation has been given, lays it out in a rectangle that
 * keeps the camera preview's aspect ratio rather than just filling the view. setRotation stores
 * the rotation and callback and then posts a layout request; until then onLayout uses plain
 * FrameLayout layout. layoutSurfaceView reads the preview size from the SDK singleton and swaps it
 * for 90/270 degrees. It scales that size to the view and turns the overflow into a child
 * rectangle. It reports the view and preview bounds in parent coordinates to the callback, then
 * lays every child into the local rectangle.
 */
package com.webank.mbank.ocr.ui.component;

import ocr.ui.common.Dimensions;
import ocr.ui.common.SizeFit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.webank.mbank.ocr.WbCloudOcrSDK;

public class BrilaNixView extends FrameLayout {

    public SurfaceView surfaceView;

    //camera的旋转角度，-1表示尚未设置，此时按默认方式布局
    public int rotation;
    //本View在父布局中的区域
    public Rect borderRect;
    //图像开始预览的位置和长宽
    public Rect previewRect;
    public PreviewRectCallback previewRectCallback;

    //图像缩放类型
    public ScaleType scaleType;

    public interface PreviewRectCallback {
        void onPreviewRect(Rect rect);

        void onBorderRect(Rect borderRect);
    }

    public BrilaNixView(Context context) {
        super(context);
        initView(context);
    }

    public BrilaNixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrilaNixView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        surfaceView = new SurfaceView(context);
        scaleType = ScaleType.CROP_CENTER;
        addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rotation = -1;
    }

    /**
     * Every child gets the same bounds, so anything added besides the SurfaceView is stretched
     * over the preview area as well.
     */
    private void layoutChildren(Rect area) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(area.left, area.top, area.right, area.bottom);
        }
    }

    /**
     * The callback is replaced on each call, and requestLayout is posted to the view's message
     * queue rather than called directly, so the new rotation is applied on a later layout pass.
     */
    public void setRotation(int rotation, PreviewRectCallback callback) {
        this.rotation = rotation;
        this.previewRectCallback = callback;
        this.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public SurfaceView getmSurfaceView() {
        return surfaceView;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A null scale type also falls back to default layout, because the switch below needs one.
        if (rotation == -1 || scaleType == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        layoutSurfaceView();
    }

    /**
     * 按缩放类型计算预览区域并据此布局子View，
     * 若设置了回调，则先回调borderRect，再回调previewRect。
     */
    private void layoutSurfaceView() {
        // The measured size and getLeft/getTop put borderRect in the parent's coordinate space.
        int screenWidth = getMeasuredWidth();
        int screenHeight = getMeasuredHeight();
        int screenLeft = this.getLeft();
        int screenTop = this.getTop();
        borderRect = new Rect(screenLeft, screenTop, screenLeft + screenWidth, screenTop + screenHeight);
        Dimensions screenDimensions = new Dimensions(screenWidth, screenHeight);
        Dimensions ps = new Dimensions(WbCloudOcrSDK.getInstance().getPreviewWidth(), WbCloudOcrSDK.getInstance().getPreviewHeight());
        if (rotation == 90 || rotation == 270) {
            //旋转90或270度时交换预览的宽高
            ps = new Dimensions(WbCloudOcrSDK.getInstance().getPreviewHeight(), WbCloudOcrSDK.getInstance().getPreviewWidth());
        }
        Dimensions prs;
        //FIT类型按适应方式缩放，其余按裁剪方式缩放
        if (scaleType.name().startsWith("FIT")) {
            prs = SizeFit.fitInside(ps, screenDimensions);
        } else {
            prs = SizeFit.fitOutside(ps, screenDimensions);
        }
        // Half the overflow on each side, e.g. prs 1080x1920 in a 1080x1800 view gives widthCut 0
        // and heightCut 60. CROP_CENTER then yields (0,-60,1080,1860). When prs is smaller than
        // the view the cuts are negative and the child is inset. Integer division drops an odd
        // leftover pixel.
        int widthCut = (prs.width - screenWidth) / 2;
        int heightCut = (prs.height - screenHeight) / 2;
        int left = 0, right = 0, top = 0, bottom = 0;
        switch (scaleType) {
            case CROP_START:
            case FIT_START:
                // START types keep the top edge at 0 and push the whole vertical excess to the
                // bottom. Horizontally they still center.
                left = 0 - widthCut;
                top = 0;
                right = screenWidth + widthCut;
                bottom = screenHeight + 2 * heightCut;
                break;
            case FIT_END:
            case CROP_END:
                // END types do the reverse, pinning the bottom edge to the view's bottom.
                left = 0 - widthCut;
                top = 0 - 2 * heightCut;
                right = screenWidth + widthCut;
                bottom = screenHeight;
                break;
            case FIT_CENTER:
            case CROP_CENTER:
                left = 0 - widthCut;
                top = 0 - heightCut;
                right = screenWidth + widthCut;
                bottom = screenHeight + heightCut;
                break;
        }
        // The local rectangle is used for laying out children. previewRect is the same box shifted
        // by the view's origin to match borderRect.
        Rect mPreviewRect = new Rect(left, top, right, bottom);
        previewRect = new Rect(left + borderRect.left, top + borderRect.top, right + borderRect.left, bottom + borderRect.top);
        if (previewRectCallback != null) {
            previewRectCallback.onBorderRect(borderRect);
            previewRectCallback.onPreviewRect(previewRect);
        }
        layoutChildren(mPreviewRect);
    }

    /**
     * invalidate() only asks for a redraw, so the new type is used at the next layout pass.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

}
