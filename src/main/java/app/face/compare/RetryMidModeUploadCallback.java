/*
 * Follows the same steps as the first-attempt callback but for a retried request. The cancel
 * dialog is dismissed and cleared on either outcome. Then RetryUploadFailureTask or
 * RetryUploadResponseTask is passed, with the value 50, to the preview layout's OooO0o() object.
 * The message given at construction reaches successResult through RetryUploadResponseTask.
 */
package app.face.compare;

import com.webank.facelight.Request.GetFaceCompareResultMidMode;
import com.webank.mbank.wehttp2.WeReq;

import java.io.IOException;

public class RetryMidModeUploadCallback implements WeReq.OooO00o<GetFaceCompareResultMidMode.GetResultMidModeResponse> {
    public final FaceRecordFragment fragment;
    public final String message;

    public RetryMidModeUploadCallback(FaceRecordFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void OooO0OO(WeReq req) {
    }
    @Override
    public void onFinish() {
    }

    @Override
    public void OooO00o(WeReq req, WeReq.ErrType type, int code, String msg, IOException e) {
        // Checking for null first skips the dismiss when no dialog is showing. Setting the field
        // to null afterwards keeps a later callback from dismissing the same dialog again.
        if (FaceRecordFragment.getCancelDialog(this.fragment) != null) {
            FaceRecordFragment.getCancelDialog(this.fragment).dismiss();
            FaceRecordFragment.setCancelDialog(this.fragment, null);
        }
        FaceRecordFragment.getPreviewFrameLayout(this.fragment).OooO0o().OooO0OO(50, new RetryUploadFailureTask(this, msg, code));
    }

    @Override
    public void OooO0O0(WeReq req, GetFaceCompareResultMidMode.GetResultMidModeResponse midModeResponse) {
        if (FaceRecordFragment.getCancelDialog(this.fragment) != null) {
            //关闭对话框
            FaceRecordFragment.getCancelDialog(this.fragment).dismiss();
            FaceRecordFragment.setCancelDialog(this.fragment, null);
        }
        //结果回显
        FaceRecordFragment.getPreviewFrameLayout(this.fragment).OooO0o().OooO0OO(50, new RetryUploadResponseTask(this, midModeResponse));
    }
}
