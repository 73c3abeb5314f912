/*
 * Runs one face capture attempt in a fragment. A camera controller delivers preview frames to a
 * LightFaceDetector and a video encoder; the best image and an optional video are then uploaded,
 * and the outcome goes to a result fragment or to the SDK result callback. A FaceVerifyStatus
 * created in onCreate drives the phases through the listener methods this class implements. Error
 * paths fill shared fields such as faceCode, faceMsg and retryFlag, which the result methods then
 * read. initViews must run before onStart starts the camera, and once onStop hands FINISHED to the
 * status object, the camera and preview are not started again.
 */
package app.face.compare;

import app.infra.support.Logger;
import app.infra.thread.ThreadHelper;
import app.camera.pipeline.CameraBuilder;
import app.camera.pipeline.CameraCallbackAdapter;
import app.camera.pipeline.CameraController;
import app.camera.pipeline.CameraSession;
import app.camera.pipeline.settings.selectors.FlashModeNames;
import app.camera.pipeline.settings.selectors.Selectors;
import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.device.PreviewFormats;
import app.camera.v1.CameraSessionImpl;
import app.camera.v1.ParasConfigurator;
import app.camera.pipeline.errors.LogListener;
import camera.log.CameraLog;
import brilanix.frame.Frame;
import brilanix.frame.FrameListener;
import app.http.request.SimpleCallback;
import media.codec.VideoRecordManager;
import media.codec.util.YuvRotation;
import app.face.sdk.camera.CameraConfig2;
import app.common.callback.ActionCallback;
import app.face.sdk.model.FaceErrorInfo;
import app.face.sdk.model.FaceVerifyResult;
import app.face.verify.param.Param;
import analytics.AnalyticsFacade;
import app.face.verify.ui.selector.ActivitySizeSelector;
import app.face.ui.preview.CamcorderPreviewSelector;
import app.face.verify.ui.selector.DefaultSizeSelector;
import app.face.verify.ui.selector.FixedSizeSelector;
import app.face.ui.preview.ModelPreviewSelector;
import evretro.dialog.FaceDialog;
import app.face.verify.ui.widget.HomeKeyRegistrar;
import app.face.sdk.util.CommonUtils;
import app.face.sdk.util.CountDownTimer;
import app.face.sdk.util.ImageBlurUtils;
import app.face.sdk.util.LightFaceDetector;
import app.face.sdk.util.ThreadUtils;
import app.face.sdk.util.WakeLockManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.tencent.youtufacelive.tools.YTUtils;
import com.webank.facelight.R;
import com.webank.facelight.Request.GetFaceActiveCompareType;
import com.webank.facelight.Request.GetFaceCompareResultMidMode;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.FaceVerifyStatus.c_2;
import com.webank.facelight.ui.component.HeadBorderView;
import com.webank.facelight.ui.component.PreviewFrameLayout;
import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.error.CameraException;
import com.webank.mbank.wecamera.view.WeCameraView;
import com.webank.mbank.wehttp2.WeReq;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Passes this as both listeners to FaceVerifyStatus and as the view to the detector. The static
 * helpers near the end let anonymous classes and the upload callbacks, which receive the fragment,
 * reach its private members and fields.
 */
public class FaceRecordFragment extends BaseFaceFragment implements FaceVerifyStatus.OooO0OO, FaceVerifyStatus.OooO0o, FaceCompareView {
    private static final String TAG = "FaceRecordFragment";
    /**
     * Set in onCreate from o000oOoO(), and nearly every step reads its flags. On the paths that
     * finish the activity, its o00oO0o() result, when not null, receives the final
     * FaceVerifyResult.
     */
    public WbCloudFaceVerifySdk faceVerifySdk;
    /**
     * Created in onCreate with this as both listeners. Failure, cancel and stop paths hand it
     * c_2.FINISHED, and onStart and onResume check for FINISHED before starting the camera or the
     * preview step.
     */
    public FaceVerifyStatus faceVerifyStatus;
    /**
     * Registered in onResume and unregistered in onPause, so home-key handling is live only while
     * the fragment is resumed.
     */
    public HomeKeyRegistrar homeKeyRegistrar;
    /**
     * acquire2 runs in onResume and release2 in onPause, so the lock is held only between them.
     */
    public WakeLockManager wakeLockManager = new WakeLockManager(120000);
    /**
     * The views below are looked up in initPreviewViews and stay null until initViews has run.
     */
    public ImageView previewMask;
    public ImageView changeCameraView;

    public PreviewFrameLayout previewLayout;
    public HeadBorderView borderView;
    public TextView mainTipView;
    public TextView commandText;
    public TextView customerTipView;
    public View commandHeightView;
    public View customerHeightView;

    /**
     * Width and height of the preview size reported in onPictureTaken. Both stay 0 before then,
     * and decodeYuv, the encoder, the preview layout and the detector read them as the frame
     * dimensions.
     */
    public int frameWidth;

    public int previewHeight;

    /**
     * Sensor orientation in degrees from Camera.CameraInfo.orientation. getPreviewRotation uses
     * it, and it is passed to CameraConfig2.setSensorAngle.
     */
    public int cameraOrientation;

    /**
     * processFrame sets this true on the first frame seen in the UPLOAD step, so only one frame is
     * blurred into the overlay. No code in this class sets it back to false.
     */
    public boolean blurShown;

    /**
     * Registered on the controller at the end of initCamera and removed in onStop.
     */
    public CameraCallbackAdapter cameraListener;

    /**
     * Stays false until setTipText gets a code other than -10, -1 or -2; onCameraOpened does this
     * by passing 0. It decides whether a later camera error is reported as an open failure or a
     * restart failure.
     */
    public boolean cameraStarted = false;
    /**
     * Prompt timers for the three actions. OooO00o, b and c each cancel the other two before
     * starting their own, and releaseResources cancels all three.
     */
    public CountDownTimer blinkCountDown;
    public CountDownTimer openMouthCountDown;
    public CountDownTimer shakeHeadCountDown;
    /**
     * recordCountDown ends the recording started in startRecord, and prepareCountDown moves from
     * the prepare step to ACTIVEDETECT. Both are cancelled in onStop and m(), and recordCountDown
     * also in releaseCountdowns.
     */
    public CountDownTimer recordCountDown;
    public CountDownTimer prepareCountDown;

    /**
     * Holds back the upload work in j() behind its 500 ms timer; cancelled in onStop.
     */
    public CountDownTimer uploadCountDown;
    /**
     * At most one of each dialog is kept. showCancelDialog dismisses the result dialog,
     * finishVerify dismisses the cancel dialog, and the paths that finish the activity dismiss and
     * clear both.
     */
    public FaceDialog cancelDialog;
    public FaceDialog resultDialog;
    /**
     * Holds the value returned by SoundPool.load, which is a sample id. releaseResources treats a
     * value above 0 as a loaded sound.
     */
    public int soundStreamId;
    /**
     * True from h() calling startBestPhoto until the prepare timer finishes. e() uses it to stop
     * an unfinished best-photo capture with false.
     */
    public boolean isFindingBest;

    /**
     * Result fields filled by the error paths and the static setters before successToResultPage or
     * failToResultPage copy them out. retryFlag starts at "1", and each local error path that
     * fills faceCode sets it to "0".
     */
    public String cancelTitleText = null;
    public String faceMsg;
    public String faceCode;
    public String retryFlag = "1";
    public String similarity;
    public String liveRate;
    public String sign = null;
    /**
     * One Bundle is reused for every result hand-off, so keys written by an earlier call stay in
     * it unless overwritten.
     */
    public Bundle resultExtras = new Bundle();
    /**
     * Shared holder that showLoadingTip and onCameraOpened write just before setTipText reads it.
     * initPreviewViews resets it to code 0 and a null message.
     */
    public ErrorInfo errorInfo = new ErrorInfo();
    /**
     * Filled from VideoRecordManager in onPictureTaken, only in fast-preview mode. checkRecordFile
     * measures the file at this path, and releaseCountdowns deletes it.
     */
    public String videoPath;

    /**
     * Id of the opened camera from onPictureTaken; startRecord passes it to initEncoder.
     */
    public int cameraId = 0;
    /**
     * Read from the "isTryAgain" argument in onCreate, and set true when the user confirms the
     * result dialog. d() then goes full screen and requests the active type again.
     */
    public boolean isTryAgain;

    /**
     * A single worker thread, so encoder feeds from onFrame run one at a time, in submission
     * order, off the thread that delivers frames.
     */
    public ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    /**
     * Tracks the current facing. initAll creates it after the first controller exists, and the
     * switch button asks it to switch facing and then restart with the newly built controller.
     */
    public CameraSession cameraSession;

    public WeCameraView brilaNixView;
    /**
     * initCamera replaces this with a new controller on each call, so code that needs the current
     * controller must read this field after openCamera returns.
     */
    public CameraController mBrilaNix;
    /**
     * Camera.CameraInfo facing value. 1 is CAMERA_FACING_FRONT, which isFrontCamera tests for, and
     * applyPreviewOrientation forces it to 1 on "M5" devices.
     */
    public int cameraFacing;
    /**
     * playVoice builds a new pool on each call and stores it here, so this field refers to the
     * most recent pool only.
     */
    public SoundPool soundPool;
    /**
     * Built in initActiveDetector. processFrame feeds it frames during FINDFACE, ACTPREPARE and
     * ACTIVEDETECT.
     */
    public LightFaceDetector activeDetectSession;

    /**
     * Routes the camera library's log calls into Logger at the matching level, first the formatted
     * message and then the throwable's stack trace. Log.getStackTraceString returns an empty
     * string for a null throwable.
     */
    public CameraLog.Logger cameraLogger = new CameraLog.Logger() {
        @Override
        public void debug(String tag, Throwable throwable, String msg, Object... args) {
            Logger.debug(tag, String.format(msg, args));
            Logger.debug(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void error(String tag, Throwable throwable, String msg, Object... args) {
            Logger.error(tag, String.format(msg, args));
            Logger.error(tag, Log.getStackTraceString(throwable));

        }

        @Override
        public void info(String tag, Throwable throwable, String msg, Object... args) {
            Logger.infoTagged(tag, String.format(msg, args));
            Logger.infoTagged(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void warn(String tag, Throwable throwable, String msg, Object... args) {
            Logger.warn(tag, String.format(msg, args));
            Logger.warn(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void verbose(String tag, Throwable throwable, String msg, Object... args) {
            Logger.verbose(tag, String.format(msg, args));
            Logger.verbose(tag, Log.getStackTraceString(throwable));
        }
    };

    private boolean isFrontCamera() {
        return this.cameraFacing == 1;
    }

    /**
     * Plays a sound resource only when the fragment is attached and the SDK's o0000Ooo() flag is
     * set. Loading is asynchronous, so playback happens in SoundLoadListener once the load
     * completes.
     */
    public void playVoice(int resId) {
        if (getActivity() == null) {
            return;
        }
        if (faceVerifySdk.o0000Ooo()) {
            Logger.debug(TAG, "PlayVoice IN");
            try {
                // At most one stream, on the system stream type. Any exception while creating or
                // loading is logged, and no sound plays.
                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
                soundStreamId = soundPool.load(getActivity().getApplicationContext(), resId, 1);
                // Playback is tied to load completion because SoundPool cannot play a sample
                // before its load has finished.
                soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundStreamId));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "playVoice exception:" + e.getLocalizedMessage());
            }
        } else {
            Logger.debug(TAG, "Dont PlayVoice");
        }
    }

    /**
     * Stops an attempt midway: it cancels the three prompt timers and the record timer, releases
     * the sound, and in fast-preview mode stops the recording with false and deletes its file. It
     * leaves prepareCountDown and uploadCountDown alone. The switch-camera button and the
     * detector's done callback reach it through releaseAll.
     */
    private void releaseCountdowns() {
        if (blinkCountDown != null) {
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (shakeHeadCountDown != null) {
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }
        if (openMouthCountDown != null) {
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        if (recordCountDown != null) {
            recordCountDown.cancel();
            recordCountDown = null;
        }
        // The three prompt timers are already null here, so this call only releases the sound
        // pool.
        releaseResources();
        if (CameraConfig2.getInstance().isFastPreview()) {
            VideoRecordManager.getInstance().stopRecording(false);
            Logger.infoTagged(TAG, "=================no face end record======================");
            // The aborted take at videoPath is removed. A null path skips this step, and a failed
            // delete is only logged.
            String path = this.getVideoPath();
            if (path != null) {
                File oldFile = new File(path);
                if (oldFile.exists()) {
                    Logger.debug(TAG, "old video exist!");
                    if (!oldFile.delete()) {
                        Logger.error(TAG, "old video  detele failed!");
                    } else {
                        Logger.debug(TAG, "old video detele!");
                    }
                }
            }
        }

    }

    /**
     * Maps the display rotation to degrees and combines it with the sensor orientation: front
     * cameras add, other cameras subtract. For example, a front camera with orientation 270 on a
     * display rotated 90 gives (90 + 270) % 360 = 0, and a back camera with orientation 90 at
     * rotation 0 gives 90.
     */
    private int getPreviewRotation() {
        int displayRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        String msg = "degrees: " + degrees + ", orientation: " + this.cameraOrientation + ", mCameraFacing: " + this.cameraFacing;

        if (this.cameraFacing == 1) {
            return (degrees + this.cameraOrientation) % 360;
        } else {
            return (cameraOrientation - degrees) % 360;
        }
    }

    // On "M5" devices the display orientation is set by hand and the camera is treated as front facing
    private void applyPreviewOrientation(Camera camera, int orientation) {
        if (Build.MODEL.equals("M5")) {
            int displayRotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            // This overrides the facing stored from CameraInfo just before in onPictureTaken, so
            // the CameraConfig2.setCameraFacing call that follows sees 1 on these devices.
            this.cameraFacing = 1;
            // Example: orientation 270 with display rotation 0 gives (360 - 270) % 360 = 90;
            // orientation 270 at rotation 90 gives (360 - 0) % 360 = 0.
            camera.setDisplayOrientation((360 - (orientation + degrees) % 360) % 360);
        }
    }


    /**
     * Builds a new controller for the given facing into mBrilaNix and registers cameraListener on
     * it, but does not start the camera; onStart calls startCamera. It wires three listeners:
     * frames go to the preview layout, processFrame and the encoder; camera errors are mapped to
     * tip codes; and the open callbacks record the preview geometry.
     */
    private void initCamera(CameraFacing cameraFacing) {
        Logger.debug(TAG, "initCamera：" + cameraFacing);

        // Drawing and detection run inline on the delivering thread. The encoder feed is queued on
        // cameraExecutor, and submit returns at once, so the feed does not hold up this callback.
        FrameListener frameListener = new FrameListener() {
            @Override
            public void onFrame(final Frame frame) {
                if (CameraConfig2.getInstance().isHardwareSupport()) {
                    // In hardware-support mode the frame bytes and size also go to the preview
                    // layout's OooO0oO() object.
                    getPreviewFrameLayout(FaceRecordFragment.this).OooO0oO().OooOOO0(frame.getData(), frame.getSize().width, frame.getSize().height);
                }
                dispatchFrame(FaceRecordFragment.this, frame);
                getCameraExecutor(FaceRecordFragment.this).submit(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecordManager.getInstance().feedFrameIfReady(frame.getData(), frame.getSize().width, frame.getSize().height);
                    }
                });
            }
        };

        Logger.debug(TAG, "初始化相机错误回调");
        // Camera error codes 1, 11 and 21 become tip code -1, and code 3 becomes -2; setTipText
        // treats -1 and -2 alike. Any other code only prints a stack trace.
        LogListener errorCallback = new LogListener() {
            @Override
            public void onError(CameraException e) {
                switch (e.code()) {
                    case 1: {
                        showFailTip(FaceRecordFragment.this, -1, e.message());
                        break;
                    }
                    case 3: {
                        showFailTip(FaceRecordFragment.this, -2, e.message());
                        break;
                    }
                    case 11:
                    case 21: {
                        showFailTip(FaceRecordFragment.this, -1, e.message());
                        break;
                    }
                    default:
                        e.printStackTrace();
                        break;
                }
            }
        };

        Logger.debug(TAG, "初始化相机配置");
        // Each Selectors.or call combines two selectors. The builder also receives the view for
        // preview output, the logger above, the error mapper and the frame listener, the last one
        // through setErrorHandler.
        mBrilaNix = new CameraBuilder(this.getActivity().getApplicationContext())
                .setCameraFacing(cameraFacing)
                .setPreviewCallback(brilaNixView)
                .setPreviewFormat(PreviewFormats.defaultFormat())
                .setLogPrinter(cameraLogger)
                .setLogListener(errorCallback)
                .setScaleType(ScaleType.CROP_CENTER)
                .setVideoSizeSelector(Selectors.or(new CamcorderPreviewSelector(), new ModelPreviewSelector()))
                .setPictureSizeSelector(Selectors.or(new FixedSizeSelector(), new DefaultSizeSelector()))
                .setPreviewSizeSelector(Selectors.or(new ActivitySizeSelector(getActivity()), FlashModeNames.defaults()))
                .setErrorHandler(frameListener)
                // preview frames are delivered as NV21
                .addPreviewListener(new ParasConfigurator() {
                    @Override
                    public void configure(Camera.Parameters cameraPros, CameraSessionImpl cameraSession) {
                        // decodeYuv and the rotation helpers in showLastPic read frame bytes as
                        // NV21, which this parameter setting requests.
                        cameraPros.setPreviewFormat(ImageFormat.NV21);
                    }
                })
                .build();
        Logger.debug(TAG, "初始化并注册相机适配器");
        // Only two callbacks add behaviour. Opening the camera marks success through setTipText,
        // and onPictureTaken records the preview size, camera id, facing and orientation;
        // onCameraStarted only logs.
        cameraListener = new CameraCallbackAdapter() {
            @Override
            public void onCameraStarted() {
                super.onCameraStarted();
                Logger.debug(TAG, "camera closed!");
            }

            @Override
            public void onCameraOpened(CameraCapability cp) {
                super.onCameraOpened(cp);
                // Code 0 reaches the default branch of setTipText, which sets cameraStarted to
                // true, so any later -1 or -2 error is reported as a restart failure.
                getErrorInfo(FaceRecordFragment.this).setErrorCode(0);
                getErrorInfo(FaceRecordFragment.this).setMessage("success");
                FaceRecordFragment fragment = FaceRecordFragment.this;
                fragment.setTipText(getErrorInfo(fragment));
            }

            @Override
            public void onPictureTaken(CameraCapability camera, CameraSessionImpl cameraDevice, CameraConfig cameraConfig) {
                super.onPictureTaken(camera, cameraDevice, cameraConfig);

                Logger.debug(TAG, "cameraOpened ,previewSize=" + cameraConfig.OooOO0o().toString());

                setPreviewHeight(FaceRecordFragment.this, cameraConfig.OooOO0o().getHeight());
                setFrameWidth(FaceRecordFragment.this, cameraConfig.OooOO0o().getWidth());

                getActiveDetectSession(FaceRecordFragment.this).setPreviewWidth(getPreviewHeightOf(FaceRecordFragment.this));
                CameraSessionImpl cameraSession2 = (CameraSessionImpl) cameraDevice;
                setCameraId(FaceRecordFragment.this, cameraSession2.getCameraId());
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                Camera.getCameraInfo(getCameraId(FaceRecordFragment.this), cameraInfo);

                setCameraFacing(FaceRecordFragment.this, cameraInfo.facing);
                setOrientation(FaceRecordFragment.this, cameraInfo.orientation);

                Logger.debug(TAG, "cameraInfo.orientation =" + cameraInfo.orientation);

                // Must come after setCameraFacing and setOrientation, because on "M5" devices it
                // overwrites the facing, and before the CameraConfig2 calls below, so the
                // overwritten value reaches them.
                applyOrientation(FaceRecordFragment.this, cameraSession2.getCamera(), getOrientation(FaceRecordFragment.this));

                // These three setters run before getRotationCode is read below.
                CameraConfig2.getInstance().setOrientation(1);
                CameraConfig2.getInstance().setCameraFacing(getCameraFacing(FaceRecordFragment.this));
                CameraConfig2.getInstance().setSensorAngle(getOrientation(FaceRecordFragment.this));

                int tag = CameraConfig2.getInstance().getRotationCode();

                Logger.debug(TAG, "cameraOpened ,tag=" + tag);
                String rotate = "";
                // Rotation code 7 selects "90" for Param.setRotate; every other code, such as 5 or
                // 6, selects "270".
                if (tag == 7) {
                    Logger.debug(TAG, "ROTATE 90");
                    rotate = "90";
                } else {
                    Logger.debug(TAG, "ROTATE 270");
                    rotate = "270";
                }

                Param.setRotate(rotate);
                // updatePreviewSize posts its work through ThreadHelper, so the new width and
                // height reach the preview layout after this callback returns.
                FaceRecordFragment.this.updatePreviewSize();

                // videoPath is set only in fast-preview mode; otherwise it keeps its old value,
                // which is null until first set.
                if (CameraConfig2.getInstance().isFastPreview()) {
                    setVideoPath(FaceRecordFragment.this, VideoRecordManager.getInstance().getVideoPath());
                }

            }
        };
        Logger.debug(TAG, " mBrilaNix.registerCameraListener");

        mBrilaNix.setCameraCallback(cameraListener);
    }

    /**
     * Routes one frame by the current step. During FINDFACE, ACTPREPARE and ACTIVEDETECT it goes
     * to the detector with height and width in that order; in UPLOAD the first frame becomes the
     * blurred overlay. A null step is only logged.
     */
    private void processFrame(final Frame frame) {
        if (faceVerifyStatus.OooO() != null) {
            if (faceVerifyStatus.OooO().equals(c_2.FINDFACE) || faceVerifyStatus.OooO().equals(c_2.ACTPREPARE) || faceVerifyStatus.OooO().equals(c_2.ACTIVEDETECT)) {
                activeDetectSession.onPreviewFrame(frame.getData(), previewHeight, frameWidth);
            }
            if (faceVerifyStatus.OooO().equals(c_2.UPLOAD) && !blurShown) {
                // Below API 17 no overlay is drawn, but blurShown is still set, so the error is
                // logged only once.
                if (Build.VERSION.SDK_INT >= 17) {
                    showLastPic(frame.getData());
                } else {
                    Logger.error(TAG, "android version is below 17! CANT BLUR!");
                }
                blurShown = true;
            }
        } else {
            Logger.error(TAG, "faceVerifyStatus.getmCurrentStep()=null");
        }

    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * showTitle and the three view callbacks after it post each change through ThreadHelper
     * instead of touching the view on the caller's thread.
     */
    @Override
    public void showTitle(final String title) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                getCustomerTip(FaceRecordFragment.this).setText(title);
            }
        });
    }

    @Override
    public void showTip(final int resId) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                getMainTipView(FaceRecordFragment.this).setText(resId);
            }
        });
    }

    @Override
    public void setTipColor(final int color) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                getMainTipView(FaceRecordFragment.this).setTextColor(color);
            }
        });
    }

    @Override
    public void setBorderTint(final int color) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                getBorderView(FaceRecordFragment.this).OooO0o(color);
            }
        });
    }

    private void initAll() {

        // Order matters. initPreviewViews sets brilaNixView, which initCamera hands to the builder
        // as display view. initActiveDetector creates activeDetectSession, which the frame and
        // open callbacks use. CameraSession needs the mBrilaNix built by initCamera.
        initPreviewViews();
        initActiveDetector();
        initCamera(CameraFacing.FRONT);
        // The session starts as FRONT, matching the facing just given to initCamera, so its first
        // switchFacing moves away from the camera actually opened.
        cameraSession = new CameraSession(CameraFacing.FRONT, this.mBrilaNix);
    }

    /**
     * Finds and styles the preview views and positions the two tip views from the head border
     * rectangle. It also chooses which text view is the main tip and wires the switch-camera
     * button.
     */
    private void initPreviewViews() {
        borderView = ((HeadBorderView) findView(R.id.wbcf_mid_preview_bottom));
        // The "white" theme border color is applied here and again further down, together with the
        // back icon tint.
        if (faceVerifySdk.Oooo().equals("white")) {
            borderView.OooOOO(getColorSafe(R.color.wbcf_white));
        }

        if (CameraConfig2.getInstance().isFastPreview()) {
            borderView.OooO0Oo(true);
        }

        borderView.OooOO0O(getColorSafe(R.color.wbcf_initial_border));

        previewLayout = ((PreviewFrameLayout) findView(R.id.wbcf_mid_preview_layout));

        // A 4:3 preview frame, since 1.3333... is 4 / 3.
        previewLayout.setAspectRatio(1.3333333333333333);

        customerTipView = (TextView) findView(R.id.wbcf_act_percent_tv);
        commandHeightView = (View) findView(R.id.mid_tipHeight);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commandHeightView.getLayoutParams();

        final int borderViewLeft = commandHeightView.getLeft();

        // The command view's top margin sits 62 dp above the border rectangle's top. For example,
        // a top of 600 px with 62 dp converted to 186 px gives 414.
        final int origin = HeadBorderView.OooO0OO(getActivity()).top;
        Logger.debug(TAG, "origin top=" + origin);
        final int top = origin - CommonUtils.dp2px(getActivity(), 62.0F);
        Logger.debug(TAG, "final top=" + top);

        final int borderViewRight = commandHeightView.getRight();
        final int borderViewBottom = commandHeightView.getBottom();
        // setMargins takes left, top, right and bottom. Only the top comes from the border
        // rectangle; the other three reuse the view's own current edges.
        layoutParams.setMargins(borderViewLeft, top, borderViewRight, borderViewBottom);

        commandHeightView.setLayoutParams(layoutParams);


        customerHeightView = (View) findView(R.id.wbcf_mid_customer_height);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) customerHeightView.getLayoutParams();

        final int borderViewLeft2 = customerHeightView.getLeft();
        // The customer view's top margin is the border rectangle's bottom, which places it right
        // under the head frame.
        final int top2 = HeadBorderView.OooO0OO(getActivity()).bottom;
        Logger.debug(TAG, "light top=" + top2);

        final int borderViewRight2 = customerHeightView.getRight();
        final int borderViewBottom2 = customerHeightView.getBottom();
        layoutParams2.setMargins(borderViewLeft2, top2, borderViewRight2, borderViewBottom2);

        customerHeightView.setLayoutParams(layoutParams2);

        // o00ooo() must return 1 or 0 here. 1 uses mid_face_command as commandText and
        // wbcf_mid_customer_tip as mainTipView, 0 swaps them, and any other value leaves both null
        // for the setTextSize calls below.
        if (faceVerifySdk.o00ooo() == 1) {

            commandText = (TextView) findView(R.id.mid_face_command);
            mainTipView = (TextView) findView(R.id.wbcf_mid_customer_tip);
        } else if (faceVerifySdk.o00ooo() == 0) {
            mainTipView = (TextView) findView(R.id.mid_face_command);
            commandText = (TextView) findView(R.id.wbcf_mid_customer_tip);
        }
        mainTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
        commandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        previewMask = ((ImageView) findView(R.id.wbcf_back_iv));

        changeCameraView = (ImageView) findView(R.id.wbcf_change_cam_facing);
        // The switch button is shown only when faceVerifySdk.Oooo0oo() is set; otherwise it is
        // hidden.
        if (faceVerifySdk.Oooo0oo()) {
            changeCameraView.setVisibility(View.VISIBLE);
            changeCameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled until restartWith's OnFinishListener runs, so a second tap cannot
                    // start another switch while the controller is being rebuilt.
                    changeCameraView.setEnabled(false);
                    ThreadUtils.resetExecutor();
                    // releaseAll stops the timers, the sound and any fast-preview recording;
                    // FINDFACE is then handed to the status object before the new camera is built.
                    releaseAll(FaceRecordFragment.this);
                    faceVerifyStatus.OooO0OO(c_2.FINDFACE);
                    CameraFacing working = FaceRecordFragment.this.cameraSession.switchFacing();
                    // openCamera builds a new controller into mBrilaNix, so restartWith must be
                    // handed mBrilaNix after this call, not before.
                    openCamera(FaceRecordFragment.this, working);
                    FaceRecordFragment.this.cameraSession.restartWith(FaceRecordFragment.this.mBrilaNix, new CameraSession.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            changeCameraView.setEnabled(true);
                        }
                    });

                }
            });

        } else {
            changeCameraView.setVisibility(View.GONE);

        }

        if (faceVerifySdk.Oooo().equals("white")) {
            borderView.OooOOO(getColorSafe(R.color.wbcf_white));
            Drawable backDrawable = ContextCompat.getDrawable(getActivity(), R.mipmap.wbcf_back);
            // mutate gives this view its own drawable state, so the tint does not change other
            // users of the same resource.
            backDrawable = DrawableCompat.wrap(backDrawable).mutate();
            DrawableCompat.setTint(backDrawable, getColorSafe(R.color.wbcf_guide_black_bg));
            previewMask.setImageDrawable(backDrawable);
            mainTipView.setTextColor(getColorSafe(R.color.wbcf_black_text));
            commandText.setTextColor(getColorSafe(R.color.wbcf_customer_tip_white));
        } else {
            mainTipView.setTextColor(getColorSafe(R.color.wbcf_white));
            commandText.setTextColor(getColorSafe(R.color.wbcf_customer_tip_text));

        }

        // Runs before startRecord or onPictureTaken ask VideoRecordManager for an encoder or a
        // video path.
        VideoRecordManager.getInstance().initPaths(getActivity().getApplicationContext());
        // brilaNixView is assigned only here, so initCamera must not run before initPreviewViews.
        this.brilaNixView = previewLayout.OooO0OO();
        errorInfo.reset();
    }

    /**
     * Creates the detector with the application context, a done callback, the status object and
     * this fragment as its view. It needs faceVerifyStatus, so onCreate must have run first.
     */
    private void initActiveDetector() {
        ActionCallback callback = new ActionCallback() {
            // When the detector calls onDone, the attempt is torn down with releaseAll and
            // FINDFACE is handed to the status object, both inside a runnable posted through
            // ThreadHelper.
            @Override
            public void onDone() {
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "back to find face");
                        releaseAll(FaceRecordFragment.this);
                        getFaceVerifyStatus(FaceRecordFragment.this).OooO0OO(c_2.FINDFACE);

                    }
                });

            }
        };
        activeDetectSession = new LightFaceDetector(getActivity().getApplicationContext(), callback);
        activeDetectSession.setVerifyStatus(faceVerifyStatus);
        activeDetectSession.setFaceLiveView(this);
        activeDetectSession.initDetection();
    }

    /**
     * Starts a fast-preview recording sized previewHeight by frameWidth for the opened camera id.
     * When the fragment is detached, nothing happens; when initEncoder fails, only an error is
     * logged.
     */
    private void startRecord() {
        if (CameraConfig2.getInstance().isFastPreview() && getActivity() != null) {

            boolean ret = VideoRecordManager.getInstance().initEncoder(getActivity().getApplicationContext(), this.cameraId, getPreviewHeight(), getFrameWidth());

            if (ret) {
                VideoRecordManager.getInstance().startRecording();
                // The timer is created with 1000 ms and a 1000 ms interval. Its onFinish stops the
                // recording with true, the same argument j() uses, while the other stop calls in
                // this class pass false.
                recordCountDown = new CountDownTimer(1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Logger.infoTagged(TAG, "record finish");
                        VideoRecordManager.getInstance().stopRecording(true);

                        Logger.infoTagged(TAG, "=================recordCtd end record======================");
                    }
                }.start();
                Logger.infoTagged("youtu", "=================start record======================");
            } else {
                Logger.error(TAG, "createMediaCodec failed, not record");
            }

        }
    }

    /**
     * Makes the root view focusable in touch mode and requests focus so it receives key events.
     * BACK is handled on ACTION_UP only and consumed, opening the cancel dialog; other keys return
     * false. onResume calls this each time, replacing the listener.
     */
    private void bindKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.debug(TAG, "KEYCODE_BACK");
                    AnalyticsFacade.report(getActivity().getApplicationContext(), "active_facepage_user_click_cancle", "手机返回键", null);
                    showCancel(FaceRecordFragment.this, "手机返回键：用户验证中取消");
                    return true;
                }
                return false;

            }
        });

    }

    /**
     * Returns 0, a transparent color, instead of reading resources when the fragment is detached,
     * where getResources would throw.
     */
    private int getColorSafe(int id) {
        if (isAdded()) {
            return getResources().getColor(id);
        } else {
            Logger.error(TAG, "the faceRecordFragment is not attached to Activity");
            return 0;
        }
    }

    /**
     * Same pattern for strings, returning "" when detached.
     */
    private String getStringSafe(int id) {
        if (isAdded()) {
            return getResources().getString(id);
        } else {
            Logger.error(TAG, "the faceRecordFragment is not attached to Activity");
            return "";
        }
    }

    /**
     * Reads the retry flag, gets the SDK instance, creates the status object, registers the
     * home-key listener and loads the detection model. If loading fails, it ends the session right
     * away with code 41012 and finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean returns false when the key is absent, so a missing argument means a first
            // attempt.
            this.isTryAgain = getArguments().getBoolean("isTryAgain");
            Logger.debug(TAG, "isTryAgain =" + this.isTryAgain);
        }
        this.faceVerifySdk = WbCloudFaceVerifySdk.o000oOoO();
        //初始化状态机
        this.faceVerifyStatus = new FaceVerifyStatus(this, this);
        AnalyticsFacade.report(getActivity().getApplicationContext(), "active_facepage_enter", null, null);

        this.homeKeyRegistrar = new HomeKeyRegistrar(getActivity().getApplicationContext());

        this.homeKeyRegistrar.setListener(new FaceRecordFragment.HomeKeyListener(faceVerifySdk, resultDialog, getActivity(), faceVerifyStatus));

        boolean initOk;
        // A non-null o0ooOO0() value is passed as the model location; null means the model is
        // loaded from assets.
        String YTModelLoc = faceVerifySdk.o0ooOO0();
        if (YTModelLoc != null) {
            Logger.debug(TAG, "YTModelLoc=" + YTModelLoc);
            initOk = YTUtils.initModel(getActivity().getApplicationContext(), YTModelLoc);
        } else {
            Logger.debug(TAG, "use assets YTModelLoc");
            initOk = YTUtils.initModel(getActivity().getApplicationContext());
        }
        // Handing FINISHED to the status object here means onStart and onResume will not start the
        // camera or the preview step for this instance.
        if (!initOk) {
            faceVerifyStatus.OooO0OO(c_2.FINISHED);
            faceVerifySdk.o000O000(true);
            AnalyticsFacade.report(getActivity().getApplicationContext(), "active_returnresult", "初始化模型失败", null);
            // The result is delivered only when o00oO0o() returns a callback. The dialogs are
            // closed and the activity finished either way.
            if (faceVerifySdk.o00oO0o() != null) {
                FaceVerifyResult result = new FaceVerifyResult();
                result.setSuccess(false);
                result.setSimilarity(faceVerifySdk.OoooooO());
                result.setImageData(null);
                FaceErrorInfo errorInfo = new FaceErrorInfo();
                errorInfo.setCode("WBFaceErrorDomainNativeProcess");
                errorInfo.setMessage("41012");
                errorInfo.setReason("初始化模型失败，请重试");
                errorInfo.setExtra("初始化模型失败");
                result.setErrorInfo(errorInfo);
                faceVerifySdk.o00oO0o().onResult(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            if (cancelDialog != null) {
                cancelDialog.dismiss();
                cancelDialog = null;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }

        }

    }

    /**
     * Requests the active type from one of two endpoints and, on success, stores activeType
     * through o0000ooO. Every failure path goes through finishWithResult, which shows the retry
     * dialog. needAgainRequest sends "1" instead of "0" as the request flag.
     */
    private void requestActiveType(boolean needAgainRequest) {
        String s = "0";
        if (needAgainRequest) {
            s = "1";
        }
        String assetId = faceVerifySdk.OoooO0();

        String uri = "api/middle/getactivetype?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();

        // An asset id of "none" switches to the actionlive endpoint; any other value keeps the
        // middle endpoint.
        if (assetId.equals("none")) {
            uri = "api/actionlive/getactivetype?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();
        }
        GetFaceActiveCompareType.OooO00o(faceVerifySdk.o00oO0O(),
                uri,
                assetId,
                faceVerifySdk.o000OOo(),
                faceVerifySdk.o00000O0(),
                s,
                new SimpleCallback<GetFaceActiveCompareType.GetFaceCompareTypeResponse>() {
                    @Override
                    public void OooO00o(WeReq weReq, WeReq.ErrType errType, int errCode, String errMsg, IOException e) {
                        Logger.warn(TAG, "fail：" + errMsg);
                        finishWithResult(FaceRecordFragment.this,
                                getStringSafe(R.string.wbcf_network_fail),
                                getStringSafe(R.string.wbcf_request_fail),
                                "WBFaceErrorDomainGetInfoNetwork",
                                "31100",
                                "code=" + errCode + "msg=" + errMsg);
                    }

                    @Override
                    public void OooO0O0(WeReq weReq, GetFaceActiveCompareType.GetFaceCompareTypeResponse baseResponse) {
                        // Success requires a non-null response with code "0" and a non-null
                        // result. A missing response or result reports 31200, and a different code
                        // forwards the server's own code and message.
                        if (baseResponse != null) {
                            if (baseResponse.code.equals("0")) {
                                GetFaceActiveCompareType.Result result = baseResponse.result;
                                if (result != null) {
                                    String activeType = result.activeType;
                                    getFaceVerifySdk(FaceRecordFragment.this).o0000ooO(activeType);
                                } else {
                                    Logger.warn(TAG, "result is null!");
                                    finishWithResult(FaceRecordFragment.this,
                                            getStringSafe(R.string.wbcf_network_fail),
                                            getStringSafe(R.string.wbcf_network_error),
                                            "WBFaceErrorDomainGetInfoServer",
                                            "31200",
                                            "result为空");
                                }
                            } else {
                                Logger.warn(TAG, "baseResponse code:" + baseResponse.code + "; Msg: " + baseResponse.msg);
                                finishWithResult(FaceRecordFragment.this,
                                        getStringSafe(R.string.wbcf_network_fail),
                                        getStringSafe(R.string.wbcf_network_error),
                                        "WBFaceErrorDomainGetInfoServer",
                                        baseResponse.code,
                                        baseResponse.msg);
                            }

                        } else {
                            Logger.warn(TAG, "baseResponse is null!");
                            finishWithResult(FaceRecordFragment.this,
                                    getStringSafe(R.string.wbcf_network_fail),
                                    getStringSafe(R.string.wbcf_network_error),
                                    "WBFaceErrorDomainGetInfoServer",
                                    "31200",
                                    "baseResponse is null!");
                        }
                    }
                });
    }


    /**
     * Uploads the best image. It returns early once FINISHED, otherwise shows the
     * previewLayout.OooO0o() view with heights taken from the border rectangle and picks one of
     * two request methods by asset id. The response goes to MidModeUploadCallback or
     * RetryMidModeUploadCallback, which receive this fragment and the image path.
     */
    private void startFaceUpload(final boolean isLocalError) {

        if (faceVerifyStatus.OooO().equals(c_2.FINISHED)) {
            Logger.debug(TAG, "On finish Step,No more works!");
            return;
        }
        Logger.debug(TAG, "startFaceUplaod!");

        AnalyticsFacade.report(getActivity().getApplicationContext(), "active_uploadpage_enter", null, null);
        previewLayout.OooO0o().setVisibility(View.VISIBLE);
        float top = previewLayout.getTop();
        float bottom = borderView.getBorderRect().bottom;
        float height = borderView.getBorderRect().height();
        // init is the distance from the border's bottom to the layout's bottom, and end is the
        // border height. For example, a layout bottom of 1800, a border bottom of 1200 and a
        // height of 700 give init 600 and end 700.
        float init = previewLayout.getBottom() - bottom;
        Logger.debug(TAG, "top=" + top + ";bottom=" + bottom + ";height=" + height + ";init=" + init + ";end =" + height);

        previewLayout.OooO0o().setInitHeight(init);
        previewLayout.OooO0o().setEndHeight(height);
        previewLayout.OooO0o().OooO0O0(1000, 0.6F);


        String bestImagePath = faceVerifySdk.o0OoOo0();
        String compareType = faceVerifySdk.oo000o();
        String assetId = faceVerifySdk.OoooO0();
        String activeTypes = faceVerifySdk.Oooo0o();
        boolean needBestImage = faceVerifySdk.o000OOo();
        String extInfo = "";
        // checkRecordFile calls this method only after a null check on o0OoOo0(), which this
        // contains call relies on. A path containing "LIVE" marks liveImage=1.
        if (faceVerifySdk.o0OoOo0().contains("LIVE")) {
            extInfo = ";liveImage=1;";
        } else {
            extInfo = ";liveImage=0;";
        }
        String uri = "api/middle/facecompare";
        // "sourceImage" sends the ticket, libraries and online flag to the fixed facecompare
        // endpoint. Any other asset id uses OooO00o, with the upload endpoint for "none" and
        // facecompare otherwise.
        if (assetId.equals("sourceImage")) {

            String ticket = faceVerifySdk.o00o0O();
            String librarys = faceVerifySdk.o00Ooo();
            boolean productOnline = faceVerifySdk.o00000O0();

            GetFaceCompareResultMidMode.OooO0O0(faceVerifySdk.o00oO0O(), "api/middle/facecompare", needBestImage, ticket, librarys, isLocalError, productOnline, compareType, bestImagePath, activeTypes, extInfo, new MidModeUploadCallback(FaceRecordFragment.this, bestImagePath));
        } else {
            if (assetId.equals("none")) {
                uri = "api/actionlive/upload";
            }
            GetFaceCompareResultMidMode.OooO00o(faceVerifySdk.o00oO0O(), uri, assetId, needBestImage, isLocalError, compareType, bestImagePath, activeTypes, extInfo, new RetryMidModeUploadCallback(FaceRecordFragment.this, bestImagePath));
        }
    }


    /**
     * Does nothing when the activity is gone or finishing. Otherwise the best image is read and
     * Base64-encoded, becoming null if reading fails. Then either the result fragment is shown
     * with resultExtras, when o0000() is set, or the SDK callback gets a success result and the
     * activity finishes.
     */
    private void successToResultPage(String imagePath) {
        if (getActivity() == null) {
            Logger.debug(TAG, "successToResultPage Activity is null");
        } else if (getActivity().isFinishing()) {
            Logger.debug(TAG, "successToResultPage Activity is finishing!");
        } else {
            Logger.debug(TAG, "successToResultPage");

            AnalyticsFacade.report(getActivity().getApplicationContext(), "active_returnresult", "刷脸成功", null);

            String base64Image = null;

            try {
                byte[] imageBytes = CommonUtils.readFileBytes(imagePath);
                base64Image = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "返回base64 string exception：" + e.getMessage());
                base64Image = null;
            }


            if (faceVerifySdk.o0000()) {
                resultExtras.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
                resultExtras.putBoolean("faceLocalError", false);
                resultExtras.putString("faceCode", faceCode);
                resultExtras.putString("faceMsg", faceMsg);
                resultExtras.putString("sign", sign);
                resultExtras.putString("isRetry", retryFlag);
                resultExtras.putString("liveRate", liveRate);
                resultExtras.putString("similiraty", similarity);
                resultExtras.putString("userImageString", base64Image);

                ((FaceVerifyActivity) getActivity()).OooO0OO(FaceVerifyActivity.a.FaceResultFragment, resultExtras);
            } else {
                faceVerifySdk.o000O000(true);
                if (faceVerifySdk.o00oO0o() != null) {
                    FaceVerifyResult result = new FaceVerifyResult();
                    result.setSuccess(true);
                    result.setSimilarity(faceVerifySdk.OoooooO());
                    result.setImageData(sign);
                    result.setSign(liveRate);
                    result.setFaceToken(similarity);
                    result.setRequestId(base64Image);
                    result.setErrorInfo(null);
                    faceVerifySdk.o00oO0o().onResult(result);
                }
                if (resultDialog != null) {
                    resultDialog.dismiss();
                    resultDialog = null;
                }
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                    cancelDialog = null;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        }


    }


    /**
     * Writes code and tip into the shared errorInfo and forwards it to setTipText, which decides
     * whether the session fails. For example, camera error 3 arrives here as -2 and, before any
     * successful open, ends with code 41003.
     */
    private void showLoadingTip(final int code, final String tip) {
        errorInfo.setErrorCode(code);
        errorInfo.setMessage(tip);
        Logger.error(TAG, tip);
        setTipText(errorInfo);
    }

    /**
     * Turns a tip code into either a failure or the started flag. -10 is a video size failure with
     * code 41006, and -1 and -2 are camera failures with code 41003 whose message depends on
     * cameraStarted. Every failure sets retryFlag to "0" and goes through failOnMainThread with
     * the native-process domain.
     */
    public void setTipText(ErrorInfo info) {

        if (getActivity() == null) {
            return;
        }
        switch (info.getCode()) {

            case -10:
                AnalyticsFacade.report(getActivity().getApplicationContext(), "active_file_size_error", "视频大小不满足要求：" + info.getMessage(), null);
                this.faceCode = "41006";
                this.faceMsg = "FILE_SIZE_ERROR," + info.getMessage();
                this.cancelTitleText = "视频大小不满足要求";
                this.retryFlag = "0";
                Logger.error(TAG, cancelTitleText + ": " + info.getMessage());
                failOnMainThread("WBFaceErrorDomainNativeProcess");
                break;
            case -2:
            case -1:
                // Both branches produce the same code, title and retry flag; only the analytics
                // event and the faceMsg prefix differ.
                if (!cameraStarted) {
                    AnalyticsFacade.report(getActivity().getApplicationContext(), "active_camera_init_failed", info.getMessage(), null);
                    this.faceCode = "41003";
                    this.faceMsg = "open/preview failed," + info.getMessage();
                    this.cancelTitleText = getStringSafe(R.string.wbcf_open_camera_permission);
                    this.retryFlag = "0";
                    Logger.error(TAG, cancelTitleText + ": " + info.getMessage());
                    failOnMainThread("WBFaceErrorDomainNativeProcess");
                } else {
                    Logger.warn(TAG, "restart camera error");
                    AnalyticsFacade.report(getActivity().getApplicationContext(), "active_restart_camera_error", info.getMessage(), null);
                    this.faceCode = "41003";
                    this.faceMsg = "restart camera error," + info.getMessage();
                    this.cancelTitleText = getStringSafe(R.string.wbcf_open_camera_permission);
                    this.retryFlag = "0";
                    Logger.error(TAG, cancelTitleText + ": " + info.getMessage());
                    failOnMainThread("WBFaceErrorDomainNativeProcess");

                }

                break;
            default:
                // any other code means the camera has started at least once
                cameraStarted = true;
                break;
        }
    }

    /**
     * FINISHED is handed over on the calling thread right away, so the step checks in onStart,
     * onResume and startFaceUpload see it even before the posted failToResultPage runs.
     */
    private void failOnMainThread(final String domain) {
        faceVerifyStatus.OooO0OO(c_2.FINISHED);
        Logger.debug(TAG, "camera fail, need trans thread");
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                failToResult(FaceRecordFragment.this, domain);
            }
        });
    }

    private String getVideoPath() {
        return videoPath;
    }

    /**
     * Decides whether and how to upload. A missing best image fails with 41005. Otherwise, when
     * o0000oo() asks for a video, the file's size picks the path, and any upload without a usable
     * video passes isLocalError true. The strict flag o0O0O00() turns a missing, oversized or
     * undersized video into the -10 failure instead.
     */
    private void checkRecordFile() {
        Logger.debug(TAG, "checkRecordFile");
        String bestImagePath = faceVerifySdk.o0OoOo0();
        if (bestImagePath != null) {
            // Sizes are logged in KiB by dividing bytes by 1024; for example, 2,048,000 bytes logs
            // 2000.
            Logger.debug(TAG, "BestPicSize=" + new File(bestImagePath).length() / 1024);
            if (faceVerifySdk.o0000oo()) {
                String videoPath = getVideoPath();

                Logger.debug(TAG, "videoPath=" + videoPath);
                if (videoPath != null) {
                    // The path is handed to faceVerifySdk.o000Oo0 before the size checks, so it is
                    // set even when the file is then rejected.
                    faceVerifySdk.o000Oo0(videoPath);
                    File outFile = new File(videoPath);
                    Logger.debug(TAG, "checkRecordFile VideoSize=" + outFile.length() / 1024);

                    // The limits are 3,500,000 and 55,000 bytes. A 2,000,000-byte file uploads
                    // with false, and a 40,000-byte file fails with -10 when strict or uploads
                    // with true otherwise. A 4,000,000-byte file fails when strict or otherwise
                    // falls through to the upload with true below.
                    if (outFile.length() > 3500 * 1000) {
                        Logger.error(TAG, "The Record File Size is too Big! outFile length=" + outFile.length());
                        if (faceVerifySdk.o0O0O00()) {
                            String msg = "The Record File Size is too Big! outFile length=" + outFile.length();
                            showLoadingTip(-10, msg);
                            return;
                        }
                    } else if (outFile.length() < 55 * 1000) {
                        Logger.error(TAG, "MID MODE:The Record File Size is too small! outFile length=" + outFile.length());
                        if (faceVerifySdk.o0O0O00()) {
                            String msg = "MID MODE:The Record File Size is too small! outFile length=" + outFile.length();
                            showLoadingTip(-10, msg);
                        } else {
                            startFaceUpload(true);
                        }
                        return;
                    } else {
                        startFaceUpload(false);
                        return;
                    }
                } else {
                    Logger.error(TAG, "mCamera.getMediaFile is null!");
                    if (faceVerifySdk.o0O0O00()) {
                        String msg = "The Record File Path is null!";
                        showLoadingTip(-10, msg);
                        return;
                    } else {
                        String msg = "ignore mCamera.getMediaFile is null, upload a null file";
                        Logger.error(TAG, msg);
                    }
                }
            } else {
                String msg = "no need record, upload a null file";

                Logger.error(TAG, msg);
            }
            // Reached when no video is required, when the path is null and not strict, or when the
            // file is too big and not strict.
            startFaceUpload(true);
        } else {
            Logger.error(TAG, "best image is null!");
            this.faceCode = "41005";
            this.faceMsg = "PIC_FILE_IO_FAILED,best image is null!";
            this.cancelTitleText = getStringSafe(R.string.wbcf_light_get_pic_failed);
            this.retryFlag = "0";
            failOnMainThread("WBFaceErrorDomainNativeProcess");
        }

    }

    /**
     * Ends the attempt as a failure using faceCode, faceMsg, cancelTitleText and retryFlag, so
     * callers must fill those first. With o00000oo() set, the result fragment is shown. Otherwise
     * the SDK callback gets a FaceErrorInfo whose code is the domain and whose message is
     * faceCode, and the activity finishes.
     */
    private void failToResultPage(String code) {
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
        } else if (getActivity().isFinishing()) {
            Logger.debug(TAG, "Activity is finishing!");
        } else {
            Logger.debug(TAG, "failToResultPage");
            faceVerifyStatus.OooO0OO(c_2.FINISHED);
            AnalyticsFacade.report(getActivity().getApplicationContext(), "active_returnresult", faceCode + "," + faceMsg, null);
            if (faceVerifySdk.o00000oo()) {
                resultExtras.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", false);

                // Only the native-process domain is flagged as a local error and carries
                // cancelTitleText as the message to show.
                if (code.equals("WBFaceErrorDomainNativeProcess")) {
                    resultExtras.putBoolean("faceLocalError", true);
                    resultExtras.putString("faceShowMsg", cancelTitleText);
                } else {
                    resultExtras.putBoolean("faceLocalError", false);
                }


                resultExtras.putString("faceCode", faceCode);
                resultExtras.putString("faceMsg", faceMsg);
                resultExtras.putString("sign", sign);
                resultExtras.putString("liveRate", liveRate);
                resultExtras.putString("similiraty", similarity);
                resultExtras.putString("isRetry", retryFlag);

                ((FaceVerifyActivity) getActivity()).OooO0OO(FaceVerifyActivity.a.FaceResultFragment, resultExtras);
            } else {
                faceVerifySdk.o000O000(true);
                if (faceVerifySdk.o00oO0o() != null) {
                    FaceVerifyResult result = new FaceVerifyResult();
                    result.setSuccess(false);
                    result.setSimilarity(faceVerifySdk.OoooooO());
                    result.setImageData(sign);
                    result.setSign(liveRate);
                    result.setFaceToken(similarity);

                    FaceErrorInfo info = new FaceErrorInfo();
                    info.setCode(code);
                    info.setMessage(faceCode);
                    // For native-process errors the reason is cancelTitleText and for other
                    // domains it is faceMsg; faceMsg is also the extra text in both cases.
                    if (code.equals("WBFaceErrorDomainNativeProcess")) {
                        info.setReason(cancelTitleText);
                    } else {
                        info.setReason(faceMsg);
                    }
                    info.setExtra(faceMsg);
                    result.setErrorInfo(info);
                    faceVerifySdk.o00oO0o().onResult(result);
                }
                if (resultDialog != null) {
                    resultDialog.dismiss();
                    resultDialog = null;
                }
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                    cancelDialog = null;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }


    }

    // Shows a blurred copy of the last preview frame, rotated and mirrored according to the rotation code
    private void showLastPic(byte[] data) {
        Logger.debug(TAG, "showLastPic");
        Bitmap bitmap = null;
        Bitmap blur = null;
        // Rotation codes 1, 6, 7 and 5 are handled as their logs name them, and any other code
        // returns without drawing. A successful decode returns from its case; a null bitmap falls
        // out of the switch to the error log at the end.
        int realRotate = CameraConfig2.getInstance().getRotationCode();
        Matrix matrix = null;
        switch (realRotate) {
            case 1:
                Logger.debug(TAG, "showLastPic ROTATE_CLOCKWISE_0");
                bitmap = decodeYuv(data);
                if (bitmap != null) {
                    blur = ImageBlurUtils.blurBitmap(this.getActivity().getApplicationContext(), bitmap);
                    if (blur != null) {
                        showBlurredBitmap(blur);
                    } else {
                        Logger.error(TAG, "showLastPic blur is null");
                    }
                    return;
                }
                break;
            case 6:
                Logger.debug(TAG, "showLastPic ROTATE_CLOCKWISE_90");
                bitmap = decodeYuv(YuvRotation.rotate90(data, previewHeight, frameWidth));
                if (bitmap != null) {

                    blur = ImageBlurUtils.blurBitmap(this.getActivity().getApplicationContext(), bitmap);
                    if (blur != null) {
                        showBlurredBitmap(blur);
                    } else {
                        Logger.error(TAG, "showLastPic blur is null");
                    }
                    return;
                }
                break;

            case 7:
                Logger.debug(TAG, "showLastPic ROTATE_CLOCKWISE_270_MIRROR");
                // Code 7 rotates with CommonUtils.rotateNv21Clockwise, while codes 6 and 5 use
                // YuvRotation.rotate90. Codes 7 and 5 then mirror the decoded bitmap before
                // blurring.
                byte[] rotate270 = CommonUtils.rotateNv21Clockwise(data, previewHeight, frameWidth);

                bitmap = decodeYuv(rotate270);
                if (bitmap != null) {
                    matrix = new Matrix();
                    // A scale of -1 on x mirrors the image horizontally. createBitmap with this
                    // matrix and filtering on builds the mirrored copy that gets blurred.
                    matrix.postScale(-1.0F, 1.0F);
                    Bitmap mirror = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    blur = ImageBlurUtils.blurBitmap(this.getActivity().getApplicationContext(), mirror);
                    if (blur != null) {
                        showBlurredBitmap(blur);
                    } else {
                        Logger.error(TAG, "showLastPic blur is null");
                    }
                    return;
                }
                break;
            case 5:
                Logger.debug(TAG, "showLastPic ROTATE_CLOCKWISE_90_MIRROR");
                byte[] rotate = YuvRotation.rotate90(data, previewHeight, frameWidth);

                bitmap = decodeYuv(rotate);
                if (bitmap != null) {
                    matrix = new Matrix();
                    matrix.postScale(-1.0F, 1.0F);
                    Bitmap mirror = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    blur = ImageBlurUtils.blurBitmap(this.getActivity().getApplicationContext(), mirror);
                    if (blur != null) {
                        showBlurredBitmap(blur);
                    } else {
                        Logger.error(TAG, "showLastPic blur is null");
                    }
                    return;
                }
                break;
            default:
                return;
        }

        Logger.error(TAG, "onPreviewFrame bitmap is null");
    }

    /**
     * Wraps the NV21 bytes in a YuvImage sized frameWidth by previewHeight, compresses the whole
     * image to JPEG at quality 90 in memory and decodes it back. BitmapFactory returns null if the
     * bytes cannot be decoded, and errors while closing the stream are only printed.
     */
    private Bitmap decodeYuv(byte[] data) {
        ByteArrayOutputStream outBitmap = null;
        final YuvImage mYuvImage = new YuvImage(data, ImageFormat.NV21,
                this.getFrameWidth(), this.getPreviewHeight(), null);
        outBitmap = new ByteArrayOutputStream();
        outBitmap.reset();

        final Rect rect = new Rect(0, 0, this.getFrameWidth(),
                this.getPreviewHeight());
        mYuvImage.compressToJpeg(rect, 90, outBitmap);
        final Bitmap bmp = BitmapFactory.decodeByteArray(outBitmap.toByteArray(), 0,
                outBitmap.size());

        try {
            outBitmap.reset();
            outBitmap.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Posted through ThreadHelper; it sets the overlay bitmap and then calls OooO0oo on the
     * preview layout.
     */
    public void showBlurredBitmap(final Bitmap bitmap) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                getPreviewFrameLayout(FaceRecordFragment.this).setBlurImageView(bitmap);
                getPreviewFrameLayout(FaceRecordFragment.this).OooO0oo();
            }
        });
    }

    /**
     * Starts the camera unless the session is FINISHED. mBrilaNix is null only if initViews has
     * not run.
     */
    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
        FaceVerifyStatus.c_2 step = faceVerifyStatus.OooO();
        if (step != null && step.equals(c_2.FINISHED)) {
            Logger.error(TAG, "already finished!");
        } else {
            if (mBrilaNix != null) {
                mBrilaNix.startCamera();
            }
        }
    }

    /**
     * Posts a size update to the preview layout, passing height before width. In hardware-support
     * mode it also passes the preview rotation and the front-facing flag, then calls OooOO0.
     */
    public void updatePreviewSize() {
        Logger.error(TAG, "FaceLiveFragmentNew  setPreviewSize" + Thread.currentThread().getName());
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                getPreviewFrameLayout(FaceRecordFragment.this).OooO0Oo(getPreviewHeightOf(FaceRecordFragment.this), getFrameWidthOf(FaceRecordFragment.this));
                if (CameraConfig2.getInstance().isHardwareSupport()) {
                    getPreviewFrameLayout(FaceRecordFragment.this).OooO0o0(getRotationOf(FaceRecordFragment.this), isFrontCameraOf(FaceRecordFragment.this));
                    getPreviewFrameLayout(FaceRecordFragment.this).OooOO0();

                }

            }
        });

    }

    /**
     * Each resume rebinds the back key, registers the home key and takes the wake lock. PREVIEW is
     * handed to the status object unless the session is FINISHED, so a finished session does not
     * restart.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        bindKeyListener();


        if (this.homeKeyRegistrar != null) {
            this.homeKeyRegistrar.register();
        }
        this.wakeLockManager.acquire2(getActivity().getApplicationContext());
        FaceVerifyStatus.c_2 step = faceVerifyStatus.OooO();
        if (step != null && step.equals(c_2.FINISHED)) {
            Logger.error(TAG, "already finished!");
        } else {
            faceVerifyStatus.OooO0OO(c_2.PREVIEW);
        }


    }

    /**
     * Stops the camera asynchronously, detaches the listener and preview callback, then hands
     * FINISHED to the status object, so a later onStart or onResume will not restart this attempt.
     * It also detaches the detector, cancels the record, prepare and upload timers, dismisses both
     * dialogs and releases the sound.
     */
    @Override
    public void onStop() {

        Logger.infoTagged(TAG, "onStop");
        super.onStop();
        if (this.mBrilaNix != null) {
            this.mBrilaNix.stopCameraAsync();
            this.mBrilaNix.removeCameraCallback(cameraListener);
            this.mBrilaNix.stopPreviewCallback();
        }


        faceVerifyStatus.OooO0OO(c_2.FINISHED);

        activeDetectSession.setDestroying(true);
        activeDetectSession.setFaceLiveView(null);

        if (recordCountDown != null) {
            recordCountDown.cancel();
            recordCountDown = null;
            Logger.infoTagged(TAG, "recordCdt.cancel() and null");
        }
        if (prepareCountDown != null) {
            prepareCountDown.cancel();
            prepareCountDown = null;
        }

        if (uploadCountDown != null) {
            uploadCountDown.cancel();
            uploadCountDown = null;
        }


        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        releaseResources();

    }

    /**
     * Releases timers and sound and undoes the registrations made in onResume.
     */
    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        releaseResources();


        if (this.homeKeyRegistrar != null) {
            this.homeKeyRegistrar.unregister();
        }

        this.wakeLockManager.release2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.infoTagged(TAG, "onDestroy");
        // Repeated calls after onPause and onStop do nothing more, because each branch in
        // releaseResources clears its field after releasing it.
        releaseResources();
    }


    /**
     * Restarts an open camera so it comes back up under the new configuration. mBrilaNix must
     * already exist here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.infoTagged(TAG, "onConfigurationChanged");
        if (this.mBrilaNix.isOpened()) {
            this.mBrilaNix.stopCameraAsync();
            this.mBrilaNix.startCamera();
        }
    }

    /**
     * The three FaceCompareView geometry methods delegate. The border rect is read from
     * borderView, source rects are mapped through previewLayout.OooO00o, and a given rect is
     * passed to borderView.OooO.
     */
    @Override
    public RectF getPreviewRect() {
        return this.borderView.getBorderRect();
    }

    @Override
    public RectF mapToPreview(Rect source) {
        return this.previewLayout.OooO00o(source);
    }

    @Override
    public void setPreviewRect(RectF preview) {
        this.borderView.OooO(preview);
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    // Hides the system bars, using the flags that match the platform version
    public void setFullScreen() {
        int sdkInt = Build.VERSION.SDK_INT;
        View decorView;
        int flags;
        // API 12 to 18 uses the flag value 8, API 19 and later use 4102, and API 11 or lower
        // returns without changes. Either branch also returns when the fragment is detached.
        if (sdkInt > 11 && sdkInt < 19) {
            if (getActivity() == null) {
                return;
            }
            decorView = getActivity().getWindow().getDecorView();
            flags = 8;
        } else {
            if (Build.VERSION.SDK_INT < 19 || getActivity() == null) {
                return;
            }
            decorView = getActivity().getWindow().getDecorView();
            flags = 4102;
        }
        decorView.setSystemUiVisibility(flags);
    }


    /**
     * The layout is added first because initAll looks up its views. wbcf_back_rl is passed to
     * findClickableView, and onClick handles that id.
     */
    @Override
    public void initViews() {
        Logger.debug(TAG, "setFragmentView");
        addLayout(R.layout.wbcf_face_record_layout);
        hideTitleBar();
        findClickableView(R.id.wbcf_back_rl);
        initAll();

    }

    /**
     * Only the back area is handled; the tap is reported and the cancel dialog opens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wbcf_back_rl) {

            Logger.debug(TAG, "onLeftClick() ");
            AnalyticsFacade.report(getActivity().getApplicationContext(), "active_facepage_user_click_cancle", "左上角", null);
            showCancelDialog("左上角返回键：用户验证中取消");

        }
    }


    /**
     * Mutable code and message pair. Code 0 is set with the message "success", and setTipText
     * treats -10, -1 and -2 as failures.
     */
    public class ErrorInfo {
        public int code = 0;
        public String message = null;

        public void reset() {
            this.code = 0;
            this.message = null;
        }

        public void setErrorCode(int code) {
            this.code = code;
        }

        public void setMessage(String errorMessage) {
            this.message = errorMessage;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Plays the sample id given at construction once its load completes: full volume on both
     * channels, priority 1, loop 0 for no repeat, and rate 1.0. The load status is not checked.
     */
    public static final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        public int streamId;

        public SoundLoadListener(int streamId) {
            this.streamId = streamId;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            Logger.debug(TAG, "PlayVoice BEGIN");
            soundPool.play(streamId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }


    /**
     * Cancels the three action prompt timers and, when a sound was loaded, stops and releases the
     * pool. The record, prepare and upload timers are left alone. soundStreamId is not reset, so
     * repeat calls are skipped by soundPool being null.
     */
    private void releaseResources() {
        if (blinkCountDown != null) {
            Logger.debug(TAG, "cancel blinkCdt");
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (shakeHeadCountDown != null) {
            Logger.debug(TAG, "cancel shakeHeadCdt");
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }
        if (openMouthCountDown != null) {
            Logger.debug(TAG, "cancel openMouthCdt");
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        if (soundPool != null && soundStreamId > 0) {
            Logger.debug(TAG, "release voice unloop");
            soundPool.stop(soundStreamId);
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }

    /**
     * Open-mouth prompt: cancels the blink and shake timers, shows the prompt and starts a timer
     * built with 15000 ms and a 3000 ms interval. Returns false, like every step callback here
     * except d().
     */
    @Override
    public boolean OooO00o() {
        if (blinkCountDown != null) {
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (shakeHeadCountDown != null) {
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }
        Logger.infoTagged(TAG, "openMouth");
        mainTipView.setText(R.string.wbcf_open_mouth);
        openMouthCountDown = new CountDownTimer(15000L, 3000L) {

            @Override
            public void onTick(long arg0) {
                // Each tick calls playVoice, which creates a new pool and loads the sound again.
                FaceRecordFragment.this.playVoice(R.raw.wbcf_open_mouth);
            }

            @Override
            public void onFinish() {

            }
        }.start();
        return false;
    }

    /**
     * Shake-head prompt, built the same way as OooO00o but cancelling the blink and open-mouth
     * timers.
     */
    @Override
    public boolean b() {
        if (blinkCountDown != null) {
            blinkCountDown.cancel();
            blinkCountDown = null;
        }
        if (openMouthCountDown != null) {
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        Logger.infoTagged(TAG, "shakeHead");
        mainTipView.setText(R.string.wbcf_shake_head);
        shakeHeadCountDown = new CountDownTimer(15000L, 3000L) {

            @Override
            public void onTick(long arg0) {
                FaceRecordFragment.this.playVoice(R.raw.wbcf_shake_head);
            }

            @Override
            public void onFinish() {

            }
        }.start();
        return false;
    }

    /**
     * Blink prompt, cancelling the shake and open-mouth timers, so only one action prompt timer
     * runs at a time.
     */
    @Override
    public boolean c() {
        if (shakeHeadCountDown != null) {
            shakeHeadCountDown.cancel();
            shakeHeadCountDown = null;
        }
        if (openMouthCountDown != null) {
            openMouthCountDown.cancel();
            openMouthCountDown = null;
        }
        Logger.infoTagged(TAG, "wbcf_blinking");
        mainTipView.setText(R.string.wbcf_blink);
        blinkCountDown = new CountDownTimer(15000L, 3000L) {

            @Override
            public void onTick(long arg0) {
                FaceRecordFragment.this.playVoice(R.raw.wbcf_blinking);
            }

            @Override
            public void onFinish() {

            }
        }.start();
        return false;
    }

    /**
     * Prepare step: starts best-photo capture and a 500 ms timer. When the timer finishes, the
     * capture is stopped with true and ACTIVEDETECT is handed to the status object. If e() runs
     * first, it cancels this timer and stops the capture with false.
     */
    @Override
    public boolean h() {
        Logger.infoTagged(TAG, "actPrepare");
        activeDetectSession.startBestPhoto();
        isFindingBest = true;
        mainTipView.setText(R.string.wbcf_keep_face_in);
        prepareCountDown = new CountDownTimer(500L, 500L) {

            @Override
            public void onTick(long arg0) {
            }

            @Override
            public void onFinish() {
                getActiveDetectSession(FaceRecordFragment.this).stopBestPhoto(true);
                setFindingBest(FaceRecordFragment.this, false);
                Logger.debug(TAG, "countDown FINISH, goning to ACTIVEDETECT");
                getFaceVerifyStatus(FaceRecordFragment.this).OooO0OO(c_2.ACTIVEDETECT);
            }
        }.start();
        return false;
    }

    /**
     * Upload step: releases prompts and ends a fast-preview recording with true. After a 500 ms
     * timer it posts tip updates through ThreadHelper and calls checkRecordFile directly from
     * onFinish.
     */
    @Override
    public boolean j() {
        releaseResources();

        Logger.infoTagged(TAG, "upload");

        if (CameraConfig2.getInstance().isFastPreview()) {
            VideoRecordManager.getInstance().stopRecording(true);
            Logger.infoTagged(TAG, "=================upload end record======================");
        }
        uploadCountDown = new CountDownTimer(500L, 500L) {

            @Override
            public void onTick(long arg0) {
            }

            @Override
            public void onFinish() {

                Logger.infoTagged("youtu", "=================start upload======================");

                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        getMainTipView(FaceRecordFragment.this).setText(R.string.wbcf_verify);
                        // The border returns to its initial color and the command text shows
                        // OoooOO0(); the tip color follows the theme, as in d().
                        getBorderView(FaceRecordFragment.this).OooO0o(getColorOf(FaceRecordFragment.this, R.color.wbcf_initial_border));
                        getCommandText(FaceRecordFragment.this).setText(getFaceVerifySdk(FaceRecordFragment.this).OoooOO0());
                        if (getFaceVerifySdk(FaceRecordFragment.this).Oooo().equals("white")) {
                            getMainTipView(FaceRecordFragment.this).setTextColor(getColorOf(FaceRecordFragment.this, R.color.wbcf_black_text));
                        } else {
                            getMainTipView(FaceRecordFragment.this).setTextColor(getColorOf(FaceRecordFragment.this, R.color.wbcf_white));
                        }
                    }
                });
                triggerCheckRecordFile(FaceRecordFragment.this);
            }
        }.start();
        return false;
    }

    /**
     * f and g do nothing and return false.
     */
    @Override
    public boolean f() {
        return false;
    }

    @Override
    public boolean g() {
        return false;
    }

    /**
     * Action-detection step: calls OooO0o0(true) on the status object and starts recording. It
     * then clears prompt timers and sound, colors the border blue and passes the active types from
     * Oooo0o() before calling OooOO0O. releaseResources runs after startRecord but leaves
     * recordCountDown running.
     */
    @Override
    public boolean i() {
        Logger.infoTagged(TAG, "=================start activeDetect======================");
        this.faceVerifyStatus.OooO0o0(true);

        startRecord();
        releaseResources();


        borderView.OooO0o(getColorSafe(R.color.wbcf_sdk_base_blue));
        this.faceVerifyStatus.OooO0Oo(faceVerifySdk.Oooo0o());
        this.faceVerifyStatus.OooOO0O();

        return false;
    }

    /**
     * Preview step: on a retry it goes full screen and calls previewLayout.OooO(). It clears
     * dialogs, shows the keep-face tip, plays its voice, decides whether to request active types
     * and stops any fast-preview recording with false. It is the only step callback here that
     * returns true.
     */
    @Override
    public boolean d() {
        Logger.infoTagged(TAG, "=================start preview======================");
        if (isTryAgain) {
            setFullScreen();
            previewLayout.OooO();
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }

        mainTipView.setText(R.string.wbcf_light_keep_face_in);
        if (faceVerifySdk.Oooo().equals("white")) {
            mainTipView.setTextColor(getColorSafe(R.color.wbcf_black_text));
        } else {
            mainTipView.setTextColor(getColorSafe(R.color.wbcf_white));
        }

        commandText.setText(faceVerifySdk.OoooO());

        playVoice(R.raw.wbcf_keep_face_in);


        // Asset id "none" or a retry requests with flag false. Otherwise a request with true is
        // sent only when Oooo0o() is null.
        if (faceVerifySdk.OoooO0().equals("none") || isTryAgain) {

            requestActiveType(false);
        } else {
            if (faceVerifySdk.Oooo0o() == null) {
                Logger.debug(TAG, "Oops! Login didnt get activeTypes!Try again!");

                requestActiveType(true);
            }
            Logger.debug(TAG, "Already Has activeTypes!mWbCloudFaceVerifySdk.getActivityTypes() =" + faceVerifySdk.Oooo0o());
        }

        if (CameraConfig2.getInstance().isFastPreview()) {
            VideoRecordManager.getInstance().stopRecording(false);
            Logger.infoTagged(TAG, "=================PREVIEW end record======================");
        }

        return true;
    }

    /**
     * Find-face step: cancels the prepare timer and stops an unfinished best-photo capture with
     * false. It then deletes the previous best image file, clears its path with o000O0o(null) and
     * calls o000Ooo(false).
     */
    @Override
    public boolean e() {
        Logger.infoTagged(TAG, "=================start findFace======================");
        if (prepareCountDown != null) {
            prepareCountDown.cancel();
            prepareCountDown = null;
        }
        if (isFindingBest) {
            Logger.debug(TAG, "已经开始拿最佳照片了，赶紧结束");
            activeDetectSession.stopBestPhoto(false);
            isFindingBest = false;
        }
        Logger.infoTagged(TAG, "old best pic path：" + faceVerifySdk.o0OoOo0());
        if (faceVerifySdk.o0OoOo0() != null) {
            String oldPath = faceVerifySdk.o0OoOo0();
            // Only a non-empty path that exists on disk is deleted. A failed delete is logged, and
            // the stored path is cleared either way.
            if (!TextUtils.isEmpty(oldPath)) {
                File oldBest = new File(oldPath);
                if (oldBest.exists()) {
                    if (!oldBest.delete()) {
                        Logger.error(TAG, "oldBest file detele failed!");
                    } else {
                        Logger.debug(TAG, "oldBest file detele!");
                    }
                }
            }
            faceVerifySdk.o000O0o(null);
        }
        faceVerifySdk.o000Ooo(false);
        return false;
    }

    /**
     * Finished step: cancels the record and prepare timers, releases prompts and sound, releases
     * the video manager in fast-preview mode and marks the detector as destroying.
     */
    @Override
    public boolean m() {
        Logger.infoTagged(TAG, "finished!");

        if (recordCountDown != null) {
            recordCountDown.cancel();
            recordCountDown = null;
        }
        if (prepareCountDown != null) {
            prepareCountDown.cancel();
            prepareCountDown = null;
        }
        releaseResources();

        if (CameraConfig2.getInstance().isFastPreview()) {
            VideoRecordManager.getInstance().release();
        }

        activeDetectSession.setDestroying(true);
        return false;
    }

    /**
     * Timeout: OooO0oO() selects the action-detection code 41008 over the face-finding code 41007.
     * Either result goes to the SDK callback, when set, before the dialogs close and the activity
     * finishes.
     */
    @Override
    public boolean k() {
        Logger.debug(TAG, "outOfTime");
        faceVerifySdk.o000O000(true);
        if (faceVerifyStatus.OooO0oO()) {
            Logger.debug(TAG, "ActiveDetect outOfTime");
            if (faceVerifySdk.o00oO0o() != null) {
                FaceVerifyResult result = new FaceVerifyResult();
                result.setSuccess(false);
                result.setSimilarity(faceVerifySdk.OoooooO());
                result.setImageData(sign);
                FaceErrorInfo errorInfo = new FaceErrorInfo();
                errorInfo.setCode("WBFaceErrorDomainNativeProcess");
                errorInfo.setMessage("41008");
                errorInfo.setReason("动作检测检测超时");
                errorInfo.setExtra("动作检测超时");
                result.setErrorInfo(errorInfo);
                faceVerifySdk.o00oO0o().onResult(result);
            }
        } else {
            Logger.debug(TAG, "FindFace outOfTime");
            if (faceVerifySdk.o00oO0o() != null) {
                FaceVerifyResult result = new FaceVerifyResult();
                result.setSuccess(false);
                result.setSimilarity(faceVerifySdk.OoooooO());
                result.setImageData(sign);
                FaceErrorInfo errorInfo = new FaceErrorInfo();
                errorInfo.setCode("WBFaceErrorDomainNativeProcess");
                errorInfo.setMessage("41007");
                errorInfo.setReason("人脸在框检测超时");
                errorInfo.setExtra("预检测人脸超时");
                result.setErrorInfo(errorInfo);
                faceVerifySdk.o00oO0o().onResult(result);
            }
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    /**
     * Reports code 41010 to the SDK callback, when set, then closes the dialogs and finishes the
     * activity.
     */
    @Override
    public boolean l() {
        faceVerifySdk.o000O000(true);
        if (faceVerifySdk.o00oO0o() != null) {
            FaceVerifyResult result = new FaceVerifyResult();
            result.setSuccess(false);
            result.setSimilarity(faceVerifySdk.OoooooO());
            result.setImageData(null);
            FaceErrorInfo errorInfo = new FaceErrorInfo();
            errorInfo.setCode("WBFaceErrorDomainNativeProcess");
            errorInfo.setMessage("41010");
            errorInfo.setReason("风险控制超出次数");
            errorInfo.setExtra("风险控制超出次数");
            result.setErrorInfo(errorInfo);
            faceVerifySdk.o00oO0o().onResult(result);

        }

        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }


    /**
     * Each static helper from here down reads or writes one field, or forwards to one private
     * method, of the given fragment; setters return the value they stored. Anonymous classes in
     * this file call them with FaceRecordFragment.this.
     */
    public static String getLiveRate(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.liveRate;
    }

    public static String getSimilarity(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.similarity;
    }

    public static TextView getCommandText(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.commandText;
    }

    /**
     * Runs checkRecordFile on the caller's thread; j() calls it from its timer's onFinish.
     */
    public static void triggerCheckRecordFile(FaceRecordFragment faceRecordFragment) {
        faceRecordFragment.checkRecordFile();
    }

    public static TextView getCustomerTip(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.customerTipView;
    }

    public static int setPreviewHeight(FaceRecordFragment faceRecordFragment, int height) {
        faceRecordFragment.previewHeight = height;
        return height;
    }

    public static FaceDialog setCancelDialog(FaceRecordFragment faceRecordFragment, FaceDialog faceDialog) {
        faceRecordFragment.cancelDialog = faceDialog;
        return faceDialog;
    }

    public static String setVideoPath(FaceRecordFragment faceRecordFragment, String videoPath) {
        faceRecordFragment.videoPath = videoPath;
        return videoPath;
    }

    public static void applyOrientation(FaceRecordFragment faceRecordFragment, Camera camera, int orientation) {
        faceRecordFragment.applyPreviewOrientation(camera, orientation);
    }

    public static void showFailTip(FaceRecordFragment faceRecordFragment, int code, String tip) {
        faceRecordFragment.showLoadingTip(code, tip);
    }

    /**
     * Rebuilds mBrilaNix through initCamera, so callers must read mBrilaNix again afterwards.
     */
    public static void openCamera(FaceRecordFragment faceRecordFragment, CameraFacing cameraFacing) {
        faceRecordFragment.initCamera(cameraFacing);
    }

    public static void finishWithResult(FaceRecordFragment faceRecordFragment, String title, String tip, String domain, String code, String msg) {
        faceRecordFragment.finishVerify(title, tip, domain, code, msg);
    }

    public static void dispatchFrame(FaceRecordFragment faceRecordFragment, Frame frame) {
        faceRecordFragment.processFrame(frame);
    }

    public static boolean setFindingBest(FaceRecordFragment faceRecordFragment, boolean findingBest) {
        faceRecordFragment.isFindingBest = findingBest;
        return findingBest;
    }

    public static boolean setTryAgain(FaceRecordFragment faceRecordFragment, boolean tryAgain) {
        faceRecordFragment.isTryAgain = tryAgain;
        return tryAgain;
    }

    public static int setFrameWidth(FaceRecordFragment faceRecordFragment, int frameWidth) {
        faceRecordFragment.frameWidth = frameWidth;
        return frameWidth;
    }

    public static FaceDialog setResultDialog(FaceRecordFragment faceRecordFragment, FaceDialog faceDialog) {
        faceRecordFragment.resultDialog = faceDialog;
        return faceDialog;
    }

    public static TextView getMainTipView(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.mainTipView;
    }

    public static String setFaceCode(FaceRecordFragment faceRecordFragment, String faceCode) {
        faceRecordFragment.faceCode = faceCode;
        return faceCode;
    }

    public static HeadBorderView getBorderView(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.borderView;
    }

    public static int setCameraId(FaceRecordFragment faceRecordFragment, int cameraId) {
        faceRecordFragment.cameraId = cameraId;
        return cameraId;
    }

    public static String setFaceMsg(FaceRecordFragment faceRecordFragment, String faceMsg) {
        faceRecordFragment.faceMsg = faceMsg;
        return faceMsg;
    }

    public static int setCameraFacing(FaceRecordFragment faceRecordFragment, int facing) {
        faceRecordFragment.cameraFacing = facing;
        return facing;
    }

    public static void failToResult(FaceRecordFragment faceRecordFragment, String result) {
        faceRecordFragment.failToResultPage(result);
    }

    public static int setOrientation(FaceRecordFragment faceRecordFragment, int orientation) {
        faceRecordFragment.cameraOrientation = orientation;
        return orientation;
    }

    public static String setSign(FaceRecordFragment faceRecordFragment, String sign) {
        faceRecordFragment.sign = sign;
        return sign;
    }

    /**
     * Runs releaseCountdowns, which in fast-preview mode also deletes the recorded video.
     */
    public static void releaseAll(FaceRecordFragment faceRecordFragment) {
        faceRecordFragment.releaseCountdowns();
    }

    public static FaceVerifyStatus getFaceVerifyStatus(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.faceVerifyStatus;
    }

    public static String getStringOf(FaceRecordFragment faceRecordFragment, int did) {
        return faceRecordFragment.getStringSafe(did);
    }

    public static String setLiveRate(FaceRecordFragment faceRecordFragment, String liveRate) {
        faceRecordFragment.liveRate = liveRate;
        return liveRate;
    }

    public static CameraSession getCameraSession(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.cameraSession;
    }

    public static int getColorOf(FaceRecordFragment faceRecordFragment, int cid) {
        return faceRecordFragment.getColorSafe(cid);
    }

    public static String setSimilarity(FaceRecordFragment faceRecordFragment, String similarity) {
        faceRecordFragment.similarity = similarity;
        return similarity;
    }

    public static String getFaceMsg(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.faceMsg;
    }

    public static boolean isFrontCameraOf(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.isFrontCamera();
    }

    public static int getRotationOf(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.getPreviewRotation();
    }

    public static FaceDialog getResultDialog(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.resultDialog;
    }

    public static FaceDialog getCancelDialog(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.cancelDialog;
    }

    public static String getFaceCode(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.faceCode;
    }

    public static Bundle getResultExtras(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.resultExtras;
    }

    public static String getRetryFlag(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.retryFlag;
    }

    public static int getFrameWidthOf(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.frameWidth;
    }

    public static ImageView getChangeCameraView(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.changeCameraView;
    }

    public static String setRetryFlag(FaceRecordFragment faceRecordFragment, String retryFlag) {
        faceRecordFragment.retryFlag = retryFlag;
        return retryFlag;
    }

    public static PreviewFrameLayout getPreviewFrameLayout(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.previewLayout;
    }

    public static void successResult(FaceRecordFragment faceRecordFragment, String result) {
        faceRecordFragment.successToResultPage(result);
    }

    public static LightFaceDetector getActiveDetectSession(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.activeDetectSession;
    }

    public static int getPreviewHeightOf(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.previewHeight;
    }

    public static ExecutorService getCameraExecutor(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.cameraExecutor;
    }

    public static WbCloudFaceVerifySdk getFaceVerifySdk(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.faceVerifySdk;
    }

    public static ErrorInfo getErrorInfo(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.errorInfo;
    }

    public static int getCameraId(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.cameraId;
    }

    public static int getOrientation(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.cameraOrientation;
    }

    public static int getCameraFacing(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.cameraFacing;
    }

    public static void showCancel(FaceRecordFragment faceRecordFragment, String reason) {
        faceRecordFragment.showCancelDialog(reason);
    }

    /**
     * Returns whatever controller mBrilaNix holds at call time; initCamera replaces it on each
     * camera switch.
     */
    public static CameraController getCameraController(FaceRecordFragment faceRecordFragment) {
        return faceRecordFragment.mBrilaNix;
    }

    /**
     * Handles the home key using the SDK, dialog, activity and status references passed in at
     * construction. A home press ends the attempt as a user cancel with code 41000 and finishes
     * the activity; a long press is only logged.
     */
    public static class HomeKeyListener implements HomeKeyRegistrar.HomeKeyCallback {

        public WbCloudFaceVerifySdk sdk;
        public FaceDialog resultDialog;
        public Activity activity;
        public FaceVerifyStatus faceVerifyStatus;

        public HomeKeyListener(WbCloudFaceVerifySdk sdk, FaceDialog resultDialog, Activity activity, FaceVerifyStatus faceVerifyStatus) {
            this.sdk = sdk;
            this.resultDialog = resultDialog;
            this.activity = activity;
            this.faceVerifyStatus = faceVerifyStatus;
        }


        @Override
        public void onHomePressed() {
            Logger.debug(TAG, "onHomePressed");
            AnalyticsFacade.report(activity.getApplicationContext(), "active_facepage_exit_self", "点击home键", null);

            faceVerifyStatus.OooO0OO(c_2.FINISHED);
            sdk.o000O000(true);
            if (sdk.o00oO0o() != null) {
                FaceVerifyResult result = new FaceVerifyResult();
                result.setSuccess(false);
                result.setSimilarity(sdk.OoooooO());
                result.setImageData(null);
                FaceErrorInfo errorInfo = new FaceErrorInfo();
                errorInfo.setCode("WBFaceErrorDomainNativeProcess");
                errorInfo.setMessage("41000");
                errorInfo.setReason("用户取消");
                errorInfo.setExtra("手机home键：用户验证中取消");

                result.setErrorInfo(errorInfo);
                sdk.o00oO0o().onResult(result);

            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;

            }

            activity.finish();

        }

        @Override
        public void onHomeLongPressed() {
            Logger.error(TAG, "onHomeLongPressed");
        }
    }

    /**
     * Shows one reusable cancel dialog, dismissing any result dialog first. The listener is set
     * again on each call, so the latest reason reaches analytics and the error extra. Confirm ends
     * with code 41000 and finishes the activity.
     */
    private void showCancelDialog(final String reason) {
        if (getActivity() == null) {
            return;
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }

        // The dialog is built once and kept in cancelDialog; later calls reuse it with the same
        // texts.
        if (cancelDialog == null) {
            cancelDialog = new FaceDialog(getActivity())
                    .setTitleText(getString(R.string.wbcf_cancle_title))
                    .setTipText(getString(R.string.wbcf_cancle_text))
                    .setYesText(getString(R.string.wbcf_sure))
                    .setNoText(getString(R.string.wbcf_cancle));
            cancelDialog.getWindow().setBackgroundDrawableResource(R.color.wbcf_translucent_background);
        }
        cancelDialog.setListener(new FaceDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                if (getCancelDialog(FaceRecordFragment.this) != null) {
                    getCancelDialog(FaceRecordFragment.this).dismiss();
                }
                getFaceVerifyStatus(FaceRecordFragment.this).OooO0OO(c_2.FINISHED);
                getFaceVerifySdk(FaceRecordFragment.this).o000O000(true);
                // The exit analytics event is reported only when an SDK callback is set.
                if (getFaceVerifySdk(FaceRecordFragment.this).o00oO0o() != null) {
                    AnalyticsFacade.report(getActivity().getApplicationContext(), "active_facepage_exit_self", reason, null);
                    FaceVerifyResult result = new FaceVerifyResult();
                    result.setSuccess(false);
                    result.setSimilarity(getFaceVerifySdk(FaceRecordFragment.this).OoooooO());
                    result.setImageData(null);
                    FaceErrorInfo errorInfo = new FaceErrorInfo();
                    errorInfo.setCode("WBFaceErrorDomainNativeProcess");
                    errorInfo.setMessage("41000");
                    errorInfo.setReason("用户取消");
                    errorInfo.setExtra(reason);

                    result.setErrorInfo(errorInfo);
                    getFaceVerifySdk(FaceRecordFragment.this).o00oO0o().onResult(result);
                }

                if (getActivity() != null) {
                    getActivity().finish();
                }

            }

            @Override
            public void onCancel() {
                // Cancelling only records the event and closes the dialog; the status object is
                // left unchanged.
                AnalyticsFacade.report(getActivity().getApplicationContext(), "active_facepage_user_cancel_exit", reason, null);
                if (getCancelDialog(FaceRecordFragment.this) != null) {
                    getCancelDialog(FaceRecordFragment.this).dismiss();

                }
            }
        });


        // The dialog is not shown while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            cancelDialog.show();
        }

    }

    /**
     * Hands FINISHED to the status object at once, then, in a runnable posted through
     * ThreadHelper, builds a retry dialog with the given texts if none exists. Confirm sets
     * isTryAgain and hands PREVIEW to the status object for another attempt. Cancel reports
     * domain, code, tip and msg to the SDK callback and finishes the activity.
     */
    private void finishVerify(final String title, final String tip, final String domain, final String code, final String msg) {

        this.faceVerifyStatus.OooO0OO(c_2.FINISHED);

        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // When a result dialog already exists, it is shown again as is, keeping the texts
                // and listener from the call that built it.
                if (getResultDialog(FaceRecordFragment.this) == null) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (getCancelDialog(FaceRecordFragment.this) != null) {
                        getCancelDialog(FaceRecordFragment.this).dismiss();
                        // Clearing cancelDialog makes showCancelDialog build a fresh dialog next
                        // time.
                        setCancelDialog(FaceRecordFragment.this, null);
                    }

                    FaceDialog resultDialog = new FaceDialog(getActivity())
                            .setTitleText(title)
                            .setTipText(tip)
                            .setYesText(getStringOf(FaceRecordFragment.this, R.string.wbcf_try_again))
                            .setNoText(getStringOf(FaceRecordFragment.this, R.string.wbcf_no_try));

                    setResultDialog(FaceRecordFragment.this, resultDialog);
                    getResultDialog(FaceRecordFragment.this).getWindow().setBackgroundDrawableResource(R.color.wbcf_translucent_background);

                    getResultDialog(FaceRecordFragment.this).setListener(new FaceDialog.ButtonCallback() {
                        @Override
                        public void onConfirm() {
                            if (getResultDialog(FaceRecordFragment.this) != null) {
                                getResultDialog(FaceRecordFragment.this).dismiss();
                            }
                            setTryAgain(FaceRecordFragment.this, true);
                            getFaceVerifyStatus(FaceRecordFragment.this).OooO0OO(c_2.PREVIEW);
                        }

                        @Override
                        public void onCancel() {
                            if (getResultDialog(FaceRecordFragment.this) != null) {
                                getResultDialog(FaceRecordFragment.this).dismiss();
                            }
                            AnalyticsFacade.report(getActivity().getApplicationContext(), "active_returnresult", code + "," + msg, null);
                            getFaceVerifySdk(FaceRecordFragment.this).o000O000(true);
                            if (getFaceVerifySdk(FaceRecordFragment.this).o00oO0o() != null) {
                                FaceVerifyResult result = new FaceVerifyResult();
                                result.setSuccess(false);
                                result.setSimilarity(getFaceVerifySdk(FaceRecordFragment.this).OoooooO());
                                result.setImageData(null);

                                FaceErrorInfo errorInfo = new FaceErrorInfo();
                                errorInfo.setCode(domain);
                                errorInfo.setMessage(code);
                                errorInfo.setReason(tip);
                                errorInfo.setExtra(msg);

                                result.setErrorInfo(errorInfo);
                                getFaceVerifySdk(FaceRecordFragment.this).o00oO0o().onResult(result);
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                    });
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getResultDialog(FaceRecordFragment.this).show();
                }
            }
        });
    }
}
