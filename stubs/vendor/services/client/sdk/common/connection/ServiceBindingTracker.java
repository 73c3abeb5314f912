/*
 * Passes bind and unbind calls to the Context, keeping no tracking state.
 */
package vendor.services.client.sdk.common.connection;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/*
 * Stand-in: the Play services helper that binds and unbinds services (a connection tracker in the SDK); here it binds through the context.
 */
public final class ServiceBindingTracker {
    public static final ServiceBindingTracker INSTANCE = new ServiceBindingTracker();

    public static ServiceBindingTracker getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }

    public void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
