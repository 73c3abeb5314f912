/*
 * Collects the answer of one face compare (code, message, live rate, similarity, sign and retry
 * flag) through setters called while the check runs. It then packs these into a Bundle and hands
 * it to the host FaceVerifyActivity to show the result screen. Success and failure take the same
 * path and differ only in the success flag and in whether the error domain marks a local failure.
 * Any value not set by the time a result is shown goes out as null.
 */
package app.face.compare;

import android.os.Bundle;

import app.face.sdk.model.IntentKeys;

import com.webank.facelight.R;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.component.PreviewFrameLayout;

import evretro.dialog.FaceDialog;

/**
 * The light-reflection mode's screen: holds that mode's compare answer (code, message, scores, sign)
 * and shows it on FaceResultFragment. The upload callbacks (UploadCallback, RetryUploadCallback)
 * fill it through the preview layout's wave.
 */
public class FaceLiveFragment extends BaseFaceFragment {
    private static final String TAG = "FaceLiveFragment";

    public PreviewFrameLayout previewLayout;
    public FaceDialog dialog;
    public String faceCode;
    public String faceMsg;
    /**
     * Defaults to "1" and goes out under IS_RETRY unless setRetry changes it.
     */
    public String retry = "1";
    public String liveRate;
    public String similarity;
    public String sign;

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void initViews() {
        // The layout must be added before findView can find the preview layout inside it.
        addLayout(R.layout.wbcf_face_record_layout);
        hideTitleBar();
        previewLayout = findView(R.id.wbcf_mid_preview_layout);
    }

    public PreviewFrameLayout getPreviewLayout() {
        return previewLayout;
    }

    public FaceDialog getDialog() {
        return dialog;
    }

    public void setDialog(FaceDialog dialog) {
        this.dialog = dialog;
    }

    public void setErrorCode(String faceCode) {
        this.faceCode = faceCode;
    }

    public String getFaceCode() {
        return faceCode;
    }

    public void setErrorMessage(String faceMsg) {
        this.faceMsg = faceMsg;
    }

    public String getFaceMsg() {
        return faceMsg;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /** The compare passed: the result screen shows it. */
    public void handleVerifySuccess(String imagePath) {
        // Passes no error domain, so the local-error flag is false.
        showResult(true, null);
    }

    /** The compare failed in the given error domain: the result screen shows why. */
    public void onCameraError(String domain) {
        showResult(false, domain);
    }

    private void showResult(boolean success, String domain) {
        // No result is shown once the activity is gone or finishing, so a late callback does not
        // act on a closing screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Bundle result = new Bundle();
        result.putBoolean(IntentKeys.FACE_UPLOAD_VERIFY_SUCCESS_KEY, success);
        // The flag is true only for the domain "WBFaceErrorDomainNativeProcess"; null or any other
        // domain gives false.
        result.putBoolean(IntentKeys.FACE_LOCAL_ERROR, "WBFaceErrorDomainNativeProcess".equals(domain));
        // The same faceMsg fills both the shown-message field and the message field.
        result.putString(IntentKeys.FACE_SHOW_MSG, faceMsg);
        result.putString(IntentKeys.FACE_CODE, faceCode);
        result.putString(IntentKeys.FACE_MSG, faceMsg);
        result.putString(IntentKeys.SIGN, sign);
        result.putString(IntentKeys.LIVE_RATE, liveRate);
        result.putString(IntentKeys.SIMILARITY, similarity);
        result.putString(IntentKeys.IS_RETRY, retry);
        ((FaceVerifyActivity) getActivity()).OooO0OO(FaceVerifyActivity.a.FaceResultFragment, result);
    }
}
