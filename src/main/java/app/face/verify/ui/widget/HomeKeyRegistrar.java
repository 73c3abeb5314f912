/*
 * Wraps a broadcast receiver for the close-system-dialogs action and maps its "reason" extra to
 * callback calls. register and unregister must be paired, and unregister called only after
 * register.
 */
package app.face.verify.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its callback when the home key is pressed (or held) while it is registered: the system's
 * close-system-dialogs broadcast with reason "homekey" (or "recentapps").
 */
public class HomeKeyRegistrar {

    public interface HomeKeyCallback {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private HomeKeyCallback callback;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts that arrive before setListener, or carry no reason, are ignored, as are
            // reasons other than these two.
            if (callback == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                callback.onHomePressed();
            } else if (reason.equals("recentapps")) {
                callback.onHomeLongPressed();
            }
        }
    };

    public HomeKeyRegistrar(Context context) {
        this.context = context;
    }

    public void setListener(HomeKeyCallback callback) {
        this.callback = callback;
    }

    public void register() {
        // The callback field is read on each broadcast, so setListener may be called before or
        // after this.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
    }

    public void unregister() {
        // Android throws IllegalArgumentException if the receiver is not registered, so call this
        // once for each register.
        context.unregisterReceiver(receiver);
    }
}
