/*
 * Fetches a remote device-control config and tunes OCR capture parameters for the current phone,
 * and constructing an instance starts the request at once. The response listener looks for this
 * device in the special-phone list and applies the first matching entry, otherwise the common
 * section. Applying writes each present value to both the SDK singleton and OcrCaptureController,
 * then calls onSuccess on the stored callback. A null response or a request error calls OooO00o
 * instead.
 */
package app.ocr.config;

import android.text.TextUtils;

import app.http.request.WeHttp;
import app.infra.support.Logger;
import app.ocr.capture.OcrCaptureController;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.CommonPhoneControlInfo;
import com.webank.mbank.ocr.net.GetCdnInfoResponse;
import com.webank.mbank.ocr.net.SpecialPhoneControlInfo;
import com.webank.mbank.wehttp2.WeReq;

import java.io.IOException;

public class PhoneControlChecker {

    /**
     * Model name and Android version given at construction; matching compares both to config
     * entries as exact strings.
     */
    public PhoneInfo deviceInfo;

    /**
     * Gets onSuccess after either apply step, or OooO00o when the response is null or the request
     * reports an error.
     */
    public WbCloudOcrSDK.OooOO0O_2 callback;

    public WbCloudOcrSDK sdk;


    /**
     * The fields are assigned before checkPhoneModel runs because the listener and the apply
     * methods read deviceInfo, sdk and callback.
     */
    public PhoneControlChecker(String name, String androidVersion, WbCloudOcrSDK.OooOO0O_2 callback) {
        this.deviceInfo = new PhoneInfo(name, androidVersion);
        this.callback = callback;
        sdk = WbCloudOcrSDK.getInstance();
        checkPhoneModel();
    }

    private void checkPhoneModel() {
        new WeHttp().get("https://cdn.example/kyc/OcrConfig.json")
                .OooO00o(new WeReq.OooO00o<GetCdnInfoResponse>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void OooO0O0(WeReq weRequest, GetCdnInfoResponse response) {
                        // A null body counts as failure: nothing is applied and only OooO00o is
                        // signalled.
                        if (response != null) {
                            SpecialPhoneControlInfo[] specialPhones = response.special_phones;
                            CommonPhoneControlInfo commonPhoneInfo = response.other_phones;
                            // With no special list the loop is skipped and the common section is
                            // applied.
                            if (specialPhones != null) {
                                int length = specialPhones.length;
                                for (int i = 0; i < length; i++) {
                                    String phoneModel = specialPhones[i].phoneModel;
                                    String phoneSDK = specialPhones[i].phoneSDK;
                                    // A phoneSDK of "0" matches the model on any Android version,
                                    // otherwise the version must match exactly. E.g. device X1 on
                                    // 29: entries (X1, 0) and (X1, 29) match, (X1, 28) does not.
                                    if (getDeviceInfo(PhoneControlChecker.this).name.equals(phoneModel) && "0".equals(phoneSDK)) {
                                        Logger.debug("CheckPhoneList", "bingo!此手机在问题手机列表中! ");
                                        dispatchSpecialControl(PhoneControlChecker.this, specialPhones[i]);
                                        // Returning at the first match means only that entry
                                        // applies and the common section is skipped.
                                        return;
                                    } else if (getDeviceInfo(PhoneControlChecker.this).name.equals(phoneModel) && getDeviceInfo(PhoneControlChecker.this).androidVersion.equals(phoneSDK)) {
                                        Logger.debug("CheckPhoneList", "bingo!此手机在问题手机列表中! ");
                                        dispatchSpecialControl(PhoneControlChecker.this, specialPhones[i]);
                                        return;
                                    }
                                }
                            }

                            // Reached when no entry matched; the common section is applied even if
                            // other_phones is null, and that still reports success.
                            Logger.debug("CheckPhoneList", "本机检测结束，不在问题机型中!");
                            dispatchCommonControl(PhoneControlChecker.this, commonPhoneInfo);
                        } else {
                            callback.OooO00o();
                        }
                    }

                    @Override
                    public  void OooO00o(WeReq weRequest, WeReq.ErrType errType, int errcode, String msg, IOException exception) {
                        callback.OooO00o();

                    }

                    @Override
                    public void OooO0OO(WeReq weRequest) {

                    }

                });
    }

    /**
     * Each field arrives as a string and is applied only when non-empty, so absent keys leave the
     * current values as they are. Each value is parsed once per receiver; a non-numeric value
     * throws from parseFloat or parseInt, ending the method before the later fields and onSuccess.
     */
    private void applyCommonControl(final CommonPhoneControlInfo commonPhoneInfo) {
        if (commonPhoneInfo != null) {
            if (!TextUtils.isEmpty(commonPhoneInfo.idCardBlur)) {
                sdk.OooooOo(Float.parseFloat(commonPhoneInfo.idCardBlur));
                OcrCaptureController.getInstance().setIdCardBlurThreshold(Float.parseFloat(commonPhoneInfo.idCardBlur));
            }
            if (!TextUtils.isEmpty(commonPhoneInfo.bankCardBlur)) {
                sdk.OoooOOo(Float.parseFloat(commonPhoneInfo.bankCardBlur));
                OcrCaptureController.getInstance().setBankCardBlurThreshold(Float.parseFloat(commonPhoneInfo.bankCardBlur));
            }
            if (!TextUtils.isEmpty(commonPhoneInfo.sizePercent)) {
                sdk.o00O0O(Float.parseFloat(commonPhoneInfo.sizePercent));
                OcrCaptureController.getInstance().setMinCardAreaRatio(Float.parseFloat(commonPhoneInfo.sizePercent));
            }
            if (!TextUtils.isEmpty(commonPhoneInfo.frameCount)) {
                sdk.Ooooo0o(Integer.parseInt(commonPhoneInfo.frameCount));
                OcrCaptureController.getInstance().setMaxFailCount(Integer.parseInt(commonPhoneInfo.frameCount));
            }
            if (!TextUtils.isEmpty(commonPhoneInfo.timeLimit)) {
                sdk.o00Oo0(Integer.parseInt(commonPhoneInfo.timeLimit));
                OcrCaptureController.getInstance().setFrameTimeout(Integer.parseInt(commonPhoneInfo.timeLimit));
            }
            // autofocus is tested as a substring of a list string, so it can only switch the flag
            // on. E.g. list "A,B" with device "B" calls ooOO(true), while device "C" changes
            // nothing.
            if (!TextUtils.isEmpty(commonPhoneInfo.autofocus) && commonPhoneInfo.autofocus.contains(deviceInfo.name)) {
                sdk.ooOO(true);
            }
        }
        // Success is reported whether or not commonPhoneInfo was null.
        callback.onSuccess();
    }

    /**
     * Applies the same five numeric fields as the common path, with the same empty-string and
     * parse rules, but has no autofocus step.
     */
    private void applySpecialControl(final SpecialPhoneControlInfo specialPhoneControlInfo) {
        if (specialPhoneControlInfo != null) {
            if (!TextUtils.isEmpty(specialPhoneControlInfo.idCardBlur)) {
                sdk.OooooOo(Float.parseFloat(specialPhoneControlInfo.idCardBlur));
                OcrCaptureController.getInstance().setIdCardBlurThreshold(Float.parseFloat(specialPhoneControlInfo.idCardBlur));
            }
            if (!TextUtils.isEmpty(specialPhoneControlInfo.bankCardBlur)) {
                sdk.OoooOOo(Float.parseFloat(specialPhoneControlInfo.bankCardBlur));

                OcrCaptureController.getInstance().setBankCardBlurThreshold(Float.parseFloat(specialPhoneControlInfo.bankCardBlur));
            }
            if (!TextUtils.isEmpty(specialPhoneControlInfo.sizePercent)) {
                sdk.o00O0O(Float.parseFloat(specialPhoneControlInfo.sizePercent));
                OcrCaptureController.getInstance().setMinCardAreaRatio(Float.parseFloat(specialPhoneControlInfo.sizePercent));
            }
            if (!TextUtils.isEmpty(specialPhoneControlInfo.frameCount)) {
                sdk.Ooooo0o(Integer.parseInt(specialPhoneControlInfo.frameCount));
                OcrCaptureController.getInstance().setMaxFailCount(Integer.parseInt(specialPhoneControlInfo.frameCount));
            }
            if (!TextUtils.isEmpty(specialPhoneControlInfo.timeLimit)) {
                sdk.o00Oo0(Integer.parseInt(specialPhoneControlInfo.timeLimit));
                OcrCaptureController.getInstance().setFrameTimeout(Integer.parseInt(specialPhoneControlInfo.timeLimit));
            }
        }
        callback.onSuccess();
    }

    /**
     * The listener calls these static helpers with the enclosing instance; they only forward to
     * the private apply methods and fields.
     */
    public static void dispatchSpecialControl(PhoneControlChecker phoneControlChecker, SpecialPhoneControlInfo specialPhoneControlInfo) {
        phoneControlChecker.applySpecialControl(specialPhoneControlInfo);
    }

    public static void dispatchCommonControl(PhoneControlChecker phoneControlChecker, CommonPhoneControlInfo commonPhoneInfo) {
        phoneControlChecker.applyCommonControl(commonPhoneInfo);
    }

    public static PhoneInfo getDeviceInfo(PhoneControlChecker phoneControlChecker) {
        return phoneControlChecker.deviceInfo;
    }

    public static WbCloudOcrSDK.OooOO0O_2 getCallback(PhoneControlChecker phoneControlChecker) {
        return phoneControlChecker.callback;
    }
}
