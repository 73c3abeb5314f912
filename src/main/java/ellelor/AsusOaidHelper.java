/*
 * Holds a ServiceConnection that turns the bound binder into an AsusOaidService through
 * Stub.asInterface. It passes getOaid to the listener only when enabled is true and the service
 * reports isSupported. enabled starts false and this class never sets it, so the owner must set it
 * before the service connects or the listener is never called.
 */
package ellelor;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class AsusOaidHelper {

    public Context context;
    public OaidListener listener;
    public AsusOaidService service;
    public boolean enabled;

    public AsusOaidHelper(Context context, OaidListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any Throwable from wrapping the binder or from the remote calls is printed and
            // swallowed, so a failed lookup never reaches the listener.
            try {
                AsusOaidHelper.this.service = AsusOaidService.Stub.asInterface(service);
                if (enabled && AsusOaidHelper.this.service != null && AsusOaidHelper.this.service.isSupported()) {
                    String message = "MSA ASUS supported, oaid:" + AsusOaidHelper.this.service.getOaid();
                    if (listener != null) {
                        listener.onOaidObtained(AsusOaidHelper.this.service.getOaid());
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
