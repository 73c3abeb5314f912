/*
 * Drives one camera device for callers. Most operations are wrapped as Runnables or FutureTasks
 * and queued on a static single-thread executor, so they run one at a time in submission order.
 * startCamera opens the device, resolves its config, tells the PipelineListeners in previewHelper,
 * attaches stored FrameListeners to the preview frame operator and starts the preview; the stop
 * methods undo this. getCameraDevice blocks its caller until a start has reached onPictureTaken.
 * Recording, face detection, listener edits and a direct stopCamera call run on the calling thread
 * instead.
 */
package app.camera.pipeline;

import app.camera.pipeline.settings.CameraConfigSelectors;
import app.camera.pipeline.settings.DefaultSettingsFactory;
import app.camera.pipeline.settings.SelectorSettings;
import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.device.CameraDeviceProvider;
import app.camera.v1.CameraSessionImpl;
import app.camera.pipeline.core.error.CameraErrorReporter;
import app.camera.pipeline.face.FaceDetector;
import app.camera.pipeline.face.FaceListener;
import app.camera.pipeline.focus.FocusCallback;
import brilanix.frame.Frame;
import brilanix.frame.FrameBuilder;
import brilanix.frame.FrameHandler;
import brilanix.frame.FrameListener;
import brilanix.frame.FrameTask;
import camera.log.CameraLog;
import camera.image.CaptureSettings;
import camera.image.FrameLoader;
import app.camera.pipeline.core.record.CameraRecorder;
import app.camera.pipeline.core.record.RecordController;
import app.camera.pipeline.core.record.RecordResult;
import app.camera.pipeline.core.record.ResultSource;
import app.camera.pipeline.core.record.WeRecordController;
import camera.recording.config.RecordConfig;
import brilanix.util.CameraUtils;
import camera.preview.api.PreviewController;

import android.content.Context;
import android.text.TextUtils;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.error.CameraException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Camera Controller for user manipulates camera.
 * <p>
 * All camera work runs as tasks on a single background thread.
 */
public class CameraController {

    /**
     * Log tag also used by AutoFocusTask and AutoFocusCallback.
     */
    public static final String TAG = "BrilaNix";

    public Context context;
    public CameraConfigSelectors configProvider;
    public CameraCapability camera;
    public PreviewController cameraOpener;
    /**
     * Kept so that listeners added before startCamera can be attached when the preview frame
     * operator is created there.
     */
    public List<FrameListener> listeners;
    /**
     * Null until the first successful startCamera, which takes it from
     * camera.getPreviewFrameOperator().
     */
    public FrameHandler previewCallback;
    /**
     * Lets startPreviewCallback and stopPreviewCallback skip a start or stop that has already
     * happened.
     */
    public boolean previewCallbackStarted = false;
    public CameraSessionImpl previewView;
    /**
     * Receives every pipeline event the controller reports. The constructor and setCameraCallback
     * add listeners to it, and removeCameraCallback takes them out.
     */
    public ListenerGroup previewHelper;

    public CameraRecorder recordManager;
    /**
     * Volatile because isOpened may be read on a caller's thread while the camera thread writes
     * it. It is set true right after openCamera succeeds and set false in stopCamera before close.
     */
    public volatile boolean opened;
    public CameraFacing facing;

    /**
     * Set from the opened session by the internal onPictureTaken adapter and read through
     * getCameraDevice.
     */
    public SelectorSettings cameraDevice;
    public FaceDetector cameraViewBinder;
    public RecordConfig defaultRecordConfig;
    /**
     * Starts at a count of one and is released only by the internal onPictureTaken adapter, so
     * getCameraDevice waits for the first successful start; later starts do not re-arm it.
     */
    public CountDownLatch openLatch = new CountDownLatch(1);
    public ScaleType scaleType;

    /**
     * Static, so every CameraController shares this one thread and all their tasks are serialized
     * together.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("BrilaNixThread");
            return t;
        }
    });

    /**
     * Takes the camera from the provider at once. The caller's callback and the internal adapter
     * both go into previewHelper, and a null pipes leaves the frame listener list empty.
     */
    public CameraController(Context context, CameraDeviceProvider cameraProvider,
                     PreviewController cameraOpener, CameraFacing facing,
                     CameraConfigSelectors configProvider, ScaleType scaleType,
                     PipelineListener callback,
                     FrameListener pipes, RecordConfig defaultRecordConfig) {

        this.context = context;
        this.camera = cameraProvider.get();
        this.cameraOpener = cameraOpener;
        cameraOpener.setPreviewListener(this);
        this.facing = facing;
        this.configProvider = configProvider;
        this.scaleType = scaleType;
        previewHelper = new ListenerGroup();
        previewHelper.addListener(callback);


        listeners = new ArrayList<>();
        if (pipes != null) {
            listeners.add(pipes);
        }

        this.defaultRecordConfig = defaultRecordConfig;

        setCameraCallback(new CameraCallbackAdapter() {

            @Override
            public void onPictureTaken(CameraCapability camera, CameraSessionImpl cameraView, CameraConfig config) {
                cameraDevice = cameraView.getSelectorSettings();
                openLatch.countDown();
            }
        });
    }

    /**
     * Builds with only the facing and the preview controller given; everything else is left to
     * CameraBuilder.
     */
    public static CameraController create(Context context, CameraFacing facing, PreviewController cameraOpener) {
        return new CameraBuilder(context)
                .setCameraFacing(facing)
                .setPreviewCallback(cameraOpener)
                .build();
    }

    /**
     * Queues the focus behind any earlier camera tasks; the callback learns the result through
     * AutoFocusCallback.
     */
    public void autoFocus(FocusCallback callback) {
        executor.submit(new AutoFocusTask(this, callback));
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Runs on the caller's thread. It removes the listener from the stored list and, once
     * startCamera has created previewCallback, from the live operator too. Null is ignored.
     */
    public CameraController removeListener(FrameListener frameProcessor) {
        if (frameProcessor != null) {
            listeners.remove(frameProcessor);
            if (previewCallback != null) {
                previewCallback.removeListener(frameProcessor);
            }
        }

        return this;
    }

    /**
     * Blocks until a startCamera reaches onPictureTaken. If interrupted, it prints the trace and
     * returns the current value, which is null before that point.
     */
    public SelectorSettings getCameraDevice() {
        try {
            openLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return cameraDevice;
    }

    /**
     * Mirror of removeListener. A listener added before startCamera is attached when the camera
     * starts, and one added after goes straight to previewCallback.
     */
    public CameraController addListener(FrameListener frameProcessor) {
        if (frameProcessor != null) {
            listeners.add(frameProcessor);
            if (previewCallback != null) {
                previewCallback.addListener(frameProcessor);
            }
        }

        return this;
    }

    /**
     * Adds to previewHelper rather than replacing, so earlier callbacks keep receiving events.
     */
    public CameraController setCameraCallback(PipelineListener callback) {
        previewHelper.addListener(callback);
        return this;
    }

    /**
     * take a preview when camera calling
     *
     * @return a task holding the captured preview frame
     */
    public FrameTask takeOneShotPreview() {
        // Returned at once; the caller reads the frame through the future after the camera thread
        // has run it.
        FrameTask result = new FrameTask();
        FutureTask<Frame> future = new FutureTask<>(new Callable<Frame>() {
            @Override
            public Frame call() throws Exception {
                // Checked when the task runs, so a startCamera queued earlier has already
                // finished; if the camera is still not open, the frame is null.
                if (!isOpened()) {
                    CameraLog.debug(TAG, "setOneShotPreviewCallback:camera not ready");
                    return null;
                }
                CameraLog.debug(TAG, "execute setOneShotPreviewCallback  task.");

                return camera.getOneShotPreviewFrame();
            }
        });

        executor.submit(future);

        return result.setFuture(future);
    }

    /**
     * run a task in camera thread
     *
     * @param task task
     */
    public CameraController post(Runnable task) {
        // Null tasks are dropped; the others run on the camera thread after anything queued before
        // them.
        if (task != null) {
            executor.submit(task);
        }

        return this;
    }

    /**
     * Opens the camera, configures it and starts the preview on the camera thread.
     */
    public void startCamera() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CameraLog.debug(TAG, "execute start camera task.");
                // Returns null on failure, which skips all setup and reports a fatal error below.
                CameraSessionImpl attachCameraResult = camera.openCamera(facing);
                if (attachCameraResult != null) {

                    // Stored before any listener is told, because later tasks such as setZoom pass
                    // previewView to listeners.
                    previewView = attachCameraResult;
                    opened = true;
                    CameraConfig config = camera.resolveConfig(configProvider);
                    camera.setDisplayOrientation(configProvider.getValueResolver(), CameraUtils.getDisplayOrientation(context));
                    FrameBuilder frameAdapter = camera.getCameraFeature();
                    config.OooOOO0(frameAdapter);
                    // Reaches the constructor's adapter, which stores the selector settings and
                    // releases openLatch for getCameraDevice.
                    previewHelper.onPictureTaken(camera, attachCameraResult, config);

                    if (cameraOpener != null) {
                        cameraOpener.setScaleType(scaleType);
                    }


                    // Listeners are attached and the callback started only when some are stored.
                    // For example, with one stored listener it is added and started here, and
                    // previewCallbackStarted is set so a later startPreviewCallback does nothing.
                    // With none stored, startPreviewCallback can start it later.
                    previewCallback = camera.getPreviewFrameOperator();
                    if (listeners.size() > 0) {
                        for (int i = 0; i < listeners.size(); i++) {
                            previewCallback.addListener(listeners.get(i));
                        }
                        previewCallback.start();
                        previewCallbackStarted = true;
                    }

                    // If the view refuses the camera, preview is not started and onCameraOpened is not
                    // fired, but opened stays true, so stopCamera() still closes the camera.
                    if (null == cameraOpener || cameraOpener.supports(camera)) {

                        previewHelper.onPreviewStarted(cameraOpener, config, frameAdapter, previewView);
                    } else {
                        CameraLog.info(TAG, "attachCameraView result=false");
                        return;
                    }


                    // Listeners get onPreviewStarted before the preview runs and onCameraOpened after.
                    camera.startPreview();
                    previewHelper.onCameraOpened(camera);

                } else {
                    // opened stays false, so stopCamera returns early and queued tasks that check
                    // isOpened do nothing.
                    CameraErrorReporter.report(CameraException.ofFatal(1, "get camera failed.", null));
                }
            }
        });
    }

    /**
     * Start frame processors should be called after {@link #startCamera()} executed.
     */
    public void startPreviewCallback() {
        // Queued after any earlier startCamera, so previewCallback is already set when this runs
        // if that start succeeded.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CameraLog.debug(TAG, "execute start preview callback task.");
                // Does nothing if the camera is closed, if the callback already runs, or if
                // startCamera never created it.
                if (isOpened() && !previewCallbackStarted && previewCallback != null) {
                    CameraLog.info(TAG, "start Preview Callback");
                    previewCallbackStarted = true;
                    previewCallback.start();
                }
            }
        });
    }

    /**
     * Creates the face detector of the camera, sets its listener and starts it.
     *
     * @param listener listener
     */
    public FaceDetector attachView(FaceListener listener) {
        // Runs on the caller's thread and replaces the stored detector, which stopCamera later
        // stops and clears.
        cameraViewBinder = camera.getCallbackOperator();
        cameraViewBinder.setCallback(listener);
        return cameraViewBinder.startDetect();
    }

    /**
     * Stops the preview callback and then {@link #stopCamera()} on the camera thread.
     */
    public void stopCameraAsync() {
        // Queued first, so the callback stop runs on the camera thread before the camera stop
        // task.
        stopPreviewCallback();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                stopCamera();
            }
        });
    }

    /**
     * Stops the preview, closes the camera and stops the face detector.
     */
    public void stopCamera() {
        // The opened check makes a second stop a no-op, whether this runs from stopCameraAsync or
        // is called directly on the caller's thread.
        if (!opened) {
            CameraLog.debug(TAG, "camera has stopped");
            return;
        }
        CameraLog.debug(TAG, "execute stop camera task.");

        // onCameraStopped fires while the preview is still running; onCameraStarted fires only after close().
        previewHelper.onCameraStopped(camera);
        camera.stopPreview();
        opened = false;
        camera.close();
        previewHelper.onCameraStarted();

        // Only attachView sets this; clearing it makes a later stop skip the detector.
        if (cameraViewBinder != null) {
            cameraViewBinder.stopDetect();
            cameraViewBinder = null;
        }
    }

    /**
     * Starts recording to the given store path or to the one of the record config.
     *
     * @return the controller of the recording
     */
    public RecordController record(RecordConfig config, String storePath) {
        // Throws only when all three sources lack a path. For example, with storePath null, config
        // null and a defaultRecordConfig that has a file name, the check passes and config becomes
        // defaultRecordConfig below.
        if (TextUtils.isEmpty(storePath) && (config == null || TextUtils.isEmpty(config.getFileName()))
                && (defaultRecordConfig == null || TextUtils.isEmpty(defaultRecordConfig.getFileName()))) {
            throw new IllegalArgumentException("you must config record store path");
        }

        if (config == null) {
            config = defaultRecordConfig;
        }

        // Reached when a storePath was given but no config exists at all.
        if (config == null) {
            config = new RecordConfig();
        }

        // Runs on the caller's thread; the returned controller receives the shared executor along
        // with the handler and the recorder.
        recordManager = camera.getRecorderOperator();
        ResultSource<RecordResult> handler = recordManager.startRecord(config, storePath);
        return new WeRecordController(handler, recordManager, executor);
    }

    /**
     * stop preview callback
     */
    public void stopPreviewCallback() {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                CameraLog.debug(TAG, "execute stop preview callback task.");
                // Mirror of the start guard. It clears the flag before stopping so that a later
                // startPreviewCallback can start the callback again.
                if (isOpened() && previewCallbackStarted && previewCallback != null) {
                    CameraLog.info(TAG, "stop Preview Callback");
                    previewCallbackStarted = false;
                    previewCallback.stop();
                }
            }
        });
    }

    /**
     * Same as passing null settings, which then default to a new CaptureSettings.
     */
    public FrameLoader takePicture() {
        return takePicture(null);
    }

    public FrameLoader takePicture(CaptureSettings settings) {
        final CaptureSettings settingsCopy = settings == null ? new CaptureSettings() : settings;

        final FrameLoader container = new FrameLoader();

        FutureTask<camera.image.Frame> future = new FutureTask<>(new Callable<camera.image.Frame>() {
            @Override
            public camera.image.Frame call() throws Exception {
                CameraLog.debug(TAG, "execute take picture task.");
                // Makes up to getCount focus attempts and stops at the first success; for example,
                // with a count of 3, a failure then a success makes two calls. The picture is
                // taken whether or not focus succeeded.
                if (settingsCopy.isEnabled()) {
                    for (int i = 0; i < settingsCopy.getCount(); ++i) {

                        CameraLog.debug(TAG, "auto focus (" + (i + 1) + ") times.");
                        if (camera.autoFocus()) {
                            break;
                        }
                    }
                }

                camera.image.Frame frame = camera.takePicture();
                // startPreview is called right after the capture, before the frame is handed back.
                camera.startPreview();
                return frame;
            }
        });
        // Queued behind earlier camera tasks, so a pending startCamera finishes before the
        // capture.
        executor.submit(future);

        return container.setPending(future);
    }

    /**
     * Starts recording to the store path built from the given parts.
     *
     * @param storePath parts of the store path, joined with the file separator
     * @return the controller of the recording
     */
    public RecordController recordTo(String... storePath) {
        // Parts are joined with File.separator, so ("dir", "a.mp4") gives dir/a.mp4 on Android.
        // Null or empty parts pass null, so record then needs a file name from a config.
        return record(null, storePath != null && storePath.length > 0 ? TextUtils.join(File.separator, storePath) : null);
    }

    /**
     * set current zoom.
     *
     * @param value zoom value
     */
    public void setZoom(final float value) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CameraLog.debug(TAG, "execute zoom task.");
                camera.setZoom(value);
                // After the zoom, listeners get onPreviewCaptured with the config that
                // resolveConfig returns for a null selector.
                previewHelper.onPreviewCaptured(camera.getCameraFeature(), previewView, camera.resolveConfig(null));
            }
        });
    }

    /**
     * Applies new camera parameters on the camera thread.
     */
    public void updateParameters(final DefaultSettingsFactory settings) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CameraLog.debug(TAG, "execute update parameter task.");
                // The settings are turned into a builder and resolved on the camera thread, and
                // listeners receive the resulting config.
                CameraConfig configResult = camera.resolveConfig(settings.toBuilder());
                previewHelper.onPreviewCaptured(camera.getCameraFeature(), previewView, configResult);
            }
        });
    }

    /**
     * Counterpart of setCameraCallback; runs on the caller's thread.
     */
    public CameraController removeCameraCallback(PipelineListener pipes) {
        previewHelper.removeListener(pipes);
        return this;
    }
}
