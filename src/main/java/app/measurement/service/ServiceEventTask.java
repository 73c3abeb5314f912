/*
 * Runnable that forwards callback, name, origin and enabled unchanged to getUserPropertiesAsync on
 * the service client held by the AppMeasurementDynamiteService's OooOoOO field. The task itself
 * neither returns anything nor touches the callback.
 */
package app.measurement.service;

import measurement.flags.ResultCallback;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

/** ユーザープロパティの取得を依頼し、結果を callback へ返させるバックグラウンドタスク */
public final class ServiceEventTask implements Runnable {

    public final AppMeasurementDynamiteService service;
    public final ResultCallback callback;
    public final String name;
    public final String origin;
    public final boolean enabled;

    public ServiceEventTask(AppMeasurementDynamiteService service,
                            ResultCallback callback,
                            String name,
                            String origin,
                            boolean enabled) {
        this.service = service;
        this.callback  = callback;
        this.name    = name;
        this.origin      = origin;
        this.enabled  = enabled;
    }

    @Override
    public void run() {
        AppMeasurementDynamiteService outer = service;

        // OooOoOO is read when run executes, not when the task is built, so it must be non-null by
        // then.
        outer.OooOoOO.getServiceClient().getUserPropertiesAsync(callback, name, origin, enabled);
    }
}
