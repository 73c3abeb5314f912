// Stand-in for the photo-OCR SDK's (DTF, not served) network error overlay: the error's message and an
// exit button (its children in the screen's layout: dtf_net_error_message, dtf_net_error_exit), which
// tells the listener (a: the user leaves).
package com.dtf.face.ocr.ui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtf.face.ocr.R;

public class OcrIdentityNetErrorOverlay extends LinearLayout {

    public interface OooO0OO {
        void a();
    }

    public OcrIdentityNetErrorOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String message, final OooO0OO listener) {
        ((TextView) findViewById(R.id.dtf_net_error_message)).setText(message);
        findViewById(R.id.dtf_net_error_exit).setOnClickListener(v -> listener.a());
        setVisibility(View.VISIBLE);
    }
}
