/*
 * Chooses a camera preview size and applies preview size, format, focus mode and focus area to an
 * old-API Camera for card capture. The constructor picks a bank-card or ID-card guide rectangle
 * from the display size. initFromParameters then either computes a preview size with
 * findBestPreviewSize and stores it in the ScreenHelper, or reuses the size already stored there,
 * before calling applyParameters. applyParameters passes the size to WbCloudOcrSDK, selects a
 * focus mode, and turns the guide rectangle into a focus and metering area through getFocusArea.
 */
package ocr.camera.config;

import app.infra.support.Logger;
import app.ocr.config.ScreenHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;

import com.webank.mbank.ocr.WbCloudOcrSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class CameraConfigurationManager {

    public static final String TAG = "OooO0O0";
    public static final Pattern SEPARATOR_PATTERN = Pattern.compile(",");
    public final Context context;
    /**
     * Display size given to the constructor; it sets the aspect-ratio target for preview sizes and
     * the scale used by getFocusArea.
     */
    public Point screenResolution;
    /**
     * Preview size set on the camera; it is null until initFromParameters assigns it, and
     * applyParameters reads it, so initFromParameters has to run first.
     */
    public Point cameraResolution;
    public Rect focusRect;
    /**
     * Set to true only when a continuous video or continuous picture focus mode is applied;
     * nothing here sets it back to false.
     */
    public boolean continuousFocus = false;
    public ScreenHelper screenResolver;

    public CameraConfigurationManager(Context context, Point displaySize, boolean isBankCard) {
        this.context = context;
        this.screenResolution = displaySize;
        this.screenResolver = ScreenHelper.getInstance(context);
        if (isBankCard) {
            focusRect = screenResolver.getBankCardRect(screenResolution);
        } else {
            focusRect = screenResolver.getIdCardRect(screenResolution);
        }
    }

    /**
     * Drops sizes under 153600 pixels and sizes whose height/width ratio is more than 0.15 from
     * the screen's x/y ratio. It returns the first remaining size that exactly matches the screen,
     * otherwise the largest remaining size, otherwise 640x480 if the camera lists it, otherwise
     * the current preview size. Example with a 1080x1920 screen (ratio 0.5625): 1280x960 has ratio
     * 0.75, which is off by 0.1875, so it is dropped; 1920x1080 has ratio 0.5625 and matches 1080
     * and 1920, so it is returned.
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters,
                                            Point screenResolution) {

        String MODEL = Build.MODEL;
        Logger.debug(TAG, "MODEL=" + MODEL);
        Camera.Size defaultPreviewResolution = parameters.getPreviewSize();
        Logger.debug(TAG, "camera default resolution " + defaultPreviewResolution.width
                + "x" + defaultPreviewResolution.height);
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        // With no list there is nothing to filter, so the camera's current preview size is used as
        // it is.
        if (rawSupportedSizes == null) {
            Logger.warn(TAG,
                    "Device returned no supported preview sizes; using default");
            return new Point(defaultPreviewResolution.width, defaultPreviewResolution.height);
        }
        for (Camera.Size size : rawSupportedSizes) {
            Logger.debug(TAG, "preview-SIZE width=" + size.width + " height=" + size.height);

        }
        // Sorting and removal work on a copy because the raw list is still searched for the
        // 640x480 fallback.
        List<Camera.Size> supportedPreviewSizes =
                new ArrayList<Camera.Size>(rawSupportedSizes);
        // Sort by pixel count, descending
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                // A larger pixel count sorts first, so index 0 is the largest size left after
                // filtering.
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }

        });

        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

        // Remove sizes that are unsuitable
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // At least 480x320 pixels
            if (realWidth * realHeight < 153600) {
                it.remove();
                continue;
            }
            double aspectRatio = (double) realHeight / (double) realWidth;
            if (Math.abs(aspectRatio - screenAspectRatio) > 0.15) {
                it.remove();
                continue;
            }

            // Preview height is compared with screen x and preview width with screen y, so a
            // landscape preview size matches a portrait screen of the same dimensions.
            if (realHeight == screenResolution.x && realWidth == screenResolution.y) {
                Point exactPoint = new Point(realWidth, realHeight);
                Logger.debug(TAG,
                        "found preview resolution exactly matching screen resolutions: "
                                + exactPoint);
                return exactPoint;
            }
        }
        if (!supportedPreviewSizes.isEmpty()) {
            Camera.Size largestPreview = supportedPreviewSizes.get(0);
            Point largestSize = new Point(largestPreview.width, largestPreview.height);
            Logger.debug(TAG, "using largest suitable preview resolution: " + largestSize);
            return largestSize;
        }
        // Fall back to 640x480 if supported, otherwise to the default
        if (supportedPreviewSizes.isEmpty()) {
            for (Camera.Size size : rawSupportedSizes) {
                if (size.width == 640 && size.height == 480)
                    return new Point(size.width, size.height);
            }
        }
        Point defaultSize = new Point(defaultPreviewResolution.width,
                defaultPreviewResolution.height);
        Logger.infoTagged(TAG, "No suitable preview resolutions, using default: " + defaultSize);
        return defaultSize;

    }

    /**
     * The preview size is computed only when the ScreenHelper has none stored, and the result is
     * stored there. A later call that finds a stored size reuses it without running
     * findBestPreviewSize. On reuse the size is also passed to WbCloudOcrSDK here, and
     * applyParameters passes it again.
     */
    public void initFromParameters(Camera.Parameters parameters, Camera camera) {

        if (screenResolver.getScreenSize() == null) {
            cameraResolution = findBestPreviewSize(parameters, screenResolution);
            screenResolver.setScreenSize(cameraResolution);
        } else {
            cameraResolution = screenResolver.getScreenSize();
            WbCloudOcrSDK.OooOoOO().o0OoOo0(cameraResolution.x);
            WbCloudOcrSDK.OooOoOO().OoooooO(cameraResolution.y);

        }

        applyParameters(parameters, camera);
    }

    public boolean isContinuousFocus() {
        return continuousFocus;
    }

    /**
     * Maps focusRect from display pixels to the camera's -1000..1000 area space with the axes
     * swapped. Example: screen 1080x1920 and focusRect (100, 480, 980, 1440) give left =
     * 480*2000/1920-1000 = -500, top = 100*2000/1080-1000 = -815, right = -500+960*2000/1920 =
     * 500, and bottom = -815+880*2000/1080 = 814, with integer division truncating.
     */
    public Rect getFocusArea() {
        int left = focusRect.top * 2000 / screenResolution.y - 1000;
        int top = focusRect.left * 2000 / screenResolution.x - 1000;
        int right = left + focusRect.height() * 2000 / screenResolution.y;
        int bottom = top + focusRect.width() * 2000 / screenResolution.x;
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }

    /**
     * True when the package manager resolves at least one activity for the explicit component on
     * the intent; applyParameters then forces auto focus.
     */
    public boolean hasAccountAppInstalled() {
        boolean result = false;
        Intent intent = new Intent();
        intent.setClassName("com.gionee.account", "com.gionee.account.activity.LoginActivity");
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() > 0) {
            //安装了金立账户
            result = true;
        }
        return result;
    }

    /**
     * Any exception in here is printed and swallowed, so on failure the camera keeps its previous
     * parameters and the caller is not told.
     */
    public void applyParameters(Camera.Parameters parameters, Camera camera) {
        try {
            Logger.debug(TAG,
                    "Setting preview size: " + cameraResolution);

            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);

            Logger.debug(TAG, "qmorgan cameraResolution--findBestPreviewResolution" + cameraResolution.toString());
            WbCloudOcrSDK.OooOoOO().o0OoOo0(cameraResolution.x);
            WbCloudOcrSDK.OooOoOO().OoooooO(cameraResolution.y);

            parameters.setPreviewFormat(ImageFormat.NV21);

            // Auto focus when the Gionee account app is installed or the SDK asks for it,
            // otherwise prefer a continuous focus mode
            if (hasAccountAppInstalled() || WbCloudOcrSDK.OooOoOO().OoooOO0()) {
                Logger.debug(TAG,
                        "FOCUS_MODE_AUTOFUCUS" + WbCloudOcrSDK.OooOoOO().OoooOO0());
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {

                // Without the override, focus modes are tried in this order: continuous video,
                // continuous picture, auto. Fixed is set if none of those is listed.
                if (parameters.getSupportedFocusModes()
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    continuousFocus = true;
                    Logger.debug(TAG,
                            "FOCUS_MODE_CONTINUOUS_VIDEO");

                } else if (parameters.getSupportedFocusModes()
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    continuousFocus = true;
                    Logger.debug(TAG,
                            "FOCUS_MODE_CONTINUOUS_PICTURE");

                } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    Logger.debug(TAG,
                            "FOCUS_MODE_AUTO");
                } else {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    Logger.debug(TAG,
                            "FOCUS_MODE_FIXED");
                }

            }
            // Focus areas are set only when the camera reports support for at least one. The
            // single area gets weight 1000, and the same list is reused for metering.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> afareas = new ArrayList<>();
                Rect rect = getFocusArea();
                afareas.add(new Camera.Area(rect, 1000));

                parameters.setFocusAreas(afareas);
                if (parameters.getMaxNumMeteringAreas() > 0) { // check that metering areas are
                    // supported
                    parameters.setMeteringAreas(afareas);
                }
            }
            // None of the settings above reach the camera until this call.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
