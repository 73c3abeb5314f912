/*
 * Tells single taps from double taps. Each ACTION_DOWN bumps clickCount and posts a check on the
 * handler after CLICK_INTERVAL_MS. The first check to run reports one or two downs, cancels the
 * other pending checks and resets the count.
 */
package app.video.player.cache;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * explain: 单击以及双击的监听
 */

public class TouchClickDetector implements View.OnTouchListener {
    public static int CLICK_INTERVAL_MS = 400;
    public Handler handler;
    public int clickCount = 0;
    public ClickCallback listener;

    public TouchClickDetector(ClickCallback listener) {
        this.listener = listener;
        this.handler = new Handler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int type = event.getAction();
        switch (type) {
            case MotionEvent.ACTION_DOWN:
                clickCount++;
                // Example: downs at 0 and 250 ms; the first check fires at 400 ms with count 2,
                // reports a double click and removes the second check. Three or more downs report
                // nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {
                            listener.onSingleClick();
                        } else if (clickCount == 2) {
                            listener.onDoubleClick();
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, CLICK_INTERVAL_MS);
                break;
            default:
                break;
        }
        return false;
    }

    public interface ClickCallback {
        /**
         * on single click
         */
        void onSingleClick();

        void onDoubleClick();
    }
}
