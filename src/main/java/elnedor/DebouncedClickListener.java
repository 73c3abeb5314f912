/*
 * Accepts a click only if more than two seconds have passed since the last accepted one; it then
 * stores the time in the activity's OooOooo and calls Oooo0o.
 */
package elnedor;

import android.view.View;

import com.dtf.face.ocr.ui.OcrGuideBaseActivity;

/**
 * 防抖处理
 */
public class DebouncedClickListener implements View.OnClickListener {

    public final OcrGuideBaseActivity activity;

    public DebouncedClickListener(OcrGuideBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // For example, with the last accepted click at 10000 ms, a click at 11500 is ignored and a
        // click at 12001 is accepted.
        if (now - activity.OooOooo > 2000L) {
            activity.OooOooo = System.currentTimeMillis();
            activity.Oooo0o();
        }
    }
}
