/*
 * A broadcast receiver that ignores everything except an intent whose data names the Play services
 * package. On a match it calls onDismiss and then unregisters itself from the stored context.
 */
package api.internal.composite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Hears once that the Play services app was installed or updated. */
public abstract class ServiceUpdateListener extends BroadcastReceiver {
    public Context context;

    public abstract void onDismiss();

    @Override
    public final void onReceive(Context receiverContext, Intent intent) {
        Uri data = intent.getData();
        // Intents with no data, or naming another package, are ignored.
        if (data != null && "com.google.android.gms".equals(data.getSchemeSpecificPart())) {
            onDismiss();
            // context is nulled after unregistering so a later delivery does not unregister twice.
            // If context was never set, onDismiss runs on every matching broadcast.
            if (context != null) {
                context.unregisterReceiver(this);
                context = null;
            }
        }
    }
}
