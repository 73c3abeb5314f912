/*
 * Reads the default display's rotation and size and chooses or orients camera preview sizes.
 * Rotation constants become degrees, and getCameraRotation combines those degrees with the sensor
 * orientation and facing; getRotationMatrix builds the matching mirror-and-rotate Matrix. The two
 * size pickers filter PreviewSize lists by pixel count, aspect ratio or area, then choose by exact
 * match or nearest height.
 */
package brilanix.util;

import app.camera.pipeline.settings.size.PreviewSize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Calculates display and camera metrics, such as screen size and preview size.
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

  public static final String TAG = "CameraUtils";
  /**
   * 153600 pixels; findBestPreviewSize discards smaller preview sizes.
   */
  public static final int MIN_PREVIEW_PIXELS = 480 * 320;
  /**
   * The largest allowed absolute difference between a size's width/height ratio and the screen's.
   */
  public static final double ASPECT_TOLERANCE = 0.16;


  public static int getDisplayOrientation(Context context) {
    Display display =
        getDefaultDisplay(context);
    return orientationToDegrees(display.getOrientation());
  }

  /**
   * Returns the raw rotation constant of the default display.
   */
  public static int getRawOrientation(Context context) {
    Display display = getDefaultDisplay(context);
    return display.getOrientation();
  }

  /**
   * Maps a Surface rotation constant to 0, 90, 180 or 270; any unknown value becomes 0.
   */
  public static int orientationToDegrees(int orientation) {
    switch (orientation) {
      case Surface.ROTATION_0:
        return 0;
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 270;
      default:
        return 0;
    }
  }

  /**
   * Returns the real, unflipped width and height of the chosen size, or null when the list is null
   * or nothing qualifies.
   */
  public static Point findBestPreviewSize(List<PreviewSize> previewSizeList,
      PreviewSize screenResolution, int displayRotation, int sensorOrientation) {
    if (previewSizeList == null) {
      return null;
    }
    // Filtering works on a copy, so the caller's list is left intact.
    List<PreviewSize> supportedPreviewSizes = new ArrayList<>(previewSizeList);
    // The camera counts as portrait when the display and sensor rotations differ by 90 degrees,
    // e.g. display 0 with sensor 90. Each size is then compared with its width and height swapped.
    boolean isCameraPortrait = displayRotation % 180 != sensorOrientation % 180;
    double screenAspectRatio = (double) screenResolution.width / (double) screenResolution.height;

    // Remove sizes that are unsuitable
    Iterator<PreviewSize> it = supportedPreviewSizes.iterator();
    while (it.hasNext()) {
      PreviewSize supportedPreviewSize = it.next();
      int realWidth = supportedPreviewSize.getWidth();
      int realHeight = supportedPreviewSize.getHeight();
      if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
        it.remove();
        continue;
      }

      int maybeFlippedWidth = isCameraPortrait ? realHeight : realWidth;
      int maybeFlippedHeight = isCameraPortrait ? realWidth : realHeight;

      double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
      double distortion = Math.abs(aspectRatio - screenAspectRatio);
      if (distortion > ASPECT_TOLERANCE) {
        it.remove();
        continue;
      }

      // An exact match returns at once, and later sizes are left unchecked.
      if (maybeFlippedWidth == screenResolution.width
          && maybeFlippedHeight == screenResolution.height) {
        Point exactPoint = new Point(realWidth, realHeight);
        String text = "found preview resolution exactly matching screen resolutions: " + exactPoint;
        return exactPoint;
      }
    }

    // If no exact match, use the first remaining suitable preview size.
    if (!supportedPreviewSizes.isEmpty()) {
      // This takes the first survivor in list order, so it is the largest only if the caller's
      // list is sorted largest first.
      PreviewSize largestPreview = supportedPreviewSizes.get(0);
      Point largestSize = new Point(largestPreview.width, largestPreview.height);
      String text = "using largest suitable preview resolution: " + largestSize;
      return largestSize;
    }
    //If still no suitable size, find 640x480
    if (supportedPreviewSizes.isEmpty()) {
      // Reached only when filtering removed every size. It scans the unfiltered list, so a 640x480
      // size that failed the filters can still be returned.
      for (PreviewSize supportedPreviewSize : previewSizeList) {
        if (supportedPreviewSize.width == 640 && supportedPreviewSize.height == 480) {
          return new Point(supportedPreviewSize.width, supportedPreviewSize.height);
        }
      }
    }
    // Nothing suitable found
    return null;
  }

  /**
   * Front example: sensor 270 and display 90 give (270+90)%360 = 0, then (360-0)%360 = 0. Back
   * example: sensor 90 and display 0 give (90-0+360)%360 = 90. Adding 360 before the modulo keeps
   * results within 0..359.
   */
  public static int getCameraRotation(CameraFacing cameraFacing, int dispRotation,
      int sensorOrientation) {
    int result;
    if (cameraFacing.isFront()) {
      dispRotation = (sensorOrientation + dispRotation) % 360;
      result = (360 - dispRotation) % 360;

    } else {
      result = (sensorOrientation - dispRotation + 360) % 360;
    }
    return result;
  }

  public static Display getDefaultDisplay(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    return display;
  }

  /**
   * setScale replaces any prior transform with a horizontal mirror for front cameras, and
   * postRotate then rotates after that mirror.
   */
  public static Matrix getRotationMatrix(CameraFacing cameraFacing, int rotateDegree) {
    Matrix matrix = new Matrix();
    if (cameraFacing.isFront()) {
      matrix.setScale(-1, 1);
    }
    matrix.postRotate(rotateDegree);
    return matrix;
  }

  public static Point getRealDisplaySize(Context context) {
    Point real = new Point();
    Display display = getDefaultDisplay(context);
    // From API 17, getRealSize reports the full display; older versions fall back to the
    // deprecated getWidth and getHeight.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      //new pleasant way to get real metrics
      display.getRealSize(real);
    } else {
      real.set(display.getWidth(), display.getHeight());
    }

    Log.i(TAG, String.format("real display size:%d,%d", real.x, real.y));
    return real;
  }

  public static Rect getScreenRect() {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
    Rect screenRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    return screenRect;
  }

  /**
   * Picks the supported size whose height is closest to the screen height, preferring sizes with
   * the screen's aspect ratio. Sizes bigger than the selected size are removed from the given list.
   */
  public static PreviewSize findClosestSize(List<PreviewSize> supportedPreviewSizes,
      List<PreviewSize> allSupportedPreviewSizes, PreviewSize selectSize,
      PreviewSize screenResolutions) {
    double ss = (double) screenResolutions.width / (double) screenResolutions.height;
    // Falls back to the full list when the first list is null. Whichever list is used is pruned in
    // place, so it must be mutable.
    List<PreviewSize> sizes =
        supportedPreviewSizes == null ? allSupportedPreviewSizes : supportedPreviewSizes;
    PreviewSize bestSize = null;
    int tmpHeight = screenResolutions.height;
    Iterator<PreviewSize> it = sizes.iterator();
    while (it.hasNext()) {
      PreviewSize supportedPreviewSize = it.next();
      // Removes every size with more pixels than selectSize; for example, 1920x1080 is dropped
      // when selectSize is 1280x720.
      if (supportedPreviewSize.getArea() > selectSize.getArea()) {
        it.remove();
      }
    }

    double minSsDiff = Double.MAX_VALUE;
    double minHDiff = Double.MAX_VALUE;
    for (PreviewSize size : sizes) {
      double ssLoop = (double) size.width / (double) size.height;
      // The first pass keeps only sizes whose ratio is within 0.001 of the screen's and that
      // appear in the full list. It picks the smallest gap to the screen height, and the strict
      // comparison means ties keep the earlier size.
      if (Math.abs(ssLoop - ss) > 0.001) {
        continue;
      }
      if (Math.abs(size.height - tmpHeight) < minHDiff) {
        if (!allSupportedPreviewSizes.contains(size)) {
          continue;
        }
        bestSize = size;
        minHDiff = Math.abs(size.height - tmpHeight);
      }
    }

    // The second pass repeats the height search without the ratio test. The result stays null if
    // the pruned list is empty or none of its sizes is in the full list.
    if (bestSize == null) {
      for (PreviewSize previewSize : sizes) {
        if (Math.abs(previewSize.height - tmpHeight) < minSsDiff) {
          if (!allSupportedPreviewSizes.contains(previewSize)) {
            continue;
          }
          bestSize = previewSize;
          minSsDiff = Math.abs(previewSize.height - tmpHeight);
        }
      }
    }
    return bestSize;
  }

}
