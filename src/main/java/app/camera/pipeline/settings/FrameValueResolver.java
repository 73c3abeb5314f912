/*
 * Maps a camera session and a flipDegree value to an int; an implementation is supplied through
 * CameraConfigSelectors.setValueResolver.
 */
package app.camera.pipeline.settings;

import app.camera.v1.CameraSessionImpl;

public interface FrameValueResolver {
    int resolve(CameraSessionImpl facing, int flipDegree);
}
