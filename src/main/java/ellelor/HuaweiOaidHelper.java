/*
 * Holds a ServiceConnection that wraps the bound binder directly in
 * OpenDeviceIdService.Stub.Proxy2 and hands its getOaid result to the listener. Unlike
 * AsusOaidHelper and LenovoOaidHelper, it never consults enabled and makes no support check before
 * the call.
 */
package ellelor;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class HuaweiOaidHelper {
    public Context context;
    public OaidListener listener;
    public boolean enabled = false;
    public OpenDeviceIdService service = null;

    public HuaweiOaidHelper(Context context, OaidListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Proxy2 is built without a local-interface lookup, so every call goes through
                // transact. Errors are printed and swallowed, and in that case the listener is not
                // called.
                HuaweiOaidHelper.this.service = new OpenDeviceIdService.Stub.Proxy2(service);
                String message = "MSA HW oaid: " + HuaweiOaidHelper.this.service.getOaid();
                if (listener != null) {
                    listener.onOaidObtained(HuaweiOaidHelper.this.service.getOaid());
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
