package measurement.flags;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** The measurement SDK's side of the dynamite service: its calls are Tasks run against it. */
public class MeasurementProxy {
    public final AppMeasurementDynamiteService service;

    public MeasurementProxy(AppMeasurementDynamiteService service) {
        this.service = service;
    }

    public static AppMeasurementDynamiteService getService(MeasurementProxy proxy) {
        return proxy.service;
    }

    /** A call on the service, stamped with the time it was made. */
    public abstract class Task implements Runnable {
        public final long timestamp = System.currentTimeMillis();

        public abstract void execute() throws RemoteException;

        @Override
        public void run() {
            try {
                execute();
            } catch (RemoteException e) {
                Log.w("FA", "Measurement call failed", e);
            }
        }
    }
}
