/*
 * Screens camera preview frames for a card document on the device, then uploads one qualifying
 * frame for server OCR and stores the parsed fields. onPreviewFrame passes at most one frame at a
 * time to the handler thread, gated by the readyToDetect flag. processFrame then converts the crop
 * region natively, checks sharpness, finds four corners and compares the enclosed area with the
 * crop rectangle. After two consecutive good frames, the handler for the current sideMode saves
 * the frame as a JPEG and starts the matching upload. The upload's callbacks either fill the SDK
 * result holders and finish through activity.OooOOO(), or reopen scanning through onCaptureDone.
 * Construct the detector first, then call setHandler before the camera delivers frames, because
 * the handler and previewSize are both set there.
 */
package ocr.camera.config;

import app.ocr.config.DeviceUtils;
import app.ocr.config.ScreenHelper;
import app.infra.support.Logger;
import app.infra.thread.ThreadHelper;
import app.ocr.result.OcrConfig;
import app.ocr.result.VehicleLicenseResultOriginal;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.GetBankCardResult;
import com.webank.mbank.ocr.net.GetDriverLicenseResult;
import com.webank.mbank.ocr.net.GetIDCardResultFirst;
import com.webank.mbank.ocr.net.GetIDCardResultSecond;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultFirst;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultSecond;
import com.webank.mbank.ocr.net.Result;
import com.webank.mbank.ocr.net.ResultOfBank;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.mbank.ocr.ui.component.PreviewMaskView;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 证件格式支持
 */

public class CardCaptureDetector implements Camera.PreviewCallback {
    public static final String TAG = CardCaptureDetector.class.getSimpleName();
    /**
     * Taken once from the weak reference in the constructor and then dereferenced on every pass,
     * so this field keeps a strong reference for the detector's lifetime.
     */
    public CaptureActivity activity;
    // Preview frame dimensions
    public Point previewSize;
    public PreviewMaskView maskView;
    /**
     * Selects the bank-card crop rectangle, the bank-card corner detector, the rotated JPEG path
     * and the bank-card threshold; it is passed in separately from sideMode.
     */
    public boolean isBankCard;
    public Handler handler;
    public WbCloudOcrSDK ocrSdk;
    /**
     * Minimum nativeBlurDetect score a frame needs before corner detection runs; lower scores
     * count as blurry.
     */
    public float blurThreshold;
    /**
     * Minimum ratio of detected card area to crop-rectangle area; frames below it count as too
     * small.
     */
    public float borderRatioThreshold;
    public EXIDCardResult idCardResult;
    public VehicleLicenseResultOriginal vehicleResult;
    public VehicleLicenseResultTranscript vehicleTranscript;
    public EXBankCardResult bankCardResult;
    // Detection state flags
    public boolean readyToDetect = true;
    public int sideMode; //0 身份证，1银行卡,2 驾驶证,3 行驶证
    public ScreenHelper cropCalculator;
    public Point screenSize;
    public String side;
    public String vehicleSide;
    /**
     * Streak counters for the four frame outcomes: blurry, no edge, too small and good (okCount).
     * Each outcome increments its own counter and zeroes the other three, so only the current
     * streak is non-zero.
     */
    public int blurFrameCount;
    public int noEdgeCount;
    public int smallFrameCount;
    public int okCount;
    public Rect previewCaptureRect;
    public File firstImageFile; //正页图片
    public File secondImageFile; //副页图片
    public double blurScore;
    public Rect captureRect = null;
    /**
     * Holds the last bank card number that did not have 16 or 19 digits, so that a second
     * identical reading can confirm it.
     */
    public EXBankCardResult pendingBankResult;
    public float ratioX;
    public float ratioY;
    public double cardAreaRatio = 0;
    /**
     * Throttle for showTip: cleared when a tip is shown and set again by reenableTipsTask after
     * frameLimit ms.
     */
    public boolean tipsEnabled = true;
    public int[] cornerCoords = new int[8];
    public Point[] cardCorners;
    public Runnable reenableTipsTask = new Runnable() {
        @Override
        public void run() {
            tipsEnabled = true;
        }
    };
    /**
     * Counts frames that passed both the blur check and the size check; it is reset in initCapture
     * and appears in the log when the server rejects a frame.
     */
    public long validFrameCount = 0;

    /**
     * Used together with previewStartTime to drop the frames that arrive in the first 300 ms after
     * the first callback.
     */
    public boolean firstFrame = true;
    public long previewStartTime;

    /**
     * Streak length at which a guidance tip fires. The checks use ==, so a tip fires once per
     * streak, when the streak reaches exactly this count.
     */
    public int retryLimit;
    /**
     * Delay in milliseconds passed to postDelayed before tips are re-enabled after one is shown.
     */
    public int frameLimit;

    /**
     * Number of frames that cleared both local checks since initCapture.
     */
    public long getValidFrameCount() {
        return validFrameCount;
    }

    /**
     * The referenced activity must still exist, because initCapture dereferences it immediately.
     * sideMode is assigned before initCapture runs, since initCapture chooses which result holders
     * to fetch from it.
     */
    public CardCaptureDetector(WeakReference<CaptureActivity> activityRef, boolean isBankCard) {
        activity = activityRef.get();
        this.isBankCard = isBankCard;
        // Maps the SDK type mode to sideMode. Normal, FrontSide and BackSide map to 0, BankSide to
        // 1 and DriverLicenseSide to 2; any other mode falls through to 3.
        if (WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal) ||
                WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) ||
                WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
            sideMode = 0;
        } else if (WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            sideMode = 1;
        } else {
            if (WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
                sideMode = 2;
            } else {
                sideMode = 3;
            }
        }

        initCapture();
    }

    /**
     * 设置回调
     * @param handler
     */
    public void setHandler(Handler handler) {
        // Must be called before frames arrive. onPreviewFrame posts to this handler, and
        // processFrame and saveJpeg read previewSize.
        this.handler = handler;
        // Comes from ScreenHelper.getScreenSize; processFrame uses it as the preview dimensions
        // when scaling to the display.
        previewSize = cropCalculator.getScreenSize();
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // The clock starts at the first callback rather than at construction, so the 300 ms
        // discard window follows the actual start of the preview.
        if (firstFrame) {
            firstFrame = false;
            previewStartTime = System.currentTimeMillis();
            Logger.debug(TAG, "start preview time:" + previewStartTime);
        }
        long previewDelay = System.currentTimeMillis() - previewStartTime;
        // For example, a frame arriving 250 ms after the first callback is dropped, and one
        // arriving at 300 ms is processed.
        if (previewDelay < 300) {
            Logger.debug(TAG, "preview throw away first second data!");
            return;
        }
        try {
            // The flag is cleared before posting, so later frames are ignored until a path calls
            // markReadyForNextFrame or onCaptureDone("1"). Only one frame is ever in flight.
            if (readyToDetect) {
                readyToDetect = false;
                // Detection runs on the handler's thread, not in the camera callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (camera == null) {
                            return;
                        }
                        // The preview width and height for the native conversion come from the
                        // SDK, not from previewSize.
                        processFrame(data,WbCloudOcrSDK.OooOoOO().Oooo00O(), WbCloudOcrSDK.OooOoOO().OooOooo());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processFrame(byte[] data,int previewWidth,int previewHeight) {
        // Increments on every processed frame and is used only to label log lines.
        frameIndex++;
        // The X ratio divides by the preview's y and the Y ratio by its x, mapping the sides
        // across. For example, a 1080x2160 display with a 1920x1080 preview gives ratioX = 1 and
        // ratioY = 1.125.
        ratioX = (float) screenSize.x / previewSize.y;
        ratioY = (float) screenSize.y / previewSize.x;
        // The crop rectangle is recomputed on each frame from the current ratios, and the native
        // calls use it in preview coordinates.
        if (isBankCard) {
            captureRect = cropCalculator.getBankCardPreviewRect(ratioX, ratioY);
        } else {
            captureRect = cropCalculator.getIdCardPreviewRect(ratioX, ratioY);
        }
        Logger.debug(TAG, "devtest nativeDetect screenSize:" + screenSize.toString() + "  预览width:" + previewWidth + " height:" + previewHeight);
        Logger.debug(TAG, "devtest nativeDetect previewCaptureRect:" + captureRect.toString());

        detectStartTime = System.currentTimeMillis();
        // Converts only the captureRect region of the NV21 frame. The blur and corner calls that
        // follow take no image argument and work on the result of this call.
        ScanRecNative.nativeYUV2RGB(data, previewWidth, previewHeight, captureRect.left, captureRect.top, captureRect.right, captureRect.bottom);
        long yuv2rgbTime = System.currentTimeMillis();
        Logger.debug(TAG, "【第" + frameIndex + "帧】nativeYUV2RGB: " + (yuv2rgbTime - detectStartTime));

        int[] cornerCoords = new int[8];
        long blurStart = System.currentTimeMillis();
        // The score is kept in a field, not a local, so it remains readable after processFrame
        // returns.
        blurScore = ScanRecNative.nativeBlurDetect();
        long blurEndTime = System.currentTimeMillis();
        Logger.debug(TAG, "【第" + frameIndex + "帧】nativeBlurDetect[" + blurScore + "]:" + (blurEndTime - blurStart));

        // A blurry frame skips corner detection entirely and goes to the blur branch at the end.
        if (blurScore >= blurThreshold) {
            // 图片清晰才去做边框检测
            long nativeStartTime = System.currentTimeMillis();
            // The native detector writes four x,y corner pairs into the eight-slot array.
            if (isBankCard) {
                ScanRecNative.nativeBankCardDetect(cornerCoords, 1.5, 2.0);
            } else {
                ScanRecNative.nativeIDCardDetect(cornerCoords, 1.5, 2.0);
            }
            long nativeEndTime = System.currentTimeMillis();
            Logger.debug(TAG, "nativeIDCardDetect:" + (nativeEndTime - nativeStartTime));
            // A zero first x coordinate is taken to mean no corners were found. The array starts
            // at zero, so a detector that writes nothing leads to the no-edge branch.
            if (cornerCoords[0] != 0) {
                // got corners
                cardCorners = new Point[]{
                        new Point(cornerCoords[0], cornerCoords[1]),
                        new Point(cornerCoords[2], cornerCoords[3]),
                        new Point(cornerCoords[4], cornerCoords[5]),
                        new Point(cornerCoords[6], cornerCoords[7])
                };

                // Side lengths in corner order 0-1, 1-2, 2-3 and 3-0, so the corners must be in
                // order around the quadrilateral.
                double a = DeviceUtils.distance(cardCorners[0], cardCorners[1]);
                double b = DeviceUtils.distance(cardCorners[1], cardCorners[2]);
                double c = DeviceUtils.distance(cardCorners[2], cardCorners[3]);
                double d = DeviceUtils.distance(cardCorners[3], cardCorners[0]);
                double p = (a + b + c + d) / 2;
                // Brahmagupta's formula, using the semiperimeter p. For a 400x250 rectangle, p =
                // 650 and sqrt(250*400*250*400) = 100000, which equals 400*250.
                double areaDetected = Math.sqrt((p - a) * (p - b) * (p - c) * (p - d));
                double rectArea = captureRect.width() * captureRect.height();
                cardAreaRatio = rectArea;
                // Fraction of the crop rectangle covered by the card. For example, 100000 /
                // (500*300) gives about 0.667, which is then compared with borderRatioThreshold.
                double realPercent = areaDetected / rectArea;

                long percentTime = System.currentTimeMillis();
                Logger.debug(TAG, "   realPercent is " + realPercent + "  耗时 " + (percentTime - nativeEndTime));
                if (realPercent < borderRatioThreshold) {
                    Logger.debug(TAG, frameIndex + ",当前宽占比太小:" + realPercent);
                    blurFrameCount = 0;
                    noEdgeCount = 0;
                    okCount = 0;
                    smallFrameCount++;
                    // The tip needs activity.OooOO0O() to be true and the streak to equal
                    // retryLimit exactly.
                    if (activity.OooOO0O() && smallFrameCount == retryLimit) {
                        showTip("请靠近一点");
                    }
                    // A frame that is too small never uploads, so scanning is reopened right away.
                    markReadyForNextFrame();
                } else {
                    // Only frames that pass both the blur check and the size check are counted.
                    validFrameCount++;
                    if (activity.OooOO0O()) {
                        Logger.debug(TAG, "2秒后可以改变了");
                        activity.OooOO0(true);
                    }

                    // 找到边界且大小合适
                    blurFrameCount = 0;
                    noEdgeCount = 0;
                    smallFrameCount = 0;
                    okCount++;
                    // Two consecutive good frames are needed. Good then good uploads on the second
                    // frame; good, blurry, good resets okCount to 0 and then 1, so nothing is
                    // uploaded.
                    if (okCount == 2 || okCount > 2) {
                        Logger.debug(TAG, "okCount>=2才能上传");
                        WbCloudOcrSDK.OooOoOO().OooooO0(true);
                        Logger.debug(TAG, "idcard离线检测成功耗时：" + (System.currentTimeMillis() - activity.OoooOOo));
                        // The ready flag is not restored on this path. Scanning resumes only when
                        // the save fails or a result callback reopens it.
                        if (sideMode == 0) {
                            handleIdCardFrame(data);
                        } else if (sideMode == 1) {
                            handleBankCardFrame(data);
                        } else if (sideMode == 2) {
                            handleDriverLicenseFrame(data);
                        } else if (sideMode == 3) {
                            handleVehicleLicenseFrame(data);
                        }
                    } else {
                        // The first good frame of a streak only rearms detection and waits for a
                        // second one.
                        markReadyForNextFrame();
                    }
                }
            } else {
                Logger.debug(TAG, "找不到边框");
                // No corners were found, so this starts or extends the no-edge streak.
                blurFrameCount = 0;
                noEdgeCount++;
                smallFrameCount = 0;
                okCount = 0;
                if (activity.OooOO0O() && noEdgeCount == retryLimit) {
                    // 2秒后可以改变了,且计数达到设定值了
                    if (!isBankCard) {
                        if (activity.OooOo0()) {
                            if (WbCloudOcrSDK.OooOoOO().OoooO()) {
                                showTip("请将人像面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.OooOoOO().o000oOoO()) {
                                showTip("请将行驶证正页对齐边框，避免反光");
                            } else {
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                        } else {
                            if (WbCloudOcrSDK.OooOoOO().OoooO()) {
                                showTip("请将国徽面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.OooOoOO().o000oOoO()) {
                                showTip("请将行驶证副页对齐边框，避免反光");
                            } else {
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                        }
                    } else {
                        showTip("请将银行卡对齐边框，避免反光");
                    }
                }
                // Scanning always continues after a no-edge frame, whether or not a tip was shown.
                markReadyForNextFrame();
            }
        } else {
            Logger.debug(TAG, frameIndex + "图片模糊   " + blurScore);
            // The blur branch resets the other three streaks, the same way each of the other
            // outcomes does.
            blurFrameCount++;
            noEdgeCount = 0;
            smallFrameCount = 0;
            okCount = 0;
            if (activity.OooOO0O() && blurFrameCount == retryLimit) {
                showTip("请重新对准，避免模糊及反光");
            }
            markReadyForNextFrame();
        }
    }


    /**
     * 身份证处理
     * @param data
     */
    private void handleIdCardFrame(byte[] data) {
        // side becomes "0" when activity.OooOo0() is true and "1" otherwise; uploadIdCard sends it
        // through OcrConfig.setIdCardSide.
        side = activity.OooOo0() ? "0" : "1";

        // The same activity.OooOo0() test picks the image file: the first file when true, the
        // second when false. handleIdCardResult later reads back the path of the same file.
        if (activity.OooOo0()) {
            boolean saved = saveJpeg(data, firstImageFile);
            if (saved) {
                uploadIdCard(firstImageFile);
            } else {
                markReadyForNextFrame();
            }

        } else {
            boolean saved = saveJpeg(data, secondImageFile);
            if (saved) {
                uploadIdCard(secondImageFile);
            } else {
                markReadyForNextFrame();
            }
        }
    }

    /**
     * 银行卡处理
     * @param data
     */
    private void handleBankCardFrame(byte[] data) {
        // Bank cards always use the first file, because initCapture creates no second file for
        // them.
        boolean saved = saveJpeg(data, firstImageFile);
        if (saved) {
            uploadBankCard(firstImageFile);
        } else {
            markReadyForNextFrame();
        }
    }

    /**
     * 驾驶证处理
     * @param data
     */
    private void handleDriverLicenseFrame(byte[] data) {
        boolean saved = saveJpeg(data, firstImageFile);
        if (saved) {
            uploadDriverLicense(firstImageFile);
        } else {
            markReadyForNextFrame();
        }
    }

    /**
     * 行驶证处理
     * @param data
     */
    private void handleVehicleLicenseFrame(byte[] data) {
        // vehicleSide becomes "1" when activity.OooOo0() is true and "2" otherwise, and it is
        // passed to OcrConfig.setVersion before upload.
        vehicleSide = activity.OooOo0() ? "1" : "2";

        if (activity.OooOo0()) {
            boolean saved = saveJpeg(data, firstImageFile);
            if (saved) {
                uploadVehicleLicense(firstImageFile);
            } else {
                markReadyForNextFrame();
            }

        } else {
            boolean saved = saveJpeg(data, secondImageFile);
            if (saved) {
                uploadVehicleLicense(secondImageFile);
            } else {
                markReadyForNextFrame();
            }
        }
    }

    /**
     * 标记继续扫描
     */
    private void markReadyForNextFrame() {
        // The only action here is to reopen the gate in onPreviewFrame so that the next preview
        // frame is posted.
        readyToDetect = true;
    }

    /**
     * 上传身份证信息
     * @param idcardFile
     */
    private void uploadIdCard(File idcardFile) {
        // Start time for the round-trip timing logged in the response callbacks.
        uploadStartTime = System.currentTimeMillis();
        OcrConfig.setIdCardSide(side);
        // Chooses the request type. A non-empty OcrConfig.getTimeout() sends through
        // GetIDCardResultSecond, otherwise GetIDCardResultFirst. In Normal mode,
        // handleIdCardResult stores ocrId there, so uploads after the first success use the Second
        // request.
        if (!TextUtils.isEmpty(OcrConfig.getTimeout())) {
            // The query string ends with the values of getApiKey() and getBaseUrl() appended in
            // that order.
            GetIDCardResultSecond.OooO00o("api/ocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), idcardFile,
                    new WeReq.OooO00o<GetIDCardResultSecond.GetIDCardResultSecondResponse>() {
                        @Override
                        public void OooO00o(WeReq request, WeReq.ErrType errType, int errCode, String errMsg, IOException exception) {
                            networkResponseTime = System.currentTimeMillis();
                            Logger.debug(TAG, "网络返回数据时刻耗时：" + (networkResponseTime - uploadStartTime));
                            ocrSdk.OoooOoo("100101");
                            ocrSdk.Ooooo00("网络出小差啦");
                            onCaptureDone("0");
                        }

                        @Override
                        public void OooO0OO(WeReq request) {
                        }

                        @Override
                        public void OooO0O0(WeReq request, GetIDCardResultSecond.GetIDCardResultSecondResponse data) {
                            networkResponseTime = System.currentTimeMillis();
                            Logger.debug(TAG, "网络返回数据时刻耗时：" + (networkResponseTime - uploadStartTime));
                            if (data != null) {
                                handleIdCardResult(data, data.result);
                            } else {
                                ocrSdk.OoooOoo("-30000");
                                ocrSdk.Ooooo00("内部服务异常");
                                Logger.infoTagged(TAG, "baseResponse is null！");
                                onCaptureDone("1");
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            // Same handling as the branch above, using the GetIDCardResultFirst request types.
            GetIDCardResultFirst.OooO00o("api/ocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), idcardFile,
                    new WeReq.OooO00o<GetIDCardResultFirst.GetIDCardResultFirstResponse>() {
                        @Override
                        public void OooO00o(WeReq request, WeReq.ErrType errType, int errCode, String errMsg, IOException exception) {
                            networkResponseTime = System.currentTimeMillis();
                            ocrSdk.OoooOoo("100101");
                            ocrSdk.Ooooo00("网络出小差啦");
                            onCaptureDone("0");
                        }

                        @Override
                        public void OooO0OO(WeReq request) {
                        }

                        @Override
                        public void OooO0O0(WeReq request, GetIDCardResultFirst.GetIDCardResultFirstResponse data) {
                            networkResponseTime = System.currentTimeMillis();
                            if (data != null) {
                                handleIdCardResult(data, data.result);
                                Logger.debug(TAG, "网络返回数据处理：" + (System.currentTimeMillis() - networkResponseTime));
                            } else {
                                ocrSdk.OoooOoo("-30000");
                                ocrSdk.Ooooo00("内部服务异常");
                                Logger.infoTagged(TAG, "baseResponse is null！");
                                onCaptureDone("1");
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }

    /**
     * 上传银行卡信息
     * @param idcardFile
     */
    private void uploadBankCard(File idcardFile) {
        // Bank-card upload has a single request type. Its error path and null-body path match
        // uploadIdCard.
        uploadStartTime = System.currentTimeMillis();
        GetBankCardResult.OooO00o("api/bankcardocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), idcardFile,
                new WeReq.OooO00o<GetBankCardResult.GetBankCardResultResponse>() {
                    @Override
                    public void OooO00o(WeReq request, WeReq.ErrType errType, int errCode, String errMsg, IOException exception) {
                        networkResponseTime = System.currentTimeMillis();
                        ocrSdk.OoooOoo("100101");
                        ocrSdk.Ooooo00("网络出小差啦");
                        Logger.infoTagged(TAG, "user no net！" + errMsg);
                        onCaptureDone("0");
                    }

                    @Override
                    public void OooO0OO(WeReq request) {
                    }

                    @Override
                    public void OooO0O0(WeReq request, GetBankCardResult.GetBankCardResultResponse data) {
                        networkResponseTime = System.currentTimeMillis();
                        if (data != null) {
                            handleBankCardResult(data, data.result);
                        } else {
                            ocrSdk.OoooOoo("-30000");
                            ocrSdk.Ooooo00("内部服务异常");
                            Logger.infoTagged(TAG, "内部服务异常");
                            onCaptureDone("1");
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 上传行驶证信息
     * @param vehicleFile
     */
    private void uploadVehicleLicense(File vehicleFile) {
        uploadStartTime = System.currentTimeMillis();
        // Must be set before the request is built, so that the upload carries the page chosen in
        // handleVehicleLicenseFrame.
        OcrConfig.setVersion(vehicleSide); //1 正页 2副页
        // As in uploadIdCard, a non-empty OcrConfig.getTimeout() selects the Second request type.
        // In VehicleLicenseNormal mode, handleVehicleLicenseResult stores ocrId there.
        if (!TextUtils.isEmpty(OcrConfig.getTimeout())) {
            GetVehicleLicenseResultSecond.OooO00o("api/vehiclelicenseocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), vehicleFile,
                    new WeReq.OooO00o<GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse>() {
                        @Override
                        public void OooO00o(WeReq request, WeReq.ErrType errType, int errCode, String errMsg, IOException exception) {
                            networkResponseTime = System.currentTimeMillis();
                            Logger.debug(TAG, "网络返回数据时刻耗时：" + (networkResponseTime - uploadStartTime));
                            ocrSdk.OoooOoo("100101");
                            ocrSdk.Ooooo00("网络出小差啦");
                            onCaptureDone("0");
                        }

                        @Override
                        public void OooO0OO(WeReq request) {
                        }

                        @Override
                        public void OooO0O0(WeReq request, GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse data) {
                            networkResponseTime = System.currentTimeMillis();
                            Logger.debug(TAG, "网络返回数据时刻耗时：" + (networkResponseTime - uploadStartTime));
                            if (data != null) {
                                handleVehicleLicenseResult(data, data.result);
                            } else {
                                ocrSdk.OoooOoo("-30000");
                                ocrSdk.Ooooo00("内部服务异常");
                                Logger.infoTagged(TAG, "baseResponse is null！");
                                onCaptureDone("1");
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            GetVehicleLicenseResultFirst.OooO00o("api/vehiclelicenseocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), vehicleFile,
                    new WeReq.OooO00o<GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse>() {
                        @Override
                        public void OooO00o(WeReq request, WeReq.ErrType errType, int errCode, String errMsg, IOException exception) {
                            networkResponseTime = System.currentTimeMillis();
                            ocrSdk.OoooOoo("100101");
                            ocrSdk.Ooooo00("网络出小差啦");
                            onCaptureDone("0");
                        }

                        @Override
                        public void OooO0OO(WeReq request) {
                        }

                        @Override
                        public void OooO0O0(WeReq request, GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse data) {
                            networkResponseTime = System.currentTimeMillis();
                            if (data != null) {
                                handleVehicleLicenseResult(data, data.result);
                                Logger.debug(TAG, "网络返回数据处理：" + (System.currentTimeMillis() - networkResponseTime));
                            } else {
                                ocrSdk.OoooOoo("-30000");
                                ocrSdk.Ooooo00("内部服务异常");
                                Logger.infoTagged(TAG, "baseResponse is null！");
                                onCaptureDone("1");
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }
    /**
     * 上传驾驶证信息
     * @param vehicleFile
     */
    private void uploadDriverLicense(File vehicleFile) {
        uploadStartTime = System.currentTimeMillis();
        // Driver licences have one request type and use only the first image file.
        GetDriverLicenseResult.OooO00o("api/driverlicenseocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), vehicleFile,
                new WeReq.OooO00o<GetDriverLicenseResult.GetDriverLicenseResultResponse>() {
            @Override
            public void OooO00o(WeReq request, WeReq.ErrType errType, int errCode, String errMsg, IOException exception) {
                networkResponseTime = System.currentTimeMillis();
                ocrSdk.OoooOoo("100101");
                ocrSdk.Ooooo00("网络出小差啦");
                Logger.infoTagged(TAG, "user no net！" + errMsg);
                onCaptureDone("0");
            }

            @Override
            public void OooO0OO(WeReq request) {
            }

            @Override
            public void OooO0O0(WeReq request, GetDriverLicenseResult.GetDriverLicenseResultResponse data) {
                networkResponseTime = System.currentTimeMillis();
                if (data != null) {
                    handleDriverLicenseResult(data, data.result);
                } else {
                    ocrSdk.OoooOoo("-30000");
                    ocrSdk.Ooooo00("内部服务异常");
                    Logger.infoTagged(TAG, "内部服务异常");
                    onCaptureDone("1");
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }



    // Timestamp when detection of a frame starts (ms)
    public long detectStartTime;
    // Timestamp when the network request starts (ms)
    public long uploadStartTime;
    // Number of detection frames processed so far
    public int frameIndex;
    // Timestamp when the network response is received (ms)
    public long networkResponseTime;

    /**
     * 身份证处理
     * @param baseResponse
     * @param result
     */
    private void handleIdCardResult(BaseResponse baseResponse, Result result) {
        // An empty or null code records "-30000" and resumes scanning. Code "0" with a non-null
        // result fills idCardResult; any other code is handled as a server rejection.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                ocrSdk.OoooOoo(baseResponse.code);
                ocrSdk.Ooooo00(baseResponse.msg);
                // Only in Normal mode is ocrId kept in OcrConfig, and that switches the next
                // upload to the Second request type.
                if (WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)) {
                    OcrConfig.setTimeout(result.ocrId);
                }
                // idCardResult.OooOoO is set to 0 for Normal, 1 for FrontSide and 2 for any other
                // mode.
                if (WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)) {
                    idCardResult.OooOoO = 0;
                } else if (WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
                    idCardResult.OooOoO = 1;
                } else {
                    idCardResult.OooOoO = 2;
                }

                // activity.OooOo0() decides whether the first-file fields or the second-file
                // fields are filled, matching the file that handleIdCardFrame chose.
                if (activity.OooOo0()) {
                    idCardResult.Oooo0 = firstImageFile.getAbsolutePath();
                    idCardResult.OooOoo0 = result.name;
                    idCardResult.OooOoo = result.sex;
                    idCardResult.OooOooo = result.nation;
                    idCardResult.Oooo000 = result.birth;
                    idCardResult.OooOooO = result.address;
                    idCardResult.OooOoOO = result.idcard;
                    idCardResult.Oooo0OO = result.warning;
                    idCardResult.Oooo = result.multiWarning;
                    idCardResult.OoooO0 = result.clarity;
                } else {
                    idCardResult.Oooo0O0 = secondImageFile.getAbsolutePath();
                    idCardResult.Oooo00O = result.authority;
                    idCardResult.Oooo00o = result.validDate;
                    idCardResult.Oooo0o0 = result.warning;
                    idCardResult.OoooO00 = result.multiWarning;
                    idCardResult.OoooO0O = result.clarity;
                }
                // These three fields are written for either side.
                idCardResult.Oooo0o = result.sign;
                idCardResult.Oooo0oO = result.orderNo;
                idCardResult.Oooo0oo = result.ocrId;
                // The success path does not restore readyToDetect, so local detection stays closed
                // after this point.
                activity.OooOOO();
                Logger.debug(TAG, "总共耗时:" + (System.currentTimeMillis() - activity.OoooOOo));
            } else {
                Logger.debug(TAG, Build.MODEL + "_NO1_" + "第 " + validFrameCount + "帧后台返回的结果是" + baseResponse.msg);
                ocrSdk.OoooOoo(baseResponse.code);
                ocrSdk.Ooooo00(baseResponse.msg);
                // The server's retry value is passed on as given; only "1" returns to scanning,
                // and any other value goes to activity.OooO0oo. When there is no retry value, "1"
                // is used.
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    onCaptureDone(result.retry);
                } else {
                    onCaptureDone("1");
                }
            }
        } else {
            ocrSdk.OoooOoo("-30000");
            ocrSdk.Ooooo00("baseResponse code is null");
            onCaptureDone("1");
        }
    }

    /**
     * 银行卡处理
     * @param baseResponse
     * @param result
     */
    private void handleBankCardResult(BaseResponse baseResponse, ResultOfBank result) {
        // Same status checks as handleIdCardResult, plus a check on the length of the card number.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                Logger.debug(TAG, "卡号 is " + result.bankcardNo);

                String bankcardNo = result.bankcardNo;
                // Numbers of 16 or 19 characters are accepted at once. Any other length, including
                // empty, needs two consecutive responses that agree.
                if (!TextUtils.isEmpty(bankcardNo)
                        && (bankcardNo.length() == 16
                        || bankcardNo.length() == 19)) {
                    fillBankCardResult(baseResponse, result);
                } else {
                    // The first reading of an unusual length is stored as pending and scanning
                    // resumes. For example, a 17-digit reading followed by the same 17 digits is
                    // accepted on the second response.
                    if (pendingBankResult == null) {
                        pendingBankResult = new EXBankCardResult();
                        pendingBankResult.OooOoOO = result.bankcardNo;
                        markReadyForNextFrame();
                    } else {
                        // A reading that differs from the pending one replaces it and triggers
                        // another scan. TextUtils.equals also treats two null readings as a match.
                        if (!TextUtils.equals(pendingBankResult.OooOoOO, result.bankcardNo)) {
                            pendingBankResult.OooOoOO = result.bankcardNo;
                            markReadyForNextFrame();
                        } else {
                            fillBankCardResult(baseResponse, result);
                        }
                    }
                }
            } else {
                // Unlike the ID and vehicle handlers, this rejection path does not log the server
                // message.
                ocrSdk.OoooOoo(baseResponse.code);
                ocrSdk.Ooooo00(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    onCaptureDone(result.retry);
                } else {
                    onCaptureDone("1");
                }
            }
        } else {
            ocrSdk.OoooOoo("-30000");
            ocrSdk.Ooooo00("baseResponse code is null");
            onCaptureDone("1");
        }
    }

    /**
     * 行驶证处理
     * @param baseResponse
     * @param result
     */
    private void handleVehicleLicenseResult(BaseResponse baseResponse, VehicleLicenseResult result) {

        // Same status checks as handleIdCardResult. In this handler, OcrConfig also receives ocrId
        // and orderNo.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                ocrSdk.OoooOoo(baseResponse.code);
                ocrSdk.Ooooo00(baseResponse.msg);
                if (WbCloudOcrSDK.OooOoOO().OooOoo0().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal)) {
                    OcrConfig.setTimeout(result.ocrId);
                }
                // Replaces what getBaseUrl returns, so every upload URL built after this ends with
                // this orderNo.
                OcrConfig.setBaseUrl(result.orderNo); //再次缓存orderNo
                // The side reported by the server selects the holder. "1" fills vehicleResult with
                // the first image; any other value fills vehicleTranscript with the second image.
                if (result.vehicleLicenseSide.equals("1")) {
                    vehicleResult.orderNo = result.orderNo;
                    vehicleResult.ocrId = result.ocrId;
                    vehicleResult.sign = result.sign;
                    vehicleResult.imageSrc = firstImageFile.getAbsolutePath();
                    vehicleResult.plateNo = result.plateNo;
                    vehicleResult.vehicleType = result.vehicleType;
                    vehicleResult.owner = result.owner;
                    vehicleResult.address = result.address;
                    vehicleResult.useCharacter = result.useCharacter;
                    vehicleResult.model = result.model;
                    vehicleResult.vin = result.vin;
                    vehicleResult.engineNo = result.engineNo;
                    vehicleResult.registeDate = result.registeDate;
                    vehicleResult.issueDate = result.issueDate;
                    vehicleResult.licenseStamp=result.licenseStamp;
                } else {
                    vehicleTranscript.orderNo = result.orderNo;
                    vehicleTranscript.ocrId = result.ocrId;
                    vehicleTranscript.sign = result.sign;
                    vehicleTranscript.imageSrc = secondImageFile.getAbsolutePath();
                    vehicleTranscript.authorizedCarryCapacity = result.authorizedCarryCapacity;
                    vehicleTranscript.authorizedLoadQuality = result.authorizedLoadQuality;
                    vehicleTranscript.fileNumber = result.fileNumber;
                    vehicleTranscript.total = result.total;
                    vehicleTranscript.inspectionRecord = result.inspectionRecord;
                    vehicleTranscript.externalDimensions = result.externalDimensions;
                    vehicleTranscript.totalQuasiTractionMass = result.totalQuasiTractionMass;
                    vehicleTranscript.curbWeright = result.curbWeright;
                    vehicleTranscript.licensePlateNum = result.licensePlateNum;
                }
                // Completes the flow with readyToDetect left false, as in the ID-card success
                // path.
                activity.OooOOO();
                Logger.debug(TAG, "总共耗时:" + (System.currentTimeMillis() - activity.OoooOOo));
            } else {
                Logger.debug(TAG, Build.MODEL + "_NO1_" + "第 " + validFrameCount + "帧后台返回的结果是" + baseResponse.msg);
                ocrSdk.OoooOoo(baseResponse.code);
                ocrSdk.Ooooo00(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    onCaptureDone(result.retry);
                } else {
                    onCaptureDone("1");
                }
            }
        } else {
            ocrSdk.OoooOoo("-30000");
            ocrSdk.Ooooo00("baseResponse code is null");
            onCaptureDone("1");
        }
    }
    /**
     * 驾驶证处理
     * @param baseResponse
     * @param result
     */
    private void handleDriverLicenseResult(BaseResponse baseResponse, ResultOfDriverLicense result) {

        // Same status checks as the other handlers. On success the response object itself is
        // passed to the SDK singleton, instead of being copied field by field.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                Logger.debug(TAG, "驾驶证 is " + result.toString());
                // The saved image path is attached to the response before it is handed on.
                result.imageSrc = firstImageFile.getAbsolutePath();
                // The singleton is fetched again here; initCapture assigns ocrSdk from the same
                // WbCloudOcrSDK.OooOoOO() call.
                WbCloudOcrSDK.OooOoOO().OoooOoO(result);
                WbCloudOcrSDK.OooOoOO().OoooOoo(baseResponse.code);
                WbCloudOcrSDK.OooOoOO().Ooooo00(baseResponse.msg);
                activity.OooOOO();
            } else {
                ocrSdk.OoooOoo(baseResponse.code);
                ocrSdk.Ooooo00(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    onCaptureDone(result.retry);
                } else {
                    onCaptureDone("1");
                }
            }
        } else {
            ocrSdk.OoooOoo("-30000");
            ocrSdk.Ooooo00("baseResponse code is null");
            onCaptureDone("1");
        }
    }



    /**
     *  扫描失败处理
     * @param data
     */
    private void onCaptureDone(String data) {
        // "1" reopens the preview gate and shows the SDK message as a tip, which showTip may still
        // suppress. Any other value, including the "0" passed from network errors, goes to
        // activity.OooO0oo with the same message and leaves scanning closed.
        if ("1".equals(data)) {
            readyToDetect = true;
            showTip(ocrSdk.OooOo0o());
        } else {
            activity.OooO0oo(ocrSdk.OooOo0o());
        }
    }

    /**
     * 收集银行卡扫描结果
     * @param baseResponse
     * @param result
     */
    private void fillBankCardResult(BaseResponse baseResponse, ResultOfBank result) {
        // Reached either with a 16- or 19-character number or after two matching readings. It
        // copies the response into bankCardResult and completes the flow.
        ocrSdk.OoooOoo(baseResponse.code);
        ocrSdk.Ooooo00(baseResponse.msg);
        bankCardResult.OooOoO = result.ocrId;
        bankCardResult.OooOoOO = result.bankcardNo;
        bankCardResult.OooOoo = result.orderNo;
        bankCardResult.OooOoo0 = result.bankcardValidDate;
        bankCardResult.OooOooo = result.warningCode;
        bankCardResult.OooOooO = result.warningMsg;
        // The number image arrives as Base64 text and is decoded into a Bitmap for the result
        // holder.
        byte[] bankBytes = Base64.decode(result.bankcardNoPhoto, Base64.DEFAULT);
        bankCardResult.Oooo000 = BitmapFactory.decodeByteArray(bankBytes, 0, bankBytes.length);
        bankCardResult.Oooo00O = firstImageFile.getAbsolutePath();
        bankCardResult.Oooo00o = result.multiWarningCode;
        bankCardResult.Oooo0 = result.multiWarningMsg;
        bankCardResult.Oooo0O0 = result.clarity;
        activity.OooOOO();
    }

    /**
     * 显示提示
     * @param tip
     */
    private void showTip(final String tip) {
        // A tip identical to the one already shown is skipped, which keeps a repeated streak from
        // resetting the throttle.
        if (maskView.getTipInfo().equals(tip)) {
            return;
        }

        // While a tip is throttled, new tips are dropped rather than queued.
        if (!tipsEnabled) {
            return;
        }
        // The mask view is updated through ThreadHelper rather than on the detection handler's
        // thread.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                maskView.setTipInfo(tip);
                maskView.invalidate();
                // Throttling starts once the tip is shown. If handler is null, nothing schedules
                // reenableTipsTask, and tips stay disabled.
                tipsEnabled = false;
                if (handler != null) {
                    handler.postDelayed(reenableTipsTask, frameLimit);
                }
            }
        });
    }

    /**
     * 保存文件
     * @param data
     * @param targetFile
     * @return
     */
    private boolean saveJpeg(byte[] data, File targetFile) {
        long start = System.currentTimeMillis();
        // Encodes the whole preview frame at previewSize, not the detection crop.
        int w = previewSize.x, h = previewSize.y;
        byte[] outData;
        // Only bank-card frames are rotated. Their width and height are swapped to match the
        // 90-degree turn, so a 1920x1080 preview becomes a 1080x1920 JPEG.
        if (isBankCard) {
            long rotateTime = System.currentTimeMillis();
            outData = rotateNv21(data, previewSize.x, previewSize.y);
            Logger.debug("vvi", "rotate YUV" + (System.currentTimeMillis() - rotateTime));

            w = previewSize.y;
            h = previewSize.x;
        } else {
            outData = data;
        }
        Rect rect = new Rect(0, 0, w, h);
        // The frame must be NV21 with dimensions that match w and h, or the encoder reads the
        // wrong region.
        YuvImage img = new YuvImage(outData, ImageFormat.NV21, w, h, null);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(targetFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Quality 40 out of 100 keeps the uploaded file small.
        img.compressToJpeg(rect, 40, outputStream);

        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A false return makes the caller reopen scanning rather than upload.
            return false;
        }
        long end = System.currentTimeMillis();
        Logger.debug(TAG, " getBitMapFile[" + targetFile.length() / 1024 + "KB]:" + (end - start));
        return true;
    }

    /**
     * byte数据及宽高，90度翻转后返回byte结果数据
     * @param nv21
     * @param width
     * @param height
     * @return
     */
    private byte[] rotateNv21(byte[] nv21, int width, int height) {
        // Rotates an NV21 frame 90 degrees clockwise into a new width*height*3/2 buffer; the
        // caller must swap the width and height afterwards.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        // Each source column is read from the bottom row up and becomes one output row. For width
        // 4 and height 2, the first two output bytes are nv21[4] and then nv21[0].
        int startPos = (height - 1) * width;
        for (int x = 0; x < width; x++) {
            int offset = startPos;
            for (int y = height - 1; y >= 0; y--) {
                yuv[i] = nv21[offset + x];
                i++;
                offset -= width;
            }
        }
        // Rotate the U and V color components
        i = width * height * 3 / 2 - 1;
        // The chroma plane is filled from the end of the buffer backwards, one column pair at a
        // time. Each pair's two bytes keep their original order, so the interleaved NV21 layout is
        // preserved.
        int uPos = width * height; //u的开始位置
        // Stepping by 2 from width-1 down to 1 covers every pair when the width is even.
        for (int x = width - 1; x > 0; x = x - 2) {
            for (int y = 0; y < height / 2; y++) {
                int offset = uPos + y * width;
                yuv[i] = nv21[offset + x];
                i--;
                yuv[i] = nv21[offset + (x - 1)];
                i--;
            }
        }
        return yuv;
    }

    /**
     * 初始化大小,存放路径等
     */
    private void initCapture() {
        // Depends on activity and sideMode, which the constructor sets before calling this.
        validFrameCount = 0;
        maskView = activity.OooOo0O();
        ocrSdk = WbCloudOcrSDK.OooOoOO();
        // Images are stored under an "ocr" directory inside the app's private files directory and
        // are overwritten on each capture.
        String path = activity.getFilesDir().getAbsolutePath() + "/ocr/";
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            boolean mkdirs = pathFile.mkdirs();
        }
        // The first file is created for every card type.
        firstImageFile = new File(path + "No_1.jpg");
        if (!firstImageFile.exists()) {
            try {
                firstImageFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The display size is fixed here, while previewSize is set later in setHandler.
        cropCalculator = ScreenHelper.getInstance(activity.getApplicationContext());
        screenSize = cropCalculator.getDisplaySize();
        if (!isBankCard) {
            // The second file is only needed for two-sided documents, so bank-card mode never
            // creates it.
            secondImageFile = new File(path + "No_2.jpg");
            if (!secondImageFile.exists()) {
                try {
                    secondImageFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For non-bank modes, the blur threshold comes from the SDK. Result holders are
            // fetched only for ID cards (sideMode 0) and vehicle licences (sideMode 3); driver
            // licences give their result to the SDK directly.
            previewCaptureRect = cropCalculator.getIdCardRect(screenSize);
            //图片清晰度阙值
            blurThreshold = ocrSdk.OooOoO();
            if (sideMode == 0) {
                idCardResult = ocrSdk.Oooo0();
            } else if (sideMode == 3) {
                vehicleResult = ocrSdk.Oooo0oo();
                vehicleTranscript = ocrSdk.Oooo();
            }
        } else {
            // Bank-card mode uses its own rectangle, its own result holder and a blur threshold of
            // 0.55.
            previewCaptureRect = cropCalculator.getBankCardRect(screenSize);
            blurThreshold = ocrSdk.OooOOoo();
            blurThreshold = (float) 0.55;
            bankCardResult = ocrSdk.OooOo00();
        }

        // The remaining limits are read from the SDK for every card type.
        borderRatioThreshold = ocrSdk.Oooo0OO();
        retryLimit = ocrSdk.OooOo();
        frameLimit = ocrSdk.Oooo0o0();
    }

}
