/*
 * Drives one legacy android.hardware.Camera through the CameraCapability contract. The connector
 * opens a camera into the camera field, and the preview, zoom, focus, picture and config calls all
 * act on that session's Camera. The blocking getters (one-shot preview frame, picture and
 * autofocus) register a callback and wait on a CountDownLatch until it fires. A FrameBuilder
 * describing preview size, facing and rotation is built lazily from the camera parameters and
 * cached in cameraFeature until close. Many methods dereference camera directly, so openCamera
 * must have succeeded before they are called.
 */
package app.camera.v1;

import android.hardware.Camera;
import android.view.SurfaceView;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.core.error.CameraErrorReporter;
import app.camera.pipeline.face.FaceDetector;
import brilanix.frame.Frame;
import brilanix.frame.FrameBuilder;
import brilanix.frame.FrameHandler;
import camera.log.CameraLog;
import app.camera.pipeline.core.record.CameraRecorder;
import app.camera.pipeline.settings.CameraConfigSelectors;
import app.camera.pipeline.settings.FrameValueResolver;
import app.camera.pipeline.settings.SelectorSettings;
import app.camera.pipeline.settings.size.PreviewSize;
import brilanix.util.CameraUtils;
import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.error.CameraException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CameraV1Device implements CameraCapability<CameraSessionImpl> {
    public static final String TAG = "CameraV1Device";

    /**
     * Session returned by the connector on open. It is null before a successful openCamera and
     * after close, and every operator this class creates is handed this same session.
     */
    public CameraSessionImpl camera;
    public V1PreviewOperator preview;
    /**
     * Last screen orientation passed to setDisplayOrientation. It is stored even when no camera is
     * open, and getRecorderOperator and getCameraFeature read it later.
     */
    public int displayOrientation;
    /**
     * Set once a started preview is stopped. A repeated stopPreview is then silent, while a stop
     * before any start is reported.
     */
    public volatile boolean previewStopped = false;
    /**
     * Cache filled by getCameraFeature and cleared only by close.
     */
    public FrameBuilder cameraFeature;
    public V1Connector connector = new V1Connector();

    /**
     * On any failure the exception is reported as fatal code 1, and the current camera field is
     * returned; that field is null on a first open. Settings are attached only after camera is
     * assigned, because getParasOperator returns null while camera is null.
     */
    @Override
    public CameraSessionImpl openCamera(CameraFacing facing) {
        try {
            connector.open(facing);
            camera = connector.newCameraItem();
            camera.setSelectorSettings(getParasOperator());
        } catch (Exception e) {
            CameraErrorReporter.report(
                    CameraException.ofFatal(1,
                        "open camera exception",
                        e));
        }
        return camera;
    }

    /**
     * Clears the stopped flag and builds a fresh operator on the current session's Camera each
     * time.
     */
    @Override
    public void startPreview() {
        previewStopped = false;
        preview = new V1PreviewOperator(this.camera.getCamera());
        preview.startPreview();
    }

    /**
     * Synchronized, so two concurrent stops can't both pass the null check. Status 81 is reported
     * only when no preview exists and none was ever stopped, for example a stop right after
     * construction.
     */
    @Override
    public synchronized void stopPreview() {
        if (null != preview) {
            preview.stopPreview();
            previewStopped = true;
            preview = null;
        } else if (!previewStopped) {
            CameraErrorReporter.report(
                    CameraException.ofStatus(81,
                        "you must start preview first"));
        }
    }

    @Override
    public List<CameraSessionImpl> getCameraPlugins() {
        return connector.getCameraList();
    }

    /**
     * The -1 sentinel matches the zoomPercent that V1ConfigOperator.fillConfig produces when zoom
     * is unsupported. Any other value goes to a new V1ZoomOperator on each call.
     */
    @Override
    public void setZoom(float zoom) {
        // -1 means zoom is not supported
        if (zoom == -1.0F) {
            return;
        }
        new V1ZoomOperator(camera.getCamera()).setZoom(zoom);
    }

    /**
     * Clearing cameraFeature makes the next camera's parameters be read again instead of reusing
     * the previous camera's cached sizes.
     */
    @Override
    public void close() {
        connector.close();
        this.camera = null;
        this.cameraFeature = null;
    }

    @Override
    public FrameHandler getPreviewFrameOperator() {
        return new PreviewCallbackOperator(this, camera.getCamera());
    }

    @Override
    public CameraRecorder getRecorderOperator() {
        // Passes the orientation held at call time, so a recorder made before any
        // setDisplayOrientation gets the int default 0.
        return new DisplayOrientationOperator(this, camera, displayOrientation);
    }

    /**
     * Unlike the other operator getters, this fails fast with IllegalStateException when no camera
     * is open.
     */
    @Override
    public FaceDetector getCallbackOperator() {
        if (this.camera != null) {
            return new V1FaceDetector(this, this.camera.getCamera());
        } else {
            throw new IllegalStateException("You must start camera first");
        }
    }

    @Override
    public Frame getOneShotPreviewFrame() {
        // The one-element array lets the anonymous callback hand its frame back to this thread,
        // and the latch signals when it has been written.
        final Frame[] frame = new Frame[1];
        final CountDownLatch latch = new CountDownLatch(1);
        CameraLog.debug(TAG, "start setOneShotPreviewCallback");
        // Returns null without registering a callback when no session or Camera object exists.
        if (camera == null || camera.getCamera() == null) {
            return null;
        }
        final FrameBuilder feature = getCameraFeature();
        camera.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        CameraLog.debug(TAG, "on oneShotPreviewCallback callback invoke.");
        // Uses the feature read through getCameraFeature before the callback was registered.
        frame[0] = new Frame(
            feature.getSize(),
            data,
            feature.getFormat(),
            feature.getHeight(),
            feature.getFacing()
        );
        latch.countDown();
        }
    });

        // Waits with no timeout. If interrupted, the stack trace is printed and frame[0] is
        // returned, which is still null if the callback had not run.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        CameraLog.debug(TAG, "get oneShotPreviewCallback result.");
        return frame[0];
    }

    /**
     * Starts a capture with no shutter or raw callback and blocks until the JPEG callback fires.
     * The returned Frame is never null, but its data may be null if the callback delivers none,
     * and after an interrupt it may hold nothing.
     */
    @Override
    public camera.image.Frame takePicture() {
        final camera.image.Frame frame = new camera.image.Frame();
        final CountDownLatch latch = new CountDownLatch(1);
        CameraLog.debug(TAG, "start take picture");
        camera.getCamera().takePicture(null, null, new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        CameraLog.debug(TAG, "on picture taken callback invoke:" + (data != null));
        frame.setData(data);
        // The feature is read inside the callback, so a first call can build and cache it here.
        FrameBuilder feature = getCameraFeature();
        frame.setRotation(feature.getFormat()).setFacing(feature.getFacing());
        latch.countDown();
        }
    });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        CameraLog.debug(TAG, "get picture result.");
        return frame;
    }

    @Override
    public boolean autoFocus() {
        // Reports status 621 and answers false rather than throwing when no camera is open.
        if (camera == null) {
            CameraErrorReporter.report(
                    CameraException.ofStatus(621,
                        "camera is null,cannot autoFocus"));
            return false;
        }
        // result starts false, so a timeout or an interrupt before the callback yields false.
        final boolean[] result = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        CameraLog.debug(TAG, "start auto focus.");
        camera.getCamera().autoFocus(
                new Camera.AutoFocusCallback() {

                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        CameraLog.debug(TAG, "auto focus finish:result=" + success);
                        result[0] = success;
                        latch.countDown();
                    }
                });

        // Waits at most 2 seconds. On timeout the in-progress focus is cancelled, and false is
        // returned unless the callback has already set the result.
        try {
            boolean focused = latch.await(2, TimeUnit.SECONDS);
            if (!focused) {
                this.camera.getCamera().cancelAutoFocus();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        CameraLog.debug(TAG, "get focus result:" + result[0]);
        return result[0];
    }

    /**
     * Builds a new ParamsOperator on each call, and returns null when no camera is open.
     */
    @Override
    public SelectorSettings getParasOperator() {
        if (camera == null) {
            return null;
        }
        return new ParamsOperator(camera).getSelectorSettings();
    }

    /**
     * Each call creates a V1ConfigOperator bound to this device and the current session, and that
     * operator calls back into setZoom when it applies a config.
     */
    @Override
    public CameraConfig resolveConfig(CameraConfigSelectors context) {
        V1ConfigOperator v1CameraConfigUpdate =
                new V1ConfigOperator(this, this.camera);
        return v1CameraConfigUpdate.resolveConfig(context);
    }

    @Override
    public void setPreviewDisplay(Object displayView) {
        // A null view first detaches the preview display, and an IOException from that step is
        // only printed.
        if (displayView == null) {
            try {
                this.camera.getCamera().setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A SurfaceView is attached through its SurfaceHolder, and any failure is reported as
        // fatal code 3. Any other object is reported as an API error instead of being attached.
        if (displayView instanceof SurfaceView) {
            try {
                CameraLog.debug(TAG, "set display view :" + displayView);
                this.camera.getCamera().setPreviewDisplay(((SurfaceView) displayView).getHolder());
            } catch (Exception e) {
                CameraErrorReporter.report(
                        CameraException.ofFatal(3,
                            "set preview display failed",
                            e));
            }
        } else {
            CameraErrorReporter.report(
                    CameraException.ofApi(0,
                        "displayView is null"));
        }
    }

    @Override
    public void setDisplayOrientation(FrameValueResolver getter, int displayOrientation) {
        // The orientation is stored before the camera check, so it is kept even when no camera is
        // open. The cached cameraFeature is not rebuilt here, so a feature built earlier keeps the
        // old orientation.
        this.displayOrientation = displayOrientation;
        if (camera != null) {
            int rotate =
                    getter == null ? -1 : getter.resolve(this.camera, this.displayOrientation);
            // A null getter, or a negative result from it, falls back to
            // CameraUtils.getCameraRotation using the session's facing and orientation.
            if (rotate < 0) {
                rotate = CameraUtils.getCameraRotation(camera.getFacing(),
                        this.displayOrientation, camera.getOrientation());
            }
            CameraLog.debug(TAG, "camera set display orientation:" + "screenOrientation="
                    + displayOrientation + ",camera orientation="
                    + this.camera.getOrientation() + ","
                    + "\ncalc display orientation result:" + rotate);
            camera.getCamera().setDisplayOrientation(rotate);
        }
    }

    @Override
    public FrameBuilder getCameraFeature() {
        // Once cached, the feature is returned until close. Only the first call reads parameters,
        // so that call needs an open camera.
        if (cameraFeature != null) {
            return cameraFeature;
        }

        FrameBuilder camFeatureBuilder = new FrameBuilder();

        //read from camera.
        Camera.Parameters para = camera.getCamera().getParameters();
        Camera.Size previewSize = para.getPreviewSize();
        int format = para.getPreviewFormat();
        // The builder slots take their values as written: width gets displayOrientation, format
        // gets the computed rotation and height gets the preview format. Callers in this class
        // read them back from the same slots, with getFormat used as rotation and getHeight as
        // format.
        return cameraFeature = camFeatureBuilder
                .setSize(new PreviewSize(previewSize.width, previewSize.height))
                .setFacing(camera.getFacing())
                .setRotation(camera.getOrientation())
                .setWidth(displayOrientation)
                .setFormat(CameraUtils.getCameraRotation(this.camera.getFacing(),
                        this.displayOrientation, this.camera.getOrientation()))
                .setHeight(format);
    }
}
