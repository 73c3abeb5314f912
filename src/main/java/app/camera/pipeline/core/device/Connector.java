/*
 * Generic over the session type, so an implementation's open returns its own CameraSessionImpl
 * subtype, while getCameraList returns the base type.
 */
package app.camera.pipeline.core.device;

import app.camera.v1.CameraSessionImpl;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import java.util.List;

/**
 * Opens and closes the camera of a facing and lists the cameras it has looked at.
 */
public interface Connector<T extends CameraSessionImpl> {

    T open(CameraFacing facing);

    void close();

    List<CameraSessionImpl> getCameraList();
}
