/*
 * Computes and caches the on-screen guide frames for ID cards and bank cards, then maps them into
 * camera-preview coordinates. getDisplaySize reads the physical display size once and keeps it.
 * The card-rect methods derive frames from a display size and cache them. The preview-rect methods
 * hand a cached frame to mapRectToPreview together with a preview area on screen, a preview size
 * and a rotation, all read from the SDK singleton. One shared instance holds every cache for the
 * life of the process.
 */
package app.ocr.config;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.infra.support.Logger;

import com.webank.mbank.ocr.WbCloudOcrSDK;

public class ScreenHelper {
    public static final String TAG = "OooOOOo.OooOoo.OooO0OO.OooO00o.OooO0o.OooO00o";

    /**
     * Created lazily by the synchronized getInstance; the context passed by the first caller is
     * kept for every later call.
     */
    public static ScreenHelper instance;

    public Context context;

    public Point screenSize;

    /**
     * Cached result of getDisplaySize, and also the size the preview-rect methods pass when a card
     * frame is still missing.
     */
    public Point displaySize;

    /**
     * Frames in screen pixels, built on first request and never recomputed, so later display-size
     * arguments are ignored once a frame is set.
     */
    public Rect idCardRect;
    public Rect bankCardRect;
    public Rect idCardPreviewRect;
    public Rect bankCardPreviewRect;


    public ScreenHelper(Context context) {
        this.context = context;
    }

    public void setScreenSize(Point screenSize) {
        this.screenSize = screenSize;
    }


    public static synchronized ScreenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenHelper(context);
        }
        return instance;
    }

    /**
     * Swaps axes while dividing: left and right come from top and bottom over the first factor,
     * and top and bottom come from left and right over the second. E.g. (40,20,120,100) with
     * factors 2 and 4 gives (10,10,50,30).
     */
    private Rect scaleRectToPreview(Rect rect, float imageWidthScale, float imageHeightScale) {
        return new Rect((int) (rect.top / imageWidthScale), (int) (rect.left / imageHeightScale),
                (int) (rect.bottom / imageWidthScale), (int) (rect.right / imageHeightScale));
    }

    /***
     * 得到显示大小的宽高
     */
    public Point getDisplaySize() {
        if (displaySize != null) {
            return displaySize;
        }
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService
                (Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The DisplayMetrics size is the fallback; the branches below replace it with the real
        // full size when the reflective call succeeds.
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (Build.VERSION.SDK_INT >= 17) {
            // API 17 and later use getRealSize; a failure is swallowed silently and the metrics
            // values stay.
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                heightPixels = realSize.y;
                widthPixels = realSize.x;
            } catch (Exception e) {
            }
        }
        // Cached even after a reflection failure, so the fallback size is never retried.
        displaySize = new Point(widthPixels, heightPixels);
        return displaySize;
    }

    /***
     * 得到银行卡的大小
     */
    public Rect getBankCardRect(Point displaySize) {
        if (bankCardRect != null) {
            return bankCardRect;
        }

        Logger.debug(TAG, "getBankFramingRect is null");
        int width = displaySize.x;
        // The frame spans the width less 14dp on each side, starts 126dp down and keeps an 86:54
        // aspect. E.g. width 1080 with offsets 42 and 378: card width 996, height 625, rect
        // (42,378,1038,1003).
        int leftOffset = DeviceUtils.dipToPx(context, 14.0f);
        int topOffset = DeviceUtils.dipToPx(context, 126.0f);
        int cardWidth = width - leftOffset * 2;
        int cardHeight = (int) (cardWidth * 54.0d / 86);
        bankCardRect = new Rect(leftOffset, topOffset, leftOffset + cardWidth,
                topOffset + cardHeight);
        return bankCardRect;
    }

    public Point getScreenSize() {
        return screenSize;
    }

    public Rect getIdCardRect(Point displaySize) {
        if (idCardRect != null) {
            return idCardRect;
        }
        int width = displaySize.x;
        int height = displaySize.y;
        // Portrait frame: width is the display width less 30dp left and 55dp right, height is
        // width times 86/54, and the frame is centered vertically. E.g. 1080x1920 with offsets 90
        // and 165: width 825, height 1313, top 303.
        int leftOffset = DeviceUtils.dipToPx(context, 30.0f);
        int rightOffset = DeviceUtils.dipToPx(context, 55.0f);
        int cardWidth = width - leftOffset - rightOffset;
        int cardHeight = (int) (cardWidth * 86.0d / 54);
        // When the height is capped the width stays, so the aspect ratio changes.
        if (cardHeight > height) {
            cardHeight = height;
        }

        int topOffset = (height - cardHeight) / 2;

        idCardRect = new Rect(leftOffset, topOffset, leftOffset + cardWidth,
                topOffset + cardHeight);
        return idCardRect;
    }


    public Rect scaleRect(Rect rect, float widthRatio, float heightRatio) {
        return scaleRectToPreview(rect, widthRatio, heightRatio);
    }

    public Rect getBankCardPreviewRect(float widthRatio, float heightRatio) {
        // A missing frame is built from the displaySize field, so getDisplaySize must already have
        // run; the same holds for getIdCardPreviewRect.
        if (bankCardRect == null) {
            getBankCardRect(displaySize);
        }

        // Per the parameter order, Oooo000 gives the preview area on screen and Oooo00O and
        // OooOooo give the preview width and height.
        bankCardPreviewRect = mapRectToPreview(bankCardRect, WbCloudOcrSDK.getInstance().Oooo000(),
                WbCloudOcrSDK.getInstance().Oooo00O(),
                WbCloudOcrSDK.getInstance().OooOooo());
        return bankCardPreviewRect;
    }

    public Rect getIdCardPreviewRect(float widthRatio, float heightRatio) {
        if (idCardRect == null) {
            getIdCardRect(displaySize);
        }

        idCardPreviewRect = mapRectToPreview(idCardRect, WbCloudOcrSDK.getInstance().Oooo000(),
                WbCloudOcrSDK.getInstance().Oooo00O(),
                WbCloudOcrSDK.getInstance().OooOooo());
        return idCardPreviewRect;
    }

    /***
     * 把显示中的卡片，映射到预览图中
     * @param screenFrameRect			//在显示中的卡片的大小
     * @param previewRectOnScreen		//预览所在显示中的大小
     * @param previewWidth				//预览图的宽
     * @param previewHeight				//预览图的高
     */
    public static Rect mapRectToPreview(Rect screenFrameRect, Rect previewRectOnScreen,
                                        int previewWidth, int previewHeight){

        Logger.debug(TAG, "kevinzhao1 yt2ScreenRect ytRect " + screenFrameRect.toString());
        Logger.debug(TAG, "kevinzhao1 yt2ScreenRect previewRectOnScreen " + previewRectOnScreen.toString());
        //把预览中卡片的位置 转化为 以预览左上角为原点的 坐标位置
        int left = screenFrameRect.left - previewRectOnScreen.left;
        int top = screenFrameRect.top - previewRectOnScreen.top;
        int right = left + screenFrameRect.width();
        int bottom = top + screenFrameRect.height();
        Rect captureRectInPreviewScale = new Rect(left, top, right, bottom);

        Logger.debug(TAG, "lucasmeng kevinzhao1 captureRectInPreviewScale" + captureRectInPreviewScale.toString());

        // Rotation 90 or 270 swaps the preview width and height before scaling. E.g. preview
        // 1920x1080 shown in a 1080x1440 area at 90 becomes 1080x1920, so scaleW is 1.0 and scaleH
        // 1.333.
        if(WbCloudOcrSDK.getInstance().OooOooO() == 90 ||
                WbCloudOcrSDK.getInstance().OooOooO() == 270){

            int temp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = temp;
        }

        Logger.debug(TAG, "lucasmeng kevinzhao1 colorWidth" + previewWidth);
        Logger.debug(TAG, "lucasmeng kevinzhao1 colorHeight" + previewHeight);

        float scaleW;
        float scaleH;

        scaleW =  previewWidth *1.0f /previewRectOnScreen.width();
        Logger.debug(TAG, "kevinzhao1 scaleWidth" + scaleW);

        scaleH =  previewHeight *1.0f /previewRectOnScreen.height();
        Logger.debug(TAG, "kevinzhao1 scaleHeight" + scaleH);

        // postScale scales about the origin, so every edge is multiplied and the preview-relative
        // origin stays put.
        RectF rectF = new RectF(captureRectInPreviewScale);
        Matrix scaleM = new Matrix();
        scaleM.postScale(scaleW, scaleH);
        scaleM.mapRect(rectF);

        Logger.debug(TAG, "kevinzhao1 yt2ScreenRect rectF=" + rectF.toString());

        float left2 = 0, top2 = 0, width = 0, height = 0;
        // Rotations 0 and 180 keep the scaled rect, while 90 and 270 transpose x and y:
        // (10,20,110,70) becomes (20,10,70,110). Any other rotation leaves all four values 0,
        // giving an empty Rect.
        switch (WbCloudOcrSDK.getInstance().OooOooO()) {
            case 0:
                left2 = rectF.left;
                top2 = rectF.top;
                width = rectF.width();
                height = rectF.height();

                break;
            case 90:
                left2 = rectF.top;
                top2 = rectF.left;
                width = rectF.height();
                height = rectF.width();

                break;
            case 180:
                left2 = rectF.left;
                top2 = rectF.top;
                width = rectF.width();
                height = rectF.height();


                break;
            case 270:
                left2 = rectF.top;
                top2 = rectF.left;
                width = rectF.height();
                height = rectF.width();

                break;
            default:
                break;
        }
        // The int casts truncate toward zero, and right and bottom are computed from left plus
        // width before truncating.
        Rect result = new Rect();
        result.left = (int) left2;
        result.top = (int) top2;
        result.right = (int) (left2 + width);
        result.bottom = (int) (top2 + height);

        return result;

    }
}
