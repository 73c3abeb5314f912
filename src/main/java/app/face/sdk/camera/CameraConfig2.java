/*
 * Holds camera settings in one shared instance, reached through getInstance and created on first
 * use by the nested holder class. Callers set orientation, sensor angle and facing, and
 * getRotationCode combines them into a code. The face-detected and auto-focus-set flags only ever
 * move from false to true within this class.
 */
package app.face.sdk.camera;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;

/**
 * 相机配置
 *
 */
public class CameraConfig2 {
    private int orientation;
    //快速对焦
    private boolean fastPreview = false;
    //镜像
    private boolean mirrored = false;
    //提示音
    private boolean soundEnabled = true;
    /**
     * Package-private, like cameraFacing below, so classes in this package can read or assign it
     * directly as well as through the setters.
     */
    int sensorAngle;
    int cameraFacing;
    //自动对焦是否打开
    private boolean autoFocus = true;

    private boolean hardwareSupport;

    /**
     * Works as a one-way latch: setFaceDetected sets it to true, and nothing in this class clears
     * it.
     */
    private boolean faceDetected = false;

    /**
     * Latched by applyAutoFocus, so callers can check isAutoFocusSet and apply focus settings only
     * once.
     */
    private boolean autoFocusSet = false;

    //调试信息显示在界面上
    private boolean debugMode = false;



    public boolean isFaceDetected() {
        return faceDetected;
    }

    public void setFaceDetected() {

        this.faceDetected = true;
    }

    public boolean isAutoFocusSet() {
        return autoFocusSet;
    }

    public void applyAutoFocus() {
        //自动对焦设置过一次，则不需要再设置了
        autoFocusSet = true;
    }

    /**
     * Turns on fast preview from API 16 and hardware support from API 22; on older releases both
     * keep their false defaults.
     */
    public CameraConfig2() {
        if (Build.VERSION.SDK_INT >= 16) {
            fastPreview = true;
        }

        if (Build.VERSION.SDK_INT >= 22) {
            hardwareSupport = true;
        }

    }

    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, which happens on the first getInstance call.
         * Class initialisation runs once, so concurrent first calls share one instance. The public
         * constructor can still create separate instances.
         */
        static final CameraConfig2 instance = new CameraConfig2();

        private static CameraConfig2 getInstance() {
            return instance;
        }
    }

    public static CameraConfig2 getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Starts at 1 and changes only in portrait: front camera with sensor angle 90 gives 5, front
     * with 270 gives 7, and back with 90 gives 6. Any other mix returns 1, for example portrait
     * back with 270, or any non-portrait orientation.
     */
    public int getRotationCode() {
        int radian = 1;//本SDK中，预览图片的角度与竖屏角度一致。
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (sensorAngle == 90) {
                    radian = 5;
                } else if (sensorAngle == 270) {
                    radian = 7;
                }
            } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (sensorAngle == 90) {
                    radian = 6;
                }
            }
        }
        return radian;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isHardwareSupport() {
        return hardwareSupport;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    public void setSensorAngle(int sensorAngle) {
        this.sensorAngle = sensorAngle;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setCameraFacing(int cameraFacing){
        this.cameraFacing = cameraFacing;
    }

    //是否前置摄像头
    public boolean cameraFacing() {
        // Has the same name as the int field but returns a boolean: whether the stored facing is
        // the front camera.
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }


    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setFastPreview(boolean fastPreview) {
        this.fastPreview = fastPreview;
    }

    public boolean isFastPreview() {
        return fastPreview;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public void setHardwareSupport(boolean hardwareSupport) {
        // A request to enable below API 22 is ignored and the current value stays; disabling is
        // always applied.
        if (hardwareSupport && Build.VERSION.SDK_INT < 22) {
            return;
        }
        this.hardwareSupport = hardwareSupport;
    }
}
