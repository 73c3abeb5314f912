// Stand-in for the photo-OCR SDK's (DTF, not served) alert over a screen: a message with confirm and
// cancel buttons (its children in the screen's layout: dtf_alert_message, dtf_alert_confirm,
// dtf_alert_cancel); either button hides it and tells the listener.
package com.dtf.face.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtf.face.ocr.R;

public class CommAlertOverlay extends LinearLayout {

    public interface OooO0o {
        void onConfirm();

        void onCancel();
    }

    public CommAlertOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String message, final OooO0o listener) {
        ((TextView) findViewById(R.id.dtf_alert_message)).setText(message);
        findViewById(R.id.dtf_alert_confirm).setOnClickListener(v -> {
            setVisibility(View.GONE);
            listener.onConfirm();
        });
        findViewById(R.id.dtf_alert_cancel).setOnClickListener(v -> {
            setVisibility(View.GONE);
            listener.onCancel();
        });
        setVisibility(View.VISIBLE);
    }
}
