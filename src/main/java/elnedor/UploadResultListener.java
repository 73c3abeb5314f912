/*
 * Turns upload progress and errors into actions on the activity. Message 1001 goes to Oooo000 once
 * every file is done, and message 1002 on an ordinary error. An InvalidAccessKeyId error calls
 * OooOOoo with OoooO instead. Every callback returns false.
 */
package elnedor;

import OooOOOo.OooO.OooO00o.OooO00o;
import OooOOOo.OooO.OooO00o.OooO0o0.OooO0Oo.OooO0O0;

import com.dtf.face.ocr.ui.OcrGuideBaseActivity;

public class UploadResultListener implements OooO0O0.OooO0o {

    public final OcrGuideBaseActivity activity;

    public UploadResultListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onUploadSuccess(int fileType, String objectKey, String url) {
        return false;
    }

    @Override
    public void onFinish(int finished, int total) {
        // For example, 3 of 3 sends 1001, while 2 of 3 sends nothing.
        if (finished == total) {
            activity.Oooo000.sendEmptyMessage(1001);
        }
    }

    @Override
    public boolean onUploadError(int fileType, String errorType, String errorMessage, String errorCode) {
        // Matched ignoring case, with the literal first, so a null errorCode falls through to
        // 1002.
        if ("InvalidAccessKeyId".equalsIgnoreCase(errorCode)) {
            activity.OooOOoo(OooO00o.OooO00o_2.OoooO);
            return false;
        }
        activity.Oooo000.sendEmptyMessage(1002);
        return false;
    }
}
