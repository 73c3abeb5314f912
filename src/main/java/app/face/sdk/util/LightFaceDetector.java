/*
 * Runs per-frame face checks on camera preview data and moves the verification step forward or
 * back from the results. onPreviewFrame hands each frame to a background task running detectFace,
 * which does landmark detection and an optional eye-state check, then passes the result to
 * processFaceStatus. processFaceStatus tests position, size, pose and landmark occlusion against
 * thresholds read once by loadThresholds. A failed test shows a red tip through showTip; a passing
 * frame turns the view blue through updateFaceViewColor and may change the step held in
 * verifyStatus. Counters such as blueCount, sameTipCount and eyeClosedFrames carry state from
 * frame to frame, and setVerifyStatus must be called before any frame arrives.
 */
package app.face.sdk.util;

import app.infra.support.Logger;
import app.infra.thread.ThreadHelper;
import analytics.AnalyticsFacade;
import app.common.callback.ActionCallback;
import app.face.sdk.camera.CameraConfig2;
import app.face.compare.FaceCompareView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.facelight.R;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

public class LightFaceDetector {

    /**
     * Created once in the constructor and shared by detection, the best-photo calls and
     * resetDetect.
     */
    public YoutuLiveCheck liveCheck = null;
    public Context context;
    /**
     * Busy flag set and cleared by detectFace so only one frame is analysed at a time. A frame
     * dropped this way reaches processFaceStatus as null and is handled like a frame with no face.
     */
    public volatile boolean detecting;
    public boolean destroying;
    public byte[] frameData = null;
    /**
     * Result of the most recent detection, kept in a field so it survives between frames.
     */
    public YoutuLiveCheck.FaceStatus faceStatus = null;
    /**
     * Rectangle read back from the view during FINDFACE, ACTPREPARE or LIVEPREPARE, then reused in
     * FACELIVE and ACTIVEDETECT to test whether the face is still inside. It stays null until one
     * face frame has gone through that setup branch.
     */
    public RectF faceBgRect;
    public ActionCallback stepController;
    public FaceVerifyStatus verifyStatus;
    public WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.o000oOoO();
    public FaceVerifyStatus.Mode mode;
    /**
     * True for the 500 ms after an action passes; processFaceStatus returns early while it is set,
     * and the timer in onLivenessPass clears it.
     */
    public boolean livenessPassed;
    /**
     * Makes StartLiveCheck run only once per ACTIVEDETECT pass; resetDetect clears it so a later
     * in-frame frame can start again.
     */
    public boolean bestImageRequested;
    public SoundPool soundPool;
    /**
     * Holds one entry, key 0, mapped to the sound id loaded in initSoundPool.
     */
    public HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    /**
     * Used only by toScreenRect, where a width above 640 doubles detector coordinates.
     */
    public int previewWidth;
    public FaceCompareView faceLiveView;
    /**
     * Number of repeats of the same red tip while red is showing; showTip repaints a new tip only
     * after enough repeats.
     */
    public int sameTipCount;
    /**
     * Consecutive passing frames while red is active; any call to showTip sets it back to 0.
     */
    public int blueCount;
    /**
     * Resource id of the last tip recorded by showTip; 0 means no tip has been recorded yet.
     */
    public int lastTipResId = 0;
    public int lastEyeStatus;
    /**
     * Run of consecutive frames where FRPoseCheck returned 1; processFaceStatus shows the
     * closed-eyes tip once it passes 2.
     */
    public int eyeClosedFrames;
    public float faceBgArea;
    /**
     * Set by every showTip call and cleared only after a run of passing frames, so red does not
     * turn blue on a single good frame.
     */
    public boolean redLightActive;

    // 从sdk读取的检测阈值
    public int outOfTimeMillis;
    /**
     * Bounds on the face-to-guide area ratio computed in processFaceStatus, not on absolute pixel
     * areas.
     */
    public float lightFaceAreaMin;
    public float lightFaceAreaMax;
    public float lightFaceRollMin;
    public float lightFaceRollMax;
    public float lightFaceYawMin;
    public float lightFaceYawMax;
    public float lightFacePitchMin;
    public float lightFacePitchMax;
    /**
     * lightPointsPercent scales each landmark group size into an allowed count of hidden points;
     * lightPointsVis is the visibility value below which one point counts as hidden.
     */
    public float lightPointsPercent;
    public float lightPointsVis;

    /**
     * Counts how often each red tip text was painted; sent along with the timeout reports in
     * checkTimeout.
     */
    public Properties reportParams;

    /**
     * Reads the mode from sdk first because both the safety-level setup and the sound setup apply
     * only in ACT mode, then loads all thresholds.
     */
    public LightFaceDetector(Context context, ActionCallback stepController) {

        this.context = context;
        this.stepController = stepController;

        mode = sdk.OoooO00();

        if (liveCheck == null) {
            liveCheck = new YoutuLiveCheck();
            if (mode.equals(FaceVerifyStatus.Mode.ACT)) {
                // Set through a static method, so the level is not tied to this instance.
                YoutuLiveCheck.setSafetyLevel(sdk.Oooo0oO());

                Logger.debug("FaceDetect", "blink safelevel=" + YoutuLiveCheck.getSafetyLevel());
            }

        }
        if (mode.equals(FaceVerifyStatus.Mode.ACT)) {
            if (sdk.o0000Ooo()) {
                initSoundPool();
            }
        }

        // Also creates reportParams, which showTip and checkTimeout use without a null check.
        loadThresholds();
    }

    /**
     * Writes the bitmap as a JPEG into a WebankImage folder under the app files directory and
     * passes the full path to sdk.o000O0o. A null bitmap only logs an error and nothing is written
     * or passed on.
     */
    public void saveBestPhoto(Bitmap bitmap) {
        Logger.debug("FaceDetect", "save best photo");
        if (bitmap == null) {
            Logger.error("FaceDetect", "Image is null!");
        } else {
            File dir = new File(context.getFilesDir().getPath() + File.separator + "WebankImage");
            if (!dir.exists()) {
                // A failed mkdirs is only logged; the method still goes on to open the file.
                boolean rst = dir.mkdirs();
                if (!rst) {
                    Logger.infoTagged("FaceDetect", "failed to createAdapter media dir!");
                }
            }
            FileOutputStream b = null;
            // The millisecond timestamp keeps names apart between calls, giving names like
            // BEST_IMG_<millis>.jpg.
            String filename = "BEST_IMG_" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, filename);
            try {
                b = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Quality 99 on the 0 to 100 JPEG scale keeps nearly all detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, b);// 把数据写入文件
            try {
                b.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                b.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.debug("FaceDetect", "saved best photo：" + filename);
            // Built from the same dir and filename as the file opened above, so the path handed to
            // sdk points at the file just written.
            String path = dir.getPath() + File.separator + filename;
            sdk.o000O0o(path);
        }
    }

    public void setFaceLiveView(FaceCompareView faceLiveView) {
        this.faceLiveView = faceLiveView;
    }

    /**
     * Performs the same init call that startBestPhoto makes before it starts the live check.
     */
    public void initDetection() {
        this.liveCheck.DoDetectionInit();
    }

    public void setPreviewWidth(int width) {
        this.previewWidth = width;
    }

    public void setVerifyStatus(FaceVerifyStatus status) {
        this.verifyStatus = status;
    }

    public void setDestroying(boolean destroying) {
        this.destroying = destroying;
    }

    /**
     * Drops frames at once while destroying or in PREVIEW, UPLOAD, ERROR, OUTOFTIME or FINISHED,
     * so no background task is queued. The same states are checked again in detectFace and
     * processFaceStatus because the step can change while the task waits.
     */
    public void onPreviewFrame(final byte[] data, final int width, final int height) {
        if (!destroying && !verifyStatus.OooO().equals(FaceVerifyStatus.c_2.PREVIEW)
                && !verifyStatus.OooO().equals(FaceVerifyStatus.c_2.UPLOAD)
                && !verifyStatus.OooO().equals(FaceVerifyStatus.c_2.ERROR)
                && !verifyStatus.OooO().equals(FaceVerifyStatus.c_2.OUTOFTIME)
                && !verifyStatus.OooO().equals(FaceVerifyStatus.c_2.FINISHED)) {

            // Detection runs in the Callable off the caller's thread; its result, null included,
            // is then handed to processFaceStatus in the result callback.
            ThreadUtils.runAsync(new Callable() {
                @Override
                public YoutuLiveCheck.FaceStatus call() throws Exception {
                    return detectFace(data, width, height);
                }
            }, new ThreadUtils.ResultCallback<YoutuLiveCheck.FaceStatus>() {

                @Override
                public void onResult(YoutuLiveCheck.FaceStatus status) {
                    processFaceStatus(status);
                }
            });
        }
    }

    /**
     * Returns null when a previous frame is still being analysed, when data is null or when the
     * step has ended; otherwise it returns the detector result. Every exit path clears detecting
     * so the next frame can run.
     */
    private YoutuLiveCheck.FaceStatus detectFace(byte[] data, int width, int height) {
        if (detecting) {
            return null;
        }
        detecting = true;

        frameData = data;
        if (frameData == null) {
            Logger.info("FrameData is null!");
            detecting = false;
            return null;
        }

        if (destroying || verifyStatus.OooO().equals(FaceVerifyStatus.c_2.PREVIEW)
                || verifyStatus.OooO().equals(FaceVerifyStatus.c_2.UPLOAD)
                || verifyStatus.OooO().equals(FaceVerifyStatus.c_2.ERROR)
                || verifyStatus.OooO().equals(FaceVerifyStatus.c_2.OUTOFTIME)
                || verifyStatus.OooO().equals(FaceVerifyStatus.c_2.FINISHED)) {
            Logger.debug("FaceDetect", "isFinishing true");
            detecting = false;
            return null;
        }

        if (liveCheck != null) {
            // Single-element array given to the detector as an output slot; its value is not read
            // after the call.
            float[] lightScore = {0};
            faceStatus = liveCheck.
                    DoDetectionProcessWithRotation(frameData, width, height,
                            true, CameraConfig2.getInstance().getRotationCode(), lightScore);
        }
        // Eye-state counting runs only when sdk.o000000() is true and a face was found. A status
        // of 1 extends the run, 0 resets it quietly, and any other value resets it and logs an
        // error. Three frames in a row returning 1 give eyeClosedFrames 3, which is above 2 and
        // makes processFaceStatus show the closed-eyes tip.
        if (sdk.o000000()) {
            if (faceStatus != null) {
                int status = YoutuFaceReflect.getInstance().FRPoseCheck(frameData, width, height,
                        CameraConfig2.getInstance().getRotationCode());
                lastEyeStatus = status;
                if (lastEyeStatus == 1) {
                    eyeClosedFrames++;
                    Logger.debug("FaceDetect", "闭眼帧增加，现在为：" + eyeClosedFrames);
                } else {
                    eyeClosedFrames = 0;
                    if (status != 0) {
                        Logger.error("FaceDetect", "检测闭眼异常：" + lastEyeStatus);
                    }
                }

            }
        }

        detecting = false;
        return faceStatus;
    }

    /**
     * Applies one detection result to the current step. The order of the branches matters: first
     * end states, then timeout, then the no-face branch, then per-step handling. Within the setup
     * steps the checks run from frame fit to size, top margin, pose, eyes, nose, mouth and closed
     * eyes, and the first failing check shows its tip and returns.
     */
    private void processFaceStatus(final YoutuLiveCheck.FaceStatus faceStatus) {
        final FaceVerifyStatus.c_2 currentStep = verifyStatus.OooO();

        // livenessPassed keeps results from counting for the next action during the 500 ms delay
        // after a pass.
        if (destroying || currentStep.equals(FaceVerifyStatus.c_2.PREVIEW)
                || currentStep.equals(FaceVerifyStatus.c_2.UPLOAD) || currentStep.equals(FaceVerifyStatus.c_2.ERROR)
                || currentStep.equals(FaceVerifyStatus.c_2.OUTOFTIME)
                || currentStep.equals(FaceVerifyStatus.c_2.FINISHED) || livenessPassed) {
            return;
        }

        // The timeout check runs before any face handling; once it fires, this frame does nothing
        // more.
        if (checkTimeout()) {
            return;
        }

        if (faceStatus == null) {
            Logger.infoTagged("FaceDetect", "faceStatus null");
            // When sdk.o000000o() is true, this calls sdk.o000(false) and sdk.OooO() and logs the
            // count from sdk.OoooO0O(). When that count exceeds 9, that is from 10 on, it reports
            // by mode and passes ERROR to verifyStatus.OooO0OO.
            if (sdk.o000000o()) {
                sdk.o000(false);

                sdk.OooO();
                Logger.debug("FaceDetect", "noface after control count=" + sdk.OoooO0O());
                if (sdk.OoooO0O() > 9) {
                    Logger.error("FaceDetect", "风险控制超过次数，错误退出！");

                    if (sdk.OoooO00().equals(FaceVerifyStatus.Mode.REFLECTION)) {
                        AnalyticsFacade.report(context, "light_returnresult", "风险控制超过次数", null);

                    } else if (sdk.OoooO00().equals(FaceVerifyStatus.Mode.ACT)) {
                        AnalyticsFacade.report(context, "active_returnresult", "风险控制超过次数", null);
                    }
                    verifyStatus.OooO0OO(FaceVerifyStatus.c_2.ERROR);
                }
            }
            // With no face, ACTIVEDETECT resets unless sdk.o00000oO() reports a reset already
            // running, FACELIVE ends the step through stepController, and every other step shows
            // the no-face tip.
            if (currentStep.equals(FaceVerifyStatus.c_2.ACTIVEDETECT)) {
                Logger.error("FaceDetect", "active detect red!");
                if (sdk.o00000oO()) {
                    Logger.debug("FaceDetect", "already in reset");
                } else {
                    resetDetect();
                }
            } else if (currentStep.equals(FaceVerifyStatus.c_2.FACELIVE)) {
                Logger.error("FaceDetect", "人脸去哪儿了？");
                stepController.onDone();
            } else {
                showTip(R.string.wbcf_light_no_face);
            }

        } else {
            Logger.debug("FaceDetect", "is Ever Face!");
            // Counterpart of the sdk.o000(false) call in the no-face branch, made on each frame
            // that has a face.
            sdk.o000(true);
            if (currentStep.equals(FaceVerifyStatus.c_2.FINDFACE) || currentStep.equals(FaceVerifyStatus.c_2.ACTPREPARE)
                    || currentStep.equals(FaceVerifyStatus.c_2.LIVEPREPARE)) {
                // 初始化阶段，画面显示框框，框框内检测人脸，人脸校正，瞳孔部遮挡，鼻部遮挡，口部遮挡，没问题后，变色，跳下一步

                // ---- 调试代码 开始 ----
                if (CameraConfig2.getInstance().isDebugMode()) {
                    if (faceLiveView != null) {
                        faceLiveView.showMessage(
                                "p|y|r=" + String.valueOf(faceStatus.pitch) + "|" + String.valueOf(faceStatus.yaw)
                                        + "|" + String.valueOf(faceStatus.roll));
                    }
                }
                // ---- 调试代码 结束 ----

                final Rect YTRect = toScreenRect(faceStatus);
                Logger.debug("FaceDetect", "YTRect=" + YTRect.toString());

                if (faceLiveView == null) {
                    Logger.error("FaceDetect", "mFaceLiveView null");
                    return;
                }
                // After setPreviewRect, faceBgRect is read back from the view and kept, so the
                // FACELIVE and ACTIVEDETECT branches compare against it.
                final RectF YTScreenRect = faceLiveView.mapToPreview(YTRect);
                // 设置人脸标注框位置
                faceLiveView.setPreviewRect(YTScreenRect);

                faceBgRect = faceLiveView.getPreviewRect();
                faceBgArea = faceBgRect.width() * faceBgRect.height();
                float faceArea = YTScreenRect.width() * YTScreenRect.height();
                Logger.debug("FaceDetect", "faceArea=" + faceArea);
                // When the guide does not contain the face, an area at least as large as the guide
                // means the face is too close; otherwise the face is only off-centre.
                if (!faceBgRect.contains(YTScreenRect)) {
                    if (faceArea >= faceBgArea) {
                        Logger.error("FaceDetect", "人脸大于框框！");
                        showTip(R.string.wbcf_light_faraway);
                    } else {
                        Logger.debug("FaceDetect", "框框不包含人脸。");
                        showTip(R.string.wbcf_out_box);
                    }
                } else {
                    Logger.debug("FaceDetect", "faceArea=" + faceArea + "; faceBgArea=" + faceBgArea);
                    // Ratio of face area to guide area. A 300x400 face in a 500x600 guide gives
                    // 120000 / 300000 = 0.4, which must lie within lightFaceAreaMin and
                    // lightFaceAreaMax inclusive.
                    float percent = faceArea / faceBgArea;
                    Logger.debug("FaceDetect", "人脸占人脸框的percent=" + percent);
                    // ---- 调试代码 开始 ----
                    if (CameraConfig2.getInstance().isDebugMode()) {
                        Logger.debug("FaceDetect", "displayInfoInUI");

                        if (faceLiveView != null) {
                            faceLiveView.showTitle("percent=" + percent);
                        }

                    }
                    // ---- 调试代码 结束 ----

                    if (percent < lightFaceAreaMin) {
                        Logger.error("FaceDetect", "人脸太小！");
                        showTip(R.string.wbcf_light_near);
                        return;
                    } else if (percent > lightFaceAreaMax) {
                        Logger.error("FaceDetect", "人脸太大！");
                        showTip(R.string.wbcf_light_faraway);
                        return;
                    } else { // 人脸大小合适
                        // The face top must be at least one eighth of the guide height below the
                        // guide top. With the guide top at 100 and height 640, a face top under
                        // 180 shows the out-of-box tip.
                        Logger.infoTagged("FaceDetect", "人脸大小合适！");

                        // 是否人脸下移部分被框框遮住
                        if (YTScreenRect.top < faceBgRect.top + faceBgRect.height() / 8) {
                            Logger.error("FaceDetect", "人脸下移一点！");
                            showTip(R.string.wbcf_out_box);
                            return;
                        }
                        // 人脸脸正，进行下一步工作
                        if (faceStatus.yaw < lightFaceYawMin || faceStatus.yaw > lightFaceYawMax) {
                            Logger.warn("FaceDetect", "侧脸了 yaw=" + faceStatus.yaw);
                            showTip(R.string.wbcf_no_head_side);
                            return;
                        }
                        // Pitch below the minimum and pitch above the maximum get different tips,
                        // so the two bounds are tested one at a time.
                        if (faceStatus.pitch < lightFacePitchMin) {
                            Logger.warn("FaceDetect", "仰头了 pitch=" + faceStatus.pitch);
                            showTip(R.string.wbcf_no_head_up);
                            return;
                        }
                        if (faceStatus.pitch > lightFacePitchMax) {
                            Logger.warn("FaceDetect", "低头了 pitch=" + faceStatus.pitch);
                            showTip(R.string.wbcf_no_head_down);
                            return;
                        }
                        if (faceStatus.roll < lightFaceRollMin || faceStatus.roll > lightFaceRollMax) {
                            Logger.warn("FaceDetect", "歪头了 roll=" + faceStatus.roll);
                            showTip(R.string.wbcf_no_head_side);
                            return;
                        }
                        Logger.infoTagged("FaceDetect", "人脸端正！");

                        // 进行瞳孔部遮挡检测
                        boolean leftEyeCovered = false;
                        boolean rightEyeCovered = false;

                        // The left eye group is points 0 to 7, 16 to 23 and 88, which makes 17
                        // points. The threshold is truncated: with lightPointsPercent 0.3, 17 *
                        // 0.3 = 5.1 gives 5, so 6 or more hidden points mark the eye as covered.
                        final int LEFT_EYE_POINT_COUNT = 17;
                        int l_threshold = (int) (LEFT_EYE_POINT_COUNT * lightPointsPercent);
                        Logger.debug("FaceDetect", "左眼部配准点阈值=" + l_threshold);
                        int l_count = 0;
                        for (int i = 0; i < 8; i++) {
                            if (faceStatus.pointsVis[i] < lightPointsVis) {
                                l_count++;
                            }
                        }

                        for (int i = 16; i < 24; i++) {
                            if (faceStatus.pointsVis[i] < lightPointsVis) {
                                l_count++;
                            }
                        }

                        if (faceStatus.pointsVis[88] < lightPointsVis) {
                            l_count++;
                        }

                        if (l_count > l_threshold) {
                            leftEyeCovered = true;
                            Logger.debug("FaceDetect", "左眼部被挡住，count=" + l_count);
                        }

                        // The right eye group is points 8 to 15, 24 to 31 and 89, also 17 points,
                        // so it uses the same count and threshold as the left eye.
                        int r_threshold = (int) (LEFT_EYE_POINT_COUNT * lightPointsPercent);
                        Logger.debug("FaceDetect", "右眼部配准点阈值=" + r_threshold);
                        int r_count = 0;
                        for (int i = 8; i < 16; i++) {
                            if (faceStatus.pointsVis[i] < lightPointsVis) {
                                r_count++;
                            }
                        }

                        for (int i = 24; i < 32; i++) {
                            if (faceStatus.pointsVis[i] < lightPointsVis) {
                                r_count++;
                            }
                        }

                        if (faceStatus.pointsVis[89] < lightPointsVis) {
                            r_count++;
                        }
                        if (r_count > r_threshold) {
                            rightEyeCovered = true;
                            Logger.debug("FaceDetect", "右眼部被挡住，count=" + r_count);
                        }

                        if (leftEyeCovered || rightEyeCovered) {
                            showTip(R.string.wbcf_no_eyes);
                            return;
                        }

                        // 进行鼻部遮挡
                        int NOSE_POINT_COUNT = 13;
                        // The nose group is points 32 to 44, which makes 13 points. With 0.3, 13 *
                        // 0.3 = 3.9 gives 3, so 4 hidden points fail the check.
                        int threshold = (int) (NOSE_POINT_COUNT * lightPointsPercent);
                        Logger.debug("FaceDetect", "鼻子配准点阈值=" + threshold);
                        int count = 0;
                        for (int i = 32; i < 45; i++) {
                            if (faceStatus.pointsVis[i] < lightPointsVis) {
                                count++;
                            }
                        }
                        if (count > threshold) {
                            Logger.debug("FaceDetect", "鼻子被挡住，count=" + count);
                            showTip(R.string.wbcf_no_nose);
                            return;
                        }

                        // 进行口部遮挡

                        int MOUTH_POINT_COUNT = 22;// 对应点位个数
                        // The mouth group is points 45 to 66. With 0.3, 22 * 0.3 = 6.6 gives 6, so
                        // 7 hidden points fail the check.
                        int m_threshold = (int) (MOUTH_POINT_COUNT * lightPointsPercent);
                        Logger.debug("FaceDetect", "嘴巴配准点阈值=" + m_threshold);
                        int m_count = 0;
                        for (int i = 45; i < 67; i++) {
                            if (faceStatus.pointsVis[i] < lightPointsVis) {
                                m_count++;
                            }
                        }
                        if (m_count > m_threshold) {
                            Logger.debug("FaceDetect", "嘴巴被挡住，count=" + m_count);
                            showTip(R.string.wbcf_no_mouth);
                            return;
                        }

                        // Uses the same sdk.o000000() switch as detectFace, so eyeClosedFrames is
                        // only maintained when this check is on.
                        if (sdk.o000000()) {
                            if (eyeClosedFrames > 2) {
                                Logger.error("FaceDetect", "需要提示闭眼了");
                                showTip(R.string.wbcf_no_close_eyes);
                                return;
                            }
                        }

                        Logger.infoTagged("FaceDetect", String.valueOf(faceStatus.illumination_score) + " 角度p|y|r="
                                + String.valueOf(faceStatus.pitch) + "|" + String.valueOf(faceStatus.yaw) + "|"
                                + String.valueOf(faceStatus.roll) + " 模糊度=" + String.valueOf(faceStatus.blur_score));

                        // While red, blueCount is compared before it is incremented. Passing
                        // frames see 0, 1, 2 and then 3, so the fourth passing frame in a row is
                        // the first that turns blue; a failing frame in between resets the count
                        // through showTip.
                        if (redLightActive) {
                            Logger.debug("FaceDetect", "红想变蓝，blueCount=" + blueCount);
                            if (blueCount > 2) {
                                Logger.debug("FaceDetect", "红变蓝成功！");
                                redLightActive = false;
                                // Only FINDFACE advances: REFLECTION mode passes LIVEPREPARE to
                                // verifyStatus.OooO0OO and ACT mode passes ACTPREPARE. In
                                // ACTPREPARE and LIVEPREPARE a passing frame changes nothing here.
                                if (currentStep.equals(FaceVerifyStatus.c_2.FINDFACE)) {
                                    // 通过了检测阶段
                                    updateFaceViewColor();
                                    if (mode.equals(FaceVerifyStatus.Mode.REFLECTION)) {
                                        verifyStatus.OooO0OO(
                                                FaceVerifyStatus.c_2.LIVEPREPARE);

                                    } else if (mode.equals(FaceVerifyStatus.Mode.ACT)) {
                                        Logger.infoTagged("youtu", "=================END FindFace======================");
                                        verifyStatus.OooO0OO(
                                                FaceVerifyStatus.c_2.ACTPREPARE);
                                    }

                                }
                            }
                            blueCount++;
                        } else {
                            // Without an active red tip, a single passing frame in FINDFACE is
                            // enough to advance.
                            if (currentStep.equals(FaceVerifyStatus.c_2.FINDFACE)) {
                                // 通过了检测阶段
                                updateFaceViewColor();
                                if (mode.equals(FaceVerifyStatus.Mode.REFLECTION)) {
                                    verifyStatus.OooO0OO(
                                            FaceVerifyStatus.c_2.LIVEPREPARE);

                                } else if (mode.equals(FaceVerifyStatus.Mode.ACT)) {
                                    Logger.infoTagged("youtu", "=================END FindFace======================");
                                    verifyStatus.OooO0OO(
                                            FaceVerifyStatus.c_2.ACTPREPARE);
                                } else {
                                    return;
                                }

                            }
                        }


                    }

                }

            } else if (currentStep.equals(FaceVerifyStatus.c_2.FACELIVE)) {
                // During FACELIVE only containment in the stored faceBgRect is checked; pose and
                // occlusion are not retested, and leaving the frame ends the step through
                // stepController.
                Logger.error("FaceDetect", "人脸在屏幕内！");
                final Rect YTRect = toScreenRect(faceStatus);
                Logger.debug("FaceDetect", "YTRect=" + YTRect.toString());

                if (faceLiveView == null) {
                    Logger.error("FaceDetect", "mFaceLiveView null");
                    return;
                }
                final RectF YTScreenRect = faceLiveView.mapToPreview(YTRect);

                if (!faceBgRect.contains(YTScreenRect)) {
                    Logger.error("FaceDetect", "变光过程中人脸偏移出框");
                    stepController.onDone();
                }

            } else if (currentStep.equals(FaceVerifyStatus.c_2.ACTIVEDETECT)) {
                // During ACTIVEDETECT the face must stay inside faceBgRect; leaving it triggers
                // resetDetect unless sdk.o00000oO() reports a reset already running.
                Logger.error("FaceDetect", "人脸在屏幕内！");
                final Rect YTRect = toScreenRect(faceStatus);
                Logger.debug("FaceDetect", "YTRect=" + YTRect.toString());

                if (faceLiveView == null) {
                    Logger.error("FaceDetect", "mFaceLiveView null");
                    return;
                }
                final RectF YTScreenRect = faceLiveView.mapToPreview(YTRect);

                Logger.debug("FaceDetect", "YTScreenRect=" + YTRect.toString());
                Logger.debug("FaceDetect", "mFaceBgRect=" + faceBgRect.toString());
                if (!faceBgRect.contains(YTScreenRect)) {// 框框未包含人脸矩形
                    Logger.error("FaceDetect", "活体检测过程中人脸偏移出框或者遮挡");
                    if (sdk.o00000oO()) {
                        Logger.debug("livili", "already in reset");
                    } else {
                        resetDetect();
                    }
                } else {
                    // The live check starts at most once per pass, and only when
                    // verifyStatus.OooO0o() is true.
                    if (verifyStatus.OooO0o() && !bestImageRequested) {
                        Logger.debug("FaceDetect", "开始拿最佳照片");
                        liveCheck.StartLiveCheck();
                        bestImageRequested = true;
                    }

                    // ---- 调试代码 开始 ----
                    Logger.infoTagged("FaceDetect", String.valueOf(faceStatus.illumination_score) + " 角度p|y|r="
                            + String.valueOf(faceStatus.pitch) + "|" + String.valueOf(faceStatus.yaw) + "|"
                            + String.valueOf(faceStatus.roll));
                    // ---- 调试代码 结束 ----

                    updateFaceViewColor();
                    // Each action passes only when more than 300 ms have gone by since the time
                    // from verifyStatus.OooOO0() and the matching liveness flag equals 1. With
                    // that time at t, a frame at t + 250 is ignored and one at t + 301 is
                    // evaluated.
                    FaceVerifyStatus.b curActionState = verifyStatus.OooO0oo();
                    if (curActionState.equals(FaceVerifyStatus.b.BLINKING)) {
                        Logger.debug("FaceDetect", "blink nowTime=" + System.currentTimeMillis());

                        if (System.currentTimeMillis() - verifyStatus.OooOO0()> 300) { // 间隔不足300ms不做处理
                            if (faceStatus.liveness_eye == 1) {
                                Logger.infoTagged("FaceDetect", "liveness_eye wbcf_blinking pass");
                                onLivenessPass();
                            } else {
                                Logger.infoTagged("FaceDetect", "liveness_eye wbcf_blinking fail");
                            }
                        }

                    } else if (curActionState.equals(FaceVerifyStatus.b.OPENMOUTH)) {
                        if (System.currentTimeMillis() - verifyStatus.OooOO0()> 300) {// 间隔不足300ms不做处理
                            if (faceStatus.liveness_mouth == 1) {
                                Logger.infoTagged("FaceDetect", "liveness_mouth open pass");
                                onLivenessPass();
                            } else {
                                Logger.infoTagged("FaceDetect", "liveness_mouth open fail");
                            }
                        }

                    } else if (curActionState.equals(FaceVerifyStatus.b.SHAKEHEAD)) {
                        if (System.currentTimeMillis() - verifyStatus.OooOO0()> 300) {// 间隔不足300ms不做处理
                            if (faceStatus.liveness_head == 1) {
                                Logger.infoTagged("FaceDetect", "liveness_head shaking pass");
                                onLivenessPass();
                            } else {
                                Logger.infoTagged("FaceDetect", "liveness_head shaking fail");
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Scales by 2 when previewWidth is above 640, narrows the box by 20 on each side and moves it
     * up 20 with its height unchanged. With x=100, y=80, w=200, h=240 and width 1280 the result is
     * left 220, top 140, right 580, bottom 620.
     */
    private Rect toScreenRect(YoutuLiveCheck.FaceStatus faceStatus) {
        int ratio = 1;
        if (previewWidth > 640) {
            ratio = 2;
        }
        int YTScreenLeft = faceStatus.x * ratio + 20;
        int YTScreenTop = faceStatus.y * ratio - 20;
        int YTScreenRight = faceStatus.x * ratio - 20 + faceStatus.w * ratio;
        int YTScreenBottom = YTScreenTop + faceStatus.h * ratio ;

        final Rect YTRect = new Rect(YTScreenLeft, YTScreenTop, YTScreenRight, YTScreenBottom);
        return YTRect;
    }

    /**
     * Shows a red tip with hysteresis. The first tip, or the first after blue, paints at once.
     * While red, a new tip only records itself, and repeats raise sameTipCount; a tip paints again
     * when it arrives with the count above 2. A switch from A to B repaints on the fifth B in a
     * row. Only painted tips are counted in reportParams.
     */
    private void showTip(final int resId) {

        if (destroying) {
            Logger.debug("FaceDetect", "isDestroying");
            return;
        }
        // 重置蓝色次数
        blueCount = 0;
        String redTip = context.getResources().getString(resId);

        boolean needPostColor = true;
        if (!redLightActive || lastTipResId == 0) {// 第一次或者蓝变红，都直接切换
            Logger.debug("FaceDetect", "直接切换 蓝变红或者第一次变红 lastRedStatus=" + lastTipResId + ";new=" + resId);
            sameTipCount = 0;
            lastTipResId = resId;
        } else {
            if (sameTipCount > 2) { // 实际为红色次数累加，目前定位红色大于等于3才切换提示语
                Logger.debug("FaceDetect",
                        "已切换成提示语=" + context.getResources().getText(resId));
                sameTipCount = 0;
                lastTipResId = resId;
            } else {
                needPostColor = false;
                Logger.debug("FaceDetect", "红色想要切换提示语，上一次=" + lastTipResId + ";new=" + resId);
                if (lastTipResId == resId) {
                    sameTipCount++;
                    Logger.debug("FaceDetect", "sameCount+1, now samCount=" + sameTipCount);
                } else {
                    Logger.debug("FaceDetect", "不足三次，切换提示语失败");
                    sameTipCount = 0;
                    lastTipResId = resId;
                }
            }
        }

        if (needPostColor) {
            // View updates are posted through ThreadHelper rather than made directly from this
            // method.
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (faceLiveView != null) {
                        faceLiveView.setTipColor(context.getResources().getColor(R.color.wbcf_red));
                        faceLiveView.setBorderTint(context.getResources().getColor(R.color.wbcf_red));
                        faceLiveView.showTip(resId);
                    }
                }
            });

            // Keyed by the tip text, not the resource id, and stored as boxed Integer counts that
            // the cast unboxes.
            if (reportParams.containsKey(redTip)) {
                int count = (int) reportParams.get(redTip);
                reportParams.put(redTip, count + 1);
            } else {
                reportParams.put(redTip, 1);
            }
        }
        // In LIVEPREPARE or ACTPREPARE any failing check sends the flow back to FINDFACE through
        // verifyStatus.OooO0OO.
        redLightActive = true;
        if (verifyStatus.OooO().equals(FaceVerifyStatus.c_2.LIVEPREPARE)
                || verifyStatus.OooO().equals(FaceVerifyStatus.c_2.ACTPREPARE)) {
            Logger.infoTagged("FaceDetect", "准备时无脸！重新开始！");
            verifyStatus.OooO0OO(FaceVerifyStatus.c_2.FINDFACE);
        }

    }

    /**
     * Ends the live check and clears bestImageRequested so the next in-frame ACTIVEDETECT frame
     * starts it again. It calls stepController.onDone only if the step is still ACTIVEDETECT;
     * callers first check sdk.o00000oO().
     */
    private void resetDetect() {
        Logger.debug("FaceDetect", "reset");
        sdk.o000Ooo(true);
        liveCheck.EndLiveCheck();

        bestImageRequested = false;
        if (verifyStatus.OooO().equals(FaceVerifyStatus.c_2.ACTIVEDETECT)) {
            stepController.onDone();
        }
    }

    /**
     * Sets the tip colour from sdk.Oooo(): black text when it equals "white", white text
     * otherwise, with the border always base blue. It does not change redLightActive or the
     * counters.
     */
    private void updateFaceViewColor() {

        if (destroying) {
            Logger.debug("FaceDetect", "isDestroying");
            return;
        }
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (faceLiveView != null) {

                    if (sdk.Oooo().equals("white")) {
                        faceLiveView.setTipColor(context.getResources().getColor(R.color.wbcf_black_text));
                    } else {
                        faceLiveView.setTipColor(context.getResources().getColor(R.color.wbcf_white));
                    }
                    faceLiveView.setBorderTint(context.getResources().getColor(R.color.wbcf_sdk_base_blue));
                }

            }
        });
    }

    /**
     * Each value comes from sdk as a string. A value that does not parse throws
     * NumberFormatException out of the constructor. A fresh reportParams is created here as well.
     */
    private void loadThresholds() {
        // 根据sdk获取阈值参数
        reportParams = new Properties();

        outOfTimeMillis = Integer.valueOf(sdk.Ooooooo());
        lightFaceAreaMin = Float.parseFloat(sdk.OoooOoO());
        lightFaceAreaMax = Float.parseFloat(sdk.OoooOo0());
        lightFaceYawMin = Float.parseFloat(sdk.OooooOo());
        lightFaceYawMax =Float.parseFloat(sdk.OooooOO());
        lightFacePitchMin = Float.parseFloat(sdk.Ooooo00());
        lightFacePitchMax = Float.parseFloat(sdk.OoooOoo());
        lightFaceRollMin = Float.parseFloat(sdk.OooooO0());
        lightFaceRollMax = Float.parseFloat(sdk.Ooooo0o());
        lightPointsPercent = Float.parseFloat(sdk.Oooooo0());
        lightPointsVis = Float.parseFloat(sdk.Oooooo());

        Logger.debug("FaceDetect",
                "outOfTime=" + outOfTimeMillis + "; lightFaceAreaMin=" + lightFaceAreaMin + "; lightFaceAreaMax="
                        + lightFaceAreaMax + "; lightFaceYawMin=" + lightFaceYawMin + "; lightFaceYawMax="
                        + lightFaceYawMax + "; lightFacePitchMin=" + lightFacePitchMin + "; lightFacePitchMax="
                        + lightFacePitchMax + "; lightFaceRollMin=" + lightFaceRollMin + "; lightFaceRollMax="
                        + lightFaceRollMax + "; lightPointsPercent=" + lightPointsPercent + "; lightPointsVis="
                        + lightPointsVis);
    }

    /**
     * FACELIVE is exempt from the timeout. Otherwise, when the time since verifyStatus.OooOO0()
     * exceeds outOfTimeMillis, for example 20001 ms against a limit of 20000, it reports with
     * reportParams, posts OUTOFTIME to verifyStatus.OooO0OO and returns true.
     */
    private boolean checkTimeout() {
        FaceVerifyStatus.c_2 currentStep = verifyStatus.OooO();
        if (currentStep.equals(FaceVerifyStatus.c_2.FACELIVE)) {
            // 变光环节不检查超时
            return false;
        }
        if (System.currentTimeMillis() - verifyStatus.OooOO0()> outOfTimeMillis) {
            Logger.error("FaceDetect", "the current step:" + currentStep + " out of time, curThread="
                    + Thread.currentThread().getName());
            Logger.debug("FaceDetect", "prepare report out of time:" + reportParams.toString());
            // When verifyStatus.OooO0oO() is true, the active timeout event also carries the step
            // and the action state; otherwise the event name is chosen by mode.
            if (verifyStatus.OooO0oO()) {
                AnalyticsFacade.report(context, "active_facepage_exit_timeout",
                                currentStep + "," + verifyStatus.OooO0oo(), reportParams);

            } else {

                if (sdk.OoooO00().equals(FaceVerifyStatus.Mode.REFLECTION)) {

                    AnalyticsFacade.report(context,"light_facepage_exit_timeout", null, reportParams);

                } else if (sdk.OoooO00().equals(FaceVerifyStatus.Mode.ACT)) {

                    AnalyticsFacade.report(context,"active_facepage_exit_timeout", null, reportParams);
                }
            }
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("FaceDetect", "finish report out of time, set current Status OUTOFTIME");
                    verifyStatus.OooO0OO(
                            FaceVerifyStatus.c_2.OUTOFTIME);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * One stream on the system channel; the single sound is stored under key 0 for onLivenessPass.
     */
    private void initSoundPool() {
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        soundIds.put(0, soundPool.load(context, R.raw.wbcf_good, 1));
    }

    /**
     * Marks the pass, plays the sound when sdk.o0000Ooo() is true, and saves a best image when
     * verifyStatus.OooO0o() is true and sdk.o0OoOo0() is empty. It then waits 500 ms before
     * calling verifyStatus.OooOO0O.
     */
    private void onLivenessPass() {
        livenessPassed = true;
        // 播放提示音，获取最佳照片，跳下一步
        if (sdk.o0000Ooo()) {
            soundPool.play(soundIds.get(0), 1, 1, 1, 0, 1);
        }
        if (verifyStatus.OooO0o()) {

            liveCheck.EndLiveCheck();

            if (TextUtils.isEmpty(sdk.o0OoOo0())) {
                Logger.error("FaceDetect", "act prepare didnt Get best image!");
                Bitmap resultBitmap = liveCheck.GetResultLiveCheckImage();
                // A null bitmap is still passed on; saveBestPhoto then only logs an error.
                if (resultBitmap == null) {
                    Logger.error("FaceDetect", "act detect didnt Get best image!");
                }
                Logger.debug("FaceDetect", "act detect Get best image!");
                saveBestPhoto(resultBitmap);
            }
        }
        // 延迟500ms后进入下一步
        CountDownTimer countDownTask = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                verifyStatus.OooOO0O();
                livenessPassed = false;
            }
        };
        // The tick interval equals the total time, so onTick does no work and onFinish fires after
        // about 500 ms. Until then livenessPassed keeps processFaceStatus returning early.
        countDownTask.start();
    }

    /**
     * Re-initialises detection before starting the live check; stopBestPhoto is the matching call
     * that ends it.
     */
    public void startBestPhoto() {
        Logger.debug("FaceDetect", "do detect init");
        liveCheck.DoDetectionInit();
        Logger.debug("FaceDetect", "开始拿最佳照片");
        liveCheck.StartLiveCheck();
    }

    /**
     * Always ends the live check and fetches the result image, but saves it only when getBestImage
     * is true.
     */
    public void stopBestPhoto(boolean getBestImage) {
        Logger.debug("FaceDetect", "结束拿最佳照片：" + getBestImage);
        liveCheck.EndLiveCheck();
        Bitmap resultBitmap = liveCheck.GetResultLiveCheckImage();

        if (getBestImage) {
            Logger.debug("FaceDetect", "prepare GetResultLiveCheckImage success!");
            saveBestPhoto(resultBitmap);
        }
    }

}
