// Stand-in for the WeBank OCR SDK's entry (not served): logs in for an order through the app's capture
// controller (OcrCaptureController), opens the capture screen for a card type and hands its result, or
// the failure's code and message, to the caller's listener. Holds the scan settings (which the remote
// settings file may change), the camera's preview values and the scan's results. Recognition is the
// server's (the backend stand-in). Members keep the obfuscated names the app calls.
package com.webank.mbank.ocr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import app.ocr.callback.FailureCallback;
import app.ocr.callback.StatusCallback;
import app.ocr.capture.OcrCaptureController;
import app.ocr.model.TextPair;
import app.ocr.result.VehicleLicenseResultOriginal;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.ui.CaptureActivity;

public class WbCloudOcrSDK {

    /** The card to scan: an ID card (both sides, front, back), a bank card, a driver or vehicle licence. */
    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeBankSide,
        WBOCRSDKTypeDriverLicenseSide, WBOCRSDKTypeVehicleLicenseNormal, WBOCRSDKTypeVehicleLicenseFrontSide,
        WBOCRSDKTypeVehicleLicenseBackSide
    }

    /** The remote settings were applied (onSuccess) or could not be had (OooO00o); the login follows either way. */
    public interface OooOO0O_2 {
        void onSuccess();

        void OooO00o();
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private float idCardBlur = 0.5f;
    private float bankCardBlur = 0.55f;
    private float sizePercent = 0.4f;
    private int frameCount = 5;
    private int timeLimit = 1000;
    private boolean autofocus;

    private int previewWidth;
    private int previewHeight;
    private int rotation;
    private Rect previewRect;

    private WBOCRTYPEMODE mode = WBOCRTYPEMODE.WBOCRSDKTypeNormal;
    private StatusCallback listener;
    private String code;
    private String msg;
    private EXIDCardResult idCardResult;
    private EXBankCardResult bankCardResult;
    private VehicleLicenseResultOriginal vehicleResult;
    private VehicleLicenseResultTranscript vehicleTranscript;
    private ResultOfDriverLicense driverLicenseResult;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public static WbCloudOcrSDK OooOoOO() {
        return INSTANCE;
    }

    /**
     * Logs in for the order with the caller's values; the listener hears the login's outcome
     * (onFailure: logged in, onError: the code and reason).
     */
    public void init(Context context, String orderNo, String appId, String version, String nonce, String userId,
                     String sign, FailureCallback loginListener) {
        OcrCaptureController.getInstance().init(context, orderNo, appId, version, nonce, userId, sign, loginListener);
    }

    /** Opens the capture screen for the card; the listener gets the result, or the failure. */
    public void startActivityForOcr(Context context, StatusCallback listener, WBOCRTYPEMODE mode) {
        this.listener = listener;
        this.mode = mode;
        code = null;
        msg = null;
        idCardResult = new EXIDCardResult();
        bankCardResult = new EXBankCardResult();
        vehicleResult = new VehicleLicenseResultOriginal();
        vehicleTranscript = new VehicleLicenseResultTranscript();
        driverLicenseResult = null;
        context.startActivity(new Intent(context, CaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The capture screen ended: the scan's result, or the failure with the last code and message. */
    public void finish(boolean success) {
        StatusCallback l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        if (!success) {
            TextPair failure = new TextPair();
            failure.setFirst(code);
            failure.setSecond(msg);
            l.onStatus(false, failure, null);
        } else if (OoooO()) {
            l.onStatus(true, null, idCardResult);
        } else if (mode == WBOCRTYPEMODE.WBOCRSDKTypeBankSide) {
            l.onStatus(true, null, bankCardResult);
        } else if (o000oOoO()) {
            l.onStatus(true, null, mode == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide ? vehicleTranscript : vehicleResult);
        } else {
            l.onStatus(true, null, driverLicenseResult);
        }
    }

    // ---- the scan settings

    public void OooooOo(float value) {
        idCardBlur = value;
    }

    public float OooOoO() {
        return idCardBlur;
    }

    public void OoooOOo(float value) {
        bankCardBlur = value;
    }

    public float OooOOoo() {
        return bankCardBlur;
    }

    public void o00O0O(float value) {
        sizePercent = value;
    }

    public float Oooo0OO() {
        return sizePercent;
    }

    /** Frames of one kind in a row before a tip shows. */
    public void Ooooo0o(int value) {
        frameCount = value;
    }

    public int OooOo() {
        return frameCount;
    }

    /** How long (ms) a tip stays before another may replace it. */
    public void o00Oo0(int value) {
        timeLimit = value;
    }

    public int Oooo0o0() {
        return timeLimit;
    }

    public void ooOO(boolean value) {
        autofocus = value;
    }

    public boolean OoooOO0() {
        return autofocus;
    }

    // ---- the camera

    public void o0OoOo0(int width) {
        previewWidth = width;
    }

    public void OoooooO(int height) {
        previewHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int Oooo00O() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int OooOooo() {
        return previewHeight;
    }

    /** The preview's display rotation (degrees). */
    public void Oooooo(int degrees) {
        rotation = degrees;
    }

    public int OooOooO() {
        return rotation;
    }

    /** Where the preview lies on the screen. */
    public void setPreviewRect(Rect rect) {
        previewRect = rect;
    }

    public Rect Oooo000() {
        return previewRect;
    }

    // ---- the scan

    public WBOCRTYPEMODE OooOoo0() {
        return mode;
    }

    /** Whether an ID card is scanned. */
    public boolean OoooO() {
        return mode == WBOCRTYPEMODE.WBOCRSDKTypeNormal || mode == WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
                || mode == WBOCRTYPEMODE.WBOCRSDKTypeBackSide;
    }

    /** Whether a vehicle licence is scanned. */
    public boolean o000oOoO() {
        return mode == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal
                || mode == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide
                || mode == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide;
    }

    /** A card was found on the device and is being uploaded (the vendor's statistics; not kept here). */
    public void OooooO0(boolean detected) {
    }

    public void OoooOoo(String code) {
        this.code = code;
    }

    public void Ooooo00(String msg) {
        this.msg = msg;
    }

    public String OooOo0o() {
        return msg;
    }

    public EXIDCardResult Oooo0() {
        return idCardResult;
    }

    public EXBankCardResult OooOo00() {
        return bankCardResult;
    }

    public VehicleLicenseResultOriginal Oooo0oo() {
        return vehicleResult;
    }

    public VehicleLicenseResultTranscript Oooo() {
        return vehicleTranscript;
    }

    public void OoooOoO(ResultOfDriverLicense result) {
        driverLicenseResult = result;
    }
}
