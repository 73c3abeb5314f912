/*
 * Manages one old-API Camera for card capture. openDriver opens the back camera, sets the display
 * orientation from the camera's mounting and the display rotation, and attaches the SurfaceHolder.
 * It then has CameraConfigurationManager apply the preview settings and registers a
 * CardCaptureDetector as the preview callback. startPreview, requestPreviewFrame and the flash
 * methods act only while a camera is held, and closeDriver detaches and releases it. Failures to
 * open are reported through ErrorListener with code -11 rather than thrown.
 */
package ocr.camera.config;

import app.infra.support.Logger;
import app.ocr.config.ScreenHelper;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.ui.CaptureActivity;

import java.lang.ref.WeakReference;

public class CameraManager2 {

    public static final String TAG = "OooO0OO";
    public Camera camera;
    public Camera.CameraInfo cameraInfo;
    public CameraConfigurationManager configManager;
    public boolean previewing = false;
    public CardCaptureDetector previewCallback;
    public ErrorListener listener;
    public Context context;
    public Point screenResolution;
    public ErrorInfo errorInfo;
    /**
     * The activity behind the weak reference must still exist, since get() is dereferenced here.
     * Only its application context is kept, while the reference itself goes to
     * CardCaptureDetector.
     */
    public CameraManager2(WeakReference<CaptureActivity> weakReference, ErrorListener listener, boolean isBankCard) {
        Logger.debug(TAG, "CameraManager: ");
        context = weakReference.get().getApplicationContext();
        screenResolution = ScreenHelper.getInstance(context).getDisplaySize();
        configManager = new CameraConfigurationManager(context, screenResolution, isBankCard);
        previewCallback = new CardCaptureDetector(weakReference, isBankCard);
        errorInfo = new ErrorInfo();
        this.listener = listener;
    }

    /**
     * Unknown rotation values map to 0.
     */
    public static int rotationToDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    public static Display getDefaultDisplay2(Context context) {
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * The same ErrorInfo object is filled and handed over on every error, so a listener that keeps
     * it sees later errors overwrite its fields.
     */
    private void notifyError(int errorCode, String errorMsg) {
        errorInfo.setErrorCode(errorCode);
        errorInfo.setErrorMessage(errorMsg);
        if (listener != null) {
            listener.onError(errorInfo);
        }
    }

    /**
     * Leaves the opened camera's info in cameraInfo for setCameraDisplayOrientation. With one
     * camera, camera 0 is opened whatever way it faces. With several, a valid cameraId is opened
     * directly, and any other value, such as the -1 from openDriver, opens the first back-facing
     * camera.
     */
    private Camera openCamera(int cameraId) {

        cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras <= 0) {
            return null;
        }
        Camera cam = null;

        if (1 == numCameras) {
            cam = Camera.open(0);
            cameraId = 0;
            Camera.getCameraInfo(cameraId, cameraInfo);

        } else {
            if (cameraId >= 0 && cameraId < numCameras) {
                cam = Camera.open(cameraId);
                Camera.getCameraInfo(cameraId, cameraInfo);
            } else {
                // If no camera faces back, cam stays null and cameraInfo holds the info of the
                // last camera inspected.
                int i = 0;
                // Only the back-facing camera is opened; null if there is none
                for (; i < numCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cam = Camera.open(i);
                        Logger.infoTagged(TAG,"打开相机成功");
                        break;
                    }
                }

            }
        }
        return cam;
    }

    /**
     * Example: a back camera mounted at 90 with display rotation 0 gives (90-0+360)%360 = 90. A
     * front camera at 270 with rotation 0 gives 270, then (360-270)%360 = 90. The result also goes
     * to WbCloudOcrSDK before the camera receives it.
     */
    private void setCameraDisplayOrientation() {
        int result;
        int cameraOrientation = cameraInfo.orientation;
        int phoneOrientation = rotationToDegrees(getDefaultDisplay2(context)
                .getOrientation());
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraOrientation + phoneOrientation) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (cameraOrientation - phoneOrientation + 360) % 360;
        }

        Logger.debug(TAG,
                "qmorgan camera.setDisplayOrientation(result) " + result);
        WbCloudOcrSDK.OooOoOO()

                .Oooooo(result);
        camera.setDisplayOrientation(result);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public CameraConfigurationManager getConfigManager() {
        return configManager;
    }

    /**
     * Does nothing while a camera is already held. Orientation and preview display are set before
     * the parameters are read and applied, and the preview callback is attached last.
     */
    public void openDriver(SurfaceHolder holder) {
        if (camera == null) {
            try {
                camera = openCamera(-1);
                if (camera == null) {
                    notifyError(-11, "Open Camera error:camera is null ");
                    return;
                }
                setCameraDisplayOrientation();
                camera.setPreviewDisplay(holder);

                Camera.Parameters parameters;
                try {
                    parameters = camera.getParameters();
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(-11, "get Camera.Parameters error:parameters is null ");
                    return;
                }
                configManager.initFromParameters(parameters, camera);
                camera.setPreviewCallback(previewCallback);
                Logger.debug(TAG,
                        "setDesiredCameraParameters");

            } catch (Exception e) {
                // Releasing the camera and clearing the field lets a later openDriver start again
                // from scratch.
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        camera = null;
                    }
                }
                notifyError(-11, "Open Camera error: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Only hands the handler to the detector, and only while a camera is open.
     */
    public void requestPreviewFrame(Handler handler) {
        if (camera != null) {
            previewCallback.setHandler(handler);
        }
    }

    public void setPreviewing(boolean preview) {
        this.previewing = preview;
    }

    public CardCaptureDetector getPreviewCallback() {
        return previewCallback;
    }

    public void startPreview(){
        Logger.debug(TAG,"startPreview ---------");
        // previewing is set even if startPreview throws, and it blocks repeat starts until
        // setPreviewing(false) or closeDriver clears it.
        if(camera != null && !previewing){
            try{
                camera.startPreview();
            }catch(Exception e){
                e.printStackTrace();
            }

            previewing = true;
        }
    }

    public void enableFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                // If setting torch mode fails, the failure is logged and the previous flash mode
                // stays.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Logger.warn(TAG,
                        "Could not set flash mode: " + e);
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void disableFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Logger.warn(TAG,
                        "Could not set flash mode: " + e);
            }
        }
    }

    /**
     * The callback is removed before stopPreview and release so the detector receives no frames
     * after release. If any step throws, release is tried again. camera is cleared in both cases
     * so openDriver can reopen.
     */
    public void closeDriver() {
        if (camera != null) {
            try {
                setPreviewing(false);
                camera.setPreviewDisplay(null);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                camera.release();
            }
            camera = null;
        }
    }

    public interface ErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    /**
     * A non-static inner class, so each instance belongs to a CameraManager2. errorCode stays 0
     * and errorMessage stays null until notifyError fills them.
     */
    public class ErrorInfo {

        public int errorCode = 0;
        public String errorMessage = null;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

    }

}
