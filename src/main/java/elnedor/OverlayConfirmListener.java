/*
 * Confirming the common alert overlay sends the fixed code OoooO0 to the activity's OooOOoo;
 * cancelling it does nothing here.
 */
package elnedor;

import OooOOOo.OooO.OooO00o.OooO00o;

import com.dtf.face.ocr.ui.OcrGuideBaseActivity;
import com.dtf.face.ui.overlay.CommAlertOverlay;

public class OverlayConfirmListener implements CommAlertOverlay.OooO0o {

    public final OcrGuideBaseActivity activity;

    public OverlayConfirmListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.OooOOoo(OooO00o.OooO00o_2.OoooO0);
    }

    @Override
    public void onCancel() {
        // no-op
    }
}
