// Stand-in for the WeBank face verification SDK's entry (not served): holds one verification's settings,
// its state and the caller's result listener, and starts FaceVerifyActivity. The settings come from the
// caller's Bundle under the IntentKeys names; the verification server is the app's own (manifest
// meta-data HOST). Members keep the obfuscated names the app calls.
package com.webank.facelight.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import analytics.AnalyticsFacade;
import analytics.LogSwitch;
import app.common.callback.DetectCallback;
import app.face.sdk.model.IntentKeys;
import app.http.request.DefaultJsonConverter;
import app.http.request.WeHttp;

import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private Bundle settings = new Bundle();
    private DetectCallback listener;
    private WeHttp client;
    private String orderNo;
    private String activeTypes;
    private String bestImagePath;
    private String videoPath;
    private boolean finished;
    private boolean everFace;
    private int noFaceCount;
    private boolean inReset;
    private int retryCount;

    public static WbCloudFaceVerifySdk o000oOoO() {
        return INSTANCE;
    }

    /**
     * Starts a verification for the order: settings holds the IntentKeys values (all optional), the
     * listener gets the result.
     */
    public void startVerify(Context context, String orderNo, Bundle settings, DetectCallback listener) {
        this.orderNo = orderNo;
        this.settings = settings == null ? new Bundle() : settings;
        this.listener = listener;
        activeTypes = null;
        bestImagePath = null;
        videoPath = null;
        finished = false;
        noFaceCount = 0;
        retryCount = 0;
        client = new WeHttp();
        client.getOrCreateConfig().setConverter(new DefaultJsonConverter()).setBaseUrl(host(context));
        LogSwitch.setEnabled(true);
        AnalyticsFacade.isReady(context, "face", orderNo);
        context.startActivity(new Intent(context, FaceVerifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static String host(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("HOST");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the caller's settings

    /** Compare type: "none" (live check only), "idCard" or "sourceImage". */
    public String OoooO0() {
        return settings.getString(IntentKeys.COMPARE_TYPE, IntentKeys.NONE);
    }

    public String oo000o() {
        return OoooO0();
    }

    public String Oooo() {
        return settings.getString(IntentKeys.COLOR_MODE, IntentKeys.BLACK);
    }

    public int o00ooo() {
        return settings.getInt(IntentKeys.UI_TYPE, IntentKeys.MODE_DEFAULT);
    }

    public boolean o0000Ooo() {
        return settings.getBoolean(IntentKeys.PLAY_VOICE, true);
    }

    public boolean Oooo0oo() {
        return settings.getBoolean(IntentKeys.CAMERA_SWITCH, false);
    }

    public String o0ooOO0() {
        return settings.getString(IntentKeys.YT_MODEL_LOC);
    }

    public boolean o0000() {
        return settings.getBoolean(IntentKeys.SHOW_SUCCESS_PAGE, true);
    }

    public boolean o00000oo() {
        return settings.getBoolean(IntentKeys.SHOW_FAIL_PAGE, true);
    }

    public boolean o0000oo() {
        return settings.getBoolean(IntentKeys.IS_RECORD_VIDEO, true);
    }

    /** Whether a recording of the wrong size stops the verification. */
    public boolean o0O0O00() {
        return settings.getBoolean(IntentKeys.VIDEO_CHECK, false);
    }

    /** Whether the best picture goes up with the recording. */
    public boolean o000OOo() {
        return settings.getBoolean(IntentKeys.VIDEO_UPLOAD, true);
    }

    public String OoooO() {
        return settings.getString(IntentKeys.CUSTOMER_TIPS_IN_LIVE, "");
    }

    public String OoooOO0() {
        return settings.getString(IntentKeys.CUSTOMER_TIPS_IN_UPLOAD, "");
    }

    public int Oooo0oO() {
        return settings.getInt(IntentKeys.BLINK_SAFETY, 1);
    }

    public boolean o000000() {
        return settings.getBoolean(IntentKeys.ENABLE_CLOSE_EYES, false);
    }

    /** The production (not test) environment. */
    public boolean o00000O0() {
        return !settings.getBoolean(IntentKeys.IS_SIT_ENV, false);
    }

    /** The source picture and its type, for the "sourceImage" compare type. */
    public String o00o0O() {
        return settings.getString(IntentKeys.SOURCE_PHOTO_STR);
    }

    public String o00Ooo() {
        return settings.getString(IntentKeys.SOURCE_PHOTO_TYPE);
    }

    public FaceVerifyStatus.Mode OoooO00() {
        return FaceVerifyStatus.Mode.ACT;
    }

    // ---- detection limits

    /** Milliseconds a step may take. */
    public String Ooooooo() {
        return "20000";
    }

    /** Smallest and largest part of the border the face may fill. */
    public String OoooOoO() {
        return "0.3";
    }

    public String OoooOo0() {
        return "0.9";
    }

    /** Head turn, nod and tilt limits, in degrees. */
    public String OooooOo() {
        return "-20";
    }

    public String OooooOO() {
        return "20";
    }

    public String Ooooo00() {
        return "-20";
    }

    public String OoooOoo() {
        return "20";
    }

    public String OooooO0() {
        return "-20";
    }

    public String Ooooo0o() {
        return "20";
    }

    /** Part of a feature's landmarks that may be hidden, and the visibility below which one is. */
    public String Oooooo0() {
        return "0.3";
    }

    public String Oooooo() {
        return "0.5";
    }

    // ---- the verification's state

    public DetectCallback o00oO0o() {
        return listener;
    }

    public WeHttp o00oO0O() {
        return client;
    }

    public String OoooooO() {
        return orderNo;
    }

    public String Oooo0o() {
        return activeTypes;
    }

    public void o0000ooO(String activeTypes) {
        this.activeTypes = activeTypes;
    }

    public String o0OoOo0() {
        return bestImagePath;
    }

    public void o000O0o(String bestImagePath) {
        this.bestImagePath = bestImagePath;
    }

    public void o000Oo0(String videoPath) {
        this.videoPath = videoPath;
    }

    /** The recording of the live check, for the upload. */
    public String videoPath() {
        return videoPath;
    }

    /** Marks the result as delivered. */
    public void o000O000(boolean finished) {
        this.finished = finished;
    }

    /** Whether a face was seen since the last face-less frame count. */
    public boolean o000000o() {
        return everFace;
    }

    public void o000(boolean everFace) {
        this.everFace = everFace;
    }

    /** Counts a face lost after it was seen. */
    public void OooO() {
        noFaceCount++;
    }

    public int OoooO0O() {
        return noFaceCount;
    }

    public boolean o00000oO() {
        return inReset;
    }

    public void o000Ooo(boolean inReset) {
        this.inReset = inReset;
    }

    public int o00Oo0() {
        return retryCount;
    }

    public void o000O0O(int retryCount) {
        this.retryCount = retryCount;
    }
}
