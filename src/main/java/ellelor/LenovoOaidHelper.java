/*
 * Mirrors AsusOaidHelper for LenovoOaidService: on connect it wraps the binder with
 * Stub.asInterface and forwards getOaid to the listener only if enabled is true and isSupported
 * returns true. enabled defaults to false and is not set in this class.
 */
package ellelor;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class LenovoOaidHelper {

    public Context context;
    public OaidListener listener;
    public LenovoOaidService service;
    public boolean enabled;

    public LenovoOaidHelper(Context context, OaidListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                LenovoOaidHelper.this.service = LenovoOaidService.Stub.asInterface(service);
                // The && chain short-circuits, so isSupported is only called when enabled is true
                // and asInterface returned an object.
                if (enabled && LenovoOaidHelper.this.service != null && LenovoOaidHelper.this.service.isSupported()) {
                    String message = "MSA Lenovo supported oaid:" + LenovoOaidHelper.this.service.getOaid();
                    if (listener != null) {
                        listener.onOaidObtained(LenovoOaidHelper.this.service.getOaid());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
