/*
 * Holds one camera session's state (active controller, facing, face detector, recorder) and routes
 * recording and restart calls to the controller. restartWith swaps controllers through callbacks.
 * The old controller is stopped asynchronously, and the new one is started from the old one's
 * callback. The caller's listener runs on the main thread once the new camera opens. Recording
 * begins through createRecorder or createRecorderAt and ends with stopRecord or cancelRecord, both
 * of which clear recorder so isRecording reads false afterwards.
 */
package app.camera.pipeline;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.face.FaceDetector;
import app.camera.pipeline.face.FaceListener;
import app.camera.pipeline.core.record.RecordController;
import camera.recording.config.RecordConfig;

import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

public class CameraSession {
    /**
     * Bound to the main looper, so posted onFinish calls run on the main thread whichever thread
     * reports the camera opening.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public FaceDetector finishCallback;
    public CameraFacing facing;
    public CameraController pipeline;
    public RecordController recorder;

    public CameraSession(CameraFacing facing, CameraController pipeline) {
        this.facing = facing;
        this.pipeline = pipeline;
    }

    public void restartWith(CameraController controller, OnFinishListener listener) {
        if (controller != null) {
            CameraController previous = pipeline;
            // One-shot callback: it unregisters itself on the first open, so later openings of the
            // same controller do not fire listener again.
            controller.setCameraCallback(new ListenerGroup() {
                @Override
                public void onCameraOpened(CameraCapability cameraCapability) {
                    super.onCameraOpened(cameraCapability);
                    controller.removeCameraCallback(this);
                    CameraSession.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                }
            });
            // With no previous pipeline only the callback above is attached; nothing is started
            // and pipeline keeps its value.
            if (previous != null) {
                // once the previous pipeline has closed, the new one takes over
                previous.setCameraCallback(new CameraCallbackAdapter() {
                    @Override
                    public void onCameraStopped(CameraCapability cameraCapability) {
                        // Dropped without calling stopDetect, unlike finish().
                        CameraSession.this.finishCallback = null;
                        CameraSession.this.cancelRecord();
                    }

                    @Override
                    public void onCameraStarted() {
                        CameraSession.this.pipeline = controller;
                        CameraSession.this.pipeline.removeCameraCallback(this);
                        controller.startCamera();
                    }
                });
                previous.stopCameraAsync();
            }
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public void bindFinishCallback(FaceListener listener) {
        finishCallback = pipeline.attachView(listener);
    }

    public void cancelRecord() {
        if (recorder != null) {
            recorder.cancelRecord();
            recorder = null;
        }
    }

    public void finish() {
        if (finishCallback != null) {
            finishCallback.stopDetect();
            finishCallback = null;
        }
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    public RecordController createRecorderAt(RecordConfig config, String path) {
        recorder = pipeline.record(config, path);
        return recorder;
    }

    public void stopRecord() {
        if (recorder != null) {
            recorder.stopRecord();
            // Preview callbacks are restarted here because createRecorder stopped them;
            // cancelRecord does not restart them.
            pipeline.startPreviewCallback();
            recorder = null;
        }
    }

    public RecordController createRecorder() {
        pipeline.stopPreviewCallback();
        recorder = pipeline.recordTo();
        return recorder;
    }

    public CameraFacing switchFacing() {
        // Front becomes BACK and any facing that is not front becomes FRONT; only the field
        // changes, the camera is not restarted.
        this.facing = this.facing.isFront() ? CameraFacing.BACK : CameraFacing.FRONT;
        return facing;
    }
}
