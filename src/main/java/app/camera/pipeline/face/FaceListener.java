/*
 * The callback a FaceDetector hands each FaceResult to, once registered with setCallback.
 */
package app.camera.pipeline.face;

import app.camera.pipeline.core.face.FaceResult;

/**
 * Receives each face detection result.
 */
public interface FaceListener {
    void onResult(FaceResult result);
}
