package app.camera.pipeline.settings;

import app.camera.pipeline.device.CameraInstance;

/**
 * Maps a camera and a flip degree to an int value.
 */
public interface FrameValueResolver {
    int resolve(CameraInstance facing, int flipDegree);
}
