/*
 * Fluent control of detection: setCallback, startDetect and stopDetect each return a detector, so
 * calls can be chained.
 */
package app.camera.pipeline.face;

/**
 * A camera's own face detection: results go to the listener between start and stop.
 */
public interface FaceDetector {

    FaceDetector setCallback(FaceListener listener);

    FaceDetector startDetect();

    FaceDetector stopDetect();

    boolean isSupported();
}
