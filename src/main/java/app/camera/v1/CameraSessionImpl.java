/*
 * A mutable record of one android.hardware.Camera. Every setter returns this, so a session can be
 * filled in one chain. The same object is then passed to ParamsOperator, ConfigReader,
 * ConfigApplier and the recorder.
 */
package app.camera.v1;

import android.hardware.Camera;

import app.camera.pipeline.settings.SelectorSettings;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

/**
 * One android.hardware.Camera as the pipeline sees it: the opened camera (null for one only looked
 * at), its id, info, facing, sensor orientation and the options it supports.
 */
public class CameraSessionImpl {
    /**
     * Must be set before ParamsOperator.getSelectorSettings, ConfigReader.readConfig or recording,
     * since all of them call methods on it.
     */
    public Camera camera;
    public int cameraId;
    public Camera.CameraInfo cameraInfo;
    public CameraFacing facing;
    /**
     * The recorder passes this, with the facing and the display orientation, to
     * CameraUtils.getCameraRotation for the video's orientation hint.
     */
    public int orientation;
    /**
     * The option lists the selectors choose from. ConfigReader reads them, so they must be set
     * before readConfig.
     */
    public SelectorSettings selectorSettings;

    public Camera getCamera() {
        return camera;
    }

    public CameraSessionImpl setCamera(Camera camera) {
        this.camera = camera;
        return this;
    }

    public int getCameraId() {
        return cameraId;
    }

    public CameraSessionImpl setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CameraSessionImpl setCameraInfo(Camera.CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
        return this;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public CameraSessionImpl setFacing(CameraFacing facing) {
        this.facing = facing;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    public CameraSessionImpl setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectorSettings getSelectorSettings() {
        return selectorSettings;
    }

    public CameraSessionImpl setSelectorSettings(SelectorSettings selectorSettings) {
        this.selectorSettings = selectorSettings;
        return this;
    }
}
