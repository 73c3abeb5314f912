/*
 * Handles a user cancel on the net error overlay: it logs an info-level "ocrNetError" event, then
 * passes the activity's OooOOoo a code chosen from the error type the listener was built with.
 */
package elnedor;

import OooOOOo.OooO.OooO00o.OooO00o;

import com.dtf.face.log.RecordLevel;
import com.dtf.face.log.RecordService;
import com.dtf.face.ocr.ui.OcrGuideBaseActivity;
import com.dtf.face.ocr.ui.overlay.OcrIdentityNetErrorOverlay;

public class NetErrorOverlayListener implements OcrIdentityNetErrorOverlay.OooO0OO {

    public final OcrGuideBaseActivity activity;
    public final String errorType;

    public NetErrorOverlayListener(OcrGuideBaseActivity activity, String errorType) {
        this.activity = activity;
        this.errorType = errorType;
    }

    public void a() {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ocrNetError", "status", "user cancel on net error");
        // An errorType equal to OooOo0O is passed through unchanged; any other value, including
        // null, becomes OoooO0O.
        activity.OooOOoo(OooO00o.OooO00o_2.OooOo0O.equals(errorType)
                ? OooO00o.OooO00o_2.OooOo0O
                : OooO00o.OooO00o_2.OoooO0O);
    }
}
