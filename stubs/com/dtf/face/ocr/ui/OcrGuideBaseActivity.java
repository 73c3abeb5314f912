// Stand-in for the photo-OCR SDK's (DTF, not served) base of its screens: the debounced action (its
// clicks timed here), the upload outcome messages (1001: all uploaded, the answer is shown; 1002: an
// upload failed, the network error overlay shows), the exit alert on back, and the end with a code,
// which the caller gets as the screen's result (extra "code"). Members keep the obfuscated names the app
// calls.
package com.dtf.face.ocr.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import OooOOOo.OooO.OooO00o.OooO00o;

import com.dtf.face.ocr.R;
import com.dtf.face.ocr.ui.overlay.OcrIdentityNetErrorOverlay;
import com.dtf.face.ui.overlay.CommAlertOverlay;

import elnedor.NetErrorOverlayListener;
import elnedor.OverlayConfirmListener;

public abstract class OcrGuideBaseActivity extends Activity {

    /** When the debounced action last ran (ms). */
    public long OooOooo;

    public Handler Oooo000 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                onUploaded();
            } else if (msg.what == 1002) {
                ((OcrIdentityNetErrorOverlay) findViewById(R.id.dtf_net_error_overlay)).show("网络异常，请稍后重试",
                        new NetErrorOverlayListener(OcrGuideBaseActivity.this, OooO00o.OooO00o_2.OooOo0O));
            }
        }
    };

    /** The screen's main action, at most once in two seconds. */
    public abstract void Oooo0o();

    /** Every upload is done. */
    protected abstract void onUploaded();

    /** Ends the scan with the code. */
    public void OooOOoo(String code) {
        setResult(RESULT_CANCELED, new Intent().putExtra("code", code));
        finish();
    }

    @Override
    public void onBackPressed() {
        ((CommAlertOverlay) findViewById(R.id.dtf_alert_overlay)).show("确定退出识别吗？", new OverlayConfirmListener(this));
    }
}
