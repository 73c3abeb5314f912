/*
 * Handles a network error on the first upload attempt. Code 51100 is recorded with a message that
 * joins the error code and text. The code, the message and the current retry flag are written to
 * the result extras, and the flow ends through failToResult with the network domain.
 */
package app.face.compare;

import app.infra.support.Logger;
import com.webank.facelight.ui.component.DynamicWave;

public class UploadFailureTask implements DynamicWave.OooO0OO {
    public final MidModeUploadCallback callback;
    public final String message;
    public final int code;

    public UploadFailureTask(MidModeUploadCallback callback, String message, int code) {
        this.callback = callback;
        this.message = message;
        this.code = code;
    }

    @Override
    public void a() {
        Logger.warn("FaceRecordFragment", "upload failed！" + message);
        FaceRecordFragment.setFaceCode(this.callback.fragment, "51100");
        // Error code 500 with message "io" yields "code=500,msg=io".
        FaceRecordFragment.setFaceMsg(this.callback.fragment, "code=" + this.code + ",msg=" + message);
        FaceRecordFragment.getResultExtras(this.callback.fragment).putString("faceCode", FaceRecordFragment.getFaceCode(this.callback.fragment));
        FaceRecordFragment.getResultExtras(this.callback.fragment).putString("faceMsg", FaceRecordFragment.getFaceMsg(this.callback.fragment));
        FaceRecordFragment.getResultExtras(this.callback.fragment).putString("isRetry", FaceRecordFragment.getRetryFlag(this.callback.fragment));
        FaceRecordFragment.failToResult(this.callback.fragment, "WBFaceErrorDomainCompareNetwork");
    }
}
