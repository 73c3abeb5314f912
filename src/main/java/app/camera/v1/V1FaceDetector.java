/*
 * Wraps the legacy camera's hardware face detection and turns each callback's Camera.Face array
 * into a FaceResult for one FaceListener. Support is checked once in the constructor. When the
 * camera reports zero detectable faces, start, stop and callback registration do nothing. Frame
 * rotation and size come from the capability's FrameBuilder.
 */
package app.camera.v1;

import android.hardware.Camera;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.face.FaceDetector;
import app.camera.pipeline.face.FaceListener;
import app.camera.pipeline.core.face.FaceResult;
import brilanix.frame.FrameBuilder;
import camera.log.CameraLog;

public class V1FaceDetector implements FaceDetector {

    public static final String TAG = "V1FaceDetector";
    public FrameBuilder frameBuilder;
    public FaceListener listener;
    public Camera camera;
    public boolean supported = false;

    public CameraCapability resultBuilder;

    public V1FaceDetector(CameraCapability resultBuilder, Camera camera) {
        this.resultBuilder = resultBuilder;
        this.camera = camera;
        // This snapshot is taken once, while isSupported itself queries fresh parameters on each
        // call.
        supported = isSupported();
        frameBuilder = this.resultBuilder.getCameraFeature();
    }

    @Override
    public FaceDetector stopDetect() {
        CameraLog.info(TAG, "stop face detect.");

        if (supported) {
            camera.setFaceDetectionListener(null);
            camera.stopFaceDetection();
            if (listener != null) {
                // An empty result is pushed so the listener receives a result with no faces after
                // detection stops.
                listener.onResult(FaceResult.EMPTY);
            }
        }

        return this;
    }

    @Override
    public FaceDetector setCallback(final FaceListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }
        this.listener = listener;
        if (supported) {
            camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                    CameraLog.debug(TAG, "on face detection:current thread:" + Thread.currentThread().getName());

                    FaceResult o = new FaceResult();
                    // Max faces is read through getParameters on every callback, not cached.
                    o.setRotation(frameBuilder.getRotation())
                            .setSize(frameBuilder.getSize())
                            .setMaxFaces(V1FaceDetector.this.camera.getParameters().getMaxNumDetectedFaces());
                    if (faces != null && faces.length > 0) {
                        for (int i = 0; i < faces.length; i++) {
                            Camera.Face face = faces[i];
                            // Camera.Face scores run 1 to 100, so a score of 85 becomes 0.85; the
                            // rect is passed unchanged in the camera's face coordinates.
                            o.addFace(face.rect, face.score / 100f);
                        }
                    }

                    // Reads the field at callback time, so the most recently set listener receives
                    // the result.
                    V1FaceDetector.this.listener.onResult(o);
                }
            });
        }

        return this;
    }

    @Override
    public boolean isSupported() {
        return camera.getParameters().getMaxNumDetectedFaces() > 0;
    }

    @Override
    public FaceDetector startDetect() {
        CameraLog.info(TAG, "start face detect:current thread:" + Thread.currentThread().getName());

        if (supported) {
            // Results are delivered only through the listener that setCallback registers, so that
            // call belongs before this one.
            camera.startFaceDetection();
        }

        return this;
    }
}
