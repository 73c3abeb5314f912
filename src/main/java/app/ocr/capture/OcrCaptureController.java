/*
 * Drives camera-frame card scanning. A caller feeds preview frames to recognize, which passes them
 * one at a time to a decode thread. That thread checks blur, finds the card border and compares
 * the card's size with the capture box, then saves and uploads the second good frame in a row to
 * the endpoint for the selected document type. init must run first: it validates and stores the
 * session values in OcrConfig, sets up logging, HTTP and crash reporting, and starts the login.
 * The readyForNextFrame flag is shared by the decode thread and the network callbacks, and the
 * response handlers either reopen it for another try, deliver a result, or end the session.
 */
package app.ocr.capture;

import app.http.request.Http;
import app.infra.support.Logger;
import app.ocr.callback.FailureCallback;
import app.ocr.callback.FlagCallback;
import app.ocr.callback.PairCallback;
import app.ocr.callback.StatusCallback;
import app.ocr.config.DeviceUtils;
import app.ocr.config.PhoneControlChecker;
import app.ocr.config.ScanFlags;
import app.ocr.config.ScreenHelper;
import app.ocr.result.OcrConfig;
import app.ocr.result.VehicleLicenseResultOriginal;
import app.ocr.model.TextPair;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.bugly.webank.crashreport.CrashReport;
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
import com.webank.mbank.ocr.net.LoginRequest;
import com.webank.mbank.ocr.net.Result;
import com.webank.mbank.ocr.net.ResultOfBank;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.wehttp2.WeLog;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OcrCaptureController {
    public static final String TAG = "OooO00o";

    /**
     * Lazily created by getInstance; every field below lives on this one object, so all scans
     * share one set of listeners, counters and decode thread.
     */
    public static OcrCaptureController instance;
    /**
     * Background thread and handler on which runBorderDetect runs; created by the first recognize
     * of a session when null, and stopDecodeThread quits and nulls them so the next session builds
     * new ones.
     */
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    /**
     * Gate for scheduleFrame: cleared when a frame is posted and set again by resetForNextFrame or
     * a response handler. While it is false, incoming frames are dropped, so at most one frame is
     * between detection and upload.
     */
    public boolean readyForNextFrame = true;

    /**
     * JPEG written by saveAndUploadFrame; the result handlers report its absolute path back to the
     * caller.
     */
    public File imageFile;
    public WbCloudOcrSDK.WBOCRTYPEMODE ocrType;
    public String imageDir;
    /**
     * True until the first recognize call of a session. It is set back to true after a delivered
     * result or a terminal failure, so the next call captures the listeners, preview size and type
     * again and restarts the 300 ms warm-up.
     */
    public boolean firstFrame = true;
    /**
     * Login trigger built in initConfigAndCallbacks and handed to PhoneControlChecker in
     * reportDeviceInfo.
     */
    public WbCloudOcrSDK.OooOO0O_2 ssoLoginCallback;
    /**
     * Supplies the display size and scales the capture rectangle; it is obtained in init, so
     * runBorderDetect depends on init having run.
     */
    public ScreenHelper cardDetector;
    /**
     * Preview dimensions in the camera's orientation; runBorderDetect and saveJpeg read them as
     * the NV21 frame's width and height.
     */
    public int previewWidth;
    public int previewHeight;
    public FlagCallback frameListener;
    /**
     * initConfigAndCallbacks assigns the defaults 0.5, 0.55 and 0.4 to these three fields, which
     * overwrites any value set through the setters before init.
     */
    public float idCardBlurThreshold;
    public float bankCardBlurThreshold;
    public float minCardAreaRatio;
    /**
     * Number of consecutive frames with the same problem before frameListener is told. After it is
     * reached, the listener is told again on each further such frame, because the counter keeps
     * rising.
     */
    public int maxFailCount = 5;
    /**
     * Consecutive-frame counters for the four outcomes of runBorderDetect. Each outcome increments
     * its own counter and zeroes the other three, so at most one of them is non-zero.
     */
    public int blurryCount;
    public int noBorderCount;
    public int borderFailCount;
    public int stableFrameCount;
    /**
     * Bank card number from an earlier response whose length was neither 16 nor 19; a later
     * response with the same number is accepted by handleBankCardResponse.
     */
    public EXBankCardResult lastBankCardResult;
    /**
     * Time of the first recognize call in a session, used for the 300 ms warm-up.
     */
    public long startTime;
    /**
     * Receives the validation errors from init and the outcome of the login.
     */
    public FailureCallback callback;
    public PairCallback errorListener;
    public StatusCallback resultListener;
    /**
     * Captured on the first frame. When true, runBorderDetect uses the bank-card detector and
     * saveJpeg rotates the frame before encoding it.
     */
    public boolean portrait;
    public int frameTimeout = 1000;

    /**
     * Synchronized so that two threads making the first call still end up sharing one instance.
     */
    public static synchronized OcrCaptureController getInstance() {
        if (instance == null) {
            instance = new OcrCaptureController();
        }
        return instance;
    }

    public void setBankCardBlurThreshold(float threshold) {
        this.bankCardBlurThreshold = threshold;
    }

    /**
     * Validates the session values in order and stores each one through OcrConfig as soon as it
     * passes. It stops at the first empty value, or at an orderNo over 32 characters, and reports
     * a -20000 error; values already stored stay stored. Only when all values pass does it set up
     * crash reporting, HTTP, the default thresholds with the login callback, the device info, the
     * detector and the image directory. callback is assigned first so that these early errors can
     * reach it.
     */
    public void init(Context context, String orderNo, String apiKey, String secretKey, String tokenUrl, String region,
                     String appName, FailureCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(orderNo)) {
            Logger.error(TAG, "orderNo is null!");
            notifyError("传入orderNo为空");
            return;
        }
        // An orderNo of exactly 32 characters passes; one of 33 is rejected.
        if (orderNo.length() > 32) {
            Logger.error(TAG, "传入orderNo长度超过32位!");
            notifyError("传入orderNo长度超过32位");
            return;
        }
        // orderNo is kept through setBaseUrl. A changed order clears the value read by getTimeout,
        // so the next ID card or vehicle licence upload starts with the First request variant.
        if (orderNo.equals(OcrConfig.getBaseUrl())) {
            Logger.debug(TAG, "订单号相同");
        } else {
            Logger.debug(TAG, "订单号不同");
            OcrConfig.setTimeout(null);
            OcrConfig.setBaseUrl(orderNo);
        }
        if (TextUtils.isEmpty(apiKey)) {
            Logger.error(TAG, "appId is null!");
            notifyError("传入appId为空");
            return;
        }
        OcrConfig.setApiKey(apiKey);
        if (TextUtils.isEmpty(secretKey)) {
            Logger.error(TAG, "version is null!");
            notifyError("传入version为空");
            return;
        }
        OcrConfig.setSecretKey(secretKey);
        if (TextUtils.isEmpty(tokenUrl)) {
            Logger.error(TAG, "nonce is null!");
            notifyError("传入nonce为空");
            return;
        }
        OcrConfig.setTokenUrl(tokenUrl);
        if (TextUtils.isEmpty(region)) {
            Logger.error(TAG, "userId is null!");
            notifyError("传入userId为空");
            return;
        }
        OcrConfig.setRegion(region);
        if (TextUtils.isEmpty(appName)) {
            Logger.error(TAG, "sign is null!");
            notifyError("传入sign为空");
            return;
        }
        OcrConfig.setAppName(appName);
        // Order matters: initConfigAndCallbacks must build ssoLoginCallback before
        // reportDeviceInfo passes it to PhoneControlChecker, otherwise the checker would receive
        // null.
        initCrashReport(context);
        initHttpClient();
        initConfigAndCallbacks();
        reportDeviceInfo(context);
        cardDetector = ScreenHelper.getInstance(context.getApplicationContext());
        // createImageFile puts its images in this directory, for example
        // <filesDir>/ocr/bank_card.jpg.
        imageDir = context.getFilesDir().getAbsolutePath() + "/ocr/";
    }

    /**
     * The limit is checked with >= in runBorderDetect, so a value of 1 reports on the first bad
     * frame, and 0 or less reports on every bad frame.
     */
    public void setMaxFailCount(int count) {
        this.maxFailCount = count;
    }

    public void setIdCardBlurThreshold(float threshold) {
        this.idCardBlurThreshold = threshold;
    }

    public void setFrameTimeout(int timeout) {
        this.frameTimeout = timeout;
    }

    public void setMinCardAreaRatio(float ratio) {
        this.minCardAreaRatio = ratio;
    }

    /**
     * Entry point for each preview frame. The first call of a session captures the listeners,
     * preview size, orientation and type, creates the decode thread if none exists and zeroes the
     * counters. Later calls ignore these arguments until a result or a terminal failure sets
     * firstFrame again. A null data or boxRect throws IllegalArgumentException.
     */
    public void recognize(byte[] data, boolean portrait, int width, int height,
                          WbCloudOcrSDK.WBOCRTYPEMODE type, Rect boxRect,
                          FlagCallback frameListener,
                          PairCallback errorListener,
                          StatusCallback resultListener) {
        if (data == null) {
            throw new IllegalArgumentException("input camera data is null!");
        }
        if (boxRect == null) {
            throw new IllegalArgumentException("input rect is null!");
        }
        if (firstFrame) {
            Logger.debug(TAG, "First time need  init listeners：type=" + type);
            firstFrame = false;
            startTime = System.currentTimeMillis();
            this.frameListener = frameListener;
            this.errorListener = errorListener;
            this.resultListener = resultListener;
            this.previewWidth = width;
            this.previewHeight = height;
            this.portrait = portrait;
            this.ocrType = type;
            // A thread kept from an earlier session is reused; stopDecodeThread is what nulls it.
            if (decodeThread == null) {
                Logger.debug(TAG, "new decode Thread!");
                decodeThread = new HandlerThread("decodeThread");
                decodeThread.start();
                decodeHandler = new Handler(decodeThread.getLooper());
            }
            blurryCount = 0;
            noBorderCount = 0;
            borderFailCount = 0;
            stableFrameCount = 0;
        }
        // Frames within 300 ms of the session start are dropped. With startTime t, a frame at
        // t+200 is only logged and a frame at t+350 is scheduled.
        if (System.currentTimeMillis() - startTime > 300L) {
            scheduleFrame(data, boxRect);
        } else {
            Logger.debug(TAG, "wait 300ms then can start recognize");
        }
    }

    /**
     * Turns on file logging and HTTP body logging when ScanFlags is enabled, and picks the
     * alternate host when its focus flag is set. If a login over the alternate host fails,
     * requestLogin falls back to the default host.
     */
    private void initHttpClient() {
        Logger.configure(ScanFlags.getInstance().getEnabled(), "wbOcr");
        if (ScanFlags.getInstance().getEnabled()) {
            Logger.setLogDir("WeOcrLog_" + System.currentTimeMillis());
        }
        String baseUrl = ScanFlags.getInstance().getFocus()
                ? "https://v6.api.example/"
                : "https://api.example/";
        Http.getConfig()
                .setTimeouts(20, 20, 20)
                .configureLogLevel(ScanFlags.getInstance().getEnabled() ? WeLog.Level.BODY : WeLog.Level.NONE, new WeLog.OooO0OO() {
                    @Override
                    public void log(String s) {
                        Logger.debug("WeHttp", s);
                    }
                })
                .useDefaultLogger()
                .setBaseUrl(baseUrl);
    }

    /**
     * Resets the blur and area thresholds to their defaults and builds the login callback; both of
     * the callback's methods send the same login request.
     */
    private void initConfigAndCallbacks() {
        Logger.debug(TAG, "initConfigAndLogin");
        idCardBlurThreshold = 0.5f;
        bankCardBlurThreshold = 0.55f;
        minCardAreaRatio = 0.4f;
        ssoLoginCallback = new WbCloudOcrSDK.OooOO0O_2() {
            @Override
            public void onSuccess() {
                // The query carries the stored session values. Tag_orderNo is the apiKey value
                // followed by the order number, the same tag that every upload URL uses.
                String url = "api/idap/ssoLogin?app_id=" + OcrConfig.getApiKey()
                        + "&version=" + OcrConfig.getSecretKey()
                        + "&nonce=" + OcrConfig.getTokenUrl()
                        + "&user_id=" + OcrConfig.getRegion()
                        + "&sign=" + OcrConfig.getAppName()
                        + "&Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl();
                requestLogin(url);
            }

            @Override
            public void OooO00o() {
                String url = "api/idap/ssoLogin?app_id=" + OcrConfig.getApiKey()
                        + "&version=" + OcrConfig.getSecretKey()
                        + "&nonce=" + OcrConfig.getTokenUrl()
                        + "&user_id=" + OcrConfig.getRegion()
                        + "&sign=" + OcrConfig.getAppName()
                        + "&Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl();
                requestLogin(url);
            }
        };
    }

    /**
     * Stores a semicolon-separated key=value string of device id, platform, API level, model,
     * network type and SDK version through setPackageName. It then constructs PhoneControlChecker
     * with the login callback; the new object is not kept here.
     */
    private void reportDeviceInfo(Context context) {
        String deviceId = DeviceUtils.getDeviceId(context);
        String sdkInt = String.valueOf(Build.VERSION.SDK_INT);
        String model = Build.MODEL;
        String deviceInfo = "di=" + deviceId
                + ";dt=Android"
                + ";dv=" + sdkInt
                + ";dm=" + model
                + ";st=" + DeviceUtils.getNetworkTypeChecked(context)
                + ";wv=v2.5.5";
        OcrConfig.setPackageName(deviceInfo);
        Logger.debug(TAG, "deviceInfo=" + OcrConfig.getPackageName());
        new PhoneControlChecker(model, sdkInt, ssoLoginCallback);
    }

    /**
     * Sends the login request. On success the token and the sequence number go into OcrConfig, and
     * the init callback's onFailure method is called as the completion signal. Every failure path
     * calls onError with a code.
     */
    private void requestLogin(final String url) {
        Logger.debug(TAG, "getLoginState");
        LoginRequest.OooO00o(url, new WeReq.OooO00o<LoginRequest.LoginResponse>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void OooO0OO(WeReq req) {
            }

            @Override
            public void OooO00o(WeReq req, WeReq.ErrType type, int code, String msg, IOException e) {
                Logger.error(TAG, "LoginRequest failed! " + msg);
                // A transport failure over the alternate host clears the focus flag, switches to
                // the default host and retries once. Because the flag is now false, a second
                // failure reports 100101.
                if (ScanFlags.getInstance().getFocus()) {
                    Logger.warn(TAG, "try again using api.example");
                    ScanFlags.getInstance().setFocus(false);
                    Http.getConfig().setBaseUrl("https://api.example/");
                    requestLogin(url);
                } else {
                    if (callback != null) {
                        callback.onError("100101", msg);
                    }
                }
            }

            @Override
            public void OooO0O0(WeReq req, LoginRequest.LoginResponse response) {
                // Each check below reports an error and returns, so OcrConfig is updated only when
                // the response has code "0" and a token.
                if (response == null) {
                    Logger.warn(TAG, "baseResponse is null!");
                    if (callback != null) {
                        callback.onError("-10000", "baseResponse is null!");
                    }
                    return;
                }
                if (TextUtils.isEmpty(response.code)) {
                    Logger.warn(TAG, "baseResponse.code is null!");
                    if (callback != null) {
                        callback.onError("-10000", "baseResponse.code is null!");
                    }
                    return;
                }
                if (!response.code.equals("0")) {
                    Logger.warn(TAG, "baseResponse code:" + response.code + "; Msg: " + response.msg);
                    if (callback != null) {
                        callback.onError(response.code, response.msg);
                    }
                    return;
                }
                if (response.csrfToken == null) {
                    Logger.warn(TAG, "csrfToken is null!");
                    if (callback != null) {
                        callback.onError("-10000", "csrfToken is null!");
                    }
                    return;
                }
                OcrConfig.setOcrHost(response.csrfToken);
                OcrConfig.setUserId(response.bizSeqNo);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Runs on the decode thread. It converts the capture region of the NV21 frame to RGB in native
     * code, rejects blurry frames, detects the card corners, maps them to screen coordinates and
     * compares the card area with the capture box. Each outcome updates the counters and either
     * reopens the gate for another frame or, on the second good frame in a row, starts the upload.
     * In that case the gate stays closed until a response handler reopens it.
     */
    private void runBorderDetect(byte[] data, Rect captureRect) {
        Logger.debug(TAG, "preClearAndBorderDetect");
        Point screenSize = cardDetector.getDisplaySize();
        // Screen width is paired with preview height. A 1280x720 preview on a 1080x1920 screen
        // gives ratioX = 1080/720 = 1.5 and ratioY = 1920/1280 = 1.5.
        float scaleRatioHeight = ((float) screenSize.x) / previewHeight;
        float scaleRatioWidth = ((float) screenSize.y) / previewWidth;
        Logger.debug(TAG, "previewSize:" + previewWidth + "x" + previewHeight + ",screenSize:" + screenSize.toString() + ",ratioX=" + scaleRatioHeight + ",ratioY=" + scaleRatioWidth);
        Rect previewRect = cardDetector.scaleRect(captureRect, scaleRatioHeight, scaleRatioWidth);
        Logger.debug(TAG, "previewCaptureRect:" + previewRect.toString());
        ScanRecNative.nativeYUV2RGB(data, previewWidth, previewHeight, previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
        // The native detector fills this with four x,y corner pairs in preview coordinates; a zero
        // first entry is treated below as no border found.
        int[] detectResult = new int[8];
        double blurLevel = ScanRecNative.nativeBlurDetect();
        double blurThreshold;
        // Bank cards use bankCardBlurThreshold and every other type uses the ID-card threshold. A
        // frame passes when the native blur score is at least the threshold.
        if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            blurThreshold = bankCardBlurThreshold;
        } else {
            blurThreshold = idCardBlurThreshold;
        }
        Logger.debug(TAG, "blur=" + blurLevel + ",blurThreshold=" + blurThreshold);
        if (blurLevel >= blurThreshold) {
            // Portrait frames use the bank-card detector and landscape frames the ID-card
            // detector, whatever ocrType is.
            if (portrait) {
                Logger.debug(TAG, "portrait");
                ScanRecNative.nativeBankCardDetect(detectResult, 1.5d, 2.0d);
            } else {
                Logger.debug(TAG, "landscape");
                ScanRecNative.nativeIDCardDetect(detectResult, 1.5d, 2.0d);
            }
            int[] mappedResult = new int[8];
            if (detectResult[0] != 0) {
                // rotate the detected corners from preview into screen orientation
                mappedResult[0] = previewHeight - detectResult[1];
                mappedResult[1] = detectResult[0];
                mappedResult[2] = previewHeight - detectResult[3];
                mappedResult[3] = detectResult[2];
                mappedResult[4] = previewHeight - detectResult[5];
                mappedResult[5] = detectResult[4];
                mappedResult[6] = previewHeight - detectResult[7];
                mappedResult[7] = detectResult[6];
                // Worked example: a corner detected at (100, 200) with previewHeight 720 maps to
                // (520, 100), and with both ratios at 1.5 it becomes the screen point (780, 150).
                Point[] corners = new Point[]{
                        new Point((int) (mappedResult[0] * scaleRatioHeight), (int) (mappedResult[1] * scaleRatioWidth)),
                        new Point((int) (mappedResult[2] * scaleRatioHeight), (int) (mappedResult[3] * scaleRatioWidth)),
                        new Point((int) (mappedResult[4] * scaleRatioHeight), (int) (mappedResult[5] * scaleRatioWidth)),
                        new Point((int) (mappedResult[6] * scaleRatioHeight), (int) (mappedResult[7] * scaleRatioWidth))
                };
                // Side lengths are taken in corner order 0-1-2-3, so the corners must run around
                // the quadrilateral rather than across it.
                double a = DeviceUtils.distance(corners[0], corners[1]);
                double b = DeviceUtils.distance(corners[1], corners[2]);
                double c = DeviceUtils.distance(corners[2], corners[3]);
                double d = DeviceUtils.distance(corners[3], corners[0]);
                // area of the card quadrilateral from its side lengths
                double p = (a + b + c + d) / 2.0d;
                // Brahmagupta's formula, exact for a rectangle: sides 600, 400, 600 and 400 give p
                // = 1000 and area sqrt(400·600·400·600) = 240000.
                double area = Math.sqrt((p - a) * (p - b) * (p - c) * (p - d));
                double frameArea = captureRect.width() * captureRect.height();
                Logger.debug(TAG, "rectSize is " + frameArea);
                // Both areas are in screen pixels. With an 800x500 capture box, a card area of
                // 240000 gives 0.6, which passes the default 0.4.
                double ratio = area / frameArea;
                Logger.debug(TAG, "   realPercent is " + ratio);
                // Card too small: these frames count toward frameListener.onFlags(true, false,
                // true), and the gate reopens.
                if (ratio < minCardAreaRatio) {
                    Logger.debug(TAG, "当前宽占比太小:" + ratio);
                    blurryCount = 0;
                    noBorderCount = 0;
                    stableFrameCount = 0;
                    borderFailCount++;
                    if (borderFailCount >= maxFailCount && frameListener != null) {
                        frameListener.onFlags(true, false, true);
                    }
                    resetForNextFrame();
                } else {
                    blurryCount = 0;
                    noBorderCount = 0;
                    borderFailCount = 0;
                    stableFrameCount++;
                    // The first good frame only reports onFlags(true, true, false) and waits; the
                    // second one in a row is uploaded without reopening the gate.
                    if (stableFrameCount >= 2) {
                        Logger.debug(TAG, "stable two frame can send to server");
                        saveAndUploadFrame(data);
                    } else {
                        if (frameListener != null) {
                            frameListener.onFlags(true, true, false);
                        }
                        resetForNextFrame();
                    }
                }
            } else {
                // No border found: after maxFailCount such frames in a row, frameListener receives
                // onFlags(true, false, false).
                Logger.debug(TAG, "找不到边框");
                blurryCount = 0;
                noBorderCount++;
                borderFailCount = 0;
                stableFrameCount = 0;
                if (noBorderCount >= maxFailCount) {
                    if (frameListener != null) {
                        frameListener.onFlags(true, false, false);
                    }
                }
                resetForNextFrame();
            }
        } else {
            // Too blurry: no detection runs, and after maxFailCount such frames in a row
            // frameListener receives onFlags(false, true, false).
            Logger.debug(TAG, "不够清晰：" + blurLevel);
            blurryCount++;
            noBorderCount = 0;
            borderFailCount = 0;
            stableFrameCount = 0;
            if (blurryCount >= maxFailCount) {
                if (frameListener != null) {
                    frameListener.onFlags(false, true, false);
                }
            }
            resetForNextFrame();
        }
    }

    /**
     * Posts at most one frame to the decode thread. The gate is cleared before posting, so frames
     * that arrive in the meantime are dropped, and the runnable reads the caller's data array
     * later on that thread.
     */
    private void scheduleFrame(byte[] data, Rect captureRect) {
        Logger.debug(TAG, "startDetect:" + readyForNextFrame);
        try {
            if (readyForNextFrame) {
                readyForNextFrame = false;
                decodeHandler.post(new Runnable() {
                    public void run() {
                        runBorderDetect(data, captureRect);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the image after the scan type, writes the frame as a JPEG and calls the upload for
     * that type. The same file name is reused for each type, so each capture replaces the previous
     * one. If writing fails, the gate reopens so the next frame is tried.
     */
    private void saveAndUploadFrame(byte[] data) {
        Logger.debug(TAG, "saveFileAndNetRequest");
        String orderNo = null;
        if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
            orderNo = "ID_card_front";
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
            orderNo = "ID_card_back";
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            orderNo = "bank_card";
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
            orderNo = "driver_license";
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide)) {
            orderNo = "vehicle_license_back";
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide)) {
            orderNo = "vehicle_license_front";
        }
        imageFile = createImageFile(orderNo);
        if (saveJpeg(data, imageFile)) {
            if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) ||
                    ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                // Side code sent with ID card uploads: "1" for the back side and "0" for the
                // front.
                String side = ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide) ? "1" : "0";
                uploadIdCard(imageFile, side);
            } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
                uploadBankCard(imageFile);
            } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
                uploadDriverLicense(imageFile);
            } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide)
                    || ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide)) {
                // Vehicle licence side code: "2" for the back and "1" for the front.
                String side = ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide) ? "2" : "1";
                uploadVehicleLicense(imageFile, side);
            }
        } else {
            resetForNextFrame();
        }
    }

    /**
     * Reopens the gate so that scheduleFrame accepts the next preview frame.
     */
    private void resetForNextFrame() {
        Logger.debug(TAG, "reset,do next frame");
        readyForNextFrame = true;
    }

    /**
     * Called on a terminal failure. It drops queued frames and stops the looper (quitSafely, from
     * API 18, still handles messages that are already due). It then nulls both fields so that
     * recognize creates a new thread in the next session.
     */
    private void stopDecodeThread() {
        if (decodeHandler == null) {
            return;
        }
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }
        if (Build.VERSION.SDK_INT >= 18) {
            decodeThread.quitSafely();
        } else {
            decodeThread.quit();
        }
        decodeThread = null;
        decodeHandler = null;
        Logger.infoTagged(TAG, "stop camera thread finish");
    }

    /**
     * Creates the image directory and an empty file when they are missing. Creation errors are
     * only printed, and the File is returned either way for saveJpeg to open.
     */
    private File createImageFile(String prefix) {
        File imageDirFile = new File(imageDir);
        if (!imageDirFile.exists()) {
            imageDirFile.mkdirs();
        }
        File image = new File(imageDir + prefix + ".jpg");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Encodes the whole preview frame as a JPEG at quality 40, not just the capture box. In
     * portrait mode the NV21 data is rotated first and width and height swap, so a 1280x720
     * preview is written as 720x1280. Returns false when the file cannot be opened, or cannot be
     * flushed and closed.
     */
    private boolean saveJpeg(byte[] yuvFrameData, File file) {
        int width = previewWidth;
        int height = previewHeight;
        byte[] data = portrait ? DeviceUtils.rotateNv21(yuvFrameData, width, height) : yuvFrameData;
        if (portrait) {
            width = previewHeight;
            height = previewWidth;
        }
        Rect rect = new Rect(0, 0, width, height);
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        yuvImage.compressToJpeg(rect, 40, fileOutputStream);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Records the side in OcrConfig, then sends the image with the First request variant when no
     * ocrId is stored for this order, or with the Second variant once one is. A transport error
     * becomes a terminal failure (code 100101, retry "0"); a null response becomes a retryable
     * -30000.
     */
    private void uploadIdCard(File imageFile, final String side) {
        Logger.debug(TAG, "getIDCardInfo");
        OcrConfig.setIdCardSide(side);
        if (TextUtils.isEmpty(OcrConfig.getTimeout())) {
            GetIDCardResultFirst.OooO00o("api/ocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), imageFile, new WeReq.OooO00o<GetIDCardResultFirst.GetIDCardResultFirstResponse>() {
                public void onFinish() {
                }

                public void OooO0OO(WeReq weReq) {
                }

                public void OooO00o(WeReq weReq, WeReq.ErrType errType, int i, String str, IOException iOException) {
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("100101");
                    String error = "errTye=" + errType + ",code=" + i + "msg=" + str;
                    errorInfo.setSecond(error);
                    Logger.error(TAG, "getIDCardInfo onFailed:" + error);
                    handleFailure("0", errorInfo);
                }

                public void OooO0O0(WeReq weReq, GetIDCardResultFirst.GetIDCardResultFirstResponse getIDCardResultFirstResponse) {
                    if (getIDCardResultFirstResponse != null) {
                        handleIdCardResponse(getIDCardResultFirstResponse, getIDCardResultFirstResponse.result);
                        return;
                    }
                    Logger.error(TAG, "baseResponse is null！");
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("-30000");
                    errorInfo.setSecond("getIDCardInfo baseResponse is null！");
                    handleFailure("1", errorInfo);
                }
            });
        } else {
            GetIDCardResultSecond.OooO00o("api/ocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), imageFile, new WeReq.OooO00o<GetIDCardResultSecond.GetIDCardResultSecondResponse>() {
                public void onFinish() {
                }

                public void OooO0OO(WeReq weReq) {
                }

                public void OooO00o(WeReq weReq, WeReq.ErrType errType, int i, String str, IOException iOException) {
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("100101");
                    String error = "errTye=" + errType + ",code=" + i + "msg=" + str;
                    errorInfo.setSecond(error);
                    Logger.error(TAG, "getIDCardInfo onFailed:" + error);
                    handleFailure("0", errorInfo);
                }

                public void OooO0O0(WeReq weReq, GetIDCardResultSecond.GetIDCardResultSecondResponse getIDCardResultSecondResponse) {
                    if (getIDCardResultSecondResponse != null) {
                        handleIdCardResponse(getIDCardResultSecondResponse, getIDCardResultSecondResponse.result);
                        return;
                    }
                    Logger.error(TAG, "baseResponse is null！");
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("-30000");
                    errorInfo.setSecond("getIDCardInfo baseResponse is null！");
                    handleFailure("1", errorInfo);
                }
            });
        }
    }

    /**
     * Shared by both ID request variants. An empty code is retried. A non-zero code or a missing
     * result is retried unless the result carries its own retry value, which handleFailure then
     * judges. On success the ocrId is stored via setTimeout, which moves later uploads of this
     * order to the Second variant. An EXIDCardResult with type 1 (front) or 2 (back) and the image
     * path is then delivered.
     */
    private void handleIdCardResponse(BaseResponse baseResponse, Result result) {
        if (TextUtils.isEmpty(baseResponse.code)) {
            Logger.error(TAG, "baseResponse code is null!");
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst("-30000");
            errorInfo.setSecond("getIDCardInfo baseResponse code is null");
            handleFailure("1", errorInfo);
            return;
        }
        if (!"0".equals(baseResponse.code) || result == null) {
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst(baseResponse.code);
            errorInfo.setSecond(baseResponse.msg);
            // A retry value from the server replaces the default "1"; any value other than "1"
            // ends the session in handleFailure.
            if (result != null && !TextUtils.isEmpty(result.retry)) {
                handleFailure(result.retry, errorInfo);
            } else {
                handleFailure("1", errorInfo);
            }
            return;
        }
        TextPair successInfo = new TextPair();
        successInfo.setFirst(baseResponse.code);
        successInfo.setSecond(baseResponse.msg);
        OcrConfig.setTimeout(result.ocrId);
        EXIDCardResult idCardResult = new EXIDCardResult();
        int orderType;
        if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
            orderType = 1;
            idCardResult.OooOoO = orderType;
            idCardResult.Oooo0 = imageFile.getAbsolutePath();
            idCardResult.OooOoo0 = result.name;
            idCardResult.OooOoo = result.sex;
            idCardResult.OooOooo = result.nation;
            idCardResult.Oooo000 = result.birth;
            idCardResult.OooOooO = result.address;
            idCardResult.OooOoOO = result.idcard;
            idCardResult.Oooo0OO = result.warning;
            idCardResult.Oooo = result.multiWarning;
            idCardResult.OoooO0 = result.clarity;
        } else if (ocrType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
            orderType = 2;
            idCardResult.OooOoO = orderType;
            idCardResult.Oooo0O0 = imageFile.getAbsolutePath();
            idCardResult.Oooo00O = result.authority;
            idCardResult.Oooo00o = result.validDate;
            idCardResult.Oooo0o0 = result.warning;
            idCardResult.OoooO00 = result.multiWarning;
            idCardResult.OoooO0O = result.clarity;
        }
        idCardResult.Oooo0o = result.sign;
        idCardResult.Oooo0oO = result.orderNo;
        idCardResult.Oooo0oo = result.ocrId;
        // The gate stays closed unless a result listener is present. When one is, firstFrame and
        // the gate reset so the next recognize call starts a fresh session.
        readyForNextFrame = false;
        if (resultListener != null) {
            resultListener.onStatus(true, null, idCardResult);
            firstFrame = true;
            readyForNextFrame = true;
        }
    }

    /**
     * Same transport and null-response handling as the ID card upload, sent to the bank card
     * endpoint.
     */
    private void uploadBankCard(File imageFile) {
        GetBankCardResult.OooO00o("api/bankcardocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), imageFile, new WeReq.OooO00o<GetBankCardResult.GetBankCardResultResponse>() {
            public void onFinish() {
            }

            public void OooO0OO(WeReq weReq) {
            }

            public void OooO00o(WeReq weReq, WeReq.ErrType errType, int i, String str, IOException iOException) {
                TextPair errorInfo = new TextPair();
                errorInfo.setFirst("100101");
                String error = "errTye=" + errType + ",code=" + i + "msg=" + str;
                errorInfo.setSecond(error);
                Logger.error(TAG, "getIDCardInfo onFailed:" + error);
                handleFailure("0", errorInfo);
            }

            public void OooO0O0(WeReq weReq, GetBankCardResult.GetBankCardResultResponse getBankCardResultResponse) {
                if (getBankCardResultResponse != null) {
                    handleBankCardResponse(getBankCardResultResponse, getBankCardResultResponse.result);
                    return;
                }
                Logger.error(TAG, "baseResponse is null！");
                TextPair errorInfo = new TextPair();
                errorInfo.setFirst("-30000");
                errorInfo.setSecond("getIDCardInfo baseResponse is null！");
                handleFailure("1", errorInfo);
            }
        });
    }

    /**
     * Accepts a number at once when it has 16 or 19 digits, or when it equals the number kept from
     * the previous response; an empty number just tries the next frame. A number of any other
     * length is kept in lastBankCardResult and the next frame is tried. So a 17-digit read is
     * accepted only when the following read returns the same 17 digits.
     */
    private void handleBankCardResponse(BaseResponse baseResponse, ResultOfBank resultOfBank) {
        if (TextUtils.isEmpty(baseResponse.code)) {
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst("-30000");
            errorInfo.setSecond("baseResponse code is null");
            handleFailure("1", errorInfo);
            return;
        }
        if ("0".equals(baseResponse.code) && resultOfBank != null) {
            Logger.debug(TAG, "卡号 is " + resultOfBank.bankcardNo);
            String bankcardNo = resultOfBank.bankcardNo;
            // && binds tighter than ||, so the length pair is evaluated as one group and the match
            // with the stored number alone can accept a number of any length.
            if (!TextUtils.isEmpty(bankcardNo) &&
                    (bankcardNo.length() == 16 || bankcardNo.length() == 19) ||
                    (lastBankCardResult != null && lastBankCardResult.OooOoOO.equals(resultOfBank.bankcardNo))) {
                notifyBankCardResult(resultOfBank);
            } else if (TextUtils.isEmpty(bankcardNo)) {
                resetForNextFrame();
            } else if (lastBankCardResult == null) {
                EXBankCardResult result = new EXBankCardResult();
                result.OooOoOO = resultOfBank.bankcardNo;
                lastBankCardResult = result;
                resetForNextFrame();
            } else if (!lastBankCardResult.OooOoOO.equals(resultOfBank.bankcardNo)) {
                lastBankCardResult.OooOoOO = resultOfBank.bankcardNo;
                resetForNextFrame();
            }
        } else {
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst(baseResponse.code);
            errorInfo.setSecond(baseResponse.msg);
            if (resultOfBank != null && !TextUtils.isEmpty(resultOfBank.retry)) {
                handleFailure(resultOfBank.retry, errorInfo);
            } else {
                handleFailure("1", errorInfo);
            }
        }
    }

    /**
     * Same transport and null-response handling as the other uploads, sent to the driver licence
     * endpoint.
     */
    private void uploadDriverLicense(File imageFile) {
        GetDriverLicenseResult.OooO00o("api/driverlicenseocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), imageFile, new WeReq.OooO00o<GetDriverLicenseResult.GetDriverLicenseResultResponse>() {
            public void onFinish() {
            }

            public void OooO0OO(WeReq weReq) {
            }

            public void OooO00o(WeReq weReq, WeReq.ErrType errType, int i, String str, IOException iOException) {
                TextPair errorInfo = new TextPair();
                errorInfo.setFirst("100101");
                String error = "errTye=" + errType + ",code=" + i + "msg=" + str;
                errorInfo.setSecond(error);
                Logger.error(TAG, "getIDCardInfo onFailed:" + error);
                handleFailure("0", errorInfo);
            }

            public void OooO0O0(WeReq weReq, GetDriverLicenseResult.GetDriverLicenseResultResponse getDriverLicenseResultResponse) {
                if (getDriverLicenseResultResponse != null) {
                    handleDriverLicenseResponse(getDriverLicenseResultResponse, getDriverLicenseResultResponse.result);
                    return;
                }
                Logger.error(TAG, "baseResponse is null！");
                TextPair errorInfo = new TextPair();
                errorInfo.setFirst("-30000");
                errorInfo.setSecond("getIDCardInfo baseResponse is null！");
                handleFailure("1", errorInfo);
            }
        });
    }

    /**
     * On success the image path is set on the server's result object, which goes to the result
     * listener unchanged. Other outcomes go to handleFailure, as in the ID card flow.
     */
    private void handleDriverLicenseResponse(BaseResponse baseResponse, ResultOfDriverLicense resultOfDriverLicense) {
        if (TextUtils.isEmpty(baseResponse.code)) {
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst("-30000");
            errorInfo.setSecond("baseResponse code is null");
            handleFailure("1", errorInfo);
            return;
        }
        if ("0".equals(baseResponse.code) && resultOfDriverLicense != null) {
            Logger.debug(TAG, "驾驶证 is " + resultOfDriverLicense.toString());
            resultOfDriverLicense.imageSrc = imageFile.getAbsolutePath();
            readyForNextFrame = false;
            if (resultListener != null) {
                resultListener.onStatus(true, null, resultOfDriverLicense);
                firstFrame = true;
                readyForNextFrame = true;
            }
        } else {
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst(baseResponse.code);
            errorInfo.setSecond(baseResponse.msg);
            if (resultOfDriverLicense != null && !TextUtils.isEmpty(resultOfDriverLicense.retry)) {
                handleFailure(resultOfDriverLicense.retry, errorInfo);
            } else {
                handleFailure("1", errorInfo);
            }
        }
    }

    /**
     * Stores the side via setVersion and, like the ID card upload, picks the First or Second
     * request variant by whether getTimeout is empty.
     */
    private void uploadVehicleLicense(File imageFile, final String side) {
        OcrConfig.setVersion(side);
        if (TextUtils.isEmpty(OcrConfig.getTimeout())) {
            GetVehicleLicenseResultFirst.OooO00o("api/vehiclelicenseocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), imageFile, new WeReq.OooO00o<GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse>() {
                public void onFinish() {
                }

                public void OooO0OO(WeReq weReq) {
                }

                public void OooO00o(WeReq weReq, WeReq.ErrType errType, int i, String str, IOException iOException) {
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("100101");
                    String error = "errTye=" + errType + ",code=" + i + "msg=" + str;
                    errorInfo.setSecond(error);
                    Logger.error(TAG, "getIDCardInfo onFailed:" + error);
                    handleFailure("0", errorInfo);
                }

                public void OooO0O0(WeReq weReq, GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse getVehicleLicenseResultFirstResponse) {
                    if (getVehicleLicenseResultFirstResponse != null) {
                        handleVehicleLicenseResponse(getVehicleLicenseResultFirstResponse, getVehicleLicenseResultFirstResponse.result);
                        return;
                    }
                    Logger.error(TAG, "baseResponse is null！");
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("-30000");
                    errorInfo.setSecond("getIDCardInfo baseResponse is null！");
                    handleFailure("1", errorInfo);
                }
            });
        } else {
            GetVehicleLicenseResultSecond.OooO00o("api/vehiclelicenseocrapp/upload?Tag_orderNo=" + OcrConfig.getApiKey() + OcrConfig.getBaseUrl(), imageFile, new WeReq.OooO00o<GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse>() {
                public void onFinish() {
                }

                public void OooO0OO(WeReq weReq) {
                }

                public void OooO00o(WeReq weReq, WeReq.ErrType errType, int i, String str, IOException iOException) {
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("100101");
                    String error = "errTye=" + errType + ",code=" + i + "msg=" + str;
                    errorInfo.setSecond(error);
                    Logger.error(TAG, "getIDCardInfo onFailed:" + error);
                    handleFailure("0", errorInfo);
                }

                public void OooO0O0(WeReq weReq, GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse getVehicleLicenseResultResponse) {
                    if (getVehicleLicenseResultResponse != null) {
                        handleVehicleLicenseResponse(getVehicleLicenseResultResponse, getVehicleLicenseResultResponse.result);
                        return;
                    }
                    Logger.error(TAG, "baseResponse is null！");
                    TextPair errorInfo = new TextPair();
                    errorInfo.setFirst("-30000");
                    errorInfo.setSecond("getIDCardInfo baseResponse is null！");
                    handleFailure("1", errorInfo);
                }
            });
        }
    }

    /**
     * Failure handling matches handleIdCardResponse. On success the returned orderNo is stored via
     * setBaseUrl, the value that init compares a new orderNo against. The side reported by the
     * server, not ocrType, picks the output: "1" fills a VehicleLicenseResultOriginal and any
     * other value a VehicleLicenseResultTranscript, each with the image path.
     */
    private void handleVehicleLicenseResponse(BaseResponse baseResponse, VehicleLicenseResult vehicleLicenseResult) {
        if (TextUtils.isEmpty(baseResponse.code)) {
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst("-30000");
            errorInfo.setSecond("baseResponse code is null");
            handleFailure("1", errorInfo);
            return;
        }
        if (!"0".equals(baseResponse.code) || vehicleLicenseResult == null) {
            TextPair errorInfo = new TextPair();
            errorInfo.setFirst(baseResponse.code);
            errorInfo.setSecond(baseResponse.msg);
            if (vehicleLicenseResult != null && !TextUtils.isEmpty(vehicleLicenseResult.retry)) {
                handleFailure(vehicleLicenseResult.retry, errorInfo);
            } else {
                handleFailure("1", errorInfo);
            }
            return;
        }
        TextPair successInfo = new TextPair();
        successInfo.setFirst(baseResponse.code);
        successInfo.setSecond(baseResponse.msg);
        OcrConfig.setBaseUrl(vehicleLicenseResult.orderNo);
        VehicleLicenseResultOriginal vehicleResult = new VehicleLicenseResultOriginal();
        VehicleLicenseResultTranscript vehicleCopyResult = new VehicleLicenseResultTranscript();
        String resultInfo;
        if (vehicleLicenseResult.vehicleLicenseSide.equals("1")) {
            resultInfo = "驾驶证结果正页:" + vehicleLicenseResult.toString();
            vehicleResult.orderNo = vehicleLicenseResult.orderNo;
            vehicleResult.ocrId = vehicleLicenseResult.ocrId;
            vehicleResult.sign = vehicleLicenseResult.sign;
            vehicleResult.imageSrc = imageFile.getAbsolutePath();
            vehicleResult.plateNo = vehicleLicenseResult.plateNo;
            vehicleResult.vehicleType = vehicleLicenseResult.vehicleType;
            vehicleResult.owner = vehicleLicenseResult.owner;
            vehicleResult.address = vehicleLicenseResult.address;
            vehicleResult.useCharacter = vehicleLicenseResult.useCharacter;
            vehicleResult.model = vehicleLicenseResult.model;
            vehicleResult.vin = vehicleLicenseResult.vin;
            vehicleResult.engineNo = vehicleLicenseResult.engineNo;
            vehicleResult.registeDate = vehicleLicenseResult.registeDate;
            vehicleResult.issueDate = vehicleLicenseResult.issueDate;
            vehicleResult.licenseStamp = vehicleLicenseResult.licenseStamp;
            readyForNextFrame = false;
            if (resultListener == null) {
                return;
            }
            resultListener.onStatus(true, null, vehicleResult);
            firstFrame = true;
            readyForNextFrame = true;
            return;
        }
        resultInfo = "驾驶证结果副页:" + vehicleLicenseResult.toString();
        vehicleCopyResult.orderNo = vehicleLicenseResult.orderNo;
        vehicleCopyResult.ocrId = vehicleLicenseResult.ocrId;
        vehicleCopyResult.sign = vehicleLicenseResult.sign;
        vehicleCopyResult.imageSrc = imageFile.getAbsolutePath();
        vehicleCopyResult.authorizedCarryCapacity = vehicleLicenseResult.authorizedCarryCapacity;
        vehicleCopyResult.authorizedLoadQuality = vehicleLicenseResult.authorizedLoadQuality;
        vehicleCopyResult.fileNumber = vehicleLicenseResult.fileNumber;
        vehicleCopyResult.total = vehicleLicenseResult.total;
        vehicleCopyResult.inspectionRecord = vehicleLicenseResult.inspectionRecord;
        vehicleCopyResult.externalDimensions = vehicleLicenseResult.externalDimensions;
        vehicleCopyResult.totalQuasiTractionMass = vehicleLicenseResult.totalQuasiTractionMass;
        vehicleCopyResult.curbWeright = vehicleLicenseResult.curbWeright;
        vehicleCopyResult.licensePlateNum = vehicleLicenseResult.licensePlateNum;
        if (resultListener == null) {
            return;
        }
        resultListener.onStatus(true, null, vehicleCopyResult);
        firstFrame = true;
        readyForNextFrame = true;
    }

    /**
     * Central failure path. A retry of "1" reopens the gate and reports the error to
     * errorListener, so scanning continues. Any other value, including the "0" used for transport
     * errors, ends the session: the result listener gets onStatus(false, error, null), the decode
     * thread stops and the session state resets. Without a result listener the gate stays closed.
     */
    private void handleFailure(String retry, TextPair errorInfo) {
        if ("1".equals(retry)) {
            readyForNextFrame = true;
            if (errorListener != null) {
                errorListener.onResult(errorInfo);
                return;
            }
            return;
        }
        readyForNextFrame = false;
        if (resultListener != null) {
            resultListener.onStatus(false, errorInfo, null);
            stopDecodeThread();
            firstFrame = true;
            readyForNextFrame = true;
        }
    }

    /**
     * All validation errors from init use the code -20000.
     */
    private void notifyError(String msg) {
        if (callback != null) {
            callback.onError("-20000", msg);
        }
    }

    /**
     * Copies the bank result fields, decodes the Base64 image of the card number into a Bitmap,
     * adds the saved image path and delivers the result. The gate is handled as in the other
     * success paths.
     */
    private void notifyBankCardResult(ResultOfBank resultOfBank) {
        EXBankCardResult exBankCardResult = new EXBankCardResult();
        exBankCardResult.OooOoO = resultOfBank.ocrId;
        exBankCardResult.OooOoOO = resultOfBank.bankcardNo;
        exBankCardResult.OooOoo = resultOfBank.orderNo;
        exBankCardResult.OooOoo0 = resultOfBank.bankcardValidDate;
        exBankCardResult.OooOooo = resultOfBank.warningCode;
        exBankCardResult.OooOooO = resultOfBank.warningMsg;
        byte[] photo = Base64.decode(resultOfBank.bankcardNoPhoto, Base64.DEFAULT);
        exBankCardResult.Oooo000 = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        exBankCardResult.Oooo00O = imageFile.getAbsolutePath();
        exBankCardResult.Oooo00o = resultOfBank.multiWarningCode;
        exBankCardResult.Oooo0 = resultOfBank.multiWarningMsg;
        exBankCardResult.Oooo0O0 = resultOfBank.clarity;
        readyForNextFrame = false;
        if (resultListener != null) {
            resultListener.onStatus(true, null, exBankCardResult);
            firstFrame = true;
            readyForNextFrame = true;
        }
    }

    /**
     * Configures the crash-reporting library on the application context with a fixed channel and
     * version and this app's package name, passing false as the boolean argument to
     * initCrashReport.
     */
    public static void initCrashReport(Context context) {
        Context applicationContext = context.getApplicationContext();
        CrashReport.setSdkExtraData(applicationContext, "BUGLY_APP_ID", "v2.5.5");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
        strategy.setAppChannel("pro");
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());
        strategy.setAppVersion("v2.5.5");
        CrashReport.putUserData(applicationContext, "webank", "pro");
        CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", false, strategy);
    }
}
